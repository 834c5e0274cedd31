/*
 * Static helpers that the Cocos JavaScript side calls into and that call back into it. RunJS
 * evaluates a window-level function on the GL thread, while clipboard and toast work is posted to
 * the UI thread of the AppActivity._ins instance that these helpers read. Each sharing method
 * builds a WeChat SendMessageToWX request (image, web page or text), maps a scene name through
 * getWechatType, tags it with buildTransaction and sends it through the api object imported from
 * WXEntryActivity. Notch detection uses a platform API or per-manufacturer probes, while SIM,
 * downloaded-package and ad-user queries go to MpsdkApi.
 */
package org.cocos2dx.javascript;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.qmo.game.mpsdk.base.MpsdkApi;
import com.qmo.game.mpsdk.base.OnCheckAdUserListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zyl.hltqq.R;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import static com.qmo.game.mpsdk.thirdsdk.adapters.wx.WXEntryActivity.api;

public class Tools {

    private static String TAG = "cocos Tools";

    public static void RunJS(String str) {

        // Prefixing window. makes str name a global JS function together with its call, e.g.
        // RunJS("foo(1)") evaluates window.foo(1).
        final String func = "window." + str;

        Log.e("Cocos", "func = " + func);
        // evalString must run on the GL thread where the JS engine lives, so the call is posted
        // there and RunJS returns before it executes.
        AppActivity._ins.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                Cocos2dxJavascriptJavaBridge.evalString(func);
            }
        });
    }

    /**
     * Always returns true right away; the clipboard write runs later on the UI thread, so a
     * failure is only logged and never reaches the caller.
     */
    public static boolean copyStr2CM(final String text) {

        Log.e("Android", "java copy start");

        AppActivity._ins.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    ClipboardManager cmb = (ClipboardManager) AppActivity._ins
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", text));

                    Log.e("Android", "copy succ");
                } catch (Exception e) {
                    Log.e("Android", String.valueOf(e));
                }
            }

        });

        Log.e("Android", "java copy end");

        return true;
    }

    //判断是否有刘海屏
    public static boolean isTopHeadPhone() {

        AppActivity context = AppActivity._ins;

        // From API 28 the platform reports a display cutout through the root window insets, and a
        // non-null cutout counts as a notch; older releases fall through to the manufacturer
        // probes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return context
                    .getWindow()
                    .getDecorView()
                    .getRootWindowInsets().getDisplayCutout() != null;
        }

        String MANUFACTURER = Build.MANUFACTURER;
        Log.d("DDD", "manufacturer = : " + MANUFACTURER);
        // A missing or empty manufacturer string short-circuits to false.
        if (MANUFACTURER == null || MANUFACTURER.length() == 0) {
            return false;
        }
        boolean ret = false;
        // Each recognised manufacturer, compared case-insensitively, has its own probe; any other
        // value leaves ret at false.
        if (MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            ret = hasNotchHw(context);
        } else if (MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            ret = hasNotchXiaoMi(context);
        } else if (MANUFACTURER.equalsIgnoreCase("oppo")) {
            Log.d("DDD", "manufacturer 22= : " + MANUFACTURER);
            ret = hasNotchOPPO(context);
        } else if (MANUFACTURER.equalsIgnoreCase("vivo")) {
            ret = hasNotchVIVO(context);
        } else {
            Log.d("DDD", "manufacturer 11= : " + MANUFACTURER);
        }

        return ret;

    }

    /**
     * Calls a hidden static feature query through reflection; any failure, including the class
     * being absent, is printed and yields false.
     */
    private static boolean hasNotchVIVO(AppActivity activity) {
        boolean ret = false;

        try {
            Class c = Class.forName("android.util.FtFeature");
            Method get = c.getMethod("isFeatureSupport", int.class);
            //其中的0x00000020表示是否有刘海屏
            ret = (boolean) get.invoke(c, 0x00000020);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    private static boolean hasNotchOPPO(AppActivity activity) {
        // The presence of this package-manager feature flag is the whole test.
        boolean ret = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        Log.d("DDD", "Android hasNotchInScreen 2 result = " + ret);
        return ret;
    }

    private static boolean hasNotchXiaoMi(AppActivity activity) {
        boolean ret = false;

        try {
            // Reads a system property through the hidden SystemProperties class; the default 0
            // applies when the property is unset, so only a value of exactly 1 counts as a notch.
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = SystemProperties.getMethod("getInt", String.class, int.class);
            //1 表示有刘海屏
            int result = (int) getInt.invoke(SystemProperties, "ro.miui.notch", 0);
            ret = result == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    private static boolean hasNotchHw(AppActivity activity) {
        try {
            // Loads the utility class through the activity's class loader; a missing class or
            // method, or any other exception, returns false instead of propagating.
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            return false;
        }
    }

    public static void toast(final String text) {

        // Same pattern as the clipboard copy: the UI thread shows the toast, and any exception is
        // swallowed.
        AppActivity._ins.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    Toast.makeText(AppActivity._ins, text, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }
        });

    }

    // 分享图片
    public static void shareCaptureImageByThirdPlantform(String path) {
        Log.e("jswrapper", "path = " + path);
        Bitmap bmp = BitmapFactory.decodeFile(path);
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // A 72x72 scaled copy serves as the thumbnail; bmpToByteArray encodes it to bytes and
        // recycles it.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 72, 72, true);
        msg.thumbData = bmpToByteArray(thumbBmp, true);  // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = getWechatType("session");
        api.sendReq(req);
    }

    /**
     * Encodes bmp as PNG into memory and returns the bytes; with needRecycle the bitmap is
     * recycled right after compressing, so callers must not use it afterwards. Closing a
     * ByteArrayOutputStream has no effect, so the catch only satisfies the checked exception.
     */
    private static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds a request id from the type and the current time in milliseconds, e.g. "img" followed
     * by the millisecond digits; a null type yields just the digits.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Maps "session" to the chat scene and "timeLine" (case-sensitive) to the timeline scene; any
     * other string, such as "timeline", falls back to the session scene through the -1 sentinel. A
     * null type throws NullPointerException from the string switch.
     */
    public static int getWechatType(final String type) {
        int resCode = -1;

        switch (type) {
            case "session":
                resCode = SendMessageToWX.Req.WXSceneSession;
                break;
            case "timeLine":
                resCode = SendMessageToWX.Req.WXSceneTimeline;
                break;
        }
        if (resCode == -1) {
            resCode = SendMessageToWX.Req.WXSceneSession;
        }

        return resCode;
    }

    // 网页分享
    public static void shareWebPage(final String wechatType, final String content, final String url) {
        Log.e(TAG, "url:" + url + "content:" + content);

        WXWebpageObject webpage = new WXWebpageObject();
        // A null or empty url or content falls back to a built-in default, the title is fixed, and
        // the thumbnail is always the launcher icon.
        if (url == null || url.length() == 0) {
            webpage.webpageUrl = "http://cdn.example/2048_ljxc/idiom_pp/money_king/index.html";
        } else {
            webpage.webpageUrl = url;
        }

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "山海经异变";
        if (content == null || content.length() == 0) {
            msg.description = "0.3元即可提现，百元提现立即到账";
        } else {
            msg.description = content;
        }

        msg.setThumbImage(BitmapFactory.decodeResource(
                AppActivity._ins.getResources(), R.mipmap.ic_launcher));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // wechatType goes through getWechatType, so an unknown value lands in the session scene.
        req.scene = getWechatType(wechatType);
        api.sendReq(req);
    }

    // 文本分享
    public static void shareText(final String textStr, final String wechatType) {
        // The same text is both the payload and the message description.
        WXTextObject textObj = new WXTextObject();
        textObj.text = textStr;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = textStr;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = getWechatType(wechatType);
        api.sendReq(req);
    }

    // 图片分享
    public static void shareImg(final String wechatType) {
        // Shares the launcher icon itself, with a 72x72 copy as the thumbnail, in the same steps
        // as the captured-image share but with a caller-chosen scene.
        Bitmap bmp = BitmapFactory.decodeResource(AppActivity._ins.getResources(), R.mipmap.ic_launcher);
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 72, 72, true);
        msg.thumbData = bmpToByteArray(thumbBmp, true);  // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = getWechatType(wechatType);
        api.sendReq(req);
    }

    public static void shareWebByThirdPlatform(String appId, String content, String url, String res, int type) {

        Log.e("=============", "shareWebByThirdPlatform");
        // Only content and url are passed on, and the scene is fixed to session.
        shareWebPage("session", content, url);
    }

    public static boolean hasSimCard() {

        // The SIM check is keyed by the game id and this device's UUID, both handed to MpsdkApi.
        String uuid = MpsdkApi.getInstance().getLocalDeviceUUID();
        return MpsdkApi.getInstance().hasSimCard(GameDef.GAME_ID, uuid);
    }

    public static String getDownloadedApkInfoList(String startTime, String endTime) {
        Log.e("cocos", "getDownloadedApkInfoList：" + startTime + "," + endTime);
        // Both bounds arrive as decimal strings; Long.parseLong throws NumberFormatException on
        // anything non-numeric, and that exception reaches the caller.
        long startDate = Long.parseLong(startTime);
        long endDate = Long.parseLong(endTime);

        List strings = MpsdkApi.getInstance().getDownloadedApkInfoList(startDate, endDate);

        Log.e("cocos", "安装包信息：" + strings.toString());

        return strings.toString();
    }

    public static void checkIsAdUser() {
        // The answer arrives asynchronously in onComplete, which calls window.checkIsAdUser with
        // the boolean as a quoted string, "true" or "false"; checkIsAdUser itself returns before
        // that.
        MpsdkApi.getInstance().checkAdUser(new OnCheckAdUserListener() {
            @Override
            public void onComplete(boolean isAdUser) {
                Log.e("cocos", "是否是非广告用户" + isAdUser);

                RunJS("checkIsAdUser(\"" + isAdUser + "\")");
            }
        });
    }

    public static String getPhoneInfo() {
        return "";
    }

    public static String getAndroidVersion(){
        // A fixed string, independent of the device's Build values.
        return "1.1";
    }
}
