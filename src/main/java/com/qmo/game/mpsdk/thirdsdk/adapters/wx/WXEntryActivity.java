/*
 * Receives WeChat's callback intents through the static api, which must be set before an answer
 * arrives. Each intent goes to api.handleIntent, which calls back onReq or onResp. Every path ends
 * in finish, so the activity never stays on screen. Login answers go to the WX AuthHandler held by
 * AuthManager.
 */
package com.qmo.game.mpsdk.thirdsdk.adapters.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.auth.AuthManager;
import app.auth.handler.AuthHandler;
import app.auth.platform.Platform;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat calls this activity back with the answer to a request; an auth answer goes to the WX
 * handler.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static IWXAPI api;

    private static final String TAG = "Acme::WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest answer when the activity is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // A null api, or an intent it does not recognise, closes the activity at once.
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp: type=" + resp.getType() + ", errCode=" + resp.errCode);
        // Only login answers are forwarded; any other response type is only logged before closing.
        if (resp instanceof SendAuth.Resp) {
            AuthHandler handler = AuthManager.getInstance().getHandler(Platform.WX);
            // The error code picks the outcome: OK passes the auth code on, and user cancel and
            // auth denied have their own callbacks. Every other code becomes onError, with the
            // code as text and WeChat's error string.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    handler.onAuthCode(((SendAuth.Resp) resp).code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    handler.onCancel();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    handler.onDenied();
                    break;
                default:
                    handler.onError(String.valueOf(resp.errCode), resp.errStr);
                    break;
            }
        }
        finish();
    }
}
