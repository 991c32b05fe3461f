/*
 * Static wrappers over the EasyTracker singleton: activity start and stop calls feed its activity
 * tracking, while events and page views are sent through its shared tracker.
 */
package li.yapp.sdk.model;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

public class YLGoogleAnalytics {

    static public void trackActivityStart(Activity activity) {
        EasyTracker.getInstance().activityStart(activity);
    }

    static public void trackActivityStop(Activity activity) {
        EasyTracker.getInstance().activityStop(activity);
    }

    static public void trackEvent(String category, String action, String label, long value) {
        // Fetches the shared tracker on every call rather than caching it.
        Tracker tracker = EasyTracker.getTracker();
        tracker.sendEvent(category, action, label, value);
    }

    static public void trackPageView(String pageName) {
        Tracker tracker = EasyTracker.getTracker();
        tracker.sendView(pageName);
    }

}
