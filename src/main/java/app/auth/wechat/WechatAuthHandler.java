/*
 * Sets up the WeChat open API and sends its login request. init creates and registers an IWXAPI
 * and registers again whenever a broadcast with the refresh action arrives. It also puts the api
 * into WXEntryActivity's static api field. login checks that the api exists and that the client is
 * installed, then sends a SendAuth request. onAuthCode, onCancel, onDenied and onError forward to
 * the callback that login saved.
 */
package app.auth.wechat;

import app.auth.platform.Platform;
import app.auth.handler.AuthHandler;
import app.auth.callback.AuthCallback;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.qmo.game.mpsdk.thirdsdk.adapters.wx.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatAuthHandler implements AuthHandler {
    public AuthCallback callback;
    public IWXAPI api;
    public static String appId;

    public static String tag = "Acme::" + WechatAuthHandler.class.getSimpleName();

    @Override
    public void init(Activity activity, String appId) {
        this.api = WXAPIFactory.createWXAPI(activity, appId, true);
        this.api.registerApp(appId);
        // Static, so every instance sees the id from the most recent init.
        WechatAuthHandler.appId = appId;
        // 将该app注册到微信
        activity.registerReceiver(
                new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The receiver uses init's appId parameter, which it captured, and not the
                        // static field.
                        api.registerApp(appId);
                    }
                },
                new IntentFilter(
                        "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"
                )
        );

        // A later init on any instance replaces this static value.
        WXEntryActivity.api = this.api;
    }

    @Override
    public void onCancel() {
        Log.d(tag, "login onCancel: platform: " + Platform.WX.value);
        this.callback.onCancel();
    }

    @Override
    public void onDenied() {
        Log.d(tag, "login onDenied: platform: " + Platform.WX.value);
        this.callback.onDenied();
    }

    @Override
    public void onError(String code, String message) {
        this.callback.onError(code, message);
    }

    @Override
    public void login(AuthCallback cb) {
        // The callback is saved before the checks so that the errors below can reach it.
        this.callback = cb;
        // Before init, api is null and login ends with C403.
        if (this.api == null) {
            this.callback.onError("C403", "微信是初始化失败.");
            return;
        }

        if (!this.api.isWXAppInstalled()) {
            this.callback.onError("C404", "微信客户端未安装.");
            return;
        }

        final SendAuth.Req req = new SendAuth.Req();
        // The scope, state and transaction are fixed strings, the same on every login.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_test_state";
        req.transaction = "TYPE_LOGIN";
        this.api.sendReq(req);
    }

    @Override
    public void onAuthCode(String authCode) {
        this.callback.onAuthCode(authCode);
    }
}
