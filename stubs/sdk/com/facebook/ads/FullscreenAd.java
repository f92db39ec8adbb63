// Stand-in for Facebook's Audience Network (see AudienceNetworkAds): what its interstitial and rewarded video share.
package com.facebook.ads;

abstract class FullscreenAd implements Ad {
    private final String mPlacementId;
    AdListener mListener;
    private final boolean[] mLoaded = new boolean[1];

    FullscreenAd(String placementId) {
        mPlacementId = placementId;
    }

    public boolean isAdLoaded() { return mLoaded[0]; }
    public boolean isAdInvalidated() { return false; }
    public void destroy() { mLoaded[0] = false; }

    public void loadAd() {
        AudienceNetworkAds.load(this, mPlacementId, mListener, mLoaded);
    }

    /** Shows the ad on the UI thread, running play; the ad is then spent. */
    public boolean show() {
        mLoaded[0] = false;
        AudienceNetworkAds.post(new Runnable() {
            public void run() {
                play();
            }
        });
        return true;
    }

    abstract void play();
}
