/*
 * Static front for one AnalyticsPlugin, set up and registered on the UI thread like the
 * advertising front, with events logged straight through.
 */
package com.ZalreNix.lib;

import com.ZalreNix.lib.Facebook.AnalyticsPlugin;

public class ZalreNixFBAnalytics {
    private static AnalyticsPlugin mAnalyticsPlugin = null;
    private ZalreNixFBAnalytics() {}

    public static void initPlugin(final String params) {
        if(mAnalyticsPlugin == null) {
            mAnalyticsPlugin = new AnalyticsPlugin();
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAnalyticsPlugin.initPlugin(params);
                ZalreNixComponents.getInstance().addComponent(mAnalyticsPlugin);
            }
        });
    }

    /**
     * Runs on the caller's thread without posting. The instance exists as soon as initPlugin
     * returns, so an event can reach it before its posted initPlugin has run.
     */
    public static void logEvents(final String events, final String params,final double valueToSum)
    {
        if(mAnalyticsPlugin == null) return;
        mAnalyticsPlugin.logEvents(events,params,valueToSum);
    }

}
