// Stand-in for Facebook's Audience Network interstitial (see AudienceNetworkAds).
package com.facebook.ads;

import android.content.Context;

/**
 * Show fires displayed, impression and dismissed together, drawing nothing.
 */
public class InterstitialAd extends FullscreenAd {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) { mListener = listener; }

    @Override
    void play() {
        InterstitialAdListener listener = (InterstitialAdListener) mListener;
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
    }
}
