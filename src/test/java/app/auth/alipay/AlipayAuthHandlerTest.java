/*
 * Robolectric tests of the Alipay login path. Each test resets AuthManager and builds AppActivity
 * so that MpsdkApi.init configures the handlers. Every callback outcome is recorded as text in
 * got, in order. The tests cover an error answer, the app id in the opened auth page, the
 * auth-code path and an unknown platform key.
 */
package app.auth.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import app.auth.AuthManager;
import app.auth.callback.AuthCallback;
import app.auth.platform.Platform;
import app.device.MpConfigHolder;

import com.alipay.sdk.app.OpenAuthTask;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Alipay login after the launch's init; Alipay's part is its OpenAuthTask and the answer it calls back. */
@RunWith(RobolectricTestRunner.class)
public class AlipayAuthHandlerTest {
    private final List<String> got = new ArrayList<>();
    private AppActivity activity;

    @Before
    public void launch() {
        // Clearing the static instance gives each test new handlers, so no login state carries
        // over between tests.
        AuthManager.instance = null;
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private void login() {
        login("ALIPAY");
    }

    private void login(String platform) {
        AuthManager.getInstance().login(platform, new AuthCallback() {
            public void onCancel() {
                got.add("cancel");
            }

            public void onDenied() {
                got.add("denied");
            }

            public void onError(String code, String message) {
                got.add("error " + code);
            }

            public void onAuthCode(String authCode) {
                got.add("code " + authCode);
            }
        });
    }

    @Test
    public void loginOpensAlipayWithConfigAppIdAndAnswerWithoutBundleIsAnError() {
        login();
        // The error answer is posted to the main looper, so it arrives only once the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error " + OpenAuthTask.Duplex + "]", got.toString());
        // Past Alipay's 3 s repeat guard it opens its auth page (Alipay itself is not installed).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        shadowOf(activity).clearNextStartedActivities();
        login();
        // The url extra is encoded twice, hence two decodes before searching for the app id.
        String url = Uri.decode(Uri.decode(shadowOf(activity).getNextStartedActivity().getStringExtra("url")));
        assertTrue(url, url.contains("&app_id=" + MpConfigHolder.config.alipayAppId + "&scope"));
    }

    @Test
    public void answerWithAuthCodeReachesOnAuthCode() throws Exception {
        login();
        // Alipay's part: the handler's OpenAuthTask.Callback called with an auth_code bundle.
        Constructor<?> answer = Class.forName(AlipayAuthHandler.class.getName() + "$1")
                .getDeclaredConstructor(AlipayAuthHandler.class);
        answer.setAccessible(true);
        Bundle bundle = new Bundle();
        bundle.putString("auth_code", "ac1");
        OpenAuthTask.Callback callback = (OpenAuthTask.Callback) answer.newInstance(AuthManager.getInstance().getHandler(Platform.ALIPAY));
        callback.onResult(OpenAuthTask.SYS_ERR, "err", bundle);
        callback.onResult(OpenAuthTask.OK, "ok", bundle);
        // A failing result gives an error carrying its status code; an OK result with an auth_code
        // bundle gives the code.
        assertEquals("[error " + OpenAuthTask.SYS_ERR + ", code ac1]", got.toString());
    }

    @Test
    public void loginOnUnknownPlatformIsAnError() {
        login("QQ");
        // An unknown platform key fails at once with code C400, with no looper step needed.
        assertEquals("[error C400]", got.toString());
    }
}
