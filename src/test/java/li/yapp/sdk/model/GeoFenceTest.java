/*
 * Checks geofence notifications under Robolectric: opening the main activity makes the app fetch
 * api/notification/geolocation and register one fence per place of each entry, named by the entry
 * id, # and the place's index. The LocationClient stub fires an enter intent at once when the
 * simulated location lies inside a fence. entered waits for that intent to reach
 * YLGeoFenceIntentService and runs it, and posted reads and clears notification 0. newProcess
 * clears YLGeoFence's static instance so each test registers afresh; the tests cover the
 * once-a-day limit, two fences at once, a term without radius and the cached feed.
 */
package li.yapp.sdk.model;

import static apphost.AppHost.idleUntil;
import static apphost.AppHost.openMain;
import static apphost.AppHost.runServices;
import static apphost.AppHost.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import apphost.AppHost;

import com.google.android.gms.location.LocationClient;

import java.io.File;
import java.lang.reflect.Field;

import li.yapp.sdk.R;
import li.yapp.sdk.config.YLDefaultManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeoFenceTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private File data;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder("data");
        write(data, "api/tabbar/C1.json", "{\"feed\":{\"category\":[],\"entry\":[{\"id\":\"1\",\"title\":\"News\","
                + "\"category\":[{\"_term\":0}],\"content\":{\"_src\":\"a.png\"},\"link\":[]}]}}");
        write(data, "api/notification/geolocation.json", "{\"feed\":{\"entry\":["
                + "{\"id\":\"g1\",\"summary\":\"Welcome to the station\",\"category\":["
                + "{\"_term\":\"geo:35.0,139.0;u=100\"},{\"_term\":\"geo:35.681236,139.767125;u=200\"}]},"
                + "{\"id\":\"g2\",\"summary\":\"Sale in the park\",\"category\":["
                + "{\"_term\":\"geo:35.658034,139.701636;u=300\"}]}]}}");
        AppHost.serve(data);
        // Without this, the instance left by an earlier test would survive and keep its old client
        // and fences.
        newProcess();
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    /** As in a new process: YLGeoFence keeps its instance (and connected client) in a static field. */
    private static void newProcess() throws Exception {
        // Looked up by name, so renaming that field makes every test fail here.
        Field instance = YLGeoFence.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Puts the device at lat,lng, as its location provider would. */
    private void locate(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // The LocationClient stub tests fences against the last known location of any provider,
        // which this sets.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static boolean isGeoFence(Intent service) {
        return service.getComponent().getClassName().equals(YLGeoFenceIntentService.class.getName());
    }

    /** Waits for the app to start the geofence service, runs the started services, returns its intent. */
    private Intent entered() throws Exception {
        // The service starts only after the feed has been fetched, hence the wait before running
        // services.
        idleUntil(() -> shadowOf(app).getAllStartedServices().stream().anyMatch(GeoFenceTest::isGeoFence));
        return runServices().stream().filter(GeoFenceTest::isGeoFence).findFirst().get();
    }

    private String posted() {
        Notification notification = shadowOf(manager).getNotification(0);
        // null means nothing was posted with id 0.
        if (notification == null) {
            return null;
        }
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Cleared so the next call sees only posts made after this one.
        manager.cancelAll();
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void enterPostsSummaryOncePerDay() throws Exception {
        // About 42 m from that circle's centre, well inside its 200 m radius.
        locate(35.6815, 139.7668); // inside the second circle of g1
        openMain("C1");
        Intent enter = entered();
        assertTrue(AppHost.server.requests().contains("GET /api/notification/geolocation?"));
        // The second place of g1, index 1, gives request id g1#1.
        assertEquals("g1#1", LocationClient.getTriggeringGeofences(enter).get(0).getRequestId());
        assertEquals("Welcome to the station", posted());

        app.startService(enter); // the device reports the enter again
        runServices();
        // Same day, so the repeated enter posts nothing.
        assertEquals(null, posted());

        // a day later: the post's stored time lies a day back (System.currentTimeMillis is the real clock)
        long last = Long.parseLong(YLDefaultManager.getLastGeoFenceTime(app, "g1"));
        // 86,400,000 ms back from the stored time.
        YLDefaultManager.setLastGeoFenceTime(app, "g1", Long.toString(last - 24 * 60 * 60 * 1000));
        app.startService(enter);
        runServices();
        assertEquals("Welcome to the station", posted());
    }

    @Test
    public void secondFenceEnteredTogetherPostsThoughFirstWasToday() throws Exception {
        write(data, "api/notification/geolocation.json", "{\"feed\":{\"entry\":["
                + "{\"id\":\"g1\",\"summary\":\"Welcome to the station\",\"category\":["
                + "{\"_term\":\"geo:35.681236,139.767125;u=200\"}]},"
                + "{\"id\":\"g3\",\"summary\":\"Books by the station\",\"category\":["
                + "{\"_term\":\"geo:35.6812,139.7670;u=100\"}]}]}}");
        // g1 counts as posted just now.
        YLDefaultManager.setLastGeoFenceTime(app, "g1", Long.toString(System.currentTimeMillis()));
        locate(35.6812, 139.7670); // inside both
        openMain("C1");
        // Both fences, g1#0 and g3#0, come in one intent; only g3 posts, since g1 already did
        // today.
        assertEquals(2, LocationClient.getTriggeringGeofences(entered()).size());
        assertEquals("Books by the station", posted());
    }

    @Test
    public void eachPlaceOfAnEntryIsWatchedPastATermWithoutRadius() throws Exception {
        write(data, "api/notification/geolocation.json", "{\"feed\":{\"entry\":["
                + "{\"id\":\"g0\",\"summary\":\"Somewhere\",\"category\":[{\"_term\":\"geo:35.0,139.0\"}]},"
                + "{\"id\":\"g1\",\"summary\":\"Welcome to the station\",\"category\":["
                + "{\"_term\":\"geo:35.681236,139.767125;u=200\"},{\"_term\":\"geo:35.0,139.0;u=100\"}]}]}}");
        locate(35.6815, 139.7668); // inside the first circle of g1
        openMain("C1");
        entered();
        // g0's term has no ;u= radius, yet g1 is still registered and posts.
        assertEquals("Welcome to the station", posted());
    }

    @Test
    public void outsideNothingPostedAndServerDownUsesCache() throws Exception {
        // Far from every fence, so no enter is fired.
        locate(34.0, 135.0);
        openMain("C1");
        String url = YLAPIClient.getAbsoluteUrl(app, "api/notification/geolocation");
        // A non-empty cache for the feed URL shows the feed has been fetched and stored.
        idleUntil(() -> !new YLAPIClient(app).fetchCache(url).isEmpty()); // the feed is handled
        assertFalse(runServices().stream().anyMatch(GeoFenceTest::isGeoFence));
        assertEquals(null, posted());

        assertTrue(new File(data, "api/notification/geolocation.json").delete()); // the feed is gone
        // Lets the app register fences again, now from the cached feed.
        newProcess();
        // About 5 m from g2's centre, inside its 300 m.
        locate(35.658, 139.7016); // in the park
        openMain("C1");
        Intent enter = entered();
        // The fences came from the cache: g2's first place is g2#0.
        assertEquals("g2#0", LocationClient.getTriggeringGeofences(enter).get(0).getRequestId());
        assertEquals("Sale in the park", posted());
    }
}
