/*
 * Resolves per-channel configuration strings in three steps: first a static in-memory map, then
 * default SharedPreferences when the version code stored with them matches the installed one, then
 * the extra info the Walle reader finds in the APK. If all three miss, it returns the caller's
 * default. Reading the APK copies every extra entry into both the map and the preferences and
 * stamps the current version code, so one miss fills all keys at once. Empty strings count as
 * missing at every step.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChannelUtil {
    /**
     * Process-wide cache shared by all lookups. It is filled from preference hits and from APK
     * reads, and it is never cleared.
     */
    private static HashMap<String, String> hashMap = new HashMap<>();

    private static final String CHANNEL_VERSION_KEY = "config_version";

    public static final String GAME_ID = "game_id";
    public static final String GAME_PATH = "game_path";
    public static final String WX_APP_ID = "wx_app_id";
    public static final String SDK_APP_ID = "sdk_app_id";
    public static final String SDK_APP_NAME = "sdk_app_name";
    public static final String TOPON_APP_KEY = "topon_app_key";
    public static final String TOPON_APP_ID = "topon_app_id";
    public static final String SPLASH_APP_ID = "splash_app_id";

    /**
     * On a fresh install the map is empty and no version is stored, so the first call reads the
     * APK. Later calls for any key it carried return from the map.
     */
    public static String getString(Context mContext, String key, String default_value){
        String reString = hashMap.get(key);
        if(!TextUtils.isEmpty(reString)) {
            return reString;
        }
        reString = getChannelBySharedPreferences(mContext, key);
        if (!TextUtils.isEmpty(reString)) {
            hashMap.put(key, reString);
            return reString;
        }
        readChannelFromApk(mContext);
        reString = hashMap.get(key);
        if(!TextUtils.isEmpty(reString)) {
            return reString;
        }
        return default_value;
    }

    private static void readChannelFromApk(Context context) {
        // A null result means no channel info was found. Nothing is cached or stamped, so each
        // later miss reads the APK again and returns the default.
        ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(context.getApplicationContext());
        if (channelInfo == null) {
            return;
        }
        channelInfo.getChannel();

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Map<String, String> map = channelInfo.getExtraInfo();
        Log.d("ChannelUtils", "[" + map.toString() + "]");
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            hashMap.put(entry.getKey(), entry.getValue());
            editor.putString(entry.getKey(), entry.getValue());

        }
        // Ties the saved entries to this build. After an upgrade from version code 12 to 13, the
        // stored 12 no longer matches, so the preferences are ignored until the next miss rewrites
        // them from the APK.
        editor.putInt(CHANNEL_VERSION_KEY, getVersionCode(context));

        editor.commit();
    }

    private static String getChannelBySharedPreferences(Context context, String key) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        int currentCode = getVersionCode(context);
        // -1 means the version lookup failed, so the cached preferences can't be validated and are
        // skipped.
        if (currentCode == -1) {
            return "";
        }
        int lastCode = sharedPreferences.getInt(CHANNEL_VERSION_KEY, -1);
        if (lastCode == -1) {
            return "";
        }
        if (currentCode != lastCode) {
            // 版本变化，缓存的渠道信息失效
            return "";
        }
        return sharedPreferences.getString(key, "");
    }

    private static int getVersionCode(Context context) {
        int version = -1;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
