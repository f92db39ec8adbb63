// Stand-in for the AppLovin SDK (see com.applovin.sdk.AppLovinSdk).
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener mDisplayListener;
    private AppLovinAdVideoPlaybackListener mVideoListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) { mDisplayListener = listener; }
    /**
     * This stub drops the click listener, so clicks are never reported, unlike the AppLovin SDK.
     */
    public void setAdClickListener(AppLovinAdClickListener listener) {}
    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) { mVideoListener = listener; }

    /** Shows the ad: displayed, its video played to the end, hidden. */
    public void showAndRender(final AppLovinAd ad) {
        AppLovinSdk.post(new Runnable() {
            public void run() {
                mDisplayListener.adDisplayed(ad);
                mVideoListener.videoPlaybackBegan(ad);
                mVideoListener.videoPlaybackEnded(ad, 100, true);
                mDisplayListener.adHidden(ad);
            }
        });
    }
}
