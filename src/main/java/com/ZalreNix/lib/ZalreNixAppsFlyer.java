/*
 * Provides a static front over one shared AnalyticsPlugin: initAnalytics creates it and registers
 * it with ZalreNixComponents, and the event, trace and purchase methods forward to it. Unlike the
 * ad front, these calls run directly on the caller's thread. Every method except initAnalytics
 * does nothing until initialization.
 */
package com.ZalreNix.lib;

import com.ZalreNix.lib.AppsFlyer.AnalyticsPlugin;

public class ZalreNixAppsFlyer {
    private static AnalyticsPlugin    mAnalyticsPlugin;

    private ZalreNixAppsFlyer() {

    }

    public static void initAnalytics(final String pParams) {
		// A repeated call reuses the existing instance but reruns initPlugin with the new
		// parameters and calls addComponent again.
		if (mAnalyticsPlugin == null) {
			mAnalyticsPlugin = new AnalyticsPlugin();
		}
		mAnalyticsPlugin.initPlugin(pParams);
        ZalreNixComponents.getInstance().addComponent(mAnalyticsPlugin);
    }

    public static void flushData() {
        if (mAnalyticsPlugin == null) {
            return;
        }
		mAnalyticsPlugin.flushData();
    }

    public static void logEvent(final String pKey, final String pValue) {
        if (mAnalyticsPlugin == null) {
            return;
        }
		mAnalyticsPlugin.logForEvent(pKey, pValue);
    }

    /**
     * traceBegin and traceEnd are matched by pTraceName, and traceEnd takes only the name.
     */
    public static void traceBegin(final String pTraceName, final String pTraceValue) {
        if (mAnalyticsPlugin == null) {
            return;
        }
		mAnalyticsPlugin.traceBegin(pTraceName, pTraceValue);
    }

    public static void traceEnd(final String pTraceName) {
        if (mAnalyticsPlugin == null) {
            return;
        }
		mAnalyticsPlugin.traceEnd(pTraceName);
    }

	/**
	 * The price is passed as a float next to currency and order id, with no checks here.
	 */
	public static void tracePurchase(final String pName, final String pCurrency, final String pOrderId, final float pPrice) {
        if (mAnalyticsPlugin == null) {
            return;
        }
		mAnalyticsPlugin.tracePurchase(pName, pCurrency, pOrderId, pPrice);
	}

}
