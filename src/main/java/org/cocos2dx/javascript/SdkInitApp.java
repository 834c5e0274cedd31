/*
 * Application startup. It records the instance for static use, gives secondary processes their own
 * WebView data, starts crash reporting and replaces GameDef defaults with channel values from
 * ChannelUtil. It then initializes the TopOn ad SDK and the shuzilm SDK. The channel values must
 * load before ATSDK.init, because that call reads GameDef.TOPON_APP_ID and TOPON_APP_KEY.
 * initTTTransform is called from ReportEvent and uses the stored instance and the channel's SDK
 * app id and name, so it depends on onCreate having run.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.anythink.core.api.ATSDK;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.tencent.bugly.crashreport.CrashReport;

public class SdkInitApp extends Application {
    /**
     * Null until onCreate sets it. initTTTransform passes it to AppLog.init.
     */
    public static Application _ins;

    @Override
    public void onCreate(){
        super.onCreate();
        _ins = this;
        Log.d("App", "App-->onCreate-0<" + "TTAdManagerHolder.init");
        //Android 9 起，非主进程使用 WebView 需设置独立的数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android 9, processes of one app may not share a WebView data directory, so each
            // non-main process uses its own process name as the suffix.
            String processName = getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        Context context = getApplicationContext();
        // Each key falls back to the compiled GameDef default when the channel carries no value.
        // The first of these calls does the APK read that fills the rest.
        GameDef.GAME_ID = ChannelUtil.getString(context, ChannelUtil.GAME_ID, GameDef.GAME_ID);
        GameDef.GAME_PATH = ChannelUtil.getString(context, ChannelUtil.GAME_PATH, GameDef.GAME_PATH);
        GameDef.SDK_APP_ID = ChannelUtil.getString(context, ChannelUtil.SDK_APP_ID, GameDef.SDK_APP_ID);
        GameDef.SDK_APP_NAME = ChannelUtil.getString(context, ChannelUtil.SDK_APP_NAME, GameDef.SDK_APP_NAME);
        GameDef.TOPON_APP_KEY = ChannelUtil.getString(context, ChannelUtil.TOPON_APP_KEY, GameDef.TOPON_APP_KEY);
        GameDef.TOPON_APP_ID = ChannelUtil.getString(context, ChannelUtil.TOPON_APP_ID, GameDef.TOPON_APP_ID);
        GameDef.SPLASH_APP_ID = ChannelUtil.getString(context, ChannelUtil.SPLASH_APP_ID, GameDef.SPLASH_APP_ID);

        ATSDK.setNetworkLogDebug(false);
        Log.i("cocos", "TopOn SDK version: " + ATSDK.getSDKVersionName());
        ATSDK.integrationChecking(getApplicationContext());
        ATSDK.init(getApplicationContext(), GameDef.TOPON_APP_ID , GameDef.TOPON_APP_KEY);

        InitShuMeng();
    }

    private void InitShuMeng(){
        Context context = getApplicationContext();

        try {
            String publicKey = "YOUR_SHUMENG_PUBLIC_KEY";
            Main.init(context,publicKey);

            // The query id arrives through the listener, so GameDef.shumengDid stays empty until
            // the callback runs. Init failures are only printed.
            Main.getQueryID(context, "channel", "message",1, new Listener() {
                @Override
                public void handler(String queryId) {
                    Log.d("shuzilm","query id: " + queryId);

                    GameDef.shumengDid = queryId;
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    public static void initTTTransform(){
        System.out.println("=========TTApplication onCreate()===========");
        InitConfig config = new InitConfig(GameDef.SDK_APP_ID, GameDef.SDK_APP_NAME);
        config.setUriConfig(0);

        config.setLogger((msg, throwable) -> Log.e("active", msg, throwable));

        config.setEnablePlay(true);

        config.setAbEnable(true);

        config.setAutoStart(true);

        AppLog.init(_ins, config);
    }
}
