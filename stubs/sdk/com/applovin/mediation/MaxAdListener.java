// Stand-in for AppLovin MAX (see com.applovin.sdk.AppLovinSdk).
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);
    void onAdDisplayed(MaxAd ad);
    void onAdHidden(MaxAd ad);
    void onAdClicked(MaxAd ad);
    void onAdLoadFailed(String adUnitId, int errorCode);
    void onAdDisplayFailed(MaxAd ad, int errorCode);
}
