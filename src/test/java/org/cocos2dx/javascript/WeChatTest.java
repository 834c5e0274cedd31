/*
 * Launches AppActivity with a WeChat app id in the channel cache. It then swaps the WeChat
 * handler's IWXAPI for a proxy that reports WeChat installed or not, records each sendReq and
 * forwards every other call to the real API. Login tests call WxLogin.loginWx, answer through
 * WXEntryActivity.onResp, and check the JavaScript callbacks and the server reports that follow.
 * The share test calls each Tools share method and inspects the recorded SendMessageToWX requests.
 * Statics in AuthManager, ChannelUtil, GameDef and MpsdkNativeUtils are set before and cleared
 * after each test.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Support.js;
import static testsupport.Support.until;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.auth.AuthManager;
import app.auth.platform.Platform;
import app.auth.wechat.WechatAuthHandler;
import app.core.AppContext;

import com.qmo.game.mpsdk.thirdsdk.adapters.wx.WXEntryActivity;
import com.qmo.game.mpsdk.utils.MpsdkNativeUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.server.SdkServerStandIn;

/** WeChat login and sharing, with WeChat's side played at the IWXAPI and WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private SdkServerStandIn server;
    private AppActivity activity;
    /**
     * The proxy reads this on every isWXAppInstalled call, so a test can flip it mid-run.
     */
    private boolean installed = true;
    /**
     * Every request passed to sendReq, in call order.
     */
    private final List<Object> sent = new ArrayList<>();

    /**
     * ChannelUtil's private static cache; a key put here answers lookups without any APK block.
     */
    private static Map<String, String> channel() {
        return ReflectionHelpers.getStaticField(ChannelUtil.class, "hashMap");
    }

    @Before
    public void launch() {
        server = SdkServerStandIn.start();
        AppContext.serverUrl = server.baseUrl();
        // Nulling the singleton makes the launch build a fresh AuthManager, which picks up the wx1
        // app id.
        AuthManager.instance = null;
        channel().put(ChannelUtil.WX_APP_ID, "wx1");
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        WechatAuthHandler h = (WechatAuthHandler) AuthManager.getInstance().getHandler(Platform.WX);
        IWXAPI real = h.api;
        // The same proxy goes to the handler and to WXEntryActivity.api; sendReq records its
        // argument and returns add's true, and other methods go to the real API.
        h.api = WXEntryActivity.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[] {IWXAPI.class}, (p, m, a) -> m.getName().equals("isWXAppInstalled") ? installed
                        : m.getName().equals("sendReq") ? sent.add(a[0]) : m.invoke(real, a));
    }

    @After
    public void stop() {
        server.stop();
        channel().remove(ChannelUtil.WX_APP_ID);
        GameDef.shumengDid = "";
        MpsdkNativeUtils.openId = "";
        GameDef.USER_ID = "";
    }

    /** Logs in as the game does and answers as WeChat would; returns what JavaScript was told at once. */
    private List<String> login(boolean did, int err, String code) {
        ShadowLog.clear();
        WxLogin.loginWx(did);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = err;
        resp.errStr = "e" + err;
        resp.code = code;
        // A created WXEntryActivity receives the response as WeChat's reply; errCode 0 is success
        // and errStr is "e" plus the code.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        return js();
    }

    private void waitForJs(String script) {
        until(() -> js().contains(script));
    }

    @Test
    public void loginGivesJavaScriptTheAccountWithDeviceId() {
        assertEquals("wx1", WechatAuthHandler.appId);
        GameDef.shumengDid = "did1";
        login(false, 0, "c1");
        // The auth request asks for the userinfo scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);
        // With did false the deviceId is empty even though shumengDid is set; the account id,
        // avatar and openId come back from the server built from code c1.
        waitForJs("window.accountOthersFinish('wx_c1','" + server.baseUrl() + "/avatar/c1.png','{\"deviceId\":\"\"}')");
        assertTrue(js().contains("window.accountFinish('o_c1','u_c1','1')"));
        assertEquals("o_c1", MpsdkNativeUtils.openId);
        // After login, event reports carry the openId o_c1.
        ReportEvent.reportLevelChange(12);
        until(() -> server.paths.contains("/EventReport/data/report.action?version=v1&gameId=" + GameDef.GAME_ID
                + "&openId=o_c1&eventId=transformLevel&param1=12&param2="));
        until(() -> ShadowLog.getLogsForTag("MpsdkNativeUtils").stream()
                .anyMatch(l -> l.msg.contains("reportEvent999006---在游戏启动时调用了")));
        // With did true the same flow carries shumengDid as the deviceId.
        login(true, 0, "c2");
        waitForJs("window.accountOthersFinish('wx_c2','" + server.baseUrl() + "/avatar/c2.png','{\"deviceId\":\"did1\"}')");
    }

    @Test
    public void loginErrorsReachJavaScript() {
        // With WeChat not installed, login fails at once with C404, sends no request and shows a
        // toast.
        installed = false;
        ShadowLog.clear();
        WxLogin.loginWx(false);
        assertEquals(Arrays.asList("window.loginWxFail('C404','微信客户端未安装.')"), js());
        assertTrue(sent.isEmpty());
        until(() -> "登录失败：code=C404,msg=微信客户端未安装.".equals(ShadowToast.getTextOfLatestToast()));
        installed = true;
        // Codes -2 and -4 both become a user cancel, while -3 becomes a failure carrying its code
        // and errStr.
        assertEquals(Arrays.asList("window.loginWxCanelByUser()"), login(false, -2, null));
        assertEquals(Arrays.asList("window.loginWxCanelByUser()"), login(false, -4, null));
        assertEquals(Arrays.asList("window.loginWxFail('-3','e-3')"), login(false, -3, null));
        // An empty code still reaches the server, whose 400 answer later becomes a C500 failure.
        login(false, 0, "");
        waitForJs("window.loginWxFail('C500','HTTP 400: missing code')");
        // With no AuthManager, login fails at once with C403.
        AuthManager.instance = null;
        ShadowLog.clear();
        WxLogin.loginWx(false);
        assertEquals(Arrays.asList("window.loginWxFail('C403','微信是初始化失败.')"), js());
    }

    /**
     * Decodes PNG bytes and returns width and height.
     */
    private static int[] size(byte[] png) {
        Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
        return new int[] {b.getWidth(), b.getHeight()};
    }

    @Test
    public void sharesHandWeChatTheMessage() throws Exception {
        File png = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Tools.shareText("hi", "timeLine");
        // A null description and an empty URL fall back to the defaults checked below for request
        // 1.
        Tools.shareWebPage("session", null, "");
        Tools.shareWebPage("timeLine", "c", "http://u");
        Tools.shareImg("session");
        Tools.shareCaptureImageByThirdPlantform(png.getPath());
        Tools.shareWebByThirdPlatform("app", "c2", "http://w", "res", 2);
        assertEquals(6, sent.size());
        SendMessageToWX.Req[] r = sent.toArray(new SendMessageToWX.Req[0]);
        int[] scenes = {1, 0, 1, 0, 0, 0}; // 1 = timeLine, 0 = session
        for (int i = 0; i < 6; i++) {
            assertEquals(scenes[i], r[i].scene);
        }
        assertEquals("hi", ((WXTextObject) r[0].message.mediaObject).text);
        assertEquals("hi", r[0].message.description);
        // Each row is a request index, its expected URL and its description; all three page shares
        // also share one title and carry a non-empty thumbnail.
        String[][] pages = {{"1", "http://cdn.example/2048_ljxc/idiom_pp/money_king/index.html", "0.3元即可提现，百元提现立即到账"},
                {"2", "http://u", "c"}, {"5", "http://w", "c2"}};
        for (String[] page : pages) {
            SendMessageToWX.Req q = r[Integer.parseInt(page[0])];
            assertEquals(page[1], ((WXWebpageObject) q.message.mediaObject).webpageUrl);
            assertEquals(page[2], q.message.description);
            assertEquals("山海经异变", q.message.title);
            assertTrue(q.message.thumbData.length > 0);
        }
        // Requests 3 and 4 are image shares with 72 by 72 thumbnails; request 4, made from the 200
        // by 100 screenshot, keeps width 200 in its image data.
        for (SendMessageToWX.Req q : new SendMessageToWX.Req[] {r[3], r[4]}) {
            assertTrue(q.message.mediaObject instanceof WXImageObject);
            assertEquals(72, size(q.message.thumbData)[0]);
            assertEquals(72, size(q.message.thumbData)[1]);
        }
        assertEquals(200, size(((WXImageObject) r[4].message.mediaObject).imageData)[0]);
    }
}
