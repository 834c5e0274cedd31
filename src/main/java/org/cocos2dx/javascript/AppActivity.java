/*
 * Cocos game activity that starts the ad modules, a network-change receiver and the SDK, and acts
 * as the static bridge between the game's script and Java. _ins is set first in onCreate because
 * the static downloadApk reaches the instance through it. The report methods hand JavaScript
 * strings to Tools.RunJS.
 */
package org.cocos2dx.javascript;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import app.config.MpConfig;

import com.qmo.game.mpsdk.base.MpsdkApi;
import com.qmo.game.mpsdk.base.OnInitListener;

import org.cocos2dx.javascript.ad.Interstitial;
import org.cocos2dx.javascript.ad.SplashAd;
import org.cocos2dx.javascript.ad.TOPONRewardVideoCtr;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    public static String TAG = "cocos AppActivity";
    public static AppActivity _ins;

    // 本 activity 的下载器，游戏通过 downloadApk 调用
    private DownloadHelper downloadHelper = new DownloadHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _ins = this;

        SplashAd.creatrView();
        SplashAd.init(this);
        Interstitial.init(this);
        TOPONRewardVideoCtr.init(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(new NetWorkChangReceiver(), filter);

        MpConfig config = new MpConfig();
        config.gameId = GameDef.GAME_ID;
        config.gamePath = GameDef.GAME_PATH;
        // A missing channel value gives an empty WeChat app id; only gameId, gamePath and wxAppId
        // are filled here.
        config.wxAppId = ChannelUtil.getString(this, ChannelUtil.WX_APP_ID, "");
        MpsdkApi.getInstance().init(this, config, new OnInitListener() {
            @Override
            public void complete() {
                Log.i(TAG, "mpsdk init complete");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is required: when phone-state permission has to be asked for, SDK init
        // continues only from this call.
        MpsdkApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 游戏调用：下载并安装 apk
    public static void downloadApk(String apkUrl, String title, boolean useWeb, String packageName) {
        // Calling this before any AppActivity has run onCreate leaves _ins null and throws
        // NullPointerException.
        _ins.downloadHelper.install(_ins, apkUrl, title, useWeb, packageName);
    }

    public void downloadApkReport(String operate, String packageName) {
        // The values are placed inside double quotes as given, so ("start", "pk.a") runs
        // customAdreport("start","pk.a").
        Tools.RunJS("customAdreport(\"" + operate + "\",\"" + packageName + "\")");
    }

    public void reprotNetBreak() {
        Tools.RunJS("netBreak()");
    }

    public void setRefreshEcpm(String js) {
        // js runs unchanged as script.
        Tools.RunJS(js);
    }
}
