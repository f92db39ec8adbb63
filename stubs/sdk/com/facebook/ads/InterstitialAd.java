// Stand-in for Facebook's Audience Network interstitial (see AudienceNetworkAds).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String mPlacementId;
    private InterstitialAdListener mListener;
    private final boolean[] mLoaded = new boolean[1];

    public InterstitialAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) { mListener = listener; }
    public boolean isAdLoaded() { return mLoaded[0]; }
    public boolean isAdInvalidated() { return false; }
    public void destroy() { mLoaded[0] = false; }

    public void loadAd() {
        AudienceNetworkAds.load(this, mPlacementId, mListener, mLoaded);
    }

    public boolean show() {
        mLoaded[0] = false;
        AudienceNetworkAds.post(new Runnable() {
            public void run() {
                mListener.onInterstitialDisplayed(InterstitialAd.this);
                mListener.onLoggingImpression(InterstitialAd.this);
                mListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }
}
