/*
 * Drives Facebook Audience Network banner, interstitial and rewarded video ads for the plugin
 * framework, and reports their state back as JSON through the shared activity's sendNativeNotify.
 * initPlugin reads the ad unit ids and builds the interstitial and rewarded objects with their
 * listeners. Callers then use the load and show methods and wait for the notify messages.
 * loadBannerAd creates the banner lazily as a floating window added through the WindowManager; on
 * each successful load it is re-added with a gravity picked from the stored position code.
 * onDestroy removes that window and releases the ad objects.
 */
package com.ZalreNix.lib.Facebook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ZalreNix.lib.ZalreNixActivity;
import com.ZalreNix.lib.ZalreNixPlugin;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisePlugin implements ZalreNixPlugin
{
    /**
     * Banner view, created on the first loadBannerAd and attached directly to the window manager;
     * null means no banner window exists, which the banner methods check before acting.
     */
    private AdView mAdView = null;
    /**
     * The rewarded and interstitial objects exist only when their ids were given in initPlugin;
     * otherwise they stay null and the matching load and show calls return at once.
     */
    private RewardedVideoAd mRewardedVideoAd = null;
    private InterstitialAd mInterstitialAd = null;

    /**
     * Position code passed to loadBannerAd, one of the Banner* constants below; setBannerPos reads
     * it when a banner load succeeds.
     */
    private int mAdBannerPos = 0;

    private String mBannerId = "";
    private String mRewardedId = "";
    private String mInterstitialId = "";
    private String mKeyWords = "";

    @Override
    public void initPlugin(String param)
    {
        // optString yields an empty string for an absent key, so a missing id leaves that ad type
        // disabled; if the whole string fails to parse, every id stays empty but the SDK is still
        // initialised below.
        try
        {
            JSONObject json = new JSONObject(param);
            mBannerId = json.optString("BannerId");
            mRewardedId = json.optString("RewardedId");
            mInterstitialId = json.optString("InterstitialId");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        AudienceNetworkAds.initialize( ZalreNixActivity.getInstance() );

        if(!mRewardedId.equals(""))
        {
            // Instantiate a RewardedVideoAd object.
            mRewardedVideoAd = new RewardedVideoAd( ZalreNixActivity.getInstance(), mRewardedId );

            // Each callback reports on channel Rewarded@Facebook. Action content carries available
            // 1 once loaded and 0 after an error or a close, so the caller knows it must load
            // again. Action play is sent when the video completes.
            mRewardedVideoAd.setAdListener(new RewardedVideoAdListener()
            {
                @Override
                public void onError(Ad ad, AdError error)
                {
                    try
                    {
                        JSONObject info = new JSONObject();
                        info.put("action", "content");
                        info.put("available", 0);
                        ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@Facebook", info.toString());
                    }
                    catch ( Exception ex )
                    {
                        ex.printStackTrace();
                    }

                    // Rewarded video ad failed to load.
                    Log.e("ccLOG", "Facebook Rewarded video ad failed to load: " + error.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad)
                {
                    try
                    {
                        JSONObject info = new JSONObject();
                        info.put("action", "content");
                        info.put("available", 1);
                        ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@Facebook", info.toString());
                    }
                    catch ( Exception ex )
                    {
                        ex.printStackTrace();
                    }

                    // Rewarded video ad is now loaded and ready to play.
                }

                @Override
                public void onAdClicked(Ad ad)
                {
                    // Rewarded video ad clicked.
                }

                @Override
                public void onLoggingImpression(Ad ad)
                {
                    // Rewarded Video ad impression.
                }

                @Override
                public void onRewardedVideoCompleted()
                {
                    // Rewarded Video View Complete - the video has been played to the end.

                    try
                    {
                        JSONObject info = new JSONObject();
                        info.put("action", "play");
                        // The reward sent has a fixed currency label and amount 0, so the
                        // receiving side gets no reward value from the ad itself.
                        info.put("currency", "Currency");
                        info.put("amount", 0);
                        ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@Facebook", info.toString());
                    }
                    catch ( Exception ex )
                    {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onRewardedVideoClosed()
                {
                    try
                    {
                        JSONObject info = new JSONObject();
                        info.put("action", "content");
                        info.put("available", 0);
                        ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@Facebook", info.toString());
                    }
                    catch ( Exception ex )
                    {
                        ex.printStackTrace();
                    }

                    // The Rewarded Video ad was closed.
                }
            });
        }

        if(!mInterstitialId.equals(""))
        {
            mInterstitialAd = new InterstitialAd( ZalreNixActivity.getInstance(), mInterstitialId );

            // Same pattern on channel Interstitial@Facebook: available 1 when loaded and 0 after
            // dismissal or an error; displays, clicks and impressions are not reported.
            mInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad)
                {
                    try
                    {
                        JSONObject info = new JSONObject();
                        info.put("action", "content");
                        info.put("available", 1);
                        ZalreNixActivity.getInstance().sendNativeNotify("Interstitial@Facebook", info.toString());
                    }
                    catch ( Exception ex )
                    {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onInterstitialDisplayed(Ad ad)
                {

                }

                @Override
                public void onInterstitialDismissed(Ad ad)
                {
                    try
                    {
                        JSONObject info = new JSONObject();
                        info.put("action", "content");
                        info.put("available", 0);
                        ZalreNixActivity.getInstance().sendNativeNotify("Interstitial@Facebook", info.toString());
                    }
                    catch ( Exception ex )
                    {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(Ad ad, AdError error)
                {
                    try
                    {
                        JSONObject info = new JSONObject();
                        info.put("action", "content");
                        info.put("available", 0);
                        ZalreNixActivity.getInstance().sendNativeNotify("Interstitial@Facebook", info.toString());
                    }
                    catch ( Exception ex )
                    {
                        ex.printStackTrace();
                    }

                    Log.d("ccLOG", "Facebook::Interstitial onAdFailedToLoad");
                }

                @Override
                public void onAdClicked(Ad ad)
                {

                }

                @Override
                public void onLoggingImpression(Ad ad)
                {

                }
            });
        }
    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void flushData()
    {

    }

    @Override
    public void onDestroy()
    {
        // The view was added to the window manager directly, so it is removed from there before
        // the ad is destroyed; clearing the field makes later banner calls no-ops until
        // loadBannerAd creates a new one.
        if(mAdView != null)
        {
            ((WindowManager) ZalreNixActivity.getInstance().getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(mAdView);
            mAdView.destroy();
            mAdView = null;
        }

        if(mInterstitialAd != null)
        {
            mInterstitialAd.destroy();
        }

        if(mRewardedVideoAd != null)
        {
            mRewardedVideoAd.destroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {

    }

    /**
     * The position is stored first, so it takes effect when this load succeeds even if the view
     * already exists.
     */
    public void loadBannerAd(int pos)
    {
        mAdBannerPos = pos;

        // Only the first call builds and attaches the view; later calls reuse it and just request
        // a new ad.
        if(mAdView == null)
        {
            mAdView = new AdView(ZalreNixActivity.getInstance(), mBannerId, AdSize.BANNER_HEIGHT_50);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error)
                {
                    adDidFailed("AdRequest.ErrorCode:" + error.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad)
                {
                    adDidOkay();
                }

                @Override
                public void onAdClicked(Ad ad)
                {

                }

                @Override
                public void onLoggingImpression(Ad ad)
                {

                }
            });

            // A non-focusable panel window sized to the banner leaves key input with the activity
            // and lets touches outside the banner reach the windows behind it. It sits at the
            // bottom until setBannerPos applies the chosen gravity.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            lp.gravity = Gravity.BOTTOM;

            WindowManager wm = (WindowManager) ZalreNixActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
            wm.addView(mAdView, lp);
        }

        // The listener above routes success to adDidOkay and failure to adDidFailed.
        mAdView.loadAd();
    }

    public void showBannerAd(boolean visible)
    {
        // GONE hides the view without detaching it from the window manager, so showing it again
        // needs no reload.
        if(mAdView == null) return;
        if(visible)
        {
            mAdView.setVisibility(View.VISIBLE);
        }
        else
        {
            mAdView.setVisibility(View.GONE);
        }
    }

    public void loadInterstitialAd()
    {
        // Loading is asynchronous; the listener reports readiness as available 1.
        if(mInterstitialAd == null) return;

        mInterstitialAd.loadAd();
    }

    public void showInterstitialAd()
    {
        // Showing is skipped silently unless a loaded, still valid ad is held, so callers should
        // wait for the available notify before calling this.
        if(mInterstitialAd == null || !mInterstitialAd.isAdLoaded() || mInterstitialAd.isAdInvalidated())
        {
            return;
        }

        mInterstitialAd.show();
    }

    public void loadRewardedAd()
    {
        if(mRewardedVideoAd == null) return;

        mRewardedVideoAd.loadAd();
    }

    public void playRewardedAd()
    {
        if(mRewardedVideoAd == null || !mRewardedVideoAd.isAdLoaded() || mRewardedVideoAd.isAdInvalidated())
        {
            return;
        }

        mRewardedVideoAd.show();
    }

    public void loadPromoteAd()
    {

    }

    public void loadOffersWallAd()
    {

    }

    public void showOffersWallAd()
    {

    }

    /**
     * Converts the fixed 320 by 50 dp banner size to pixels with the display density, rounding up.
     * For example, density 2.625 gives 840 by ceil(131.25) = 132. Returns 0 by 0 when no banner
     * view exists.
     */
    public Point getAdBannerSize()
    {
        if (mAdView != null)
        {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ZalreNixActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = (int) Math.ceil(BannerHeight*displayMetrics.density);
            return new Point((int) Math.ceil(320*displayMetrics.density), height);
        }
        return new Point(0,0);
    }

    /**
     * Called from the banner listener on a successful load. It repositions the window, then sends
     * action request, result 1 and the pixel size on Banner@Facebook.
     */
    public void adDidOkay()
    {

        Point point = getAdBannerSize();
        setBannerPos();
        try
        {
            JSONObject info = new JSONObject();
            info.put("action", "request");
            info.put("result", 1);
            info.put("width", point.x);
            info.put("height", point.y);
            ZalreNixActivity.getInstance().sendNativeNotify("Banner@Facebook", info.toString());
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }

    /**
     * Sends result 0 with the SDK error message; the view stays attached, so a later loadBannerAd
     * retries with the same view.
     */
    public void adDidFailed(String reason)
    {
        try
        {
            JSONObject info = new JSONObject();
            info.put("action", "request");
            info.put("result", 0);
            info.put("error", reason);
            ZalreNixActivity.getInstance().sendNativeNotify("Banner@Facebook", info.toString());
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }

    //Banner位置
    public static final int BannerBottomLeft = 0;
    /**
     * These are the codes accepted as pos by loadBannerAd; the switch in setBannerPos maps each
     * one to a gravity.
     */
    public static final int BannerBottomRight = 1;
    public static final int BannerBottomCenter = 2;
    public static final int BannerMiddleLeft = 3;
    public static final int BannerMiddleRight = 4;
    public static final int BannerMiddleCenter = 5;
    public static final int BannerTopLeft = 6;
    public static final int BannerTopRight = 7;
    public static final int BannerTopCenter = 8;
    /**
     * Banner height in dp, matching the BANNER_HEIGHT_50 size requested in loadBannerAd;
     * getAdBannerSize pairs it with a fixed 320 dp width.
     */
    public static final int BannerHeight = 50;

    /**
     * Rebuilds the window layout for the stored position code, and an unknown code falls back to
     * plain bottom gravity. For example, pos 7 (BannerTopRight) gives TOP | RIGHT.
     */
    public void setBannerPos()
    {
        if (mAdView != null)
        {
            int grav = Gravity.BOTTOM;
            //设置位置
            switch (mAdBannerPos) {
                case BannerBottomLeft:
                    grav = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                case BannerMiddleLeft:
                    grav = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    break;
                case BannerTopLeft:
                    grav = Gravity.TOP | Gravity.LEFT;
                    break;
                case BannerBottomRight:
                    grav = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                case BannerMiddleRight:
                    grav = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                    break;
                case BannerTopRight:
                    grav = Gravity.TOP | Gravity.RIGHT;
                    break;
                case BannerBottomCenter:
                    grav = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    break;
                case BannerMiddleCenter:
                    grav = Gravity.CENTER;
                    break;
                case BannerTopCenter:
                    grav = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    break;
            }

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // On JELLY_BEAN and later the panel may lay out past the screen limits in full-screen
            // coordinates, so edge gravities place it at the true screen edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                lp.flags |= WindowManager.LayoutParams.FLAG_DITHER | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            }

            lp.gravity = grav;

            WindowManager wm = (WindowManager) ZalreNixActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
            // The view is already attached from loadBannerAd, and adding an attached view throws
            // IllegalStateException, so it is removed first and re-added with the new params.
            wm.removeViewImmediate(mAdView);
            wm.addView(mAdView, lp);
        }
    }

    @Override
    public String getCategory()
    {
        return "Advertise";
    }

    @Override
    public String getTypeName()
    {
        return "Facebook";
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    public void checkConnectState()
    {

    }
}
