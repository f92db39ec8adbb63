// Stand-in for AdMob's rewarded video ad (see com.google.android.gms.ads.MobileAds).
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
    private RewardedVideoAdListener mListener;
    private String mAdUnitId;
    private boolean mLoaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) { mListener = listener; }
    public boolean isLoaded() { return mLoaded; }
    public void pause(Context context) {}
    public void resume(Context context) {}
    public void destroy(Context context) { mLoaded = false; }

    public void loadAd(String adUnitId, AdRequest request) {
        mAdUnitId = adUnitId;
        final int error = MobileAds.takeLoadError(adUnitId);
        MobileAds.post(new Runnable() {
            public void run() {
                mLoaded = error == 0;
                if (mLoaded) {
                    mListener.onRewardedVideoAdLoaded();
                } else {
                    mListener.onRewardedVideoAdFailedToLoad(error);
                }
            }
        });
    }

    /**
     * This plays even when nothing is loaded, unlike AdMob, and onRewarded fires only for a unit a
     * test gave setReward.
     */
    public void show() {
        mLoaded = false;
        final RewardItem reward = MobileAds.rewardFor(mAdUnitId);
        MobileAds.post(new Runnable() {
            public void run() {
                mListener.onRewardedVideoAdOpened();
                mListener.onRewardedVideoStarted();
                mListener.onRewardedVideoCompleted();
                if (reward != null) {
                    mListener.onRewarded(reward);
                }
                mListener.onRewardedVideoAdClosed();
            }
        });
    }
}
