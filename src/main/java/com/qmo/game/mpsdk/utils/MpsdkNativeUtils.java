/*
 * Static state shared across the SDK: init sets gameId, a successful login sets openId, and
 * reports read both. OaidSink gives MpsdkApi's OAID lambda its signature.
 */
package com.qmo.game.mpsdk.utils;

import app.oaid.OaidListener;

public class MpsdkNativeUtils {
    public static String gameId = "";
    public static String openId = "";
    public static boolean initCompleted = false;

    public static void setInitCompleted(boolean completed) {
        initCompleted = completed;
    }

    public interface OaidSink extends OaidListener.OaidCallback {
        void onOaidResult(boolean isSupport, String oaid, String vaid, String aaid, String udid, String extra);
    }
}
