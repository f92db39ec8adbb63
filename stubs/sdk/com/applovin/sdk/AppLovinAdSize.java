// Stand-in for the AppLovin SDK (see com.applovin.sdk.AppLovinSdk).
package com.applovin.sdk;

public final class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(320, 50);
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize(-1, -1);

    private final int mWidth;
    private final int mHeight;

    private AppLovinAdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() { return mWidth; }
    public int getHeight() { return mHeight; }
}
