// Stand-in for Facebook's Audience Network SDK (com.facebook.ads): an ad service that is not rebuilt.
// Ads load on the UI thread unless the placement id is empty or a test made the next load fail. No server is reached.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AudienceNetworkAds {
    private static AdError sNextLoadError;

    private AudienceNetworkAds() {}

    public static void initialize(Context context) {}

    /** A test's own call: the next load fails with this error. */
    public static void failNextLoad(int errorCode, String errorMessage) {
        sNextLoadError = new AdError(errorCode, errorMessage);
    }

    /** The error a load of that placement ends with, null when it loads. */
    static AdError takeLoadError(String placementId) {
        AdError error = sNextLoadError;
        sNextLoadError = null;
        if (error == null && (placementId == null || placementId.isEmpty())) {
            error = AdError.INTERNAL_ERROR;
        }
        return error;
    }

    /** Loads on the UI thread: the listener hears onAdLoaded or onError, and loaded[0] says which. */
    static void load(final Ad ad, String placementId, final AdListener listener, final boolean[] loaded) {
        final AdError error = takeLoadError(placementId);
        post(new Runnable() {
            public void run() {
                loaded[0] = error == null;
                if (error == null) {
                    listener.onAdLoaded(ad);
                } else {
                    listener.onError(ad, error);
                }
            }
        });
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
