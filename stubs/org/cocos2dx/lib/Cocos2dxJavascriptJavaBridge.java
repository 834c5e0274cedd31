// Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge: logs each script instead of running it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    /** Logs exactly the script (tag "Cocos2dxJavascriptJavaBridge") so tests can read it back. */
    public static int evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", script);
        return 0;
    }
}
