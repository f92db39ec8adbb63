// Stand-in for the AppLovin SDK (see com.applovin.sdk.AppLovinSdk).
package com.applovin.sdk;

public class AppLovinAdService {
    /** Loads an ad on the UI thread: the listener hears adReceived or failedToReceiveAd. */
    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        final int error = AppLovinSdk.takeLoadError();
        AppLovinSdk.post(new Runnable() {
            public void run() {
                if (error != 0) {
                    listener.failedToReceiveAd(error);
                } else {
                    listener.adReceived(new AppLovinAd() {});
                }
            }
        });
    }
}
