// The app's host here: Robolectric runs the app's activities on the JVM. This helper plays the
// parts the system plays on a device (starting the content server stand-in, running the main
// looper, creating the activity an intent asks for), for the tests and for the start.
package apphost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import contentserver.ContentServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Field;

import li.yapp.sdk.YLMainActivity;
import li.yapp.sdk.YLSplashActivity;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.config.YLDefaultManager;
import li.yapp.sdk.model.YLMusicPlayer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public final class AppHost {
    public static ContentServer server;
    /** The activity that has the window focus, which it loses when follow shows the next one. */
    private static ActivityController<?> focused;

    private AppHost() {
    }

    /**
     * Starts the content server on port 443 for dataDir, stopping one left running (the image
     * loader stays: this test's application has just set it up).
     */
    public static ContentServer serve(File dataDir) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new ContentServer(dataDir);
        server.start(443);
        return server;
    }

    /**
     * Stops the server and drops the image loader, which outlives each test's application, and
     * the app's music player, whose timer thread would too.
     */
    public static void stop() {
        focused = null;
        if (server != null) {
            server.stop();
            server = null;
        }
        YLMusicPlayer player = ((YLApplication) RuntimeEnvironment.getApplication()).getMusicPlayer();
        if (player != null) {
            player.destroy();
        }
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // The support library's broadcast manager is a static singleton too: drop it with the
        // receivers of this run's activities.
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes text to dataDir/path, making its folders. */
    public static void write(File dataDir, String path, String text) throws Exception {
        File file = new File(dataDir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper (and so the callbacks of background work) until done holds. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the app to start cls, then creates, starts and resumes it and gives it the window focus. */
    public static <T extends Activity> T follow(Class<T> cls) throws Exception {
        Intent next = nextStarted();
        assertNotNull(next.getComponent());
        assertEquals(cls.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, next).setup();
        if (focused != null) {
            focused.windowFocusChanged(false);
        }
        focused = controller.windowFocusChanged(true);
        return controller.get();
    }

    /** Runs each service the app has started, as the system would: creates it, does its work
        (an IntentService's onHandleIntent, here on this thread) and destroys it. Returns their intents. */
    public static List<Intent> runServices() throws Exception {
        List<Intent> run = new ArrayList<Intent>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends IntentService> cls =
                    Class.forName(next.getComponent().getClassName()).asSubclass(IntentService.class);
            Robolectric.buildIntentService(cls, next).create().handleIntent().destroy();
            run.add(next);
        }
        return run;
    }

    /** Starts the app from its launcher with code stored, as after an activation, up to the main screen. */
    public static YLMainActivity openMain(String code) throws Exception {
        YLDefaultManager.setActivationCode(RuntimeEnvironment.getApplication(), code);
        Robolectric.buildActivity(YLSplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        return follow(YLMainActivity.class);
    }

    /** The texts of the shown views below root, in order, joined by " | ". */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
