/*
 * Robolectric tests for the music tab, its player and the floating player control ("sound ball")
 * shown on other screens. setUp writes a tab bar with Home, Music and Bio tabs, two albums of two
 * tracks each and store links, starts the server and prepares the device media data. Tests open
 * the app, reach the music tab through openMusic, and then drive rows, the player buttons or the
 * ball. The checks read state from the application-wide YLMusicPlayer through player(). That
 * player is shared across screens, so screens opened later in a test see what earlier ones played.
 */
package li.yapp.sdk;

import static apphost.AppHost.follow;
import static apphost.AppHost.idleUntil;
import static apphost.AppHost.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apphost.AppHost;
import apphost.DeviceMusic;

import java.io.File;
import java.time.Duration;

import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.config.YLDefaultManager;
import li.yapp.sdk.model.YLMusicPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private File data;

    /**
     * One tab bar entry. The term value goes unquoted into the category, and Bio uses 1 while the
     * others use 0.
     */
    static String tab(String id, String title, String href, int term) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"category\":[{\"_term\":" + term + "}],"
                + "\"content\":{\"_src\":\"ico-28-star.png\"},\"link\":[{\"_href\":\"" + href + "\",\"_title\":\"" + title + "\"}]}";
    }

    static String link(String href, String title, String rel, String type) {
        return "{\"_href\":\"" + href + "\",\"_title\":\"" + title + "\",\"_rel\":\"" + rel + "\",\"_type\":\"" + type + "\"}";
    }

    /**
     * Every album lists two authors, so its header reads "Artist, Guest / Album n". Its alternate
     * link points at the album's track feed under 11/music.
     */
    static String album(int n) {
        return "{\"id\":\"a" + n + "\",\"title\":\"Album " + n + "\",\"author\":[{\"name\":\"Artist\"},{\"name\":\"Guest\"}],"
                + "\"content\":{\"_src\":\"https://localhost/m/cover.png\"},\"source\":{\"icon\":\"https://localhost/m/cover.png\"},"
                + "\"link\":[" + link("https://localhost/11/music/a" + n, "Album " + n, "alternate", "application/json") + "]}";
    }

    /**
     * The track title joins the album and track numbers, so track(1, 2, ...) gives "Song 12". buy
     * is appended right after the audio link, so a non-empty value must begin with a comma.
     */
    static String track(int a, int t, String buy) {
        return "{\"id\":\"t" + a + t + "\",\"title\":\"Song " + a + t + "\",\"content\":{\"_src\":\"https://localhost/m/cover.png\"},"
                + "\"link\":[" + link("https://localhost/m/" + a + t + ".m4a", "Song", "enclosure", "audio/mp4") + buy + "]}";
    }

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder("data");
        // Tab order matters: the tests reach Music through button 1 and Bio through button 2.
        write(data, "api/tabbar/C1.json", "{\"feed\":{\"entry\":[" + tab("1", "Home", "https://localhost/1/list/home", 0) + ","
                + tab("11", "Music", "https://localhost/11/list/music", 0) + ","
                + tab("8", "Bio", "https://localhost/8/list/bio", 1) + "]}}");
        write(data, "11/list/music.json", "{\"feed\":{\"entry\":[" + album(1) + "," + album(2) + "]}}");
        // Album 1 has an album-level store link. Its first track has two store links and its
        // second has none, while album 2 has no store links at all.
        write(data, "11/music/a1.json", "{\"feed\":{\"link\":[" + link("https://store.example.com/a1", "Store", "via", "text/html") + "],\"entry\":["
                + track(1, 1, "," + link("https://store.example.com/11", "Store A", "via", "text/html") + "," + link("https://shop.example.com/11", "Store B", "via", "text/html"))
                + "," + track(1, 2, "") + "]}}");
        write(data, "11/music/a2.json", "{\"feed\":{\"entry\":[" + track(2, 1, "") + "," + track(2, 2, "") + "]}}");
        AppHost.serve(data);
        DeviceMusic.setUp(data);
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    static View tabButton(YLMainActivity main, int i) {
        return ((ViewGroup) main.findViewById(R.id.tabbar)).getChildAt(i).findViewById(R.id.tab_button);
    }

    /**
     * The one player kept by the application, shared by every screen in the test.
     */
    static YLMusicPlayer player() {
        return ((YLApplication) RuntimeEnvironment.getApplication()).getMusicPlayer();
    }

    /** The playing track's title, or "-" when the player is not playing. */
    static String playing() {
        // Returns the playing entry's title only when isPlaying is true, so a track that is merely
        // ready reads as "-".
        return player().isPlaying() ? player().getPlayingEntry().optString("title") : "-";
    }

    /** Opens the app and its Music tab, and waits until every track list is loaded. */
    static YLMainActivity openMusic() throws Exception {
        YLMainActivity main = AppHost.openMain("C1");
        tabButton(main, 1).performClick();
        // Each page of the list pager gets its adapter once its album's tracks arrive. The title
        // is only set once the shown album is known, so both are awaited.
        idleUntil(() -> {
            ViewGroup lists = (ViewGroup) main.findViewById(R.id.list_pager);
            boolean loaded = lists != null && lists.getChildCount() > 0;
            for (int i = 0; loaded && i < lists.getChildCount(); i++) {
                loaded = ((ListView) lists.getChildAt(i)).getAdapter() != null;
            }
            return loaded && ((TextView) main.findViewById(R.id.title)).getText().length() > 0;
        });
        return main;
    }

    /** The row of the shown track list. */
    static View row(YLMainActivity main, int i) {
        ViewPager lists = (ViewPager) main.findViewById(R.id.list_pager);
        for (int c = 0; c < lists.getChildCount(); c++) {
            ListView list = (ListView) lists.getChildAt(c);
            // The shown page is the child whose left edge equals the pager's scroll offset. If no
            // child lines up, for example in the middle of a scroll, the helper throws.
            if (list.getLeft() == lists.getScrollX()) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no list shown");
    }

    static void tapRow(YLMainActivity main, int i) throws Exception {
        View row = row(main, i);
        ((ListView) row.getParent()).performItemClick(row, i, i);
        idleUntil(() -> true);
    }

    /** Presses and releases a view, as a finger does. */
    static void press(Activity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        // Zero times and coordinates are enough here, because the button reacts to the down/up
        // pair, not to where it lands.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idleUntil(() -> true);
    }

    static int alpha(Activity activity, int id) {
        // 255 means fully opaque. The tests use it to tell which of the play and stop icons is
        // lit.
        return ((ImageView) activity.findViewById(id)).getImageAlpha();
    }

    @Test
    public void splashPreloadsMusicBeforeMain() throws Exception {
        YLDefaultManager.setActivationCode(RuntimeEnvironment.getApplication(), "C1");
        // The splash screen itself fetches album 1's tracks and fills the player before handing
        // over to main.
        Robolectric.buildActivity(YLSplashActivity.class).setup();
        AppHost.nextStarted();
        assertTrue(AppHost.server.requests().contains("GET /11/music/a1?"));
        assertEquals("Song 12", player().detailEntries.getJSONObject(1).getString("title"));
        assertEquals("Album 1", player().albumEntry.getString("title"));

        write(data, "api/tabbar/C2.json", "{\"feed\":{\"entry\":[" + tab("1", "Home", "https://localhost/1/list/home", 0) + "]}}");
        YLDefaultManager.setActivationCode(RuntimeEnvironment.getApplication(), "C2");
        // C2's tab bar has no music tab, so a second splash run must clear the application's
        // hasMusic flag.
        Robolectric.buildActivity(YLSplashActivity.class).setup();
        AppHost.nextStarted();
        assertFalse(((YLApplication) RuntimeEnvironment.getApplication()).hasMusic);
    }

    @Test
    public void musicTabShowsAlbumsAndFirstTrackReady() throws Exception {
        YLMainActivity main = openMusic();
        ViewPager covers = (ViewPager) main.findViewById(R.id.view_pager);
        ViewPager lists = (ViewPager) main.findViewById(R.id.list_pager);
        assertEquals("Artist, Guest / Album 1", ((TextView) main.findViewById(R.id.title)).getText().toString());
        // The cover pager reports six pages for the two albums, while the page control shows one
        // dot per album.
        assertEquals(6, covers.getAdapter().getCount());
        assertEquals(covers.getCurrentItem(), lists.getCurrentItem());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.page_control)).getChildCount());
        assertEquals("1 | Song 11 | Buy", AppHost.texts(row(main, 0)));
        // The first track is ready but not playing. The stop icon stays lit.
        assertEquals("Song 11", player().getPlayingEntry().getString("title"));
        assertEquals("-", playing());
        assertEquals(255, alpha(main, R.id.sb_player_stop));
    }

    @Test
    public void tapsAndSoundBallPlayAcrossAlbums() throws Exception {
        YLMainActivity main = openMusic();
        // Tapping a row starts that track. Its row then swaps the track number for a play icon.
        tapRow(main, 1);
        assertEquals("Song 12", playing());
        assertEquals(255, alpha(main, R.id.sb_player_play));
        ImageView icon = (ImageView) row(main, 1).findViewById(R.id.play_button);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.btn_play_list, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row(main, 1).findViewById(R.id.no).getVisibility());

        press(main, R.id.sb_player_stop_button);
        assertEquals("-", playing());
        assertEquals(255, alpha(main, R.id.sb_player_stop));
        press(main, R.id.sb_player_play_button);
        assertEquals("Song 12", playing());
        // Next crosses album boundaries: Song 12 goes to Song 21, then Song 22.
        press(main, R.id.sb_player_next_button);
        assertEquals("Song 21", playing());
        press(main, R.id.sb_player_next_button);
        assertEquals("Song 22", playing());
        // Letting a full track's length pass finishes Song 22 and wraps to the first track of the
        // first album. Prev from there wraps the other way, back to the last track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DeviceMusic.TRACK_MS));
        idleUntil(() -> true);
        assertEquals("Song 11", playing());
        press(main, R.id.sb_player_prev_button);
        assertEquals("Song 22", playing());
        assertEquals(255, alpha(main, R.id.sb_player_play));
    }

    @Test
    public void buyLinksOpenOrOffer() throws Exception {
        YLMainActivity main = openMusic();
        // Only tracks with their own store links show a buy button, so row 1 hides it.
        assertEquals(View.GONE, row(main, 1).findViewById(R.id.buy_button).getVisibility());
        main.findViewById(R.id.album_buy_button).performClick();
        assertEquals("https://store.example.com/a1", AppHost.nextStarted().getData().toString());

        // With two store links, the track's buy button offers a chooser instead of opening a page
        // directly. Item 1 opens the second store.
        row(main, 0).findViewById(R.id.buy_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView menu = (ListView) shadowOf(dialog).getView();
        idleUntil(() -> menu.getChildCount() == 2);
        assertEquals("Store B", ((TextView) menu.getChildAt(1)).getText().toString());
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Intent view = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.example.com/11", view.getData().toString());
    }

    /** The device's media store, keeping the last cursor it gave. */
    public static class Store extends DeviceMusic.Store {
        static Cursor given;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return given = super.query(uri, projection, selection, args, order);
        }
    }

    @Test
    public void deviceTrackReplacesItsAudioLink() throws Exception {
        Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
        // Only the Song 12 track matches the album's artist. Song 11 is listed under another
        // artist and must not replace that song's link.
        DeviceMusic.addTrack("Artist", "Album 1", "Song 12");
        DeviceMusic.addTrack("Other", "Album 1", "Song 11");
        YLMainActivity main = openMusic();
        tapRow(main, 1);
        assertEquals("Song 12", playing());
        // The playing entry takes the device track's content URI, while Song 11 in the album list
        // keeps its server audio URL.
        assertEquals("content://media/external/audio/media/1",
                player().getPlayingEntry().getJSONArray("link").getJSONObject(0).getString("_href"));
        assertEquals("https://localhost/m/11.m4a",
                player().detailEntries.getJSONObject(0).getJSONArray("link").getJSONObject(0).getString("_href"));
        assertTrue(Store.given.isClosed());
    }

    @Test
    public void albumNotLoadedYetIsSkippedWithoutCrash() throws Exception {
        // Without album 2's feed, its list never loads, so the player has nothing to advance into.
        new File(data, "11/music/a2.json").delete();
        YLMainActivity main = AppHost.openMain("C1");
        tabButton(main, 1).performClick();
        idleUntil(() -> main.findViewById(R.id.title) != null && ((TextView) main.findViewById(R.id.title)).getText().length() > 0);
        TextView title = (TextView) main.findViewById(R.id.title);
        tapRow(main, 1);
        // After Song 12 ends, the player has no next track it can load, and it stops instead of
        // crashing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DeviceMusic.TRACK_MS));
        idleUntil(() -> true);
        assertEquals("-", playing());
        ViewPager lists = (ViewPager) main.findViewById(R.id.list_pager);
        lists.setCurrentItem(lists.getCurrentItem() + 1);
        // The pager scroll runs on frame callbacks: 60 frames of 16 ms each, about one second, are
        // stepped by hand before the title is read.
        for (int frame = 0; frame < 60; frame++) { // the frames that draw the pager's scroll
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            lists.computeScroll();
        }
        assertEquals("Artist, Guest / Album 2", title.getText().toString());
        // Album 2 has no album-level store link, so its buy button is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.album_buy_button).getVisibility());
    }

    /** Plays the first track and opens, from the Bio tab, a screen without a tab bar. */
    static YLFragmentBaseActivity playAndOpenOther(YLMainActivity main) throws Exception {
        tapRow(main, 0);
        // Bio's first row opens a screen in YLFragmentBaseActivity. That screen has no tab bar but
        // still carries the ball.
        tabButton(main, 2).performClick();
        idleUntil(() -> main.findViewById(R.id.list) != null && ((ListView) main.findViewById(R.id.list)).getChildCount() > 0);
        ListView more = (ListView) main.findViewById(R.id.list);
        more.performItemClick(more.getChildAt(0), 0, 0);
        YLFragmentBaseActivity other = follow(YLFragmentBaseActivity.class);
        idleUntil(() -> true);
        return other;
    }

    @Test
    public void soundBallShowsOnOtherScreensOnlyWithMusic() throws Exception {
        YLMainActivity main = openMusic();
        YLFragmentBaseActivity other = playAndOpenOther(main);
        assertEquals(View.VISIBLE, other.findViewById(R.id.soundBallArea).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.soundBall).getVisibility());
        assertEquals(255, alpha(other, R.id.sb_player_play));
        press(other, R.id.sb_player_stop_button);
        assertEquals("-", playing());

        write(data, "api/tabbar/C2.json", "{\"feed\":{\"entry\":[" + tab("1", "Home", "https://localhost/1/list/home", 0) + "]}}");
        // C2 has no music tab, so its main screen hides the ball area.
        YLMainActivity plain = AppHost.openMain("C2");
        assertEquals(View.GONE, plain.findViewById(R.id.soundBallArea).getVisibility());
    }

    /**
     * Builds an event with zero times at view-local coordinates.
     */
    static void touch(View view, int action, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void shrunkBallKeepsItsSizeFlingsAlongItsLineAndStopsAtDestroy() throws Exception {
        YLMainActivity main = openMusic();
        YLFragmentBaseActivity other = playAndOpenOther(main);
        View ball = other.findViewById(R.id.soundBall);
        int size = ball.getWidth();
        // Losing and regaining focus must not resize the ball after it has shrunk.
        other.onWindowFocusChanged(false); // a dialog comes and goes
        other.onWindowFocusChanged(true);
        idleUntil(() -> true);
        assertEquals(size, ball.getWidth());

        // From (60,60) to (40,70) the finger moves 20 left and 10 down. The fling keeps that 2:1
        // ratio: after more than 40 px left, the top has moved half as far, within 1 px.
        touch(ball, MotionEvent.ACTION_DOWN, 60, 60); // a fast fling, twice as far left as down
        touch(ball, MotionEvent.ACTION_MOVE, 40, 70);
        touch(ball, MotionEvent.ACTION_UP, 40, 70);
        int left = ball.getLeft();
        int top = ball.getTop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ball.getLeft() < left - 40);
        assertEquals((left - ball.getLeft()) / 2.0, ball.getTop() - top, 1);

        touch(ball, MotionEvent.ACTION_DOWN, 30, 30); // a tap sends it home; it goes while on its way
        touch(ball, MotionEvent.ACTION_UP, 30, 30);
        // The ball is destroyed while it is still moving home, and the 2 s that follow run out its
        // pending animation.
        player().currentSoundBall.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void ballStopBeforeAnyPlayStartsNothing() throws Exception {
        YLMainActivity main = AppHost.openMain("C1");
        // The first track is made ready even before the music tab is opened.
        idleUntil(() -> player().getPlayingEntry() != null);
        press(main, R.id.sb_player_stop_button);
        assertEquals("-", playing());
        // Stop with nothing playing leaves the ready track in place and starts nothing.
        assertEquals("Song 11", player().getPlayingEntry().getString("title"));
    }

    @Test
    public void offlineStartWithMusicOpensMainFromCache() throws Exception {
        // The first run stores the feeds while the server still has them.
        AppHost.openMain("C1");
        // The server now answers from an empty folder, so the second start must rely on what the
        // first run stored.
        AppHost.serve(folder.newFolder("empty"));
        Robolectric.buildActivity(YLSplashActivity.class).setup();
        follow(YLMainActivity.class);
        assertEquals("Song 12", player().detailEntries.getJSONObject(1).getString("title"));
    }
}
