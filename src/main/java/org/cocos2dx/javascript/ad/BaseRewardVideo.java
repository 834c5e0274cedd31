/*
 * Subclasses call these hooks from their ad callbacks. Each hook sets adState where the event
 * changes it, then runs a script call naming adid. If adid is unset, the script receives the text
 * 'null'.
 */
package org.cocos2dx.javascript.ad;

import android.util.Log;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Tools;
import org.json.JSONObject;

/**
 * State and JavaScript notices shared by the reward video ads; each event tells JS once, with the
 * adid.
 */
public abstract class BaseRewardVideo {
    public String TAG = "cocos_BaseRewardVideo";
    public String adid;
    public String scene;
    public AppActivity context;
    public boolean isClick;
    public AdState adState = AdState.NONE;
    public JSONObject adJsonInfo;

    public void setAdState(AdState adState) {
        Log.d(TAG, "adState:" + adState);
        this.adState = adState;
    }

    public AdState getAdState() {
        return adState;
    }

    public void loadSucc() {
        // CASHED marks a loaded ad ready to show; a failed load below returns to NONE.
        setAdState(AdState.CASHED);
        Tools.RunJS("adLoadSucc('" + adid + "')");
    }

    public void loadFail(String error) {
        Log.e(TAG, "loadFail:" + error);
        setAdState(AdState.NONE);
        Tools.RunJS("adLoadFail('" + adid + "')");
    }

    public void showStart(String placementId, int firmId) {
        setAdState(AdState.SHOWING);
        Tools.RunJS("adPlayStart('" + adid + "')");
    }

    /**
     * showEnd and reward only notify the script, and adState stays as it was.
     */
    public void showEnd() {
        Tools.RunJS("adPlayEnd('" + adid + "')");
    }

    public void showFailed(String placementId) {
        setAdState(AdState.SHOW_ERROR);
        Tools.RunJS("adPlayFail('" + adid + "')");
    }

    public void closeAd(String placementId, int firmId) {
        setAdState(AdState.SHOW_OVER);
        // isClick is passed as a bare boolean, for example adClose('a1',true) after a click.
        Tools.RunJS("adClose('" + adid + "'," + isClick + ")");
    }

    public void click() {
        isClick = true;
        Tools.RunJS("adClick('" + adid + "')");
    }

    public void reward() {
        Tools.RunJS("adReward('" + adid + "')");
    }
}
