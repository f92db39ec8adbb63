/*
 * Exposes static entry points that forward advertising requests to one shared ad plugin, which
 * initAd picks from a JSON parameter string. initAd must run first, because until it assigns the
 * plugin every other method returns without doing anything. Each forwarded call is posted to the
 * activity's UI thread through runOnUiThread, so the plugin's methods run there and not on the
 * caller's thread.
 */
package com.ZalreNix.lib;

import com.ZalreNix.lib.AppLovin.AdvertiseCompat;
import com.ZalreNix.lib.AppLovin.AdvertiseMAX;
import com.ZalreNix.lib.AppLovin.AdvertisePlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalreNixAppLovin {
    private static AdvertisePlugin    mAdvertisePlugin;

    private ZalreNixAppLovin() {

    }

    //
    // Parameters
    // CompatMode: true / false // Whether to use the compat advertise plugin.
    //
    public static void initAd(final String pParams) {
        // Compat mode is the default, so a string that is not valid JSON or has no boolean
        // CompatMode key makes getBoolean throw JSONException and selects AdvertiseCompat.
        boolean bCompatMode = true;
        try {
            JSONObject hJson = new JSONObject(pParams);
            bCompatMode = hJson.getBoolean("CompatMode");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        // The plugin is chosen only while the field is null, so a second initAd with a different
        // CompatMode keeps the first plugin, yet it still reruns initPlugin with the new
        // parameters and calls addComponent again.
        if (mAdvertisePlugin == null && bCompatMode) {
            mAdvertisePlugin = new AdvertiseCompat();
        }
        else if (mAdvertisePlugin == null) {
            mAdvertisePlugin = new AdvertiseMAX();
        }
        if (mAdvertisePlugin == null) {
            return;
        }
        // The field is assigned at once, but initPlugin runs later on the UI thread. A call made
        // from the same background thread right after initAd passes the null check and is posted
        // behind this runnable, so it runs after initPlugin.
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.initPlugin(pParams);
                ZalreNixComponents.getInstance().addComponent(mAdvertisePlugin);
            }
        });
    }

    /**
     * Like every forwarding method below, this does nothing before initAd and only queues the
     * plugin call on the UI thread, so the caller gets no result or error back.
     */
    public static void checkConnectState() {
        if (mAdvertisePlugin == null) {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.checkConnectState();
            }
        });
    }

    //
    // Parameters
    // pPos: where the banner is placed on screen
    //
    public static void loadBannerAd(final int pPos) {
        // pPos is captured as a final parameter so the runnable can pass it on unchanged; this
        // class gives it no meaning.
        if (mAdvertisePlugin == null) {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.loadBannerAd(pPos);
            }
        });
    }

    public static void showBannerAd(final boolean pShow) {
        if (mAdvertisePlugin == null) {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.showBannerAd(pShow);
            }
        });
    }

    public static void loadInterstitialAd() {
        if (mAdvertisePlugin == null) {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.loadInterstitialAd();
            }
        });
    }

    /**
     * Loading and showing are separate posts, and nothing here checks that a load has finished
     * before a show is requested.
     */
    public static void showInterstitialAd() {
        if (mAdvertisePlugin == null) {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.showInterstitialAd();
            }
        });
    }

    public static void loadRewardedAd() {
        if (mAdvertisePlugin == null) {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.loadRewardedAd();
            }
        });
    }

    /**
     * Rewarded ads use the same load-then-play pairing, and no reward outcome comes back through
     * this class.
     */
    public static void playRewardedAd() {
        if (mAdvertisePlugin == null) {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.playRewardedAd();
            }
        });
    }

    public static void loadOffersWallAd() {
        if (mAdvertisePlugin == null) {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.loadOffersWallAd();
            }
        });
    }

    public static void showOffersWallAd() {
        if (mAdvertisePlugin == null) {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.showOffersWallAd();
            }
        });
    }

    /**
     * Promote ads have only a load entry point here, with no matching show call.
     */
    public static void loadPromoteAd() {
        if (mAdvertisePlugin == null) {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdvertisePlugin.loadPromoteAd();
            }
        });
    }

}
