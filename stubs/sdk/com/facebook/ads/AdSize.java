// Stand-in for Facebook's Audience Network banner size (see AudienceNetworkAds).
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int mHeightDp;

    private AdSize(int heightDp) {
        mHeightDp = heightDp;
    }

    public int getHeight() {
        return mHeightDp;
    }
}
