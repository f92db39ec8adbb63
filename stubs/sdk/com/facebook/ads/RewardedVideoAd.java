// Stand-in for Facebook's Audience Network rewarded video (see AudienceNetworkAds).
package com.facebook.ads;

import android.content.Context;

/**
 * Show fires impression, completed and closed together; no video plays.
 */
public class RewardedVideoAd extends FullscreenAd {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) { mListener = listener; }

    @Override
    void play() {
        RewardedVideoAdListener listener = (RewardedVideoAdListener) mListener;
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
