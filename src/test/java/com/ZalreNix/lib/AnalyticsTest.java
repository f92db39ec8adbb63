/*
 * Robolectric tests for two analytics facades. The Facebook one must activate app events on each
 * activity resume and turn a JSON list of typed parameters plus a value into one logged event. The
 * AppsFlyer one must start only when given a non-empty dev key, and must log a purchase as an
 * af_purchase event with revenue, content and currency fields.
 */
package com.ZalreNix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void facebookActivatesOnResumeAndLogsTypedEvents() {
        ActivityController<ZalreNixActivity> controller = Robolectric.buildActivity(ZalreNixActivity.class).setup();
        ZalreNixFBAnalytics.initPlugin("{}");
        ShadowLooper.idleMainLooper();
        // Activations recorded during setup are cleared, so the pause and resume below are what
        // must record the application.
        AppEventsLogger.activations.clear();
        controller.pause().resume();
        assertEquals(controller.get().getApplication(), AppEventsLogger.activations.get(0));

        AppEventsLogger.queued.clear();
        // Each parameter's type letter decides how its value is stored: i as int, s as string, d
        // as double, l as long; the last argument, 2.5, becomes the event's valueToSum.
        ZalreNixFBAnalytics.logEvents("lvl", "[{\"type\":\"i\",\"name\":\"n\",\"value\":3},{\"type\":\"s\",\"name\":\"s\",\"value\":\"x\"},"
                + "{\"type\":\"d\",\"name\":\"d\",\"value\":0.5},{\"type\":\"l\",\"name\":\"l\",\"value\":9}]", 2.5);
        // An empty parameter string gives null parameters, and a value of 0 gives a null
        // valueToSum, so 0 is never logged as a sum; for example "valued" keeps 1.5 while "params"
        // has no sum.
        ZalreNixFBAnalytics.logEvents("bare", "", 0);
        ZalreNixFBAnalytics.logEvents("valued", "", 1.5);
        ZalreNixFBAnalytics.logEvents("params", "[{\"type\":\"s\",\"name\":\"s\",\"value\":\"y\"}]", 0);
        // Malformed JSON must still log the event under its name.
        ZalreNixFBAnalytics.logEvents("malformed", "[{\"type\":", 0);

        AppEventsLogger.Event typed = AppEventsLogger.queued.get(0);
        assertEquals("lvl", typed.name);
        assertEquals(2.5, typed.valueToSum, 0);
        assertEquals(3, typed.parameters.getInt("n"));
        assertEquals("x", typed.parameters.getString("s"));
        assertEquals(0.5, typed.parameters.getDouble("d"), 0);
        assertEquals(9L, typed.parameters.getLong("l"));
        assertTrue(AppEventsLogger.queued.get(1).valueToSum == null && AppEventsLogger.queued.get(1).parameters == null);
        assertTrue(AppEventsLogger.queued.get(2).valueToSum == 1.5 && AppEventsLogger.queued.get(2).parameters == null);
        assertTrue(AppEventsLogger.queued.get(3).valueToSum == null && "y".equals(AppEventsLogger.queued.get(3).parameters.getString("s")));
        assertEquals("malformed", AppEventsLogger.queued.get(4).name);
        // Exactly five events, one per logEvents call, so the malformed call is neither dropped
        // nor logged twice.
        assertEquals(5, AppEventsLogger.queued.size());
    }

    @Test
    public void appsFlyerStartsWithADevKeyAndTracksPurchases() {
        Robolectric.buildActivity(ZalreNixActivity.class).setup();
        // An empty DevKey must leave no tracking key, and a later call with a non-empty key must
        // set it.
        ZalreNixAppsFlyer.initAnalytics("{\"DevKey\":\"\"}");
        assertNull(AppsFlyerLib.getInstance().getTrackingKey());
        ZalreNixAppsFlyer.initAnalytics("{\"DevKey\":\"dev-key\"}");
        assertEquals("dev-key", AppsFlyerLib.getInstance().getTrackingKey());

        // The purchase is read as the last queued event, and its revenue must stay the float
        // 1.99f, not a double.
        ZalreNixAppsFlyer.tracePurchase("gems", "USD", "order-7", 1.99f);
        AppsFlyerLib.Event purchase = AppsFlyerLib.getInstance().queued.get(AppsFlyerLib.getInstance().queued.size() - 1);
        assertEquals("af_purchase", purchase.name);
        Map<String, Object> values = purchase.values;
        assertEquals(1.99f, values.get("af_revenue"));
        assertEquals("gems", values.get("af_content_type"));
        assertEquals("order-7", values.get("af_content_id"));
        assertEquals("USD", values.get("af_currency"));
    }
}
