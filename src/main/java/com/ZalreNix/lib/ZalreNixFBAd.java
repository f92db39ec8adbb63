/*
 * Static front for a single AdvertisePlugin instance. initPlugin creates the instance lazily, then
 * runs its setup and registers it with ZalreNixComponents on the UI thread so that it receives
 * lifecycle callbacks. Every other method returns silently until initPlugin has created the
 * instance; otherwise it posts the matching plugin call through runOnUiThread on the
 * ZalreNixActivity instance, so the caller may return before the plugin acts.
 */
package com.ZalreNix.lib;

import com.ZalreNix.lib.Facebook.AdvertisePlugin;

public class ZalreNixFBAd {
    /**
     * Shared by all the static methods; it is null-checked on the caller's thread but used only
     * inside the posted runnables.
     */
    private static AdvertisePlugin mAdvertisePlugin = null;
    private ZalreNixFBAd() {}

    /**
     * A second call reuses the existing instance and runs its initPlugin again, and addComponent
     * ignores the repeated registration.
     */
    public static void initPlugin(final String params) {
        if(mAdvertisePlugin == null) {
            mAdvertisePlugin = new AdvertisePlugin();
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.initPlugin(params);
                ZalreNixComponents.getInstance().addComponent(mAdvertisePlugin);
            }
        });
    }

    public static void checkConnectState() {
        // Before initPlugin, the request is dropped rather than queued.
        if(mAdvertisePlugin == null) return;
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.checkConnectState();
            }
        });
    }

    /**
     * position is passed through unchanged to the plugin.
     */
    public static void loadBannerAd(final int position) {
        if(mAdvertisePlugin == null) return;
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.loadBannerAd(position);
            }
        });
    }

    public static void showBannerAd(final boolean show) {
        if(mAdvertisePlugin == null) return;
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.showBannerAd(show);
            }
        });
    }

    public static void loadInterstitialAd() {
        if(mAdvertisePlugin == null) return;
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.loadInterstitialAd();
            }
        });
    }

    /**
     * Nothing here checks that a load call came first; the request is forwarded as is.
     */
    public static void showInterstitialAd() {
        if(mAdvertisePlugin == null) return;
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.showInterstitialAd();
            }
        });
    }
    public static void loadRewardedAd() {
        if(mAdvertisePlugin == null) return;
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.loadRewardedAd();
            }
        });
    }

    public static void playRewardedAd() {
        if(mAdvertisePlugin == null) return;
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.playRewardedAd();
            }
        });
    }

    public static void loadOffersWallAd() {
        if(mAdvertisePlugin == null) return;
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.loadOffersWallAd();
            }
        });
    }


    public static void showOffersWallAd() {
        if(mAdvertisePlugin == null) return;
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.showOffersWallAd();
            }
        });
    }


    public static void loadPromoteAd() {
        if(mAdvertisePlugin == null) return;
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.loadPromoteAd();
            }
        });
    }

}
