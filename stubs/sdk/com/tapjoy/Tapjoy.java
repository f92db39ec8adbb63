// Stand-in for the Tapjoy SDK (com.tapjoy): an ad service that is not rebuilt. connect succeeds unless a test
// made it fail; a placement's content loads unless a test made the next load fail; a completed video adds the
// reward a test gave to the currency balance. Answers come on the UI thread. No server is reached.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public final class Tapjoy {
    private static boolean sConnected;
    private static boolean sFailNextConnect;
    private static TJError sNextLoadError;
    private static String sCurrency = "";
    private static int sReward;
    private static int sBalance;

    private Tapjoy() {}

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, final TJConnectListener listener) {
        final boolean fail = sFailNextConnect || sdkKey == null || sdkKey.isEmpty();
        sFailNextConnect = false;
        post(new Runnable() {
            public void run() {
                sConnected = !fail;
                if (fail) {
                    listener.onConnectFailure();
                } else {
                    listener.onConnectSuccess();
                }
            }
        });
    }

    public static boolean isConnected() { return sConnected; }
    public static void onActivityStart(Activity activity) {}
    public static void onActivityStop(Activity activity) {}

    public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener) {
        final int balance = sBalance;
        post(new Runnable() {
            public void run() {
                listener.onGetCurrencyBalanceResponse(sCurrency, balance);
            }
        });
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    /** A test's own call: the next connect fails. */
    public static void failNextConnect() { sFailNextConnect = true; }

    /** A test's own call: the next content request fails with this error. */
    public static void failNextLoad(int code, String message) { sNextLoadError = new TJError(code, message); }

    /** A test's own call: what a completed video adds to the balance. */
    public static void setReward(String currency, int amount) {
        sCurrency = currency;
        sReward = amount;
    }

    static TJError takeLoadError() {
        TJError error = sNextLoadError;
        sNextLoadError = null;
        return error;
    }

    static void reward() { sBalance += sReward; }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
