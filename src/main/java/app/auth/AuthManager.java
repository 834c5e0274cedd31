/*
 * Turns a platform name into a login handler and starts its login. One lazily created shared
 * instance keeps a handler per platform value in handlers. login matches the name against the
 * Platform values, ignoring case. getHandler builds and caches the matching handler on first use,
 * and that handler's login receives the callback. A name with no matching Platform, or with no
 * handler, goes to callback.onError with code C400.
 */
package app.auth;

import app.auth.platform.Platform;
import app.auth.handler.AuthHandler;
import app.auth.callback.AuthCallback;
import app.auth.alipay.AlipayAuthHandler;
import app.auth.wechat.WechatAuthHandler;

import java.util.HashMap;

public class AuthManager {
    public static AuthManager instance;

    public HashMap<String, AuthHandler> handlers = new HashMap<>();

    private final static String tag = "Acme::" + AuthManager.class.getSimpleName();

    /**
     * The first call creates the instance, and later calls return that same one.
     */
    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }

        return instance;
    }

    public final AuthHandler getHandler(Platform platform) {
        // A cached handler is returned as it is, so any init done on it earlier still holds.
        if (handlers.containsKey(platform.value)) {
            return handlers.get(platform.value);
        }

        // Only WX and ALIPAY get a handler. Any other platform returns null, nothing is cached,
        // and login reports it as unsupported.
        AuthHandler authHandler = null;
        if (platform.value == Platform.WX.value) {
            authHandler = new WechatAuthHandler();
            handlers.put(platform.value, authHandler);
        } else if (platform.value == Platform.ALIPAY.value){
            authHandler = new AlipayAuthHandler();
            handlers.put(platform.value, authHandler);
        }

        return authHandler;
    }

    public void login(String pform, AuthCallback callback) {
        Platform platform = null;
        for ( Platform p : Platform.values()) {
            if (p.value.equalsIgnoreCase(pform)) {
                platform = p;
                break;
            }
        }

        // When no Platform value matches pform, platform stays null and getHandler is skipped.
        AuthHandler handler = platform == null ? null : this.getHandler(platform);
        if (handler == null) {
            callback.onError("C400", "不支持的登录平台: " + pform);
            return;
        }
        handler.login(callback);
    }
}
