// Stand-in for AdMob's interstitial ad (see MobileAds).
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) { mAdUnitId = adUnitId; }
    public void setAdListener(AdListener listener) { mAdListener = listener; }
    public boolean isLoaded() { return mLoaded; }

    public void loadAd(AdRequest request) {
        final int error = MobileAds.takeLoadError(mAdUnitId);
        MobileAds.post(new Runnable() {
            public void run() {
                mLoaded = error == 0;
                if (mLoaded) {
                    mAdListener.onAdLoaded();
                } else {
                    mAdListener.onAdFailedToLoad(error);
                }
            }
        });
    }

    /**
     * This plays even when no ad is loaded, while AdMob shows nothing then.
     */
    public void show() {
        mLoaded = false;
        MobileAds.post(new Runnable() {
            public void run() {
                mAdListener.onAdOpened();
                mAdListener.onAdClosed();
            }
        });
    }
}
