/*
 * Keeps one TOPONRewardVideo per placement id in a static map and routes load, show and state
 * queries from the game to it. loadVideoAd creates the entity on first use, so showVideoAd does
 * nothing and getAdState returns -1 for an id that has never been loaded. A separate list records
 * the ids passed to setAdids in first-seen order, for getAllAdids.
 */
package org.cocos2dx.javascript.ad;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;

public class TOPONRewardVideoCtr {
    public static String TAG = "cocos TOPONRewardVideoCtr";
    public static AppActivity activity;
    public static Map<String, TOPONRewardVideo> videosEntitys = new HashMap<String, TOPONRewardVideo>();
    public static ArrayList<String> adids = new ArrayList<String>();

    static public void init(AppActivity activity) {
        TOPONRewardVideoCtr.activity = activity;
    }

    public static void setAdids(String adids_text) {
        Log.e(TAG, "setAdids:" + adids_text);

        // Duplicates are skipped both within one call and across calls, so "a,b" followed by "b,c"
        // leaves a, b, c. An empty input adds one empty id.
        for (String item : adids_text.split(",")) {
            if (adids.indexOf(item) == -1) {
                adids.add(item);
            }
        }
    }

    static public void loadVideoAd(String adid) {
        Log.e(TAG, "loadVideoAd:" + adid);
        TOPONRewardVideo videoEntity = videosEntitys.get(adid);
        if (videoEntity == null) {
            videoEntity = new TOPONRewardVideo(activity, adid);
            videosEntitys.put(adid, videoEntity);
        }

        videoEntity.loadAd();
    }

    public static String showingid = null;

    public static void showVideoAd(String id,String sceneValue) {
        Log.e(TAG, "showVideoAd:" + id + ",sceneValue:" + sceneValue);
        TOPONRewardVideo videoEntity = videosEntitys.get(id);
        if (videoEntity != null) {
            videoEntity.show(sceneValue);
            // showingid is set even when show returns false.
            showingid = id;
        }
    }

    static public int getAdState(String adid) {
        TOPONRewardVideo videoEntity = videosEntitys.get(adid);
        if (videoEntity != null) {
            AdState state = videoEntity.getAdState();
            // Maps states to numeric codes for the game, from NONE as 0 up to SHOW_OVER as 5. The
            // value -1 means no entity exists for the id.
            switch (state) {
                case NONE:
                    return 0;
                case LOADING:
                    return 1;
                case CASHED:
                    return 2;
                case SHOWING:
                    return 3;
                case SHOW_ERROR:
                    return 4;
                case SHOW_OVER:
                    return 5;
            }
        }
        return -1;
    }

    public static String getShowingid() {
        return showingid;
    }


    // 获取所有的广告id
    public static String getAllAdids() {
        String ids = "";
        int len = adids.size();
        // Joins the ids with commas and no trailing comma. An empty list gives an empty string.
        for (int i = 0; i < len; i++) {
            ids += adids.get(i);
            if (i < len - 1) {
                ids += ",";
            }
        }
        return ids;
    }


    public static boolean isVideoAdEntityExist(String adid) {
        return videosEntitys.get(adid) != null;
    }
}
