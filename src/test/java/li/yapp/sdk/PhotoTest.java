/*
 * Drives the photo feature end to end under Robolectric. setUp writes a one-tab bar feed and album
 * 1's feed into a temporary folder and serves it. Each test then opens the main screen and taps
 * through the album list, the photo grid and the full-screen pager. The static builders tabbar,
 * feed, photo and album assemble feed JSON strings, and ProductTest and ShareTest reuse them
 * together with frames and swipe. frames and swipe run the main looper and draw, so layout,
 * animation and scrolling settle before each assertion, and tearDown stops the server after every
 * test.
 */
package li.yapp.sdk;

import static apphost.AppHost.follow;
import static apphost.AppHost.idleUntil;
import static apphost.AppHost.texts;
import static apphost.AppHost.write;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import apphost.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J12: photo albums, the grid and the full-screen pager, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    /**
     * Base prefixed to every asset and feed URL in the JSON built here.
     */
    static final String H = "https://localhost/";

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private File data;

    /**
     * A category term of 0 puts the entry in the bar itself (ShellTest shows term 0 entries as
     * tabs), so href becomes the feed of the first and only tab.
     */
    static String tabbar(String href) {
        return "{\"feed\":{\"entry\":[{\"id\":\"1\",\"title\":\"Tab\",\"category\":[{\"_term\":0}],"
                + "\"content\":{\"_src\":\"ico-29-heart.png\"},\"link\":[{\"_href\":\"" + H + href + "\"}]}]}}";
    }

    static String feed(String... entries) {
        // With no entries this yields an empty entry array.
        return "{\"feed\":{\"entry\":[" + String.join(",", entries) + "]}}";
    }

    static String photo(int i, String title) {
        // The same image URL is both content source and link, and the title with its "About"
        // summary is what the info panel shows: photo(3, "Green") shows "Green | About Green".
        String src = "\"" + H + "asset/photo" + i + ".png\"";
        return "{\"title\":\"" + title + "\",\"summary\":\"About " + title + "\",\"content\":{\"_src\":" + src
                + ",\"_type\":\"image/png\"},\"link\":[{\"_href\":" + src + "}]}";
    }

    static String album(int i) {
        // The cover is photo i and the link carries id=i, which the feed file named id=i.json
        // answers; setUp writes only the one for album 1.
        return "{\"title\":\"Album " + i + "\",\"content\":{\"_src\":\"" + H + "asset/photo" + i + ".png\"},"
                + "\"link\":[{\"_href\":\"" + H + "3/list/photo?id=" + i + "\"}]}";
    }

    /** A second of frames, drawn as the screen would: views lay out, animate and scroll. */
    static void frames(View view) {
        View root = view.getRootView();
        // The canvas is sized to the root view, so the view should already be laid out when frames
        // is called.
        Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            // 60 steps of 16 ms advance the main looper clock by 960 ms, running posted tasks
            // before each full draw.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(screen);
        }
    }

    /** A finger drag of most of a page to the left, let go. */
    static void swipe(ViewPager pager) {
        pager.beginFakeDrag();
        // A left drag of 80% of the width, e.g. 384 px on a 480 px pager, is far enough that
        // release settles on the next page.
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        // endFakeDrag only starts the settling scroll, and frames lets it finish.
        frames(pager);
    }

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder("data");
        new File(data, "asset").mkdirs();
        for (int i = 1; i <= 4; i++) {
            // The stub PNGs are read relative to the working directory, so every photo URL in the
            // feeds resolves to a file.
            Files.copy(Paths.get("stubs/data/asset/photo" + i + ".png"), new File(data, "asset/photo" + i + ".png").toPath());
        }
        write(data, "api/tabbar/C1.json", tabbar("3/list/photo"));
        // Four photos at three per row make one full grid row and a second row holding only the
        // fourth photo.
        write(data, "3/list/photo/id=1.json", feed(photo(1, "Red"), photo(2, "Blue"), photo(3, "Green"), photo(4, "Yellow")));
        AppHost.serve(data);
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void albumGridOpensWrappingPagerWithInfoAndShareMenu() throws Exception {
        write(data, "3/list/photo.json", feed(album(1), album(2)));
        YLMainActivity main = AppHost.openMain("C1");
        ListView albums = (ListView) main.findViewById(R.id.list);
        // The feed loads asynchronously, so the test polls until both albums are rows.
        idleUntil(() -> albums.getAdapter().getCount() == 2);
        frames(albums);
        assertEquals("Album 1", texts(albums.getChildAt(0)));
        albums.performItemClick(albums.getChildAt(0), 0, 0);

        YLFragmentBaseActivity album = follow(YLFragmentBaseActivity.class);
        ListView grid = (ListView) album.findViewById(R.id.list);
        idleUntil(() -> grid.getAdapter().getCount() == 2);
        frames(grid);
        View last = grid.getChildAt(1);
        assertEquals(View.VISIBLE, last.findViewById(R.id.photo_0).getVisibility());
        // The fourth photo fills slot 0, and slots 1 and 2 are INVISIBLE, hidden but still taking
        // their space.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.photo_1).getVisibility());
        assertEquals(View.INVISIBLE, last.findViewById(R.id.photo_2).getVisibility());
        // Slot 2 of row 0 is the third photo, Green.
        grid.getChildAt(0).findViewById(R.id.photo_2).performClick();

        YLFragmentBaseActivity asset = follow(YLFragmentBaseActivity.class);
        ViewPager pager = (ViewPager) asset.findViewById(R.id.view_pager);
        View info = asset.findViewById(R.id.info_inner);
        // The pager starts at the photo count plus the index, 4 + 2 = 6. Two swipes pass Yellow at
        // 7 and land back on item 4, Red, so the pager wraps.
        assertEquals(4 + 2, pager.getCurrentItem());
        assertEquals("Green | About Green", texts(info));
        swipe(pager);
        assertEquals("Yellow | About Yellow", texts(info));
        swipe(pager);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("Red | About Red", texts(info));

        View modal = asset.findViewById(R.id.modal_view);
        asset.findViewById(R.id.toolbar_info_button).performClick();
        assertEquals(View.VISIBLE, modal.getVisibility());
        asset.findViewById(R.id.info_title).performClick();
        // The modal hides through an animation, so frames must run before its visibility is read.
        frames(modal);
        assertEquals(View.GONE, modal.getVisibility());

        asset.findViewById(R.id.toolbar_action_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Share", shadowOf(dialog).getTitle());
        // Six entries in the share menu, the same six that ShareTest checks one by one.
        assertEquals(6, ((ListView) shadowOf(dialog).getView()).getAdapter().getCount());
    }

    @Test
    public void oneAlbumShowsItsGridDirectly() throws Exception {
        write(data, "3/list/photo.json", feed(album(1)));
        YLMainActivity main = AppHost.openMain("C1");
        // With a single album the main screen skips the album list and shows album 1's grid
        // directly: two rows for four photos.
        idleUntil(() -> ((ListView) main.findViewById(R.id.list)).getAdapter().getCount() == 2);
        ListView grid = (ListView) main.findViewById(R.id.list);
        frames(grid);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.photo_2).getVisibility());
    }
}
