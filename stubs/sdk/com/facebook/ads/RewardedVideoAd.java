// Stand-in for Facebook's Audience Network rewarded video (see AudienceNetworkAds).
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private final String mPlacementId;
    private RewardedVideoAdListener mListener;
    private final boolean[] mLoaded = new boolean[1];

    public RewardedVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) { mListener = listener; }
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
                mListener.onLoggingImpression(RewardedVideoAd.this);
                mListener.onRewardedVideoCompleted();
                mListener.onRewardedVideoClosed();
            }
        });
        return true;
    }
}
