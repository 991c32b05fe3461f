/*
 * Drives the shop tab through the app under Robolectric: setUp writes a one-tab bar and a
 * four-shop feed into a temporary folder for AppHost to serve, openList opens the main activity on
 * tab C1 and waits for rows, and rows flattens the list into one string that can be compared
 * whole. The tests cover section grouping, text search and the nearby filter, the detail screen's
 * text, map, buttons and analytics hit, a shop without hours or links, and showing the stored feed
 * once the server has nothing. tearDown stops the server after each test.
 */
package li.yapp.sdk;

import static apphost.AppHost.follow;
import static apphost.AppHost.idleUntil;
import static apphost.AppHost.nextStarted;
import static apphost.AppHost.texts;
import static apphost.AppHost.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import apphost.AppHost;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * JUnit makes a new folder for each test and deletes it afterwards, so no test sees another's
     * files.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private File data;

    /**
     * The tab's link path, 7/list/shop, is the file setUp writes the feed to, minus .json; one
     * must change with the other.
     */
    static final String TABBAR = "{\"feed\":{\"entry\":[{\"id\":\"7\",\"title\":\"Shops\",\"category\":[{\"_term\":0}],"
            + "\"content\":{\"_src\":\"ico-28-star.png\"},\"link\":[{\"_href\":\"https://localhost/7/list/shop\",\"_title\":\"Shops\"}]}]}}";

    /** A shop entry: categories zip, address, pref (the section), open, close, holiday, irregular, access, message. */
    static String shop(String title, String pref, String hours, String holiday, String irregular, String access, String... links) {
        // Limit -1 keeps empty pieces: "9:00-" gives {"9:00", ""} and "-" gives {"", ""}; hours
        // without a dash would make h[1] throw.
        String[] h = hours.split("-", -1);
        // Each pair becomes a category whose _scheme is the list URL plus ?name and whose _term is
        // the value, always in this order.
        String[][] cats = {{"zip", "100-0005"}, {"address", "Marunouchi 1"}, {"pref", pref}, {"open", h[0]}, {"close", h[1]},
            {"holiday", holiday}, {"irregular", irregular}, {"access", access}, {"message", ""}};
        // Arguments go into the JSON unescaped, so they must hold no quotes or backslashes.
        StringBuilder s = new StringBuilder("{\"title\":\"" + title + "\",\"summary\":\"about " + title
                + "\",\"content\":{\"_src\":\"https://localhost/shop.png\"},\"category\":[");
        for (int i = 0; i < cats.length; i++) {
            s.append(i > 0 ? "," : "").append("{\"_scheme\":\"https://localhost/7/list/shop?" + cats[i][0] + "\",\"_term\":\"" + cats[i][1] + "\"}");
        }
        s.append("],\"link\":[");
        // Station gets geo, tel, mailto and http links, Tower only a geo link, Harbour and Lost
        // none.
        for (int i = 0; i < links.length; i++) {
            s.append(i > 0 ? "," : "").append("{\"_href\":\"" + links[i] + "\"}");
        }
        return s.append("]}").toString();
    }

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder("data");
        write(data, "api/tabbar/C1.json", TABBAR);
        // Lost, in section Atlantis, shows up in none of the expected lists below.
        write(data, "7/list/shop.json", "{\"feed\":{\"entry\":["
                + shop("Station", "Tokyo", "10:00-20:00", "0,0,1,0,0,0,1", "New Year", "",
                        "geo:35.6875,139.765625", "tel://03-1234-5678", "mailto:st@example.com", "http://www.example.com/st") + ","
                + shop("Harbour", "Osaka", "-", "0,0,0,0,0,0,0", "Irregular", "Bus 5") + ","
                + shop("Tower", "Tokyo", "9:00-", "0", "", "", "geo:35.658581,139.745433") + ","
                + shop("Lost", "Atlantis", "-", "0", "", "") + "]}}");
        // The source path is relative to the working directory, so the tests have to run from the
        // project root; the copy is the image the feed's content _src points at.
        Files.copy(new File("stubs/data/7/images/shop-1.png").toPath(), new File(data, "shop.png").toPath());
        AppHost.serve(data);
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    static ListView openList() throws Exception {
        YLMainActivity main = AppHost.openMain("C1");
        // Checks for null first: the list view may not exist yet, and rows appear only once the
        // feed has been loaded.
        idleUntil(() -> main.findViewById(R.id.list) != null && ((ListView) main.findViewById(R.id.list)).getCount() > 0);
        return (ListView) main.findViewById(R.id.list);
    }

    /** The rows the list shows, section rows and shop rows, as their texts. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // getView with a null convertView builds each row anew; texts joins a row's texts with " |
        // ", giving for example [Station | about Station].
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append("[").append(texts(list.getAdapter().getView(i, null, list))).append("]");
        }
        return out.toString();
    }

    @Test
    public void listGroupsFiltersAndFindsNearbyShops() throws Exception {
        ListView list = openList();
        assertEquals("[Tokyo][Station | about Station][Tower | about Tower][Osaka][Harbour | about Harbour]", rows(list));
        // Position 0 is the Tokyo section row; clicking it must start no activity.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        EditText search = (EditText) list.getRootView().findViewById(R.id.search_bar);
        search.setText("Tow");
        assertEquals("[Tokyo][Tower | about Tower]", rows(list));
        // No shop matches, so the section rows vanish as well.
        search.setText("Tower (east"); // read as plain text
        assertEquals("", rows(list));
        search.setText("");

        View nearby = list.getRootView().findViewById(R.id.search_location_button);
        nearby.performClick();
        // No location has been set yet, so the nearby button only shows a toast.
        assertEquals("Your location is not available", ShadowToast.getTextOfLatestToast());

        // at the central station: Tower is about 3 km away, Harbour has no place
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.6812);
        here.setLongitude(139.7671);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        nearby.performClick();
        // From here Station is about 0.7 km off and Tower about 3.2 km; Harbour has no geo link,
        // so it and the Osaka section drop out.
        assertEquals("[Tokyo][Station | about Station][Tower | about Tower]", rows(list));
        here.setLatitude(35.72); // 4 km north: Tower is now beyond 5 km
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        nearby.performClick();
        // Now Station is about 3.6 km off and stays, Tower about 7 km off and goes.
        assertEquals("[Tokyo][Station | about Station]", rows(list));
    }

    @Test
    public void detailShowsShopMapAndButtons() throws Exception {
        ListView list = openList();
        // Position 1 is Station, the first shop row under the Tokyo section.
        list.performItemClick(null, 1, 1);
        YLShopDetailActivity detail = follow(YLShopDetailActivity.class);

        // Holiday flags 0,0,1,0,0,0,1 come out as Wed, Sun, so the seven flags run from Monday to
        // Sunday; the irregular note follows in parentheses, and Station's empty access leaves no
        // Access rows.
        assertEquals("Station | 〒100-0005 | Marunouchi 1 | Opening hours | 10:00 - 20:00 | Holidays | Wed, Sun (New Year)",
                texts(detail.findViewById(R.id.scroll_view)));
        idleUntil(() -> ((ImageView) detail.findViewById(R.id.image)).getDrawable() != null);
        // The analytics stub records the screen view under the shop's title.
        assertTrue(EasyTracker.getTracker().hits.contains("view:Station"));

        SupportMapFragment fragment = (SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.map);
        GoogleMap map = fragment.getMap();
        MarkerOptions marker = map.markers.get(0);
        assertEquals(1, map.markers.size());
        assertEquals("Station", marker.getTitle());
        assertEquals(35.6875, marker.getPosition().latitude, 0);
        assertEquals(139.765625, map.getCameraPosition().target.longitude, 0);
        assertEquals(13f, map.getCameraPosition().zoom, 0);
        fragment.getView().performClick();
        // Clicking the map opens the first geo link with zoom 13 and the point again as q, written
        // to six decimals: 35.6875 becomes 35.687500.
        assertEquals("geo:35.6875,139.765625?z=13&q=35.687500,139.765625", nextStarted().getDataString());

        detail.findViewById(R.id.toolbar_tel_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Call", shadowOf(dialog).getTitle().toString());
        assertEquals("03-1234-5678", shadowOf(dialog).getItems()[0].toString());
        shadowOf(dialog).clickOnItem(0);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0312345678", dial.getDataString());

        detail.findViewById(R.id.toolbar_mail_button).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"st@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        detail.findViewById(R.id.toolbar_uri_button).performClick();
        Intent browse = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://www.example.com/st", browse.getDataString());

        detail.findViewById(R.id.right_bar_button).performClick();
        // The right bar button's "updated" toast may come after the click returns, hence the poll.
        idleUntil(() -> "updated".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void detailHidesWhatTheShopLacks() throws Exception {
        ListView list = openList();
        // Rows run Tokyo, Station, Tower, Osaka, Harbour, so 4 is Harbour.
        list.performItemClick(null, 4, 4);
        YLShopDetailActivity detail = follow(YLShopDetailActivity.class);
        // no hours, no weekday: the irregular note alone; no links: no buttons and no marker
        assertEquals("Harbour | 〒100-0005 | Marunouchi 1 | Holidays |  (Irregular) | Access | Bus 5",
                texts(detail.findViewById(R.id.scroll_view)));
        // Each button must be GONE, taking no space, not merely INVISIBLE.
        for (int id : new int[] {R.id.toolbar_tel_button, R.id.toolbar_mail_button, R.id.toolbar_uri_button}) {
            assertEquals(View.GONE, detail.findViewById(id).getVisibility());
        }
        SupportMapFragment fragment = (SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.map);
        assertEquals(0, fragment.getMap().markers.size());
    }

    @Test
    public void listFallsBackToItsCacheOffline() throws Exception {
        openList();
        // The first open stores the feed; the server now serves an empty folder, so the second
        // open can show the shops only from that store.
        AppHost.serve(folder.newFolder("empty"));
        assertEquals("[Tokyo][Station | about Station][Tower | about Tower][Osaka][Harbour | about Harbour]", rows(openList()));
    }
}
