/*
 * Connects the Mobile Ads SDK to the host engine's plugin interface. initPlugin reads ad unit ids
 * from a JSON string and builds the rewarded and interstitial objects, while the banner is created
 * on the first loadBannerAd and floated over the activity as a separate panel window. Load
 * results, closes and rewards go back to the engine as small JSON strings through
 * sendNativeNotify, under the keys Banner@GoogleAd, Interstitial@GoogleAd and Rewarded@GoogleAd.
 * The lifecycle hooks pause, resume or tear down whichever ad objects exist, and each load or show
 * call returns silently if its object was never created.
 */
package com.ZalreNix.lib.Admob;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ZalreNix.lib.ZalreNixActivity;
import com.ZalreNix.lib.ZalreNixPlugin;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the rewarded video listener in initPlugin, so the onRewarded callbacks below
 * all belong to that one rewarded instance.
 */
public class AdvertisePlugin implements ZalreNixPlugin,RewardedVideoAdListener{
    /**
     * Created by loadBannerAd and added to the window manager; it is null before the first banner
     * load and after onDestroy, and the banner methods check for that.
     */
    private AdView mAdmobView = null;
    private RewardedVideoAd mRewardedVideoAd = null;
    private InterstitialAd mInterstitialAd = null;

    /**
     * Position code 0 to 8 from the caller of loadBannerAd; setBannerPos maps it to a gravity, and
     * any other value keeps plain bottom gravity.
     */
    private int mAdBannerPos = 0;
    private String mAppId = "";
    private String mBannerId = "";
    private String mRewardedId = "";
    private String mInterstitialId = "";
    /**
     * Comma separated keyword list; when it is not empty, each piece is added to banner requests
     * as a keyword.
     */
    private String mKeyWords = "";
    /**
     * Expects a JSON object with AppId, BannerId, RewardedId and InterstitialId keys; optString
     * yields an empty string for a missing key, so an absent id leaves that ad type unbuilt. If
     * the JSON cannot be parsed, the exception is thrown before any assignment, so the ids keep
     * their previous values, which are empty on a first call.
     */
    public void initPlugin(String info){
        try {
            JSONObject tmpJson = new JSONObject(info);
            mAppId = tmpJson.optString("AppId");
            mBannerId = tmpJson.optString("BannerId");
            mRewardedId = tmpJson.optString("RewardedId");
            mInterstitialId = tmpJson.optString("InterstitialId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("ccLOG", "Admob AppId " + mAppId);
        Log.d("ccLOG", "Admob BannerId " + mBannerId);
        Log.d("ccLOG", "Admob RewardedId " + mRewardedId);

        // Without an app id the SDK is not initialised and neither the rewarded nor the
        // interstitial object is built, so their later load and show calls stop at their null
        // checks.
        if(mAppId.equals("")){
            Log.d("ccLOG","Admob::initPlugin with empty AppId");
            return;
        }
        //you should call before use it
        MobileAds.initialize(ZalreNixActivity.getInstance(),mAppId);
        if(!mRewardedId.equals("")){
            // The rewarded object is one instance obtained from the SDK; its ad unit id is passed
            // at load time in loadRewardedAd and is not stored on the object.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(ZalreNixActivity.getInstance());
            mRewardedVideoAd.setRewardedVideoAdListener(this);
        }
        if(!mInterstitialId.equals("")){
            mInterstitialAd = new InterstitialAd(ZalreNixActivity.getInstance());
            // Unlike the rewarded ad, the interstitial keeps its unit id on the object, so
            // loadInterstitialAd only has to build a request.
            mInterstitialAd.setAdUnitId(mInterstitialId);
            // Sends available 1 when an ad loads and available 0 on a failure or a close, so the
            // engine side can track whether showInterstitialAd would display anything.
            mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("action", "content");
                                jsonObject.put("available", 1);
                                ZalreNixActivity.getInstance().sendNativeNotify("Interstitial@GoogleAd", jsonObject.toString());
                            }  catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("action", "content");
                                jsonObject.put("available", 0);
                                ZalreNixActivity.getInstance().sendNativeNotify("Interstitial@GoogleAd", jsonObject.toString());
                            }  catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.d("ccLOG","AdmobInterstitial onAdFailedToLoad");
                        }

                        @Override
                        public void onAdOpened() {}

                        @Override
                        public void onAdLeftApplication() {}

                        @Override
                        public void onAdClosed() {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("action", "content");
                                jsonObject.put("available", 0);
                                ZalreNixActivity.getInstance().sendNativeNotify("Interstitial@GoogleAd", jsonObject.toString());
                            }  catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
            });
        }
    }
    public String getCategory(){
        return "Advertise";
    }
    public String getTypeName() {
        return "GoogleAd";
    }

    public void checkConnectState(){
    }
    /**
     * Stores the position first so that setBannerPos, called from adDidOkay when an ad arrives,
     * uses it. The view and its window are created only on the first call; later calls keep the
     * existing view and just issue a new request.
     */
    public void loadBannerAd(int positionCode){
        mAdBannerPos = positionCode;

        if(mAdmobView==null) {
            mAdmobView = new AdView(ZalreNixActivity.getInstance());
            mAdmobView.setAdUnitId(mBannerId);
            mAdmobView.setAdSize(AdSize.BANNER);
            mAdmobView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adDidOkay();
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    adDidFailed("AdRequest.ErrorCode:"+error);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }
            });

            // The first window is bottom aligned and not focusable, so key focus stays with the
            // activity's window; setBannerPos replaces these params once an ad loads.
            WindowManager.LayoutParams wp = new WindowManager.LayoutParams();
            wp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            wp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            wp.gravity = Gravity.BOTTOM;
            WindowManager wm = (WindowManager) ZalreNixActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
            // Adding the view to the window manager, not to the activity's view hierarchy, floats
            // the banner above the content; onDestroy removes it again.
            wm.addView(mAdmobView, wp);
        }

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        // Every request built here and in the other load methods registers the same test device
        // id.
        requestBuilder.addTestDevice("4878126D27C29CE6BA9ACFD4766EE594");
        if(!mKeyWords.equals("")){
            // For example "game,puzzle" becomes two keywords; split keeps any spaces next to a
            // comma as part of the keyword.
            String[] keyWords = mKeyWords.split(",");
            for(int i=0;i<keyWords.length;i++){
                requestBuilder.addKeyword(keyWords[i]);
            }
        }
        mAdmobView.loadAd(requestBuilder.build());
    }
    /**
     * Switches between VISIBLE and GONE without removing the window; it does nothing before the
     * first loadBannerAd.
     */
    public void showBannerAd(boolean visible){
        if(mAdmobView==null)
            return;
        if(visible)
            mAdmobView.setVisibility(View.VISIBLE);
        else
            mAdmobView.setVisibility(View.GONE);
    }

    /**
     * Completion is reported later through the listener set in initPlugin, not through this call's
     * return.
     */
    public void loadInterstitialAd(){
        if(mInterstitialAd==null)
            return;
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("4878126D27C29CE6BA9ACFD4766EE594");
        mInterstitialAd.loadAd(requestBuilder.build());
    }
    public void showInterstitialAd(){
        // Showing is skipped silently when nothing is loaded, so a caller should wait for the
        // available 1 notification.
        if(mInterstitialAd!=null&&mInterstitialAd.isLoaded())
            mInterstitialAd.show();
    }

    public void loadPromoteAd(){}

    public void loadRewardedAd(){
        if(mRewardedVideoAd==null)
            return;
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("4878126D27C29CE6BA9ACFD4766EE594");
        // The result arrives in onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad on this
        // object.
        mRewardedVideoAd.loadAd(mRewardedId,requestBuilder.build());
    }
    public void playRewardedAd(){
        if(mRewardedVideoAd!=null&&mRewardedVideoAd.isLoaded())
            mRewardedVideoAd.show();
    }
    public void loadOffersWallAd(){}
 
    public void showOffersWallAd(){}
    public void flushData(){
    }
    /**
     * Returns false to signal that no activity result was handled here.
     */
    public boolean handleActivityResult(int Requestcode,int resultcode,Intent data){
        return false;
    }
    public void onSaveInstanceState(Bundle outInstance){
    }
    //called in onPause
    public void onPause(){
        // Forwards the activity pause to the banner and the rewarded object; the interstitial gets
        // no pause call here.
        if(mAdmobView!=null)
            mAdmobView.pause();
        if(mRewardedVideoAd!=null)
            mRewardedVideoAd.pause(ZalreNixActivity.getInstance());

    }
    //called in onResume
    public void onResume(){
        if(mAdmobView!=null)
            mAdmobView.resume();
        if(mRewardedVideoAd!=null)
            mRewardedVideoAd.resume(ZalreNixActivity.getInstance());
    }
    public void onDestroy(){
        // The view leaves the window manager before it is destroyed, and the field is cleared so
        // that a later loadBannerAd builds and adds a fresh view.
        if(mAdmobView!=null){
            ((WindowManager) ZalreNixActivity.getInstance().getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(mAdmobView);
            mAdmobView.destroy();
            mAdmobView = null;
        }
        if(mRewardedVideoAd!=null)
            mRewardedVideoAd.destroy(ZalreNixActivity.getInstance());
    } 
    /**
     * Returns the standard banner size converted to pixels for this activity's density, or 0,0
     * before any banner view exists; it does not measure the view itself. At a density of 2, the
     * 320 by 50 banner gives 640 by 100.
     */
    public Point getAdBannerSize(){
        if(mAdmobView!=null)
            return new Point(AdSize.BANNER.getWidthInPixels(ZalreNixActivity.getInstance()),AdSize.BANNER.getHeightInPixels(ZalreNixActivity.getInstance()));
        else
            return new Point(0,0);
    }
    /**
     * Runs on each successful banner load. It moves the window to the requested position and then
     * reports result 1 with the pixel size, as in
     * {"action":"request","result":1,"width":640,"height":100}.
     */
    public void adDidOkay(){
        Point tmpSize = getAdBannerSize();
        setBannerPos();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "request");
            jsonObject.put("result", 1);
            jsonObject.put("width", tmpSize.x);
            jsonObject.put("height", tmpSize.y);
            ZalreNixActivity.getInstance().sendNativeNotify("Banner@GoogleAd", jsonObject.toString());
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reports result 0 with the SDK error code as text; for example, error 3 gives
     * "AdRequest.ErrorCode:3".
     */
    public void adDidFailed(String reason){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "request");
            jsonObject.put("result", 0);
            jsonObject.put("error", reason);
            ZalreNixActivity.getInstance().sendNativeNotify("Banner@GoogleAd", jsonObject.toString());
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "content");
            jsonObject.put("available", 1);
            ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@GoogleAd", jsonObject.toString());
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onRewardedVideoAdOpened() {
        Log.d("ccLOG","Admob onRewardedVideoAdOpened");
    }
    @Override
    public void onRewardedVideoStarted() {
        Log.d("ccLOG","Admob onRewardedVideoStarted");
    }
    @Override
    public void onRewardedVideoAdClosed() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "content");
            jsonObject.put("available", 0);
            ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@GoogleAd", jsonObject.toString());
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onRewarded(RewardItem item) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "play");
            jsonObject.put("currency", item.getType());
            jsonObject.put("amount", item.getAmount());
            ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@GoogleAd", jsonObject.toString());
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.d("ccLOG","Admob onRewardedVideoAdLeftApplication");
    }
    @Override
    public void onRewardedVideoAdFailedToLoad(int error) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "content");
            jsonObject.put("available", 0);
            ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@GoogleAd", jsonObject.toString());
        }  catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("ccLOG","Admob onRewardedVideoAdFailedToLoad "+error);
    }
    @Override
    public void onRewardedVideoCompleted() {
        Log.d("ccLOG","Admob onRewardedVideoCompleted");
    }
    /**
     * Rebuilds the layout params from the stored position code. For example, code 7 gives
     * TOP|RIGHT and code 5 gives CENTER, while an unknown code such as 9 matches no case and keeps
     * plain BOTTOM.
     */
    public void setBannerPos(){
        if(mAdmobView!=null){
            int pGravity = Gravity.BOTTOM;

            switch(mAdBannerPos){
                case 0: pGravity = Gravity.BOTTOM|Gravity.LEFT;break;
                case 1: pGravity = Gravity.BOTTOM|Gravity.RIGHT;break;
                case 2: pGravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;break;
                case 3: pGravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;break;
                case 4: pGravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;break;
                case 5: pGravity = Gravity.CENTER;break;
                case 6: pGravity = Gravity.TOP|Gravity.LEFT;break;
                case 7: pGravity = Gravity.TOP|Gravity.RIGHT;break;
                case 8: pGravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;break;
            }

            WindowManager.LayoutParams wp = new WindowManager.LayoutParams();
            wp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            wp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                wp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                wp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                wp.flags |= WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                wp.flags |= WindowManager.LayoutParams.FLAG_DITHER;
                wp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                wp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                wp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            }
            wp.gravity = pGravity;

            WindowManager wm = (WindowManager) ZalreNixActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
            // Removal comes first because the view is already attached from loadBannerAd, and the
            // window manager rejects adding a view that is already added; adding it again with the
            // new params moves it.
            wm.removeViewImmediate(mAdmobView);
            wm.addView(mAdmobView, wp);
        }
    }
}
