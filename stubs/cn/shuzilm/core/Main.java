// Stand-in for the ShuMeng (shuzilm) device-id SDK's Main: the query id is "D" + md5 hex of ANDROID_ID.
package cn.shuzilm.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Main {
    private static final String TAG = "ShuMeng";

    public static void init(Context context, String publicKey) {
        Log.i(TAG, "init");
    }

    /** Posts the id to the listener on the main looper. A null ANDROID_ID is hashed as "". */
    public static void getQueryID(Context context, String channel, String message, int type,
                                  final Listener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String queryId = "D" + md5Hex(androidId == null ? "" : androidId);
        Log.i(TAG, "getQueryID " + queryId);
        new Handler(Looper.getMainLooper()).post(() -> listener.handler(queryId));
    }

    private static String md5Hex(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(s.hashCode());
        }
    }
}
