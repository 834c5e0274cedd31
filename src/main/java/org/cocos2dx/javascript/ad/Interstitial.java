/*
 * Keeps one shared interstitial ad object for the whole app in static state and drives it from
 * game code. init stores the activity, setAdid stores the placement id and starts a load, and load
 * or show build the object through createEntity when none exists yet; createEntity also attaches a
 * listener. The listener reports show, click and close back to the JavaScript side through
 * Tools.RunJS, tagging each report with the faultClickTag given to the latest show call, and it
 * reloads after each close. init must run before the first load, because createEntity passes the
 * stored activity to the ad constructor.
 */
package org.cocos2dx.javascript.ad;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Tools;

public class Interstitial {

    static public String TAG = "cocos_Interstitial";
    static public String adid = "";
    static public AppActivity activity;

    static public void init(AppActivity activity){
        Interstitial.activity = activity;
    }

    static public int roumdMax = 3;

    static public void setAdid(String adid,int roumdMax){
        Log.e(TAG, "setAdid:" + adid);
        // When the id changes, the object is dropped so that load builds a new one for the new id.
        // When the id is the same, the existing object is kept and only reloaded.
        if (!adid.equals(Interstitial.adid)) {
            mInterstitialAd = null;
        }
        Interstitial.adid = adid;
        Interstitial.roumdMax = roumdMax;
        load();
    }


    public static String getAdid(){
        return adid;
    }


    static public ATInterstitial mInterstitialAd;
    static public boolean isInterstitialReady() {
        // Returns false before any ad object exists, so callers can poll this before setAdid has
        // run.
        if(mInterstitialAd == null){
            return false;
        }
        return mInterstitialAd.isAdReady();
    }

    /**
     * The ad object is created once and reused until setAdid changes the adid.
     */
    public static void load(){
        if(mInterstitialAd == null){
            createEntity();
        }

        mInterstitialAd.load();
    }

    // 是否已经点击了
    static public boolean isClick;
    static public String faultClickTag = "";
    /**
     * Returns true only when a show was handed to the SDK. With no object, or with an object that
     * is neither ready nor loading, it starts a load and returns false so the caller can try again
     * later. An object that is still loading goes on to the show call.
     */
    static public boolean show(final String faultClickTag) {
        if(mInterstitialAd == null){
            load();
            return false;
        }
        // The tag is stored before the ready check, so the listener callbacks that fire for this
        // show report this tag.
        Interstitial.faultClickTag = faultClickTag;

        final ATAdStatusInfo info = mInterstitialAd.checkAdStatus();
        if(!mInterstitialAd.isAdReady() && !info.isLoading() ){
            load();
            return false;
        }
        // isClick is reset for each show and set by onInterstitialAdClicked, so it tells whether
        // the current ad was clicked.
        isClick = false;
        mInterstitialAd.show(activity);

        return true;
    }

    static public void createEntity(){
        // Uses the activity stored by init and the current adid. Each call replaces any previous
        // object together with its listener.
        mInterstitialAd = new ATInterstitial(activity, adid);

        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.e(TAG, "onInterstitialAdLoaded");
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {

                Log.e(TAG, "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                isClick = true;
                String placementId = entity.getNetworkPlacementId();
                Log.e(TAG, "insertAdFaultClick:"+placementId+","+faultClickTag);
                Tools.RunJS("insertAdFaultClick('"+placementId+"','"+faultClickTag+"')");

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                String placementId = entity.getNetworkPlacementId();
                Log.e(TAG, "insertAdShow:"+placementId+","+faultClickTag);
                Tools.RunJS("insertAdShow('"+placementId+"','"+faultClickTag+"')");
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                Log.e(TAG, "onInterstitialAdClose");
                // Reloads right away so that a fresh ad is cached for the next show call.
                mInterstitialAd.load();

                String placementId = entity.getNetworkPlacementId();
                Log.e(TAG, "closeInsertAd:"+placementId+","+faultClickTag);
                Tools.RunJS("closeInsertAd('"+placementId+"','"+faultClickTag+"')");
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.e(TAG, "onInterstitialAdVideoError");
                Log.e(TAG, "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
            }
        });
    }

}
