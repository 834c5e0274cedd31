/*
 * Sends analytics reports for the current game and user: user attributes such as SIM state and
 * gyro movement, custom events, and online time. Every report is sent through AppContext.request
 * with a callback that only logs, so callers get no result back. reportGyro shares state with the
 * single GyroTracker. It reads the tracker's angles, stores them as the last ones, and reports the
 * change since the previous call.
 */
package app.device;

import app.core.AppContext;

import android.content.Context;
import android.icu.math.BigDecimal;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.RestrictTo;

import com.qmo.game.mpsdk.utils.MpsdkNativeUtils;

/**
 * All reports except online time go through the a overloads; online time goes over HTTP through
 * AppContext.request.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Reporter {
    public static String cached = "";
    public static int simState;

    public static void reportAppUserAttr(String openId, String gameId, String attrType) {
        // Stays -1 when the service lookup or getSimState throws, and -1 maps to swType 0.
        int simState = -1;
        int currentSimState = -1;
        int swType = 0;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            simState = telephonyManager.getSimState();
        } catch (Exception exception) {
        }

        // READY gives swType 1, and any of the three lock states gives 2. Every other state,
        // including absent, unknown or -1, leaves 0.
        switch (simState) {
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                swType = 2;
                break;
            case TelephonyManager.SIM_STATE_READY:
                swType = 1;
                break;
        }

        // Read again for param1, which is just the state number, e.g. "5" or "-1".
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            currentSimState = telephonyManager.getSimState();
        } catch (Exception exception) {
        }

        // Sent as type 10001, with attrType as attrId, the raw state as param1, empty param2 and
        // param3, and the mapped value as swType.
        a(openId, gameId, "10001", attrType, String.valueOf(currentSimState), "", "", swType + "");
    }

    /**
     * Exceptions while reading the ids or sending are swallowed, so a failed event report is
     * silent to the caller.
     */
    public static void reportEvent(String payload1, String payload2, String eventId) {
        String ga = "";
        String oid = "";
        try {
            ga = MpsdkNativeUtils.gameId;
            oid = MpsdkNativeUtils.openId;
            // payload1 and payload2 become param1 and param2, and the ids come from
            // MpsdkNativeUtils.
            a(payload1, payload2, eventId, oid, ga);
        } catch (Exception e) {
        }
    }

    public static void reportOnlineTime(final long intervalsTime) {
        String gameId = MpsdkNativeUtils.gameId;
        String openId = MpsdkNativeUtils.openId;
        // Nothing is sent until both ids are set and non-empty.
        if (gameId == null || gameId.isEmpty()) {
            return;
        }

        if (openId == null || openId.isEmpty()) {
            return;
        }

        // For example, gameId g1, openId o1 and 60 give the server URL followed by
        // /OnlineTimeReport/data/report.action?version=v1&gameId=g1&openId=o1&pastTime=60.
        StringBuffer buffer = new StringBuffer(AppContext.serverUrl);
        buffer.append("/OnlineTimeReport/data/report.action?version=v1&");
        buffer.append("gameId=").append(gameId).append("&");
        buffer.append("openId=").append(openId).append("&");
        buffer.append("pastTime=").append(intervalsTime);
        Log.i("Statistic", "mpsdk--online---gameId: " + gameId + ", openId = " + openId + ", intervalsTime = " + intervalsTime);
        AppContext.request(buffer.toString(), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("Statistic", "mpsdk--online--" + "上报在线时长成功；intervalsTime=" + intervalsTime + " , response=" + response);
            }

            @Override
            public void onError(String error) {
                Log.i("Statistic", "mpsdk--online--" + "上报在线时长失败，error=" + error);
            }
        });
    }

    public native static void a(String openId, String gameId);

    /**
     * After the path, the arguments alternate between a parameter name and its value.
     */
    public static void a(String openId, String gameId, String type, String attrId, String param1, String param2, String param3, String swType) {
        AppContext.request(AppContext.url("/UserAttrReport/data/report.action", "gameId", gameId, "openId", openId, "type", type,
                "attrId", attrId, "param1", param1, "param2", param2, "param3", param3, "swType", swType),
                new ReportUserAttrCallback(attrId, param1, param2));
    }

    public static void a(String payload1, String payload2, String eventId, String oid, String ga) {
        AppContext.request(AppContext.url("/EventReport/data/report.action", "gameId", ga, "openId", oid, "eventId", eventId,
                "param1", payload1, "param2", payload2), new ReportEventCallback(eventId));
    }

    public static void reportGyro(String openId, String gameId) {
        // The tracker is the shared singleton, so each call here moves its last values forward.
        GyroTracker gyroTracker = GyroTracker.GyroHolder.INSTANCE.tracker;
        String gyroValue = null;
        // With no sensor the value is -1. The parse below skips it, so all four values go as empty
        // strings.
        if (gyroTracker.sensor == null){
            gyroValue = "-1";
        } else {
            boolean firstTime = false;
            // All six at zero means there was no earlier report.
            if (gyroTracker.currentX == 0.0f
                    && gyroTracker.currentY == 0.0f
                    && gyroTracker.currentZ == 0.0f
                    && gyroTracker.lastX == 0.0f
                    && gyroTracker.lastY == 0.0f
                    && gyroTracker.lastZ == 0.0f) {
                firstTime = true;
            }
            // Math.toDegrees takes the angles as radians, so the stored and reported values are
            // degrees.
            gyroTracker.currentX = (float) Math.toDegrees(gyroTracker.angles[0]);
            gyroTracker.currentY = (float) Math.toDegrees(gyroTracker.angles[1]);
            gyroTracker.currentZ = (float) Math.toDegrees(gyroTracker.angles[2]);

            Log.i("GyroSensorMgr", "gyro xyz change current:" + gyroTracker.currentX + "_" + gyroTracker.currentY + "_" + gyroTracker.currentZ);
            Log.i("GyroSensorMgr", "gyro xyz change last:" + gyroTracker.lastX + "_" + gyroTracker.lastY + "_" + gyroTracker.lastZ);


            Float sendX = 0f;
            Float sendY = 0f;
            Float sendZ = 0f;

            //如果不是第一次，就要减一下
            //如果是第一次，差值就是0


            if (!firstTime) {
                // For example, a last X of 10 and a current X of 17.5 give sendX 7.5.
                sendX = gyroTracker.currentX - gyroTracker.lastX;
                sendY = gyroTracker.currentY - gyroTracker.lastY;
                sendZ = gyroTracker.currentZ - gyroTracker.lastZ;
            }

            //如果是第一次，同样记录上次的值，都为当前值
            gyroTracker.lastX = gyroTracker.currentX;
            gyroTracker.lastY = gyroTracker.currentY;
            gyroTracker.lastZ = gyroTracker.currentZ;

            int didMove = 0;
            // Movement counts only when some axis rose by at least 5 degrees. A drop of any size,
            // such as -30, leaves didMove at 0.
            if (sendX >= 5f || sendY >= 5f || sendZ >= 5f) {
                didMove = 1;
            }

            // From API 24 each delta is formatted through an android.icu BigDecimal built from the
            // Float's text. Older versions concatenate the Floats directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                BigDecimal b1 = new BigDecimal(sendX.toString());
                BigDecimal b2 = new BigDecimal(sendY.toString());
                BigDecimal b3 = new BigDecimal(sendZ.toString());

                gyroValue = (b1.toString() + "_" +
                        b2.toString() + "_" +
                        b3.toString() + "_" + didMove);
            } else {
                gyroValue = (sendX + "_" +
                        sendY + "_" +
                        sendZ + "_" + didMove);
            }

            Log.i("GyroSensorMgr", "gyro xyz change:====================================================");
            Log.i("GyroSensorMgr", "gyro xyz change:" + gyroValue);
            Log.i("GyroSensorMgr", "gyro xyz change:====================================================");
        }

        String value1 = "";
        String value2 = "";
        String value3 = "";
        String value4 = "";
        try {
            // Splitting on _ must give four parts. For example, 7.5_0.0_-2.0_1 gives 7.5, 0.0,
            // -2.0 and 1.
            if (null != gyroValue && !gyroValue.isEmpty() && !"-1".equals(gyroValue)) {
                String[] arr = gyroValue.split("_");
                if (arr.length == 4) {
                    value1 = arr[0];
                    value2 = arr[1];
                    value3 = arr[2];
                    value4 = arr[3];
                }
            }
        } catch (Exception e) {
        }

        // Sent as type 10003 with attrId 0, the three deltas as param1 to param3, and the moved
        // flag as swType.
        a(openId, gameId, "10003", "0", value1, value2, value3, value4);
    }
}
