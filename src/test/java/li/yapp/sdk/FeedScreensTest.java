/*
 * Robolectric tests that drive the feed screens against a local server whose answers are JSON
 * files the tests write under a temporary folder. Each test first writes the tab bar for
 * activation code C1 with tab(), then writes the feeds it links, opens the main screen and waits
 * for views to fill. The helpers build feed JSON, wait for list rows, map adapter positions to
 * child views and read which fragment fills the content area. setUp starts the server for each
 * test and tearDown stops it, so no state is carried between tests.
 */
package li.yapp.sdk;

import static apphost.AppHost.follow;
import static apphost.AppHost.idleUntil;
import static apphost.AppHost.nextStarted;
import static apphost.AppHost.openMain;
import static apphost.AppHost.texts;
import static apphost.AppHost.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import apphost.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

import li.yapp.sdk.config.YLDefaultManager;
import li.yapp.sdk.fragment.YLBioFragment;
import li.yapp.sdk.fragment.YLLegalDetailFragment;
import li.yapp.sdk.fragment.YLPrFragment;
import li.yapp.sdk.view.YLImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Root folder the server answers from, recreated per test through the TemporaryFolder rule.
     */
    private File data;

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder("data");
        AppHost.serve(data);
        // Copies the splash drawable as a.png so every image URL ending in a.png loads a real
        // bitmap and image views get a drawable.
        Files.copy(Paths.get("src/main/res/drawable/splash.png"), new File(data, "a.png").toPath());
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    /** The tab bar of app C1: one tab whose entry links the given server paths. */
    private void tab(String... paths) throws Exception {
        StringBuilder links = new StringBuilder();
        for (String p : paths) {
            links.append(links.length() > 0 ? "," : "").append("{\"_href\":\"https://localhost/").append(p)
                    .append("\",\"_title\":\"").append(p.replaceAll(".*/", "")).append("\"}");
        }
        write(data, "api/tabbar/C1.json", "{\"feed\":{\"category\":[],\"entry\":[{\"title\":\"Tab\","
                + "\"category\":[{\"_term\":0}],\"content\":{\"_src\":\"\"},\"link\":[" + links + "]}]}}");
    }

    /**
     * Every entry gets the same fixed updated time, which is why rows show the same date. Tests
     * that need no date strip that text from the result.
     */
    private static String entry(String title, String summary, String src, String href) {
        return "{\"title\":\"" + title + "\",\"summary\":\"" + summary + "\",\"updated\":\"2013-05-01T12:00:00+0000\","
                + "\"content\":{\"_src\":\"" + src + "\"},\"link\":[{\"_href\":\"" + href + "\"}]}";
    }

    /**
     * more is pasted just before "entry", so a non-empty value must end with a comma, as the
     * category strings in the tests do.
     */
    private static String feed(String more, String... entries) {
        return "{\"feed\":{" + more + "\"entry\":[" + String.join(",", entries) + "]}}";
    }

    /**
     * Waits until the list exists and has at least rows child views, then returns it. With rows of
     * 0, only its existence is awaited.
     */
    private static ListView shownList(Activity activity, int id, int rows) throws Exception {
        idleUntil(() -> activity.findViewById(id) != null
                && ((ListView) activity.findViewById(id)).getChildCount() >= rows);
        return (ListView) activity.findViewById(id);
    }

    /**
     * Turns an adapter position into a child index. With position 5 and first visible position 3,
     * it reads child 2, and it returns null for rows scrolled out of view.
     */
    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Waits until the row at position holds a view with id, and returns that view. */
    private static View shownIn(ListView list, int position, int id) throws Exception {
        // The row itself may be rebuilt or not yet inflated, so both the row and the view inside
        // it are checked on every poll.
        idleUntil(() -> row(list, position) != null && row(list, position).findViewById(id) != null);
        return row(list, position).findViewById(id);
    }

    private static void click(ListView list, int position) {
        // Passes the adapter's own item id, so listeners that read the id see the same value a
        // real tap would give.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    private static Object shown(YLMainActivity main) {
        // The fragment shown in the main content area. The tests use its class to tell which
        // screen a link opened.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    @Test
    public void contentTabsRouteEachKnownLink() throws Exception {
        // The third link has a kind no screen handles, so the bar is expected to show only the
        // first two titles.
        tab("2/list/pr", "8/list/bio", "3/list/nosuch");
        write(data, "2/list/pr.json", feed("", entry("News1", "n", "", "https://localhost/2/list/pr?id=1")));
        write(data, "8/list/bio.json", feed("", entry("Bio1", "b", "", "")));
        YLMainActivity main = openMain("C1");
        View bar = main.findViewById(R.id.content_tabbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("pr | bio", texts(bar));
        assertTrue(shown(main) instanceof YLPrFragment);
        // The first 18 characters hold the title and the date. The time and summary that follow
        // are cut off by substring.
        assertEquals("News1 | 2013/05/01", texts(shownList(main, R.id.list, 1)).substring(0, 18));
        ((ViewGroup) bar).getChildAt(1).findViewById(R.id.content_tab_button).performClick();
        // The tap goes to the second tab's button, and the content fragment is replaced
        // asynchronously, hence the wait.
        idleUntil(() -> shown(main) instanceof YLBioFragment);
        assertEquals("Bio1 | b", texts(shownList(main, R.id.list, 1)));
    }

    @Test
    public void reloadButtonAndRefreshItemReloadShownScreen() throws Exception {
        tab("8/list/bio");
        write(data, "8/list/bio.json", feed("", entry("Old", "s", "", "")));
        YLMainActivity main = openMain("C1");
        ListView list = shownList(main, R.id.list, 1);
        // The file changes after the first load, so only a real reload can show the new title.
        write(data, "8/list/bio.json", feed("", entry("New", "s", "", "")));
        main.findViewById(R.id.right_bar_button).performClick();
        idleUntil(() -> texts(list).startsWith("New"));
        assertEquals("updated", ShadowToast.getTextOfLatestToast());
        write(data, "8/list/bio.json", feed("", entry("Newer", "s", "", "")));
        // The toast record is cleared so the second check sees the toast from the menu refresh,
        // not the earlier one.
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        idleUntil(() -> texts(list).startsWith("Newer"));
        assertEquals("updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewMenuRestartsAndLogsOut() throws Exception {
        tab("8/list/bio");
        write(data, "8/list/bio.json", feed("", entry("B", "s", "", "")));
        YLMainActivity main = openMain("C1");
        shownList(main, R.id.list, 1);
        RoboMenu menu = new RoboMenu(main);
        // Builds the options menu by hand so its item count and the logout item can be checked.
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals(3, menu.size());
        assertNotNull(menu.findItem(R.id.logout));
        // The app refresh restarts through the splash screen with ACTION_MAIN and keeps the
        // activation code. Logout also starts the splash screen, but it clears the code and
        // finishes the main screen.
        shadowOf(main).clickMenuItem(R.id.app_refresh);
        Intent restart = nextStarted();
        assertEquals(YLSplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, restart.getAction());
        assertEquals("C1", YLDefaultManager.getActivationCode(main));
        shadowOf(main).clickMenuItem(R.id.logout);
        assertEquals(YLSplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(YLDefaultManager.getActivationCode(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedRequestShowsCachedBodyElseNothing() throws Exception {
        tab("8/list/bio");
        YLMainActivity first = openMain("C1");
        // No feed file exists yet, so the request fails. The test waits for the request and for
        // the progress dialog to close, and then expects an empty list.
        idleUntil(() -> AppHost.server.requests().contains("GET /8/list/bio?"));
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ListView) first.findViewById(R.id.list)).getCount());
        write(data, "8/list/bio.json", feed("", entry("Kept", "s", "", "")));
        // A second open with the file present stores the body. After the file is deleted, a third
        // open still shows that stored body.
        shownList(openMain("C1"), R.id.list, 1);
        new File(data, "8/list/bio.json").delete();
        assertEquals("Kept | s", texts(shownList(openMain("C1"), R.id.list, 1)));
    }

    @Test
    public void homeStripeRowsRouteInAppOrToBrowser() throws Exception {
        tab("1/list/home");
        // The category term picks the horizontal stripe layout for the home screen. Home screens
        // hide the content tab bar.
        write(data, "1/list/home.json", feed("\"category\":[{\"_scheme\":\"https://localhost/#!/style/home\","
                + "\"_term\":\"horizontalstripe\"}],",
                entry("In", "", "https://localhost/a.png", "https://localhost/2/list/pr"),
                entry("Out", "", "https://localhost/a.png", "https://example.org/page"),
                entry("Mail", "", "https://localhost/a.png", "mailto:home@example.com")));
        YLMainActivity main = openMain("C1");
        assertEquals(View.GONE, main.findViewById(R.id.content_tabbar).getVisibility());
        ListView list = shownList(main, R.id.home_list, 3);
        assertEquals("In | Out | Mail", texts(list));
        ImageView image = (ImageView) list.getChildAt(0).findViewById(R.id.image_view);
        idleUntil(() -> image.getDrawable() != null);
        // A link to a localhost path opens in-app in YLFragmentBaseActivity, carrying the tapped
        // entry and the whole list as JSON extras. Other hosts go to ACTION_VIEW.
        click(list, 0);
        Intent in = nextStarted();
        assertEquals(YLFragmentBaseActivity.class.getName(), in.getComponent().getClassName());
        assertTrue(in.getStringExtra("entry").contains("\"In\""));
        assertTrue(in.getStringExtra("list_items").contains("\"Out\""));
        click(list, 1);
        Intent out = nextStarted();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://example.org/page", out.getDataString());
        click(list, 2); // a link without a host opens outside too
        assertEquals("mailto:home@example.com", nextStarted().getDataString());
    }

    @Test
    public void homeFadeAdvancesEveryFiveSecondsAndWraps() throws Exception {
        tab("1/list/home");
        // The fade style shows one page per entry. The first entry's link is a mailto so a tap on
        // its image can be observed.
        write(data, "1/list/home.json", feed("\"category\":[{\"_scheme\":\"https://localhost/#!/style/home\","
                + "\"_term\":\"fade\"}],", entry("P1", "", "https://localhost/a.png", "mailto:home@example.com"),
                entry("P2", "", "https://localhost/a.png", "")));
        YLMainActivity main = openMain("C1");
        idleUntil(() -> main.findViewById(R.id.view_animator) != null);
        ViewAnimator pages = (ViewAnimator) main.findViewById(R.id.view_animator);
        TextView title = (TextView) main.findViewById(R.id.title);
        assertEquals(2, pages.getChildCount());
        assertEquals("P1", title.getText().toString());
        View image = pages.getChildAt(0).findViewById(R.id.image_view);
        long now = SystemClock.uptimeMillis();
        // A real down/up pair is sent to the image, since the page reacts to touches rather than
        // to performClick.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("mailto:home@example.com", nextStarted().getDataString());
        // After the tap, the animator moves on to the second page, and the title follows it. Then
        // it wraps back to the first.
        idleUntil(() -> pages.getDisplayedChild() == 1);
        assertEquals("P2", title.getText().toString());
        idleUntil(() -> pages.getDisplayedChild() == 0);
        assertEquals("P1", title.getText().toString());
    }

    @Test
    public void newsRowsCutSummaryAndOpenDetail() throws Exception {
        tab("2/list/pr");
        // A 200-character summary. It is built by replacing the NUL chars of an empty char array
        // with 'x'.
        String longText = new String(new char[200]).replace('\0', 'x');
        write(data, "2/list/pr.json", feed("",
                entry("First", longText, "https://localhost/a.png", "https://localhost/2/list/pr?id=1"),
                entry("Second", "short", "", "mailto:news@example.com").replace("2013-05-01T12:00:00+0000", "")));
        YLMainActivity main = openMain("C1");
        ListView list = shownList(main, R.id.list, 2);
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // The summary is cut to 140 chars plus "...". The hour is matched loosely because the
        // shown time depends on the zone the test runs in.
        assertTrue(texts(first).matches("First \\| 2013/05/01 \\d\\d:\\d\\d \\| x{140}\\.\\.\\."));
        assertEquals(View.VISIBLE, first.findViewById(R.id.icon).getVisibility());
        assertEquals("Second | short", texts(second));
        assertEquals(View.GONE, second.findViewById(R.id.icon).getVisibility());
        ImageView icon = (ImageView) first.findViewById(R.id.icon);
        idleUntil(() -> icon.getDrawable() != null);
        // A mailto link leaves the app. The localhost link opens a detail screen that shows the
        // full, uncut summary.
        click(list, 1);
        assertEquals("mailto:news@example.com", nextStarted().getDataString());
        click(list, 0);
        YLFragmentBaseActivity detail = follow(YLFragmentBaseActivity.class);
        assertEquals("First | " + longText, texts(shownList(detail, R.id.list, 1)));
    }

    @Test
    public void bioRowsShowTitleSummaryImage() throws Exception {
        tab("8/list/bio");
        write(data, "8/list/bio.json", feed("", entry("Ann", "Singer", "https://localhost/a.png", "")));
        ListView list = shownList(openMain("C1"), R.id.list, 1);
        assertEquals("Ann | Singer", texts(list));
        ImageView image = (ImageView) list.getChildAt(0).findViewById(R.id.image);
        // Passes only once the image loader has set a drawable from the served a.png.
        idleUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void videoStyleAndTabsPickRowsTapSendsYoutubeId() throws Exception {
        tab("5/list/video");
        // Serves a.png under vi/abc123 so the video row's thumbnail has an image to load.
        Files.createDirectories(new File(data, "vi/abc123").toPath());
        Files.copy(new File(data, "a.png").toPath(), new File(data, "vi/abc123/0.jpg").toPath());
        // Style term "1" makes the list start with a header row, so the clip sits at position 1
        // and two rows are awaited.
        write(data, "5/list/video.json", feed("\"category\":[{\"_scheme\":\"https://localhost/#!/style\",\"_term\":\"1\"}],",
                entry("Clip", "", "https://localhost/vi/abc123", "https://www.youtube.com/v/abc123")));
        YLMainActivity main = openMain("C1");
        ListView list = shownList(main, R.id.list, 2);
        ImageView thumb = (ImageView) shownIn(list, 1, R.id.image_view);
        idleUntil(() -> thumb.getDrawable() != null);
        assertEquals("Clip", texts(row(list, 1)));
        // The header is built straight from the adapter. Its child tagged "0" is clicked to choose
        // a row style.
        View header = list.getAdapter().getView(0, null, list);
        header.findViewWithTag("0").performClick();
        // cell_video's YLImageView asks for a layout before every draw, so its rows never let the
        // main looper go idle here: they are laid out by hand and the looper is not run again.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        // After the layout by hand, row 1 is expected to use the video cell, whose icon is a
        // YLImageView.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertTrue(row(list, 1).findViewById(R.id.icon) instanceof YLImageView);
        assertEquals("Clip", texts(row(list, 1)));
        // The clip's link yields a vnd.youtube intent, with the id after the last slash also in
        // the VIDEO_ID extra.
        click(list, 1);
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("vnd.youtube:abc123", video.getDataString());
        assertEquals("abc123", video.getStringExtra("VIDEO_ID"));
        // on a device with no app for vnd.youtube, the tap opens the video's page instead
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Turns on activity resolution and registers only a browser for the https page. The
        // vnd.youtube intent then has no handler, and the second tap must fall back to the page
        // URL.
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = shadowOf(main.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName("web", "web.Browser"));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.youtube.com/v/abc123")), browser);
        click(list, 1);
        assertEquals("https://www.youtube.com/v/abc123", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void legalRowsLicensePageAndDetail() throws Exception {
        tab("9/list/legal");
        write(data, "9/list/legal.json", feed("\"rights\":\"2013 Demo\",",
                entry("Terms", "", "", "https://localhost/9/list/legal?id=1")));
        // The detail link ends in ?id=1, and the server answers it from this file.
        write(data, "9/list/legal/id=1.json", feed("", entry("Terms", "Be nice.", "", "")));
        YLMainActivity main = openMain("C1");
        ListView list = shownList(main, R.id.list, 2);
        // A Licenses row is added after the feed's own rows. Position 1 opens the bundled license
        // page in YLWebActivity.
        assertEquals("Terms | Licenses", texts(list));
        assertEquals("Copyright 2013 Demo", ((TextView) main.findViewById(R.id.app_copyright)).getText().toString());
        click(list, 1);
        YLWebActivity web = follow(YLWebActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/license.html", url);
        // Reads the whole asset in one go: the \A delimiter never matches after the start, so
        // next() returns everything.
        String page = new Scanner(web.getAssets().open("license.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("universal-image-loader") && page.contains("Apache License, Version 2.0"));
        click(list, 0);
        YLFragmentBaseActivity detail = follow(YLFragmentBaseActivity.class);
        // The detail screen fills its title asynchronously. Its content fragment must be the legal
        // detail one.
        idleUntil(() -> "Terms".equals(((TextView) detail.findViewById(R.id.title)).getText().toString()));
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof YLLegalDetailFragment);
    }

    @Test
    public void contactShowsTitleAndTextWithLineBreaks() throws Exception {
        tab("10/content/contact");
        // The escaped \n becomes a newline in the parsed JSON, and the screen turns it into <br/>
        // in the HTML it loads.
        write(data, "10/content/contact.json", feed("", entry("Contact us", "Mail us\\nor call", "", "")));
        YLMainActivity main = openMain("C1");
        idleUntil(() -> main.findViewById(R.id.webview) != null
                && shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
        assertEquals("Contact us", ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertEquals("Mail us<br/>or call",
                shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
    }
}
