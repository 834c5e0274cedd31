// Stand-in for the Bytedance applog SDK's AppLog: init only logs and tells the configured logger.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {

    public static void init(Context context, InitConfig config) {
        String line = "AppLog.init called: " + config;
        Log.i("AppLog", line);
        ILogger logger = config.getLogger();
        if (logger != null) {
            logger.log(line, null);
        }
    }
}
