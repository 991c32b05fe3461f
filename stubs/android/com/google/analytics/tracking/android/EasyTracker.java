// Stand-in for the analytics service's client (an outside service): keeps the activity starts and
// stops and hands out the one Tracker, which records the hits it is sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
    private static final EasyTracker INSTANCE = new EasyTracker();
    private static final Tracker TRACKER = new Tracker();

    public static EasyTracker getInstance() {
        return INSTANCE;
    }

    public static Tracker getTracker() {
        return TRACKER;
    }

    public void setContext(Context context) {
    }

    public void activityStart(Activity activity) {
        TRACKER.hits.add("start:" + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        TRACKER.hits.add("stop:" + activity.getClass().getSimpleName());
    }
}
