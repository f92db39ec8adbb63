// Stand-in for Facebook's Audience Network interstitial listener (see AudienceNetworkAds).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);
    void onInterstitialDismissed(Ad ad);
}
