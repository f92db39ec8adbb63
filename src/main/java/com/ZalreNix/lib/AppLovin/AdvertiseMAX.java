/*
 * Connects AppLovin MAX banner, interstitial and rewarded ads to the host activity. Each outcome
 * goes back as a JSON string through sendNativeNotify, on a channel named after the ad kind.
 * initPlugin must run first: it fills the ad unit ids from a JSON config, and each load method
 * does nothing while its id is empty. Each ad object is built on its first load call, kept in a
 * field and reused, so its listener is attached only once. The banner lives in its own window
 * added through the WindowManager; it is re-placed after each successful load and removed in
 * onDestroy.
 */
package com.ZalreNix.lib.AppLovin;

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
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseMAX implements AdvertisePlugin {
    /**
     * Banner view, non-null from the first loadBannerAd that has a banner id until onDestroy.
     * While it is non-null it is attached to the window manager, which onDestroy and setBannerPos
     * rely on when they remove it.
     */
    private MaxAdView mAdView = null;
    private MaxRewardedAd mRewardedVideoAd = null;
    private MaxInterstitialAd mInterstitialAd = null;
    /**
     * Position code from the last loadBannerAd call, applied only when a banner load succeeds;
     * setBannerPos holds the mapping.
     */
    private int mAdBannerPos = 0;
    /**
     * Stays empty until initPlugin reads a config. An empty string means not configured, for this
     * key and for the three ids below.
     */
    private String mSdkKey = "";
    private String mBannerId = "";
    private String mRewardedId = "";
    private String mInterstitialId = "";

    public String getTypeName(){return "AppLovin";}
    public String getCategory() { return "Advertise"; }

    /**
     * Always returns false; no activity result is handled here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
    public void onPause() {}
    public void onResume() {}
    /**
     * Detaches the banner window before destroying the view, then clears the field so a later
     * loadBannerAd builds and attaches a new one. With no banner this does nothing.
     */
    public void onDestroy()
    {
        if (mAdView != null) {
            ((WindowManager) ZalreNixActivity.getInstance().getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(mAdView);
            mAdView.destroy();
            mAdView = null;
        }
    }
    public void onSaveInstanceState(Bundle oBundle) {
    }
    public void checkConnectState() {}

    public void flushData()
    {
    }

    public void initPlugin(final String params)
    {
        try {
            // optString yields an empty string for absent keys, so a missing id just disables that
            // ad kind. On malformed JSON the exception is printed and the fields keep their
            // earlier values, which are empty on the first call.
            final JSONObject jsonObject = new JSONObject(params);
            mSdkKey = jsonObject.optString("SdkKey");
            mBannerId = jsonObject.optString("BannerId");
            mRewardedId = jsonObject.optString("RewardedId");
            mInterstitialId = jsonObject.optString("InterstitialId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("ccLOG", "AppLovin SdkKey " + mSdkKey);
        Log.d("ccLOG", "AppLovin BannerId " + mBannerId);
        Log.d("ccLOG", "AppLovin RewardedId " + mRewardedId);

        // Without an SDK key the SDK is not initialized and the method returns early. The ids read
        // above are still kept, so the load methods do not depend on this check.
        if (mSdkKey.equals("")) {
            Log.d("ccLOG", "AppLovin::initPlugin with empty Sdkkey");
            return;
        }
        AppLovinSdk.initializeSdk(ZalreNixActivity.getInstance().getApplicationContext());
        Log.d("ccLOG", "AppLovin::initializeSdk...");
    }

    /**
     * The position is saved on every call, but an already attached banner moves only when this new
     * request loads, because setBannerPos runs from adDidOkay.
     */
    public void loadBannerAd(final int position) {
        mAdBannerPos = position;
        // The view is built and attached once; repeat calls reuse it and only request another ad.
        if (mAdView == null) {
            if (mBannerId.equals("")) return;
            mAdView = new MaxAdView(mBannerId, ZalreNixActivity.getInstance());
            mAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    adDidOkay();
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                }

                @Override
                public void onAdLoadFailed(String adUnitId, int errorCode) {
                    // A failure goes to the host as result 0 on the Banner channel. The view stays
                    // attached, so a later loadBannerAd retries on the same view.
                    adDidFailed("Banner failed to load with error code " + errorCode);

                    Log.e("ccLOG", "Banner failed to load with error code " + errorCode);
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {
                    // Display failures are only logged; the host gets no message for them.
                    Log.e("ccLOG", "Banner failed to display with error code " + errorCode);
                }

                @Override
                public void onAdExpanded(MaxAd maxAd) {
                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {
                }
            });
            // The first attachment always uses bottom gravity. setBannerPos replaces these params
            // with the requested position once an ad has loaded.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // FLAG_NOT_FOCUSABLE keeps the banner window from taking input focus, so key events
            // stay with the activity window.
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.gravity = Gravity.BOTTOM;

            WindowManager wm = (WindowManager) ZalreNixActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
            wm.addView(mAdView, params);
        }
        // Runs on every call, also when the view already existed, so each call asks for a fresh
        // banner.
        mAdView.loadAd();
    }

    /**
     * GONE takes the view out of layout, unlike INVISIBLE. Before any successful loadBannerAd this
     * is a no-op.
     */
    public void showBannerAd(final boolean visible) {
        if (mAdView == null) return;
        if (visible)
            mAdView.setVisibility(View.VISIBLE);
        else
            mAdView.setVisibility(View.GONE);
    }

    public void loadPromoteAd() {
    }

    /**
     * Follows the banner's pattern: the ad object and its listener are made once, and every call
     * requests a new load.
     */
    public void loadInterstitialAd() {
        if (mInterstitialAd == null) {
            if (mInterstitialId.equals("")) {
                return;
            }
            mInterstitialAd = new MaxInterstitialAd(mInterstitialId, ZalreNixActivity.getInstance());
            mInterstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    // Sends available 1 on the Interstitial channel. Every other callback here
                    // that sends anything uses available 0, so the flag tracks whether an ad is
                    // ready to show.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("action", "content");
                        jsonObject.put("available", 1);
                        ZalreNixActivity.getInstance().sendNativeNotify("Interstitial@AppLovin", jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                }

                // Hiding marks the ad as used. Nothing here reloads, so the host must call
                // loadInterstitialAd again before the next show.
                @Override
                public void onAdHidden(MaxAd maxAd) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("action", "content");
                        jsonObject.put("available", 0);
                        ZalreNixActivity.getInstance().sendNativeNotify("Interstitial@AppLovin", jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                }

                @Override
                public void onAdLoadFailed(String adUnitId, int errorCode) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("action", "content");
                        jsonObject.put("available", 0);
                        ZalreNixActivity.getInstance().sendNativeNotify("Interstitial@AppLovin", jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("action", "content");
                        jsonObject.put("available", 0);
                        ZalreNixActivity.getInstance().sendNativeNotify("Interstitial@AppLovin", jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        mInterstitialAd.loadAd();
    }

    /**
     * Skips silently when nothing is ready. A show request made before the available 1 message has
     * no effect and sends no notification.
     */
    public void showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            mInterstitialAd.showAd();
        }
    }

    /**
     * Uses MaxRewardedAd.getInstance keyed by the rewarded id instead of a constructor. The
     * listener is set once, when the field is first filled.
     */
    public void loadRewardedAd() {
        if (mRewardedVideoAd == null) {
            if (mRewardedId.equals("")) return;
            mRewardedVideoAd = MaxRewardedAd.getInstance(mRewardedId, ZalreNixActivity.getInstance());
            mRewardedVideoAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                    // The reward goes out as action play, with the reward label as currency and
                    // its amount. This is separate from the content messages that track
                    // availability.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("action", "play");
                        jsonObject.put("currency", maxReward.getLabel());
                        jsonObject.put("amount", maxReward.getAmount());
                        ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@AppLovin", jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRewardedVideoStarted(MaxAd maxAd) {
                }

                @Override
                public void onRewardedVideoCompleted(MaxAd maxAd) {
                    // Completion reports available 0 because the watched ad is used up; the reward
                    // itself arrives through onUserRewarded.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("action", "content");
                        jsonObject.put("available", 0);
                        ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@AppLovin", jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("action", "content");
                        jsonObject.put("available", 1);
                        ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@AppLovin", jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, int errorCode) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("action", "content");
                        jsonObject.put("available", 0);
                        ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@AppLovin", jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("action", "content");
                        jsonObject.put("available", 0);
                        ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@AppLovin", jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Logged after the host has been told the ad is unavailable.
                    Log.e("ccLOG", "AppLovin Rewarded video failed to load with error code " + errorCode);
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                }
            });
        }
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.loadAd();
    }

    /**
     * Uses the same guard as showInterstitialAd: with no ready ad there is no call and no message.
     */
    public void playRewardedAd() {
        if (mRewardedVideoAd != null && mRewardedVideoAd.isReady()) {
            mRewardedVideoAd.showAd();
        }
    }

    public void loadOffersWallAd() {
    }

    public void showOffersWallAd() {
    }

    /**
     * Converts the SDK banner size from dp to pixels using the display density, rounding up.
     * Example: 320 by 50 dp at density 2.625 gives 840 by 131.25, rounded up to 840 by 132.
     * Returns 0 by 0 when no banner view exists.
     */
    private Point getAdBannerSize() {
        if (mAdView != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ZalreNixActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );
            int heightPixels = (int) Math.ceil( AppLovinAdSize.BANNER.getHeight() * displayMetrics.density );
            return new Point((int) Math.ceil(AppLovinAdSize.BANNER.getWidth() * displayMetrics.density), heightPixels);
        }
        return new Point(0,0);
    }

    /**
     * Re-places the banner before notifying. By the time the host gets result 1 with the pixel
     * width and height, the window already sits at the saved position.
     */
    private void adDidOkay() {
        Point p = getAdBannerSize();
        setBannerPos();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "request");
            jsonObject.put("result", 1);
            jsonObject.put("width", p.x);
            jsonObject.put("height", p.y);
            ZalreNixActivity.getInstance().sendNativeNotify("Banner@AppLovin", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends result 0 with the error text on the Banner channel. Unlike adDidOkay, it leaves the
     * window placement untouched.
     */
    private void adDidFailed(final String message) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "request");
            jsonObject.put("result", 0);
            jsonObject.put("error", message);
            ZalreNixActivity.getInstance().sendNativeNotify("Banner@AppLovin", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps mAdBannerPos to gravity. Codes 0 to 2 are bottom left, right and centre; 3 to 5 are
     * middle left, right and full centre; 6 to 8 are top left, right and centre. Any other value
     * keeps plain bottom.
     */
    private void setBannerPos() {
        if (mAdView != null) {
            int gravity = Gravity.BOTTOM;
            switch (mAdBannerPos) {
                case 0:
                    gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                case 1:
                    gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                case 2:
                    gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    break;
                case 3:
                    gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    break;
                case 4:
                    gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                    break;
                case 5:
                    gravity = Gravity.CENTER;
                    break;
                case 6:
                    gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                case 7:
                    gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                case 8:
                    gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    break;
                default:
                    break;
            }
            // Builds new layout params instead of editing the current ones, so only the flags set
            // here and the new gravity apply.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                params.flags |= WindowManager.LayoutParams.FLAG_DITHER
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            }

            params.gravity = gravity;

            WindowManager wm = (WindowManager) ZalreNixActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
            // The view is removed first because WindowManager throws when addView gets a view that
            // is already attached. The removal is immediate, so the add that follows finds the
            // view detached.
            wm.removeViewImmediate(mAdView);
            wm.addView(mAdView, params);
        }
    }

}
