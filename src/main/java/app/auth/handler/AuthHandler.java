/*
 * Per-platform login handler, set up by init, which also receives the outcome callbacks itself.
 */
package app.auth.handler;

import android.app.Activity;

import app.auth.callback.AuthCallback;

public interface AuthHandler extends AuthCallback {
    void init(Activity activity, String appId);

    void login(AuthCallback callback);
}
