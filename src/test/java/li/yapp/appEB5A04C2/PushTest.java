/*
 * Runs the app under Robolectric against a local AppHost server that serves a one-tab bar, and
 * follows push messaging end to end. The registration token from the service run must reach the
 * server. A delivered message must then appear as a toast and as a notification whose tap starts
 * the splash screen.
 */
package li.yapp.appEB5A04C2;

import static apphost.AppHost.idleUntil;
import static apphost.AppHost.nextStarted;
import static apphost.AppHost.openMain;
import static apphost.AppHost.runServices;
import static apphost.AppHost.write;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import apphost.AppHost;

import java.io.File;
import java.util.Collections;

import li.yapp.sdk.YLSplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        File data = folder.newFolder("data");
        // A tab bar with a single tab is enough for the main screen to open.
        write(data, "api/tabbar/C1.json", "{\"feed\":{\"category\":[],\"entry\":[{\"id\":\"1\",\"title\":\"News\","
                + "\"category\":[{\"_term\":0}],\"content\":{\"_src\":\"a.png\"},\"link\":[]}]}}");
        AppHost.serve(data);
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void registersTokenAndNotifiesPushedMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        openMain("C1");
        // The first service intent run after the main screen opens carries the registration token.
        String token = runServices().get(0).getStringExtra("registration_id");
        // The token upload is asynchronous, so the test waits until the server has recorded one.
        idleUntil(() -> !AppHost.server.deviceTokens().isEmpty());
        // Exactly one token, the same one, must be stored; a duplicate registration would fail
        // this.
        assertEquals(Collections.singletonList(token), AppHost.server.deviceTokens());

        // the push service delivers a message
        app.startService(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setClassName(app, GCMIntentService.class.getName()).putExtra("message", "Sale today"));
        runServices();
        assertEquals("Sale today", ShadowToast.getTextOfLatestToast());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The message is expected under notification id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Sale today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        notification.contentIntent.send();
        assertEquals(YLSplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
