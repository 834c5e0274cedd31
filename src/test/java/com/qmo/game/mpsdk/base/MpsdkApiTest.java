/*
 * Checks, under Robolectric, how launching AppActivity sets up the SDK. The local device UUID
 * starts as an MD5 of the Android id, IMEI and MAC, and switches to the OAID once the OAID
 * listener reports support. The config holder answers the game path until its config is cleared. A
 * second test counts "init complete" log lines to show init finishes once when READ_PHONE_STATE is
 * already granted. When the permission is denied, init waits for the permission callback and
 * completes there.
 */
package com.qmo.game.mpsdk.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import app.device.DeviceUtils;
import app.device.Md5Utils;
import app.device.MpConfigHolder;
import app.oaid.OaidListener;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.qmo.game.mpsdk.utils.MpsdkNativeUtils;

import java.lang.reflect.Proxy;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameDef;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MpsdkApiTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test: initCompleted, gameId and config are static, so one
     * test's init would otherwise make the next skip or reuse it.
     */
    @Before
    @After
    public void reset() {
        MpsdkNativeUtils.initCompleted = false;
        MpsdkNativeUtils.gameId = "";
        MpConfigHolder.config = null;
    }

    /**
     * Within one test the log keeps growing, so the counts in the second test are cumulative
     * across both launches.
     */
    private static long completes() {
        return ShadowLog.getLogsForTag(AppActivity.TAG).stream().filter(l -> l.msg.contains("init complete")).count();
    }

    @Test
    public void initGivesSdkOaidOrDeviceIdsAndConfig() {
        Robolectric.buildActivity(AppActivity.class).setup();
        MpsdkApi api = MpsdkApi.getInstance();
        // Before any OAID arrives, the UUID is the MD5 hex of Android id, IMEI and MAC joined in
        // that order.
        String md5 = Md5Utils.md5Hex(DeviceUtils.getAndroidIdFromApp() + DeviceUtils.getImei() + DeviceUtils.getMacAddress());
        assertEquals(md5, api.getLocalDeviceUUID());
        OaidListener oaid = OaidListener.OaidSingleton.INSTANCE.oaidListener;
        // A dynamic proxy implements IdSupplier, answering "OA1" for getOAID and null for every
        // other method.
        oaid.OnSupport(true, (IdSupplier) Proxy.newProxyInstance(IdSupplier.class.getClassLoader(),
                new Class<?>[] {IdSupplier.class}, (p, m, a) -> m.getName().equals("getOAID") ? "OA1" : null));
        assertEquals("OA1", api.getLocalDeviceUUID());
        StringBuilder ids = new StringBuilder();
        // The sink appends every id it receives, so the empty result below shows InitSdk never
        // calls it in this environment.
        oaid.listener = (MpsdkNativeUtils.OaidSink) (s, o, v, a, u, e) -> ids.append(o + v + a + u + e);
        MdidSdkHelper.InitSdk(app, true, oaid);
        assertEquals("", ids.toString());

        // After launch the holder reports GameDef.GAME_PATH; with config nulled, both game id and
        // path come back as empty strings rather than null.
        assertEquals(GameDef.GAME_PATH, MpConfigHolder.getGamePath());
        MpConfigHolder.config = null;
        assertEquals("", MpConfigHolder.getGameId() + MpConfigHolder.getGamePath());
    }

    @Test
    public void initCompletesOnceWhetherPhoneStateGrantedOrDenied() {
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        shadowOf(app).grantPermissions(phone);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(1, completes());
        // 0 is PERMISSION_GRANTED; a callback arriving after init already completed must not
        // complete it a second time.
        activity.onRequestPermissionsResult(MpsdkApi.REQUEST_READ_PHONE_STATE, phone, new int[] {0});
        assertEquals(1, completes());

        // Clearing the flag lets the second launch run init again, as a new process would.
        MpsdkNativeUtils.initCompleted = false;
        shadowOf(app).denyPermissions(phone);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(1, completes());
        // With the permission denied, launch requests READ_PHONE_STATE under MpsdkApi's request
        // code instead of completing, so the count stays at 1 from the first launch.
        assertEquals(MpsdkApi.REQUEST_READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestCode);
        // -1 is PERMISSION_DENIED; the denial still completes init, taking the count to 2.
        activity.onRequestPermissionsResult(MpsdkApi.REQUEST_READ_PHONE_STATE, phone, new int[] {-1});
        assertEquals(2, completes());
    }
}
