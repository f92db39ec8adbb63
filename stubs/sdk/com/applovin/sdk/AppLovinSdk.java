// Stand-in for the AppLovin SDK (com.applovin.sdk, com.applovin.adview, com.applovin.mediation): an ad service
// that is not rebuilt. Loads answer on the UI thread, failing after a test's failNextLoad; a rewarded ad's
// reward is what a test gave with setReward. No server is reached.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    private static final AppLovinSdk sInstance = new AppLovinSdk();
    private static int sInitializations;
    private static int sNextLoadError;
    private static String sRewardCurrency;
    private static int sRewardAmount;

    private final AppLovinAdService mAdService = new AppLovinAdService();

    public static void initializeSdk(Context context) {
        sInitializations++;
    }

    public static AppLovinSdk getInstance(Context context) {
        return sInstance;
    }

    public AppLovinAdService getAdService() {
        return mAdService;
    }

    /** How often initializeSdk was called. */
    public static int getInitializations() {
        return sInitializations;
    }

    /** A test's own call: the next load fails with this error code. */
    public static void failNextLoad(int errorCode) {
        sNextLoadError = errorCode;
    }

    /** A test's own call: what a rewarded ad rewards. */
    public static void setReward(String currency, int amount) {
        sRewardCurrency = currency;
        sRewardAmount = amount;
    }

    public static String getRewardCurrency() { return sRewardCurrency; }
    public static int getRewardAmount() { return sRewardAmount; }

    /** The error code the next load ends with, 0 when it loads. */
    public static int takeLoadError() {
        int error = sNextLoadError;
        sNextLoadError = 0;
        return error;
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
