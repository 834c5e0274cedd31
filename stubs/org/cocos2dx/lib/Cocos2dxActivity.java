// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: a plain Activity whose "GL thread" is the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    /** There is no GL thread here; the work runs on the UI thread instead. */
    public void runOnGLThread(Runnable r) {
        // Called from the UI thread, r runs at once instead of being queued, unlike Cocos2d-x,
        // which queues it for the GL thread.
        runOnUiThread(r);
    }
}
