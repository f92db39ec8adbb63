// Stand-in for Facebook's app events client (com.facebook.appevents.AppEventsLogger): no server is reached;
// it keeps the app activations and each logged event as the real client would queue them for sending.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    /** A logged event: its name, its value to sum (null when none) and its parameters (null when none). */
    public static final class Event {
        public final String name;
        public final Double valueToSum;
        public final Bundle parameters;

        Event(String name, Double valueToSum, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.parameters = parameters;
        }
    }

    public static final List<Application> activations = new ArrayList<Application>();
    public static final List<Event> queued = new ArrayList<Event>();

    private AppEventsLogger() {}

    public static void activateApp(Application application) {
        activations.add(application);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        queued.add(new Event(eventName, null, null));
    }

    public void logEvent(String eventName, double valueToSum) {
        queued.add(new Event(eventName, valueToSum, null));
    }

    public void logEvent(String eventName, Bundle parameters) {
        queued.add(new Event(eventName, null, parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        queued.add(new Event(eventName, valueToSum, parameters));
    }
}
