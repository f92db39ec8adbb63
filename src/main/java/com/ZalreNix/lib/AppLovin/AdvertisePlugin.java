/*
 * Declares the advertising operations that plugins expose beyond ZalreNixPlugin: paired load and
 * show calls per ad format, plus a connection check.
 */
package com.ZalreNix.lib.AppLovin;

import com.ZalreNix.lib.ZalreNixPlugin;

public interface AdvertisePlugin extends ZalreNixPlugin {
    void checkConnectState();

    void loadBannerAd(int bannerPos);
    void showBannerAd(boolean show);

    void loadInterstitialAd();
    void showInterstitialAd();

    void loadRewardedAd();
    void playRewardedAd();

    void loadOffersWallAd();
    void showOffersWallAd();

    void loadPromoteAd();
}
