/*
 * Game-facing singleton that wires up the SDK and exposes login, reporting and device checks. init
 * must run first. It stores the config, game id and application context in static holders that
 * later calls read. It then sets up both login handlers, the gyroscope tracker and the OAID
 * lookup, and finally asks for phone-state permission. Login goes through AuthManager, then
 * WeChat's answer via WXEntryActivity, then the server's login action through AppContext.request.
 * A successful login stores openId and starts the click report thread.
 */
package com.qmo.game.mpsdk.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import app.auth.AuthManager;
import app.auth.callback.AuthCallback;
import app.auth.platform.Platform;
import app.config.MpConfig;
import app.core.AppContext;
import app.core.AppHolder;
import app.core.init.InitPermissionHandler;
import app.device.ClickReportThread;
import app.device.DeviceUtils;
import app.device.DownloadUtils;
import app.device.GyroTracker;
import app.device.Md5Utils;
import app.device.MpConfigHolder;
import app.device.PermissionCallback;
import app.device.Reporter;
import app.device.ResponseCallback;
import app.oaid.OaidListener;

import com.anythink.core.api.ATAdInfo;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.qmo.game.mpsdk.utils.MpsdkNativeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The SDK's entry point for the game: init, WeChat login, reports and device checks.
 */
public class MpsdkApi {
    public static String TAG = "MpsdkApi";
    /**
     * Request code checked in onRequestPermissionsResult to pick out this SDK's permission answer.
     */
    public static final int REQUEST_READ_PHONE_STATE = 10086;

    /**
     * Stays empty until the OAID callback answers, and getLocalDeviceUUID falls back to hashed
     * device ids while it is empty.
     */
    private String oaid = "";
    /**
     * Set by init; onRequestPermissionsResult does nothing while it is null.
     */
    private InitPermissionHandler initPermissionHandler;

    public static enum MpsdkHolder {
        INSTANCE;
        public MpsdkApi api = new MpsdkApi();

        private MpsdkHolder() {
        }
    }

    public static MpsdkApi getInstance() {
        return MpsdkHolder.INSTANCE.api;
    }

    public void init(Activity activity, MpConfig config, OnInitListener listener) {
        Log.i(TAG, "init: " + config);
        MpConfigHolder.config = config;
        MpsdkNativeUtils.gameId = config.gameId;
        // Set before MdidSdkHelper.InitSdk below, which is given AppHolder.getContext().
        AppHolder.context = activity.getApplicationContext();
        AuthManager.getInstance().getHandler(Platform.WX).init(activity, config.wxAppId);
        AuthManager.getInstance().getHandler(Platform.ALIPAY).init(activity, config.alipayAppId);

        GyroTracker tracker = GyroTracker.GyroHolder.INSTANCE.tracker;
        tracker.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        tracker.sensor = tracker.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // On devices without a gyroscope no listener is registered, so the tracker gets no
        // readings.
        if (tracker.sensor != null) {
            tracker.sensorManager.registerListener(tracker.listener, tracker.sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        OaidListener oaidListener = OaidListener.OaidSingleton.INSTANCE.oaidListener;
        // The lambda keeps only the OAID and drops vaid, aaid, udid and extra. The cast makes
        // OaidSink the lambda's type.
        oaidListener.listener = (MpsdkNativeUtils.OaidSink) (isSupport, oaid, vaid, aaid, udid, extra) -> this.oaid = oaid;
        MdidSdkHelper.InitSdk(AppHolder.getContext(), true, oaidListener);

        initPermissionHandler = new InitPermissionHandler(listener);
        // If permission is already granted, the callback runs at once. Otherwise init continues
        // only when the activity forwards the answer to onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            new PermissionCallback(initPermissionHandler).onPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
        }
    }

    /**
     * The activity hands its permission answers here; granted or denied, init goes on.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes, and calls made before init, are ignored.
        if (requestCode == REQUEST_READ_PHONE_STATE && initPermissionHandler != null) {
            new PermissionCallback(initPermissionHandler).onPermissionGranted();
        }
    }

    public void loginWX(Activity activity, final String deviceId, final OnLoginListener listener) {
        // Cancel, denial and errors pass straight to the game's listener; only an auth code goes
        // on to the server exchange.
        AuthManager.getInstance().login(Platform.WX.value, new AuthCallback() {
            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onDenied() {
                listener.onDenied();
            }

            @Override
            public void onError(String code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onAuthCode(String authCode) {
                requestAccount(authCode, deviceId, listener);
            }
        });
    }

    private void requestAccount(String authCode, String deviceId, final OnLoginListener listener) {
        // A null deviceId is sent as empty text. With gameId g1, code c1 and a null deviceId this
        // gives serverUrl + "/Login/wx/login.action?version=v1&gameId=g1&code=c1&deviceId=".
        String url = AppContext.url("/Login/wx/login.action", "gameId", MpsdkNativeUtils.gameId,
                "code", authCode, "deviceId", deviceId == null ? "" : deviceId);
        AppContext.request(url, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getString throws when openId is missing, which ends in onError with "C500".
                    Account account = new Account(json.getString("openId"), json.optString("unionId"), json.optString("userStatus"));
                    // openId is stored before the listeners and the click report thread run, so
                    // they see the logged-in user.
                    MpsdkNativeUtils.openId = account.getOpenId();
                    listener.onSuccess(account);
                    listener.onGetUserInfo(account.getOpenId(), json.optString("nickname"), json.optString("avatar"), json.optString("others"));
                    new ClickReportThread().start();
                } catch (JSONException e) {
                    // Malformed JSON reaches the game as code C500, like a failed request below.
                    listener.onError("C500", String.valueOf(e));
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("C500", error);
            }
        });
    }

    public void reportTransformActive(String gameId, String userId, int type, long regTime) {
        // The arguments fill Reporter.a's slots as param1, param2, event name, user and game. For
        // example, (g1, u1, 2, 1000) passes ("2", "1000", "transformActive", "u1", "g1").
        Reporter.a(String.valueOf(type), String.valueOf(regTime), "transformActive", userId, gameId);
    }

    public void reportTransformNextDayRetention(String gameId, String userId, long regTime) {
        // The single-value reports here and below leave the second param slot empty.
        Reporter.a(String.valueOf(regTime), "", "transformNextDayRetention", userId, gameId);
    }

    public void reportTransformWatchVideo(String gameId, String userId, long regTime) {
        Reporter.a(String.valueOf(regTime), "", "transformWatchVideo", userId, gameId);
    }

    public void reportTransformLevel(String gameId, String userId, int level) {
        Reporter.a(String.valueOf(level), "", "transformLevel", userId, gameId);
    }

    /**
     * The OAID when the device gave one, else the md5 of the device's ids.
     */
    public String getLocalDeviceUUID() {
        // Calls made before the OAID arrives, or on devices without one, get the hash, so the
        // result can change later.
        if (oaid != null && !oaid.isEmpty()) {
            return oaid;
        }
        // The three ids are joined in this order before hashing, and md5Hex returns upper-case
        // hex.
        return Md5Utils.md5Hex(DeviceUtils.getAndroidIdFromApp() + DeviceUtils.getImei() + DeviceUtils.getMacAddress());
    }

    public boolean hasSimCard(String gameId, String uuid) {
        Reporter.reportAppUserAttr(uuid, gameId, "0");
        return DeviceUtils.isSimReady();
    }

    public List getDownloadedApkInfoList(long start, long end) {
        return DownloadUtils.getDownloadList(AppHolder.getContext(), start);
    }

    /**
     * An ad user is on a real device: no VPN, not an x86 emulator, and a SIM card.
     */
    public void checkAdUser(OnCheckAdUserListener listener) {
        // Runs on the caller's thread and calls the listener before returning. The checks stop at
        // the first failure, starting with the VPN check.
        listener.onComplete(!DeviceUtils.isVpnUsed() && !DeviceUtils.isX86Cpu() && DeviceUtils.isSimReady());
    }

    public JSONObject getAdInfo(ATAdInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.put("placementId", info.getNetworkPlacementId());
            json.put("firmId", info.getNetworkFirmId());
            json.put("ecpm", info.getEcpm());
            json.put("channel", info.getChannel());
        } catch (JSONException e) {
            // A put that throws, for example on a non-finite number, stops the filling; the fields
            // put so far are still returned.
            Log.e(TAG, "getAdInfo: " + e);
        }
        return json;
    }
}
