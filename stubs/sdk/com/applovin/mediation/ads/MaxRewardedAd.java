// Stand-in for AppLovin MAX (see com.applovin.sdk.AppLovinSdk).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxRewardedAd extends MaxFullscreenAd {
    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    /**
     * Each call returns a new ad and ignores the activity, while the MAX SDK hands back one
     * instance per ad unit id.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        mListener = listener;
    }

    @Override
    void play() {
        MaxRewardedAdListener listener = (MaxRewardedAdListener) mListener;
        final String label = AppLovinSdk.getRewardCurrency();
        final int amount = AppLovinSdk.getRewardAmount();
        listener.onRewardedVideoStarted(mAd);
        listener.onRewardedVideoCompleted(mAd);
        listener.onUserRewarded(mAd, new MaxReward() {
            public String getLabel() { return label; }
            public int getAmount() { return amount; }
        });
    }
}
