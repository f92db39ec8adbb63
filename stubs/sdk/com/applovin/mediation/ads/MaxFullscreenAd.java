// Stand-in for AppLovin MAX (see com.applovin.sdk.AppLovinSdk): what its interstitial and rewarded ads share.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

abstract class MaxFullscreenAd {
    final MaxAd mAd;
    MaxAdListener mListener;
    private boolean mReady;

    MaxFullscreenAd(final String adUnitId) {
        mAd = new MaxAd() {
            public String getAdUnitId() { return adUnitId; }
        };
    }

    public boolean isReady() {
        return mReady;
    }

    public void loadAd() {
        final int error = AppLovinSdk.takeLoadError();
        AppLovinSdk.post(new Runnable() {
            public void run() {
                mReady = error == 0;
                if (mReady) {
                    mListener.onAdLoaded(mAd);
                } else {
                    mListener.onAdLoadFailed(mAd.getAdUnitId(), error);
                }
            }
        });
    }

    /** Shows the ad: displayed, what plays while it shows, hidden; the ad is then spent. */
    public void showAd() {
        mReady = false;
        AppLovinSdk.post(new Runnable() {
            public void run() {
                mListener.onAdDisplayed(mAd);
                play();
                mListener.onAdHidden(mAd);
            }
        });
    }

    void play() {}
}
