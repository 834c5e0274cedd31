/*
 * Reads and deletes ad click records in the shared preferences file PREFS_NAME, opened through
 * AppHolder's context. That context must be set before any call, or prefs() throws
 * NullPointerException. The one shared instance lives in StoreHolder.INSTANCE.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Ad click records kept in SharedPreferences: one JSON object (param1, param2, clickTime) per
 * package name.
 */
public class ClickRecordStore {
    public static final String PREFS_NAME = "mpsdk_click_records";

    public static enum StoreHolder {
        INSTANCE;
        public ClickRecordStore store = new ClickRecordStore();

        private StoreHolder() {
        }
    }

    private SharedPreferences prefs() {
        return AppHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Every stored key yields an entry. JSON fields become text through optString, so the number
     * 1000 becomes "1000". A value that is not a JSON object is logged and gives an empty map
     * under its key.
     */
    public Map<String, Map<String, String>> getAll() {
        Map<String, Map<String, String>> records = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            Map<String, String> record = new HashMap<>();
            try {
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    record.put(key, json.optString(key));
                }
            } catch (JSONException e) {
                Logger.d("ClickRecordStore", "bad record for " + entry.getKey() + ": " + e);
            }
            records.put(entry.getKey(), record);
        }
        return records;
    }

    public void remove(String pkg) {
        // apply drops the key in memory at once and writes to disk in the background.
        prefs().edit().remove(pkg).apply();
    }
}
