// Stand-in for the AppsFlyer client (com.appsflyer.AppsFlyerLib): no server is reached; it keeps the dev key
// it was started with and each tracked event with its values, as the real client would queue them for sending.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    /** A tracked event: its name and its values. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    private String mDevKey;
    private String mTrackingKey;
    public final List<Event> queued = new ArrayList<Event>();

    private AppsFlyerLib() {}

    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        mDevKey = devKey;
        return this;
    }

    public void startTracking(Application application) {
        mTrackingKey = mDevKey;
    }

    /** The dev key tracking was started with, or null while it is not started. */
    public String getTrackingKey() {
        return mTrackingKey;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        queued.add(new Event(eventName, eventValues));
    }
}
