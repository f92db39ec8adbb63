/*
 * Wraps the AppLovin SDK behind the AdvertisePlugin interface and reports ad state back as JSON
 * strings through ZalreNixActivity.sendNativeNotify, tagged "Banner@AppLovin",
 * "Interstitial@AppLovin" or "Rewarded@AppLovin". initPlugin must run first: it reads keys from a
 * JSON config and, only when SdkKey is non-empty, initializes the SDK and creates the rewarded and
 * interstitial objects. Load and play calls for those two formats return early while their fields
 * are null. The banner is a separate view added straight to the window manager as a panel; each
 * successful load re-adds it with the gravity for the position stored by loadBannerAd, then
 * reports its pixel size. onDestroy detaches and destroys that view.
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
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseCompat implements AdvertisePlugin {
  /**
   * Banner view, created lazily by the first loadBannerAd and attached to the window manager;
   * onDestroy detaches it and sets it back to null.
   */
  private AppLovinAdView mAdView = null;
  private AppLovinIncentivizedInterstitial mRewardedVideoAd = null;
  private AppLovinInterstitialAdDialog mInterstitialAd = null;
  /**
   * Last interstitial received by loadInterstitialAd; showInterstitialAd renders only this ad, so
   * it stays null until a load succeeds.
   */
  private AppLovinAd mCurrentAd = null;

  /**
   * Position code 0 to 8 read by setBannerPos; any other value leaves the banner at plain bottom
   * gravity.
   */
  private int mAdBannerPos = 0;
  /**
   * An empty key makes initPlugin stop before any SDK setup.
   */
  private String mSdkKey = "";

  //顯示廣告的代碼
  private String mBannerId = "";
  private String mRewardedId = "";
  private String mInterstitialId = "";
  private String mKeyWords = "";

  @Override
  public String getCategory() {
    return "Advertise";
  }

  @Override
  public String getTypeName() {
    return "AppLovin";
  }

  @Override
  public void initPlugin(String aConfig) {
    // optString returns "" for missing keys, so absent entries give empty strings rather than
    // null; a malformed config is caught and logged, leaving the fields at their earlier values,
    // initially empty, so the key check below then returns early.
    try {
      JSONObject jsonObject = new JSONObject(aConfig);

      mSdkKey = jsonObject.optString("SdkKey");

      mBannerId = jsonObject.optString("BannerId");

      mRewardedId = jsonObject.optString("RewardedId");

      mInterstitialId = jsonObject.optString("InterstitialId");

    } catch (JSONException je) {
      je.printStackTrace();
    }

    // Only whether a key is present is logged, not the key itself.
    Log.d("ccLOG","AppLovin SdkKey set: " + !mSdkKey.equals(""));
    Log.d("ccLOG","AppLovin BannerId " + mBannerId);
    Log.d("ccLOG","AppLovin RewardedId " + mRewardedId);

    // Without a key neither mRewardedVideoAd nor mInterstitialAd is created, so the interstitial
    // and rewarded load and play calls return at once; loadBannerAd has no such guard.
    if (mSdkKey.equals(""))
    {
      Log.d("ccLOG","AppLovin::initPlugin with empty Sdkkey");
      return;
    }

    AppLovinSdk.initializeSdk(ZalreNixActivity.getInstance().getApplicationContext());
    Log.d("ccLOG","AppLovin::initializeSdk...");

    mRewardedVideoAd = AppLovinIncentivizedInterstitial.create(ZalreNixActivity.getInstance().getApplicationContext());

    // The dialog is built from the activity instance itself, while the SDK initialization and the
    // rewarded object above use the application context.
    mInterstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(ZalreNixActivity.getInstance()), ZalreNixActivity.getInstance());
    // Attach callbacks
    mInterstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
      @Override
      public void adDisplayed(AppLovinAd appLovinAd) { }

      @Override
      public void adHidden(AppLovinAd appLovinAd) { }
    });
    mInterstitialAd.setAdClickListener(new AppLovinAdClickListener() {
      @Override
      public void adClicked(AppLovinAd appLovinAd) { }
    });

    mInterstitialAd.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
      @Override
      public void videoPlaybackBegan(AppLovinAd appLovinAd) { }

      @Override
      public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
        try
        {
          // A finished interstitial video reports available 0, so the native side sees no
          // interstitial until a later loadInterstitialAd reports 1 again.
          JSONObject jsonObject = new JSONObject();
          jsonObject.put("action", "content");
          jsonObject.put("available", 0);
          ZalreNixActivity.getInstance().sendNativeNotify("Interstitial@AppLovin",jsonObject.toString());
        } catch (Exception je) {
          je.printStackTrace();
        }
      }
    });
  }

  @Override
  public void checkConnectState() {}

  @Override
  public void loadBannerAd(int aBannerPos) {
    // The position is only stored here; it takes effect in setBannerPos once adReceived fires.
    mAdBannerPos = aBannerPos;

    // The view and its listeners are set up once; later calls reuse the same view and only request
    // the next ad.
    if (mAdView == null)
    {
      // 建立Banner廣告
      mAdView = new AppLovinAdView(AppLovinAdSize.BANNER, ZalreNixActivity.getInstance());

      // Attach callbacks
      mAdView.setAdLoadListener(
              new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                  // Success repositions the banner and reports its size, in that order, through
                  // adDidOkay.
                  adDidOkay();
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                  // Failure goes to the native side as result 0 with the error code inside the
                  // message text.
                  adDidFailed("Banner failed to load with error code " + errorCode);
                  Log.e("ccLOG", "Banner failed to load with error code " + errorCode);
                }
              });
      mAdView.setAdDisplayListener(new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) { }

        @Override
        public void adHidden(AppLovinAd appLovinAd) { }
      });
      mAdView.setAdClickListener(new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) { }
      });
      mAdView.setAdViewEventListener(new AppLovinAdViewEventListener() {
        @Override
        public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) { }

        @Override
        public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) { }

        @Override
        public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) { }

        @Override
        public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView, AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
          Log.e("ccLOG", "Banner failed to display with error code " + appLovinAdViewDisplayErrorCode);
        }
      });

      // Initial placement is a wrap-content panel at the bottom that does not take key focus, so
      // input keeps going to the activity window.
      WindowManager.LayoutParams params = new WindowManager.LayoutParams();
      params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
      params.width = WindowManager.LayoutParams.WRAP_CONTENT;
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      params.gravity = Gravity.BOTTOM;

      WindowManager wm = (WindowManager)ZalreNixActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
      // The view lives in the window manager rather than in a layout, which is why onDestroy and
      // setBannerPos remove it with removeViewImmediate.
      wm.addView(mAdView, params);
    }

    // Runs on every call, the first included, so each call requests a fresh banner.
    mAdView.loadNextAd();
  }
  @Override
  public void showBannerAd(boolean aShow) {
    // A no-op before the first loadBannerAd; hiding uses GONE, so the view takes no layout space.
    if (mAdView == null)
      return;
    if (aShow)
    {
      mAdView.setVisibility(View.VISIBLE);
    }
    else
    {
      mAdView.setVisibility(View.GONE);
    }
  }

  @Override
  public void loadInterstitialAd() {
    if (mInterstitialAd == null)
      return;
    // The ad is fetched through the SDK's ad service rather than the dialog; the result is kept in
    // mCurrentAd, and the outcome is reported as available 1 or 0 under the interstitial tag.
    AppLovinSdk.getInstance( ZalreNixActivity.getInstance().getApplicationContext() ).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
          @Override
          public void adReceived(AppLovinAd appLovinAd) {
            mCurrentAd = appLovinAd;
            try {
              JSONObject jsonObject = new JSONObject();
              jsonObject.put("action", "content");
              jsonObject.put("available", 1);
              ZalreNixActivity.getInstance().sendNativeNotify("Interstitial@AppLovin", jsonObject.toString());
            } catch (Exception je) {
              je.printStackTrace();
            }
          }

          @Override
          public void failedToReceiveAd(int errorCode) {
            try {
              JSONObject jsonObject = new JSONObject();
              jsonObject.put("action", "content");
              jsonObject.put("available", 0);
              ZalreNixActivity.getInstance().sendNativeNotify("Interstitial@AppLovin", jsonObject.toString());
            } catch (Exception je) {
              je.printStackTrace();
            }
          }
        });
  }
  @Override
  public void showInterstitialAd() {
    // Shows only after a load has succeeded and filled mCurrentAd.
    if (mCurrentAd != null)
      mInterstitialAd.showAndRender(mCurrentAd);
  }
  @Override
  public void loadRewardedAd() {
    if (mRewardedVideoAd == null)
      return;
    // The preload outcome is reported as available 1 or 0 under the rewarded tag; a failure also
    // logs its error code.
    mRewardedVideoAd.preload(new AppLovinAdLoadListener() {
      @Override
      public void adReceived(AppLovinAd appLovinAd) {
        try {
          JSONObject jsonObject = new JSONObject();
          jsonObject.put("action", "content");
          jsonObject.put("available", 1);
          ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@AppLovin", jsonObject.toString());
        } catch (Exception je) {
          je.printStackTrace();
        }
      }

      @Override
      public void failedToReceiveAd(int errorCode) {
        try {
          JSONObject jsonObject = new JSONObject();
          jsonObject.put("action", "content");
          jsonObject.put("available", 0);
          ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@AppLovin", jsonObject.toString());
        } catch (Exception je) {
          je.printStackTrace();
        }
        Log.e("ccLOG", "AppLovin Rewarded video failed to load with error code " + errorCode);
      }
    });
  }
  @Override
  public void playRewardedAd() {
    // Returns silently, with no notify, when the plugin was never initialized or nothing is
    // preloaded.
    if (mRewardedVideoAd == null || !mRewardedVideoAd.isAdReadyToDisplay())
      return;

    AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
      @Override
      public void userRewardVerified(AppLovinAd ad, Map response) {
        // Currency and amount come as strings from the response map; the amount is parsed as a
        // double and truncated to int, so "10.0" gives 10 and "2.7" gives 2, and a missing or
        // non-numeric amount throws inside the try, so no play notify is sent.
        String currency = (String)response.get("currency");
        String amount = (String)response.get("amount");

        try {
          JSONObject jsonObject = new JSONObject();
          jsonObject.put("action", "play");
          jsonObject.put("currency", currency);
          jsonObject.put("amount", (int) Double.parseDouble(amount));
          ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@AppLovin", jsonObject.toString());
        } catch (Exception je) {
          je.printStackTrace();
        }
      }

      @Override
      public void userOverQuota(AppLovinAd ad, Map response) {
          // Over-quota, rejected, failed validation and declined outcomes are only logged; none of
          // them notifies the native side.
          Log.d("ccLOG", "Reward validation request exceeded quota with response: " + response);
      }

      @Override
      public void userRewardRejected(AppLovinAd ad, Map response) {
        Log.d("ccLOG", "Reward validation request was rejected with response: " + response);
      }

      @Override
      public void validationRequestFailed(AppLovinAd ad, int responseCode) {
        Log.d("ccLOG","Reward validation request failed with error code: " + responseCode);
      }

      @Override
      public void userDeclinedToViewAd(AppLovinAd ad) {
        Log.d("ccLOG","User declined to view ad");
      }
    };
    AppLovinAdVideoPlaybackListener videoListener = new AppLovinAdVideoPlaybackListener() {
      @Override
      public void videoPlaybackBegan(AppLovinAd appLovinAd) {}
      @Override
      public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
        try
        {
          // As with interstitials, the end of playback reports available 0, so a new
          // loadRewardedAd is needed before another play.
          JSONObject jsonObject = new JSONObject();
          jsonObject.put("action", "content");
          jsonObject.put("available", 0);
          ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@AppLovin",jsonObject.toString());
        } catch (Exception je) {
          je.printStackTrace();
        }
      }
    };
    AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
      @Override
      public void adDisplayed(AppLovinAd appLovinAd) { }
      @Override
      public void adHidden(AppLovinAd appLovinAd) { }
    };
    AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
      @Override
      public void adClicked(AppLovinAd appLovinAd) { }
    };
    // All four listeners go to the SDK, but only the reward and playback listeners produce
    // notifies.
    mRewardedVideoAd.show(ZalreNixActivity.getInstance(),rewardListener,videoListener,displayListener,clickListener);
  }
  /**
   * Offer wall, promote ads, flushing, state saving, resume and pause do nothing here;
   * handleActivityResult returns false, handling no activity result.
   */
  @Override
  public void loadOffersWallAd() { }
  @Override
  public void showOffersWallAd() { }
  @Override
  public void loadPromoteAd() { }

  @Override
  public void flushData() { }
  @Override
  public void onSaveInstanceState(Bundle outState) { }
  @Override
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }

  @Override
  public void  onResume() { }

  @Override
  public void onPause() { }

  @Override
  public void onDestroy() {
    // The view is detached from the window before it is destroyed, and the field is nulled so a
    // later loadBannerAd builds and adds a new one.
    if (mAdView != null)
    {
      ((WindowManager)ZalreNixActivity.getInstance().getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(mAdView);
      mAdView.destroy();
      mAdView = null;
    }
  }

  /**
   * Converts the banner's dp size to pixels with the screen density and rounds up; for example, a
   * 320 by 50 size at density 2.75 gives 880 by 138. Without a view the result is 0 by 0.
   */
  public Point getAdBannerSize() {
    if (mAdView != null)
    {
      DisplayMetrics displayMetrics = new DisplayMetrics();
      ZalreNixActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

      // Banner height in pixels
      int heightPixels = (int) Math.ceil(AppLovinAdSize.BANNER.getHeight() * displayMetrics.density);

      return new Point((int) Math.ceil(AppLovinAdSize.BANNER.getWidth() * displayMetrics.density), heightPixels);
    }
    else
      return new Point(0, 0);
  }

  /**
   * Called on banner adReceived; it moves the banner to the stored position, then sends action
   * request with result 1 and the pixel width and height.
   */
  public void adDidOkay() {
    Point size = getAdBannerSize();
    setBannerPos();
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("action", "request");
      jsonObject.put("result", 1);
      jsonObject.put("width", size.x);
      jsonObject.put("height", size.y);
      ZalreNixActivity.getInstance().sendNativeNotify("Banner@AppLovin", jsonObject.toString());
    } catch (Exception je) {
      je.printStackTrace();
    }
  }

  /**
   * Sends action request with result 0 and the given reason under the banner tag.
   */
  public void adDidFailed(String aReason) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("action", "request");
      jsonObject.put("result", 0);
      jsonObject.put("error",aReason);
      ZalreNixActivity.getInstance().sendNativeNotify("Banner@AppLovin", jsonObject.toString());
    } catch (Exception je) {
      je.printStackTrace();
    }
  }

  /**
   * Maps the stored code to a gravity: 0 to 2 bottom left, right or center, 3 to 5 vertical middle
   * left, right or center, 6 to 8 top left, right or center; an unknown code such as 9 or -1 keeps
   * plain bottom gravity.
   */
  public void setBannerPos() {
    if (mAdView != null)
    {
      int gravity = Gravity.BOTTOM;
      switch(mAdBannerPos) {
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
      }
      // Rebuilds the same base parameters as loadBannerAd, then adds flags by platform version and
      // the chosen gravity.
      WindowManager.LayoutParams params = new WindowManager.LayoutParams();
      params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
      params.width = WindowManager.LayoutParams.WRAP_CONTENT;
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        params.flags |= WindowManager.LayoutParams.FLAG_BLUR_BEHIND | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
      else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        params.flags |= WindowManager.LayoutParams.FLAG_DITHER | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;

      params.gravity = gravity;

      WindowManager wm = (WindowManager)ZalreNixActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
      // Removing and re-adding the view applies the new parameters; it assumes the view is
      // attached, as loadBannerAd leaves it.
      wm.removeViewImmediate(mAdView);
      wm.addView(mAdView, params);
    }
  }
}
