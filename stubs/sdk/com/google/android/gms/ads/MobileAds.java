// Stand-in for Google's AdMob SDK (com.google.android.gms.ads): an ad service that is not rebuilt.
// Ads load on the UI thread unless the unit id is empty or a test made the next load fail;
// a rewarded ad's reward is what a test gave for its unit. No server is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.HashMap;
import java.util.Map;

public class MobileAds {
    private static String sAppId;
    private static int sNextLoadError = 0;
    private static final Map<String, RewardItem> sRewards = new HashMap<String, RewardItem>();

    private MobileAds() {}

    public static void initialize(Context context, String appId) {
        sAppId = appId;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    /** The app id the SDK was initialized with, or null. */
    public static String getAppId() {
        return sAppId;
    }

    /** A test's own call: the next load fails with this error code. */
    public static void failNextLoad(int errorCode) {
        sNextLoadError = errorCode;
    }

    /** A test's own call: what a rewarded ad of this unit rewards. */
    public static void setReward(String adUnitId, final String type, final int amount) {
        sRewards.put(adUnitId, new RewardItem() {
            public String getType() { return type; }
            public int getAmount() { return amount; }
        });
    }

    public static RewardItem rewardFor(String adUnitId) {
        return sRewards.get(adUnitId);
    }

    /** The error code a load of that unit ends with, 0 when it loads. */
    public static int takeLoadError(String adUnitId) {
        int error = sNextLoadError;
        sNextLoadError = 0;
        if (error == 0 && (adUnitId == null || adUnitId.isEmpty())) {
            error = AdRequest.ERROR_CODE_INVALID_REQUEST;
        }
        return error;
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
