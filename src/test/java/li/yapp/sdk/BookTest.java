/*
 * Drives the book screens under Robolectric against a local AppHost server. Before each test, its
 * feeds and PNG images are written into a temporary folder. Tab C1 leads to a three-shelf list and
 * C2 to a one-shelf list. Every shelf links to the same two-book detail feed, and only book 1 has
 * a pages feed. The tests send synthetic touch events through tap and drag, run frames by hand for
 * animations, and wait with idleUntil for asynchronous loads. openDetail and openReader chain the
 * navigation that later tests start from.
 */
package li.yapp.sdk;

import static apphost.AppHost.follow;
import static apphost.AppHost.idleUntil;
import static apphost.AppHost.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import apphost.AppHost;

import com.google.analytics.tracking.android.EasyTracker;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import li.yapp.sdk.view.YLImageViewTouch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private File data;

    /**
     * One tab entry whose alternate link points at the shelf list under the given path segment,
     * "6" or "16".
     */
    static String tabbar(String shelf) {
        return "{\"feed\":{\"category\":[],\"entry\":[{\"id\":\"6\",\"title\":\"Books\",\"category\":[{\"_term\":0}],"
                + "\"content\":{\"_src\":\"\"},\"link\":[{\"_href\":\"https://localhost/" + shelf
                + "/list/book\",\"_title\":\"Books\",\"_rel\":\"alternate\"}]}]}}";
    }

    /** A shelf entry: its cover c<i> and the link to the detail feed. */
    static String shelf(String title, int i) {
        // Every shelf links to the same detail feed, so the chosen shelf is told apart only by the
        // entry passed along.
        return "{\"title\":\"" + title + "\",\"content\":{\"_src\":\"https://localhost/img/c" + i + ".png\"},"
                + "\"link\":[{\"_href\":\"https://localhost/6/content/book/1\",\"_title\":\"Detail\",\"_rel\":\"alternate\"}]}";
    }

    /** Entry i of the detail feed: its pages feed and a shop link. */
    static String book(int i) {
        // Only book 1 gets the Year category, so the detail text shows which book is displayed.
        // The alternate link becomes the Read button and the via link the Buy button.
        return "{\"id\":\"" + i + "\",\"title\":\"Book " + i + "\",\"summary\":\"About " + i + "\","
                + "\"author\":{\"name\":[\"Ann " + i + "\",\"Bob\"]},"
                + "\"content\":{\"_src\":\"https://localhost/img/c" + i + ".png\",\"_type\":\"image/png\"},"
                + "\"category\":[{\"_label\":\"Pages\",\"_term\":\"3\"}" + (i == 1 ? ",{\"_label\":\"Year\",\"_term\":\"2013\"}" : "") + "],"
                + "\"link\":[{\"_href\":\"https://localhost/6/pages/" + i + "\",\"_title\":\"Read\",\"_rel\":\"alternate\"},"
                + "{\"_href\":\"https://example.com/buy/" + i + "\",\"_title\":\"Buy\",\"_rel\":\"via\"}]}";
    }

    static String feed(String... entries) {
        return "{\"feed\":{\"title\":\"Books\",\"entry\":[" + String.join(",", entries) + "]}}";
    }

    static void png(File dir, String path, int rgb) throws Exception {
        // Each image is 60 by 80 in a single colour, so covers and pages have a fixed size.
        BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 60, 80);
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder("data");
        write(data, "api/tabbar/C1.json", tabbar("6"));
        write(data, "api/tabbar/C2.json", tabbar("16"));
        write(data, "6/list/book.json", feed(shelf("Shelf A", 0), shelf("Shelf B", 1), shelf("Shelf C", 2)));
        write(data, "16/list/book.json", feed(shelf("Shelf A", 0)));
        // Every shelf of both lists links to this detail feed of two books.
        write(data, "6/content/book/1.json", feed(book(1), book(2)));
        // Three pages for book 1; no 6/pages/2 is written, and the failure test relies on that.
        write(data, "6/pages/1.json", feed("{\"content\":{\"_src\":\"https://localhost/img/p1.png\"}}",
                "{\"content\":{\"_src\":\"https://localhost/img/p2.png\"}}",
                "{\"content\":{\"_src\":\"https://localhost/img/p3.png\"}}"));
        for (int i = 0; i < 3; i++) {
            // Covers c0 to c2 and pages p1 to p3; the colour offset makes each image differ from
            // its neighbours.
            png(data, "img/c" + i + ".png", 0x3366cc + i * 0x202000);
            png(data, "img/p" + (i + 1) + ".png", 0xcc6633 + i * 0x002020);
        }
        AppHost.serve(data);
        // a finger on the screen puts the device in touch mode (no selected rows)
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void shelfListAndStripStayInStepAndATapOpensTheBook() throws Exception {
        YLMainActivity main = AppHost.openMain("C1");
        // More than three children means three shelf rows plus the footer row that the tap below
        // aims at.
        idleUntil(() -> main.findViewById(R.id.list) != null && ((ListView) main.findViewById(R.id.list)).getChildCount() > 3);
        ListView list = (ListView) main.findViewById(R.id.list);
        View strip = main.findViewById(R.id.scroll_view);
        ViewGroup covers = (ViewGroup) main.findViewById(R.id.scroll_content);
        assertEquals("Shelf A | Shelf B | Shelf C", AppHost.texts(list));
        // The covers load asynchronously; the test waits for the last cover's drawable before any
        // scrolling.
        idleUntil(() -> covers.getChildCount() == 3 && ((ImageButton) covers.getChildAt(2)).getDrawable() != null);
        // Scroll positions below are checked in multiples of this cover width.
        int width = covers.getChildAt(0).getWidth();
        // a tap on the blank footer under the last shelf opens nothing
        long t = SystemClock.uptimeMillis();
        int y = list.getChildAt(3).getTop() + 20;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
        // The idle lets the footer tap settle before the drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // Dragging the list up by 110 px makes shelf C the first visible row. The strip must
        // follow to cover 2, two cover widths in.
        drag(list, 100, 200, 100, 90);
        assertEquals(2, list.getFirstVisiblePosition());
        assertEquals(2 * width, strip.getScrollX());
        // Dragging the strip right by 130 px moves it back one cover, and the list must follow to
        // row 1.
        drag(strip, 100, 50, 230, 50);
        assertEquals(width, strip.getScrollX());
        assertEquals(1, list.getFirstVisiblePosition());

        // Row 1 is child 0 here because the list starts at position 1 after the drag.
        list.performItemClick(list.getChildAt(0), 1, 1);
        YLFragmentBaseActivity book = follow(YLFragmentBaseActivity.class);
        assertEquals("Shelf B", new JSONObject(book.getIntent().getStringExtra("entry")).getString("title"));
        // The detail opened from Shelf B shows the first book of the detail feed.
        idleUntil(() -> book.findViewById(R.id.author) != null && text(book, R.id.title).equals("Book 1"));
    }

    @Test
    public void oneBookShelfShowsItsDetailWhoseCoversPageThroughTheBooks() throws Exception {
        YLMainActivity main = openDetail();
        ViewGroup buttons = (ViewGroup) main.findViewById(R.id.buttons);
        // Book 1's text is its title, then the author label with both names joined by a comma, the
        // summary, each category label and term, and both link titles.
        assertEquals("Book 1 | Author | Ann 1, Bob | About 1 | Pages | 3 | Year | 2013 | Read | Buy",
                AppHost.texts(main.findViewById(R.id.cell)));
        // Button 1 is the Buy link; it opens a view intent on the via href.
        buttons.getChildAt(1).performClick();
        Intent browser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/buy/1", browser.getDataString());

        ViewGroup covers = (ViewGroup) main.findViewById(R.id.scroll_content);
        // The second cover must have loaded before the strip is dragged to it.
        idleUntil(() -> ((ImageButton) covers.getChildAt(1)).getDrawable() != null);
        // Dragging the strip left by 130 px moves to book 2, whose text has no Year pair.
        drag(main.findViewById(R.id.scroll_view), 230, 50, 100, 50);
        assertEquals("Book 2 | Author | Ann 2, Bob | About 2 | Pages | 3 | Read | Buy",
                AppHost.texts(main.findViewById(R.id.cell)));
        // Button 0 is Read; the reader receives the book 2 entry.
        buttons.getChildAt(0).performClick();
        Intent reader = AppHost.nextStarted();
        assertEquals(YLBookReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("Book 2", new JSONObject(reader.getStringExtra("entry")).getString("title"));
    }

    @Test
    public void readerLoadsThePagesAndKeepsPagerSeekBarAndStripInStep() throws Exception {
        YLBookReaderActivity reader = openReader();
        JazzyViewPager pager = (JazzyViewPager) reader.findViewById(R.id.view_pager);
        SeekBar seek = (SeekBar) reader.findViewById(R.id.seekbar);
        View strip = reader.findViewById(R.id.scroll_view);
        View controller = reader.findViewById(R.id.controller);
        // The reader reports a view hit, named after the book, to the test tracker.
        assertTrue(EasyTracker.getTracker().hits.contains("view:Book 1"));
        // The reader opens on the last pager index, which shows page 1 of 3. Pager item 2 and
        // "1/3" therefore go together, and the seek bar mirrors the item.
        assertEquals(2, seek.getProgress());

        tap(pager);
        assertEquals(View.VISIBLE, controller.getVisibility());
        // The second tap hides the controller; frames runs the hide animation so that GONE can be
        // observed.
        tap(pager);
        frames(reader);
        assertEquals(View.GONE, controller.getVisibility());

        // A rightward drag moves from item 2 to item 1, shown as "2/3": the page number is 3 minus
        // the item.
        drag(pager, 40, 200, 300, 200);
        frames(reader);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(reader, R.id.page_number));
        assertEquals(1, seek.getProgress());

        tap(pager); // the controller with the seek bar
        long t = SystemClock.uptimeMillis();
        // Pressing the seek bar shows the thumbnail strip while the thumb is held.
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        frames(reader);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Sliding to the full width and releasing sets progress 2. Pager, page number and strip
        // must then agree, and the strip hides again.
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, seek.getWidth(), 10, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 950, MotionEvent.ACTION_UP, seek.getWidth(), 10, 0));
        frames(reader);
        assertEquals(2, seek.getProgress());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("1/3", text(reader, R.id.page_number));
        assertEquals(2 * ((ViewGroup) reader.findViewById(R.id.scroll_content)).getChildAt(0).getWidth(), strip.getScrollX());
        assertEquals(View.GONE, strip.getVisibility());

        reader.findViewById(R.id.recommend_button).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(share.isShowing());
        // Six rows, one for each default share item.
        assertEquals(6, ((ListView) shadowOf(share).getView()).getAdapter().getCount());
        share.dismiss();

        // Taken before the double tap, because the page the pager rests on is the one that zooms.
        YLImageViewTouch zoomed = shown(pager);
        long d = SystemClock.uptimeMillis();
        // Two taps 150 ms apart form a double tap, which zooms the page.
        for (int i = 0; i < 2; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(d, d + i * 150, MotionEvent.ACTION_DOWN, 160, 200, 0));
            pager.dispatchTouchEvent(MotionEvent.obtain(d, d + i * 150 + 50, MotionEvent.ACTION_UP, 160, 200, 0));
        }
        idleUntil(() -> zoomed.getScale() > 1.9f);
        // While the page is zoomed, the drag pans the image, so the pager must stay on item 2.
        drag(pager, 40, 200, 300, 200);
        frames(reader);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void readerOfflineOpensFromTheCachedFeedAndCachedPages() throws Exception {
        YLBookReaderActivity reader = openReader();
        // With the server stopped, a second reader on the same intent can load only what the first
        // one cached.
        AppHost.server.stop();
        YLBookReaderActivity again = Robolectric.buildActivity(YLBookReaderActivity.class, reader.getIntent()).setup().get();
        idleUntil(() -> ((ProgressBar) again.findViewById(R.id.progress_bar)).getProgress() == 3);
        assertEquals("1/3", text(again, R.id.page_number));
        assertEquals(3, ((JazzyViewPager) again.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void readerReloadKeepsOneThumbnailAPage() throws Exception {
        YLBookReaderActivity reader = openReader();
        ViewGroup strip = (ViewGroup) reader.findViewById(R.id.scroll_content);
        int padding = strip.getPaddingLeft();
        // Refresh shows the progress overlay and loads the pages again.
        shadowOf(reader).clickMenuItem(R.id.menu_refresh);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.progress_bar_bg).getVisibility());
        idleUntil(() -> reader.findViewById(R.id.progress_bar_bg).getVisibility() == View.GONE);
        // After the reload the strip still holds three thumbnails and keeps its left padding, so
        // nothing was appended or padded twice.
        assertEquals(3, strip.getChildCount());
        assertEquals(padding, strip.getPaddingLeft());
    }

    @Test
    public void readerOpensPastAPageThatFailsAndSaysWhenItsFeedFails() throws Exception {
        // Page 2 now points at an image the server does not have.
        write(data, "6/pages/1.json", feed("{\"content\":{\"_src\":\"https://localhost/img/p1.png\"}}",
                "{\"content\":{\"_src\":\"https://localhost/img/none.png\"}}",
                "{\"content\":{\"_src\":\"https://localhost/img/p3.png\"}}"));
        YLBookReaderActivity reader = openReader();
        // The failed image still leaves three pages.
        assertEquals(3, ((JazzyViewPager) reader.findViewById(R.id.view_pager)).getAdapter().getCount());

        // book 2 has no pages feed on the server and none cached
        Intent book2 = new Intent(reader.getIntent()).putExtra("entry", book(2));
        YLBookReaderActivity failed = Robolectric.buildActivity(YLBookReaderActivity.class, book2).setup().get();
        idleUntil(() -> failed.findViewById(R.id.progress_bar_bg).getVisibility() == View.GONE);
        // When the pages feed itself fails and nothing is cached, the reader shows this toast once
        // loading ends.
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
    }

    /** From the start to the detail of a shelf that holds one book. */
    static YLMainActivity openDetail() throws Exception {
        YLMainActivity main = AppHost.openMain("C2");
        // The one-shelf tab C2 goes straight to the detail; its two buttons, Read and Buy, show
        // that the detail has loaded.
        idleUntil(() -> main.findViewById(R.id.buttons) != null && ((ViewGroup) main.findViewById(R.id.buttons)).getChildCount() == 2);
        return main;
    }

    /** From the start to the reader of book 1, its pages loaded. */
    static YLBookReaderActivity openReader() throws Exception {
        ((ViewGroup) openDetail().findViewById(R.id.buttons)).getChildAt(0).performClick();
        // follow returns the activity that the Read click started.
        YLBookReaderActivity reader = follow(YLBookReaderActivity.class);
        ProgressBar progress = (ProgressBar) reader.findViewById(R.id.progress_bar);
        idleUntil(() -> progress.getMax() == 3 && progress.getProgress() == 3);
        assertEquals(2, ((JazzyViewPager) reader.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("1/3", text(reader, R.id.page_number));
        return reader;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The image of the page the pager rests on. */
    static YLImageViewTouch shown(ViewGroup pager) {
        for (int i = 0;; i++) {
            // The resting page is the child whose left edge equals the pager's scroll offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (YLImageViewTouch) pager.getChildAt(i).findViewById(R.id.image_view);
            }
        }
    }

    /** A tap in the middle of v, followed by the double-tap timeout. */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 200, 0));
        // 400 ms covers the double-tap timeout, so consecutive tap calls stay single taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A slow one-finger drag on v from (x0,y0) to (x1,y1), in v's coordinates. */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves 50 ms apart, then a hold at the end until 1500 ms, so the release carries
        // little velocity.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The frames the host does not draw by itself: they run scrolls and animations. */
    static void frames(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            // Each pass advances the clock 16 ms and draws the decor view, about 800 ms in all,
            // which runs scrolls and animations that need drawing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }
}
