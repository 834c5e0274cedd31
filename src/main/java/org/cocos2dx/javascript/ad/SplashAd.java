/*
 * Shows a splash ad in a full-screen overlay above the game and reports load, failure and close to
 * JavaScript. The required order is creatrView first, which inflates the overlay and adds it to
 * the activity, then init, which finds the container, logo and background views inside it and
 * hides the overlay. loadSplashAd builds a fresh ad object and loads it on the handler's thread.
 * When loading completes, the ad is either shown at once or the game is told it may call
 * showSplashAd. Dismissal goes through closeAd, which hides the overlay and notifies the game.
 */
package org.cocos2dx.javascript.ad;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.zyl.hltqq.R;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameDef;
import org.cocos2dx.javascript.Tools;

public class SplashAd {

    static public String TAG = "cocos_SplashAd";

    static public AppActivity activity;
    /**
     * Created when the class is initialized, so it is bound to the looper of the thread that first
     * touches SplashAd. All view work below is posted to it.
     */
    static public Handler handler = new Handler();
    static public FrameLayout container;
    static public ImageView view;//logo
    static public ImageView bgview;
    static public void init(AppActivity activity){
        SplashAd.activity = activity;
        initAdView();
    }

    // 立即展示
    static public boolean immediatelyShow;

    static public void initAdView(){
        Log.e(TAG, "initAdView");

        container = mFrameLayout.findViewById(R.id.splash_ad_container);

        // The logo height is 23% of the screen height and its width is the full screen width. For
        // example, on a screen 2400 pixels tall the logo gets 552 pixels.
        int h = (int)(activity.getResources().getDisplayMetrics().heightPixels * 0.23);

        view = mFrameLayout.findViewById(R.id.app_logo);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = h;
        lp.width = activity.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(lp);
        view.setImageResource(R.drawable.yangyulogo);


        bgview = mFrameLayout.findViewById(R.id.bg_white);

        // The overlay stays hidden until an ad is actually shown.
        mFrameLayout.setVisibility(View.GONE);
    }

    static public ATSplashAd splashAd;

    static public void loadSplashAd(boolean immediatelyShow){
        Log.e(TAG, "loadSplashAd:"+immediatelyShow);

        SplashAd.immediatelyShow = immediatelyShow;

        // A new object is built for every load, so the current immediatelyShow flag and a fresh
        // listener apply to this request.
        resetAdEntity();
        handler.post(new Runnable() {
            @Override
            public void run() {

                ViewGroup.LayoutParams params = container.getLayoutParams();
                int orientation = activity.getResources().getConfiguration().orientation;
                // Locks the current orientation and sizes the ad area to 80% of the screen along
                // one side. In landscape the width is reduced; in portrait the height is reduced,
                // so 1080x2400 becomes 1080x1920. Any other orientation value is treated as
                // portrait.
                if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    params.width = (int)(0.8 * activity.getResources().getDisplayMetrics().widthPixels);
                    params.height = activity.getResources().getDisplayMetrics().heightPixels;
                }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    params.width = activity.getResources().getDisplayMetrics().widthPixels;
                    params.height = (int)(0.8 * activity.getResources().getDisplayMetrics().heightPixels);
                }else{
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

                    params.width = activity.getResources().getDisplayMetrics().widthPixels;
                    params.height = (int)(0.8 * activity.getResources().getDisplayMetrics().heightPixels);
                }


                // 请求广告前，通过这行代码来设置本次广告请求的视频全屏宽高信息
                Map<String, Object> localMap = new HashMap<>();
                localMap.put("key_width", params.width);
                localMap.put("key_height", params.height);

                // The size is set before loadAd, so this request carries it.
                splashAd.setLocalExtra(localMap);


                splashAd.loadAd();

                ATSplashAd.checkSplashDefaultConfigList(activity,GameDef.SPLASH_APP_ID,null);
            }
        });
    }

    static public void resetAdEntity(){
        splashAd = null;

        splashAd = new ATSplashAd(activity, GameDef.SPLASH_APP_ID, null, new ATSplashAdListener() {
            @Override
            public void onAdLoaded() {
                Log.e(TAG, "load succ:");

                // immediatelyShow decides between showing as soon as the load finishes and leaving
                // the show to the game, which hears splashAdLoadSucc and then calls showSplashAd.
                if(immediatelyShow){
                    view.setVisibility(View.VISIBLE);
                    bgview.setVisibility(View.VISIBLE);
                    mFrameLayout.setVisibility(View.VISIBLE);
                    splashAd.show(activity, container);
                }else{
                    Tools.RunJS("splashAdLoadSucc()");
                }
            }

            @Override
            public void onNoAdError(AdError adError) {
                Log.e(TAG, "onNoAdError:"+adError.getFullErrorInfo());
                // A failed load never makes the overlay visible, so the game receives only
                // splashAdLoadFail here and no closeSplashAd.
                Tools.RunJS("splashAdLoadFail()");
            }

            @Override
            public void onAdShow(ATAdInfo entity) {

            }

            @Override
            public void onAdClick(ATAdInfo entity) {

            }

            @Override
            public void onAdDismiss(ATAdInfo entity, IATSplashEyeAd splashEyeAd) {
                Log.e(TAG, "onAdDismiss");
                closeAd();
            }
        }, 3000);
    }

    static public void showSplashAd(){
        handler.post(new Runnable() {
            @Override
            public void run() {

                // When the ad is not ready, this call only logs. It neither starts a load nor
                // notifies the game.
                if(splashAd.isAdReady()){
                    Log.i(TAG, "SplashAd is ready to show.");
                    mFrameLayout.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                    bgview.setVisibility(View.VISIBLE);
                    splashAd.show(activity, container);
                }else{
                    Log.i(TAG, "SplashAd isn't ready to show, start to request.");
                }
            }
        });
    }

    static public void closeAd(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The null checks let closeAd run even if init never found the views.
                if(view != null){
                    view.setVisibility(View.GONE);
                    bgview.setVisibility(View.GONE);
                }
                if(mFrameLayout != null){
                    mFrameLayout.setVisibility(View.GONE);
                }
                // Runs after the views are hidden, so the game resumes with the overlay already
                // gone.
                Tools.RunJS("closeSplashAd()");

            }
        });
    }

    static public FrameLayout mFrameLayout;
    static public void creatrView() {
        // Uses the static AppActivity._ins rather than the activity field, so it does not depend
        // on init having run.
        View mView = LayoutInflater.from(AppActivity._ins).inflate(R.layout.splash_ad_show, null);
        mFrameLayout = new FrameLayout(AppActivity._ins);
        mFrameLayout.addView(mView);
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lParams.bottomMargin = 0;
        // addContentView places the overlay above the existing content, filling the whole screen.
        AppActivity._ins.addContentView(mFrameLayout, lParams);
    }
}
