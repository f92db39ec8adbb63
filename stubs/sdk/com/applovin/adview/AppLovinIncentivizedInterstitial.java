// Stand-in for the AppLovin SDK (see com.applovin.sdk.AppLovinSdk).
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {
    private final Context mContext;
    private AppLovinAd mAd;

    private AppLovinIncentivizedInterstitial(Context context) {
        mContext = context;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(context);
    }

    public boolean isAdReadyToDisplay() {
        return mAd != null;
    }

    public void preload(final AppLovinAdLoadListener listener) {
        AppLovinSdk.getInstance(mContext).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            public void adReceived(AppLovinAd ad) {
                mAd = ad;
                listener.adReceived(ad);
            }

            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    /** Shows the ad: displayed, its video played, the reward verified, then hidden; the ad is then spent. */
    public void show(Activity activity, final AppLovinAdRewardListener rewardListener, final AppLovinAdVideoPlaybackListener videoListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        final AppLovinAd ad = mAd;
        mAd = null;
        final Map<String, String> response = new HashMap<String, String>();
        response.put("currency", AppLovinSdk.getRewardCurrency());
        response.put("amount", String.valueOf(AppLovinSdk.getRewardAmount()));
        // This stub draws nothing and ignores the activity and the click listener. Every call
        // reports the video watched in full and the reward verified, whereas the AppLovin SDK
        // shows the ad and reports what was actually watched.
        AppLovinSdk.post(new Runnable() {
            public void run() {
                displayListener.adDisplayed(ad);
                videoListener.videoPlaybackBegan(ad);
                rewardListener.userRewardVerified(ad, response);
                videoListener.videoPlaybackEnded(ad, 100, true);
                displayListener.adHidden(ad);
            }
        });
    }
}
