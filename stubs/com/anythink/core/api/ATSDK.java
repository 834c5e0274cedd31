// Stand-in for the TopOn (AnyThink) ad SDK's ATSDK: logs calls and remembers placement custom maps.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ATSDK {
    private static final String TAG = "ATSDK";

    /** Read-back hook for tests: what the app passed to initPlacementCustomMap, by placement id. */
    public static final Map<String, Map<String, Object>> placementCustomMaps =
            Collections.synchronizedMap(new HashMap<String, Map<String, Object>>());

    private static boolean initCalled;

    public static void setNetworkLogDebug(boolean debug) {
        Log.i(TAG, "setNetworkLogDebug " + debug);
    }

    /**
     * In this stub the version name is fixed text, unlike the ad SDK, which reports its own build.
     */
    public static String getSDKVersionName() {
        return "stand-in";
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integrationChecking");
    }

    /**
     * In this stub init only logs, whereas the ad SDK initializes itself here.
     */
    public static void init(Context context, String appId, String appKey) {
        Log.i(TAG, (initCalled ? "init (again) appId=" : "init appId=") + appId);
        initCalled = true;
    }

    public static void initPlacementCustomMap(String placementId, Map<String, Object> map) {
        Log.i(TAG, "initPlacementCustomMap " + placementId + " " + map);
        placementCustomMaps.put(placementId, map);
    }
}
