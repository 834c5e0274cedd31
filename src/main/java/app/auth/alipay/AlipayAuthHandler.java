/*
 * Runs an Alipay OAuth login. init stores the activity, also behind a WeakReference, and the app
 * id. login saves the callback and starts an OpenAuthTask with an authorize URL that carries that
 * app id. The task's result becomes onAuthCode or onError on the saved callback. onCancel,
 * onDenied, onError and onAuthCode forward to the callback that login stored, so init must run
 * before login, and login before any of them.
 */
package app.auth.alipay;

import app.auth.platform.Platform;
import app.auth.handler.AuthHandler;
import app.auth.callback.AuthCallback;
import app.device.Logger;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.sdk.app.OpenAuthTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AlipayAuthHandler implements AuthHandler {
    public Activity activity;
    public WeakReference<Activity> activityRef;
    public static String appId;
    public AuthCallback callback;
    public static String tag = "Acme::" + AlipayAuthHandler.class.getSimpleName();

    @Override
    public void init(Activity activity, String appId) {
        this.activity = activity;
        this.activityRef = new WeakReference<>(this.activity);
        // appId is static, so every instance shares the id from the most recent init.
        this.appId = appId;
    }

    @Override
    public void onCancel() {
        Logger.d(tag, "login onCancel: platform: " + Platform.ALIPAY.value);
        this.callback.onCancel();
    }

    @Override
    public void onDenied() {
        Logger.d(tag, "login onDenied: platform: " + Platform.ALIPAY.value);
        this.callback.onDenied();
    }

    @Override
    public void onError(String code, String message) {
        this.callback.onError(code, message);
    }

    @Override
    public void login(AuthCallback cb) {
        this.callback = cb;
        Logger.i(tag, "Login:" + this.appId);
        Map<String, String> params = new HashMap<>();
        // If appId was never set, string concatenation writes the text null into app_id.
        params.put("url", "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=" + this.appId + "&scope=auth_user&state=init");

        // activityRef.get() is read when the task is built, so init must have run by then.
        new OpenAuthTask(activityRef.get()).execute(
                "__qmosdk__",
                OpenAuthTask.BizType.AccountAuth,
                params,
                new OpenAuthTask.Callback() {

                    @Override
                    public void onResult(int code, String s, Bundle bundle) {
                        // A result that arrives after the activity has been collected is dropped,
                        // and the callback hears nothing about it.
                        if (activityRef.get() != null) {
                            String bundleStr;
                            // The bundle is only turned into key=>value lines for the log below.
                            if (bundle == null) {
                                bundleStr = "null";
                            } else {
                                StringBuilder builder = new StringBuilder();
                                for (String key : bundle.keySet()) {
                                    builder.append(key);
                                    builder.append("=>");
                                    builder.append(bundle.get(key));
                                    builder.append("\n");
                                }
                                bundleStr = builder.toString();
                            }
                            Logger.i(tag, String.format("结果码: %s\n结果信息: %s\n结果数据: %s", code, s, bundleStr));

                            // Success needs both the OK code and a non-null auth_code. For
                            // example, OK with a null bundle still reaches onError, with the code
                            // number as text.
                            String authCode = bundle == null ? null : bundle.getString("auth_code");
                            if (code != OpenAuthTask.OK || authCode == null) {
                                callback.onError(String.valueOf(code), s);
                                return;
                            }
                            callback.onAuthCode(authCode);
                        }
                    }
                },
                true);
    }

    @Override
    public void onAuthCode(String authCode) {
        this.callback.onAuthCode(authCode);
    }
}
