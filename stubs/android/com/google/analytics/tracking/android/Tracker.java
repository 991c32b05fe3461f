// Stand-in for the analytics service's tracker (an outside service): records each hit in hits.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracker {
    public final List<String> hits = Collections.synchronizedList(new ArrayList<String>());

    public void sendView(String appScreen) {
        hits.add("view:" + appScreen);
    }

    public void sendEvent(String category, String action, String label, Long value) {
        hits.add("event:" + category + "/" + action + "/" + label + "/" + value);
    }
}
