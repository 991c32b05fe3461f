/*
 * Exercises the product feature. The product list switches between list and grid styles, and a
 * tapped product opens a detail pager over all products. Each pager page lists that product's
 * items vertically, and the toolbar turns the current item's links into dialogs and started
 * intents. setUp serves four product images and a tab bar pointing at the product list. Each test
 * writes the list feed and the per-product detail feeds before opening the main screen. drag and
 * page reach into the inner item list of a pager page, and tearDown stops the server.
 */
package li.yapp.sdk;

import static apphost.AppHost.follow;
import static apphost.AppHost.idleUntil;
import static apphost.AppHost.nextStarted;
import static apphost.AppHost.texts;
import static apphost.AppHost.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import apphost.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J14: the product grid and list, the detail pager and its toolbar, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    static final String H = "https://localhost/";

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private File data;

    /**
     * A list entry whose link carries id=i, answered by the detail file id=i.json.
     */
    static String product(int i) {
        return "{\"title\":\"P" + i + "\",\"content\":{\"_src\":\"" + H + "asset/product" + i + ".png\"},"
                + "\"link\":[{\"_href\":\"" + H + "4/list/product?id=" + i + "\"}]}";
    }

    /** A detail item: its image first, then the toolbar's links. */
    static String item(int img, String title, String links) {
        // content carries only a type, so the image comes from the first link, and links must
        // start with a comma as link() provides. The Price and Size categories show as "Price: |
        // 100 yen | Size: | L".
        return "{\"title\":\"" + title + "\",\"summary\":\"About " + title + "\",\"content\":{\"_type\":\"image/png\"},"
                + "\"category\":[{\"_label\":\"Price\",\"_term\":\"100 yen\"},{\"_label\":\"Size\",\"_term\":\"L\"}],"
                + "\"link\":[{\"_href\":\"" + H + "asset/product" + img + ".png\"}" + links + "]}";
    }

    static String link(String title, String href) {
        // The leading comma lets calls be concatenated straight after the image link. An empty
        // href yields a link the toolbar shows as absent.
        return ",{\"_title\":\"" + title + "\",\"_href\":\"" + href + "\"}";
    }

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder("data");
        new File(data, "asset").mkdirs();
        for (int i = 1; i <= 4; i++) {
            // Math.min caps the stub index at 3, so for i=4 product3.png is copied as
            // product4.png.
            Files.copy(Paths.get("stubs/data/asset/product" + Math.min(i, 3) + ".png"), new File(data, "asset/product" + i + ".png").toPath());
        }
        write(data, "api/tabbar/C1.json", PhotoTest.tabbar("4/list/product"));
        AppHost.serve(data);
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void styleTabDetailPagerAndToolbarLinks() throws Exception {
        // The style category with term 1 starts the list in list style: one header row plus one
        // row per product, 1 + 4.
        write(data, "4/list/product.json", "{\"feed\":{\"category\":[{\"_scheme\":\"" + H + "#!/style\",\"_term\":\"1\"}],"
                + "\"entry\":[" + product(1) + "," + product(2) + "," + product(3) + "," + product(4) + "]}}");
        // Seven titled links, one for each toolbar button checked below.
        String links = link("buy", H + "shop/2") + link("telephone", "tel://03-1234-5678") + link("email", "mailto:shop@example.com")
                + link("uri", H + "about") + link("twitter", "https://twitter.com/x") + link("facebook", "https://facebook.com/x")
                + link("rss", H + "rss");
        // Product 2 has two items, the shirt and a pink variant, so its page can scroll between
        // them. Product 1 has only a telephone link with an empty href.
        write(data, "4/list/product/id=2.json", PhotoTest.feed(item(2, "Shirt", links), item(3, "Shirt pink", links)));
        write(data, "4/list/product/id=1.json", PhotoTest.feed(item(1, "Mug", link("telephone", ""))));
        write(data, "4/list/product/id=3.json", PhotoTest.feed(item(3, "Kettle", "")));
        write(data, "4/list/product/id=4.json", PhotoTest.feed(item(4, "Pan", "")));

        YLMainActivity main = AppHost.openMain("C1");
        ListView list = (ListView) main.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getCount() == 1 + 4);
        PhotoTest.frames(list);
        // Row 0 is the header, so row 2 holds the second product.
        assertEquals("P2", texts(list.getChildAt(2)));
        assertTrue(list.findViewWithTag("1").isSelected());
        // Tapping the style tab tagged 0 switches to the grid: four products at three per row give
        // two rows plus the header.
        list.findViewWithTag("0").performClick();
        assertEquals(1 + 2, list.getAdapter().getCount());
        PhotoTest.frames(list);
        // Slot 1 of the first grid row is product 2.
        list.getChildAt(1).findViewById(R.id.photo_1).performClick();

        YLFragmentBaseActivity detail = follow(YLFragmentBaseActivity.class);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.view_pager);
        TextView title = (TextView) detail.findViewById(R.id.info_title);
        idleUntil(() -> title.getText().length() > 0);
        // As in the photo pager, the current item is the product count plus the index, 4 + 1 = 5.
        assertEquals(4 + 1, pager.getCurrentItem());
        assertEquals("Shirt | Price: | 100 yen | Size: | L | About Shirt", texts(detail.findViewById(R.id.info_inner)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.upwardsarrow).getVisibility());
        // Both arrows show because this product has more than one item.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.downwardsarrow).getVisibility());

        detail.findViewById(R.id.toolbar_tel_button).performClick();
        AlertDialog dial = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Call", shadowOf(dial).getTitle());
        assertEquals("03-1234-5678", dial.getListView().getAdapter().getItem(0));
        shadowOf(dial).clickOnItem(0);
        Intent call = nextStarted();
        // The dial intent carries a tel: URI with the hyphens and the double slash removed.
        assertEquals(Intent.ACTION_DIAL + " tel:0312345678", call.getAction() + " " + call.getDataString());
        detail.findViewById(R.id.toolbar_mail_button).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mailto scheme is stripped, and the address goes into EXTRA_EMAIL as a one-element
        // array.
        assertArrayEquals(new String[] {"shop@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // buttons and hrefs are parallel arrays: the button at each index must start ACTION_VIEW
        // on the href at the same index, e.g. the cart button on the buy link.
        int[] buttons = {R.id.toolbar_cart_button, R.id.toolbar_uri_button, R.id.toolbar_tw_button, R.id.toolbar_fb_button, R.id.toolbar_rss_button};
        String[] hrefs = {H + "shop/2", H + "about", "https://twitter.com/x", "https://facebook.com/x", H + "rss"};
        for (int i = 0; i < buttons.length; i++) {
            detail.findViewById(buttons[i]).performClick();
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW + " " + hrefs[i], view.getAction() + " " + view.getDataString());
        }

        // Page 5 is product 2's page, and its list holds the shirt and the pink shirt.
        ListView items = (ListView) page(detail, 5).findViewById(R.id.list);
        // A 0.7-height upward drag moves from the shirt to the pink shirt, at position 3.
        drag(items, 0.7f);
        idleUntil(() -> title.getText().toString().equals("Shirt pink"));
        // dragged on into the third copy, the list comes back to the same item in the middle one
        drag(items, 1.7f);
        assertEquals(3, items.getFirstVisiblePosition());
        // From position 3, a 0.7 drag reaches the shirt of the next copy, and the list settles on
        // 2, the shirt in the middle copy.
        drag(items, 0.7f);
        assertEquals(2, items.getFirstVisiblePosition());
        idleUntil(() -> title.getText().toString().equals("Shirt"));
        // A downward drag of the same size returns to the pink shirt.
        drag(items, -0.7f);
        idleUntil(() -> title.getText().toString().equals("Shirt pink"));

        // past the last product the pager wraps to the first: one item, an empty telephone link
        for (int i = 0; i < 3; i++) {
            PhotoTest.swipe(pager);
        }
        idleUntil(() -> title.getText().toString().equals("Mug"));
        // From item 5 the three swipes pass 6 (product 3) and 7 (product 4), and the third lands
        // on 4, which is product 1 again.
        assertEquals(4, pager.getCurrentItem());
        assertFalse(detail.findViewById(R.id.toolbar_tel_button).isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.toolbar_tel_button).getVisibility());
        // No buy link hides the cart button, and a single item hides both arrows.
        assertEquals(View.GONE, detail.findViewById(R.id.toolbar_cart_button).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.upwardsarrow).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.downwardsarrow).getVisibility());

        // on to the shirt, whose page was made anew at its first item
        PhotoTest.swipe(pager);
        // The test waits for the title to change first, so the check reads the new page rather
        // than the Mug.
        idleUntil(() -> !title.getText().toString().equals("Mug"));
        assertEquals("Shirt", title.getText().toString());
    }

    @Test
    public void eachDetailTabShowsItsOwnProduct() throws Exception {
        // A product entry with two titled links, which the detail shows as one tab per link.
        String shirtOrKettle = "{\"title\":\"P2\",\"content\":{\"_src\":\"" + H + "asset/product2.png\"},\"link\":["
                + "{\"_href\":\"" + H + "4/list/product?id=2\",\"_title\":\"Shirt\"},{\"_href\":\"" + H + "4/list/product?id=3\",\"_title\":\"Kettle\"}]}";
        write(data, "4/list/product.json", PhotoTest.feed(product(1), shirtOrKettle, product(3)));
        write(data, "4/list/product/id=1.json", PhotoTest.feed(item(1, "Mug", "")));
        write(data, "4/list/product/id=2.json", PhotoTest.feed(item(2, "Shirt", "")));
        write(data, "4/list/product/id=3.json", PhotoTest.feed(item(3, "Kettle", "")));

        ListView list = (ListView) AppHost.openMain("C1").findViewById(R.id.list);
        // Three products fill one grid row, and with the header that makes two rows.
        idleUntil(() -> list.getAdapter().getCount() == 1 + 1);
        PhotoTest.frames(list);
        list.getChildAt(1).findViewById(R.id.photo_1).performClick();
        YLFragmentBaseActivity detail = follow(YLFragmentBaseActivity.class);
        idleUntil(() -> ((TextView) detail.findViewById(R.id.info_title)).getText().toString().equals("Shirt"));
        // The tab tagged 1 is the second link, so the title turns to Kettle.
        detail.getWindow().getDecorView().findViewWithTag("1").performClick();
        idleUntil(() -> ((TextView) detail.findViewById(R.id.info_title)).getText().toString().equals("Kettle"));
    }

    private static View page(YLFragmentBaseActivity detail, int position) {
        // The pager fragment sits in content_fragment and holds its pages as child fragments.
        Fragment pager = detail.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        // The tag follows FragmentPagerAdapter's naming of a page fragment by view pager id and
        // position. A page that has not been created yields null here.
        return pager.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
    }

    /** A slow finger drag up by rows rows (down if negative), let go. */
    private static void drag(ListView list, float rows) {
        long start = SystemClock.uptimeMillis();
        // Upward drags start at 90% of the height and downward drags at 10%, so the finger stays
        // inside the list.
        float x = list.getWidth() / 2f, y = list.getHeight() * (rows > 0 ? 0.9f : 0.1f);
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten steps of a tenth each cover list height × rows: a height of 800 with rows 0.7
            // moves from 720 to 160.
            y -= list.getHeight() * rows / 10;
            // Moves 100 ms apart, with the release 100 ms after the last move, keep the speed low,
            // so the list settles without a fling.
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 100, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 1100, MotionEvent.ACTION_UP, x, y, 0));
        PhotoTest.frames(list);
    }
}
