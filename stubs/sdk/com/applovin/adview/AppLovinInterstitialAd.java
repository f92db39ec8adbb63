// Stand-in for the AppLovin SDK (see com.applovin.sdk.AppLovinSdk).
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {}

    /**
     * Ignores both arguments, which the real SDK uses.
     */
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog();
    }
}
