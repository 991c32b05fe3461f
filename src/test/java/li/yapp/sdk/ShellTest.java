/*
 * Tests the app shell from the splash screen on. It covers which activation code opens the main
 * screen and how that code's tab bar feed sets the tabs, the More list and the colours. It also
 * covers unknown codes, a stopped server, odd categories, failed music loads and stray player
 * broadcasts. Further tests check the one-time copy of cached images and the login screens that
 * store a code. setUp serves tab bar feeds for C1 and C2, and most tests start with openMain,
 * while some build YLSplashActivity directly to see where it leads. The last test compares
 * generated resource ids with the hand-written R classes.
 */
package li.yapp.sdk;

import static apphost.AppHost.follow;
import static apphost.AppHost.idleUntil;
import static apphost.AppHost.openMain;
import static apphost.AppHost.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apphost.AppHost;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import li.yapp.sdk.config.YLDefaultManager;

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
public class ShellTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private File data;
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The two appearance categories set the tab tint to #123456 and the navigation bar background
     * to #654321. News and Shop have term 0 and go in the bar, and Info has term 1 and goes in the
     * More list. No entry has links, so tests add them by string replacement.
     */
    static final String TABBAR = "{\"feed\":{\"category\":["
            + "{\"_scheme\":\"https://localhost/#!/appearance?tabbar-tint-color\",\"_term\":\"#123456\"},"
            + "{\"_scheme\":\"https://localhost/#!/appearance?navigationbar-background-color\",\"_term\":\"#654321\"}],"
            + "\"entry\":["
            + "{\"id\":\"1\",\"title\":\"News\",\"category\":[{\"_term\":0}],\"content\":{\"_src\":\"ico-28-star.png\"},\"link\":[]},"
            + "{\"id\":\"2\",\"title\":\"Info\",\"category\":[{\"_term\":1}],\"content\":{\"_src\":\"ico-29-heart.png\"},\"link\":[]},"
            + "{\"id\":\"3\",\"title\":\"Shop\",\"category\":[{\"_term\":0}],\"content\":{\"_src\":\"ico-none.png\"},\"link\":[]}]}}";

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder("data");
        write(data, "api/tabbar/C1.json", TABBAR);
        // C2 differs only in the first tab's title, so a title of Other shows that C2's feed was
        // loaded.
        write(data, "api/tabbar/C2.json", TABBAR.replace("News", "Other"));
        AppHost.serve(data);
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.navi_bar_title)).getText().toString();
    }

    @Test
    public void storedCodeOpensMainScreen() throws Exception {
        YLMainActivity main = openMain("C1");
        // The code appears in the server's last user agent followed by a space, so the check does
        // not also match longer codes that start with C1.
        assertTrue(AppHost.server.lastUserAgent().contains("/C1 "));
        assertEquals("News", title(main));
    }

    @Test
    public void viewIntentCodeWinsOverStoredCodeAndKeepsNoneOfItsLook() throws Exception {
        // C2 now lacks the navigation bar colour category, so its bar must not keep C1's #654321
        // after C1 was opened first.
        write(data, "api/tabbar/C2.json", TABBAR.replace("News", "Other").replace("appearance?navigationbar", "x"));
        openMain("C1");
        // The code in the VIEW intent's query wins over the stored C1, and it becomes the stored
        // code afterwards.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("li.yapp.appeb5a04c2://open?code=C2"));
        Robolectric.buildActivity(YLSplashActivity.class, view).setup();
        YLMainActivity other = follow(YLMainActivity.class);
        assertEquals("Other", title(other));
        // The colour differs from C1's 0xff654321, so none of C1's look carries over.
        assertEquals(0xff2b4a6f, ((ColorDrawable) other.findViewById(R.id.navi_bar).getBackground()).getColor());
        assertTrue(AppHost.server.lastUserAgent().contains("/C2 "));
        assertEquals("C2", YLDefaultManager.getActivationCode(app));
    }

    @Test
    public void unknownCodeShowsNetworkErrorAndServerDownUsesCache() throws Exception {
        // No NOPE.json is written, so the tab bar request for this code fails.
        YLDefaultManager.setActivationCode(app, "NOPE");
        Robolectric.buildActivity(YLSplashActivity.class).setup();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.network_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // No activity is started, so the splash stays on the error dialog.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        openMain("C1");
        // C1 was loaded once before the server stops, so the second splash can only use what the
        // app kept and still opens C1's main screen.
        AppHost.stop();
        Robolectric.buildActivity(YLSplashActivity.class).setup();
        assertEquals("News", title(follow(YLMainActivity.class)));
    }

    @Test
    public void oddCategoryAndShortLinkLeaveTheMainScreenWhole() throws Exception {
        // The first replace puts a category whose scheme names no appearance key ahead of the
        // others. The second gives only the last entry, Shop, a link with just an href, since only
        // the final empty link array is followed by "]".
        write(data, "api/tabbar/C3.json", TABBAR
                .replace("{\"feed\":{\"category\":[", "{\"feed\":{\"category\":[{\"_scheme\":\"https://localhost/\",\"_term\":\"x\"},")
                .replace("\"link\":[]}]", "\"link\":[{\"_href\":\"https://localhost/x\"}]}]"));
        YLMainActivity main = openMain("C3");
        // The colour category after the odd one still applies.
        assertEquals(0xff654321, ((ColorDrawable) main.findViewById(R.id.navi_bar).getBackground()).getColor());
        ((ViewGroup) main.findViewById(R.id.tabbar)).getChildAt(1).findViewById(R.id.tab_button).performClick();
        // The tab switch is posted, so the looper must idle before the title is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Shop", title(main));
    }

    @Test
    public void musicThatFailsToLoadOpensMainWithAnEmptyPlayer() throws Exception {
        // Shop links to a music list. C3 uses list 11, whose one entry points at a track with no
        // file, and C4 uses list 12, which has no file at all.
        String music = TABBAR.replace("\"link\":[]}]", "\"link\":[{\"_href\":\"https://localhost/11/list/music\"}]}]");
        write(data, "api/tabbar/C3.json", music);
        write(data, "api/tabbar/C4.json", music.replace("11/list", "12/list"));
        write(data, "11/list/music.json", "{\"feed\":{\"entry\":[{\"link\":[{\"_href\":\"https://localhost/11/music/a1\"}]}]}}");
        for (String code : new String[] {"C3", "C4"}) {
            YLMainActivity main = openMain(code);
            MusicTest.press(main, R.id.sb_player_next_button);
            // In both cases, pressing next leaves the player with no detail entries, and the main
            // screen still opens.
            assertEquals(0, MusicTest.player().detailEntries.length());
        }
    }

    @Test
    public void controlChangeWithoutMusicLeavesTheScreen() throws Exception {
        YLMainActivity main = openMain("C1");
        // A player control broadcast sent while no music is loaded.
        Intent control = new Intent("YLSoundballControlChangedNotification").putExtra("controlType", "play");
        LocalBroadcastManager.getInstance(main).sendBroadcast(control);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("News", title(main));

        // Clearing the code makes the splash go to the activation screen, which must also stay
        // open after the same broadcast.
        YLDefaultManager.setActivationCode(app, null);
        Robolectric.buildActivity(YLSplashActivity.class).setup();
        YLActivationActivity activation = follow(YLActivationActivity.class);
        LocalBroadcastManager.getInstance(activation).sendBroadcast(control);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(activation.isFinishing());
    }

    @Test
    public void firstStartCopiesCacheImagesOnce() throws Exception {
        // The expected file is the image loader's hash-code name for the image URL, inside its
        // cache directory.
        File cached = new File(StorageUtils.getCacheDirectory(app),
                new HashCodeFileNameGenerator().generate("http://sdk-host.example/asset/logo.png"));
        openMain("C1");
        idleUntil(cached::exists);
        // The flag recording that the images were copied is stored as the string "true".
        assertEquals("true", YLDefaultManager.isCacheImage(app));

        cached.delete();
        openMain("C1");
        // A file's absence cannot be polled, so a fixed 300 ms wait gives a second copy time to
        // appear. None does, because the flag is already set.
        Thread.sleep(300);
        assertFalse(cached.exists());
    }

    @Test
    public void activationWithRightPasswordListsAppsAndActivatesTheTappedOne() throws Exception {
        // Server data for the login: a user file with a password and a code, two app files with a
        // name and an icon, and a samples list naming C2.
        write(data, "users/a@b.c", "pw\nC1\n");
        write(data, "apps/C1", "First app\nicon.png\n");
        write(data, "apps/C2", "Sample app\nicon.png\n");
        Files.copy(Paths.get("src/main/res/drawable/ic_launcher.png"), new File(data, "apps/icon.png").toPath());
        write(data, "samples", "C2\n");
        YLSplashActivity splash = Robolectric.buildActivity(YLSplashActivity.class).setup().get();
        YLActivationActivity activation = follow(YLActivationActivity.class);
        ((TextView) activation.findViewById(R.id.textEmail)).setText("a@b.c");
        ((TextView) activation.findViewById(R.id.textPassword)).setText("pw");
        // login is called directly with a null view, instead of through a button tap.
        activation.login(null);
        YLActivationAppActivity apps = follow(YLActivationAppActivity.class);
        ListView list = (ListView) apps.findViewById(R.id.list);
        // Rows fill asynchronously. The wait ends when there are three rows and position 2 has an
        // item: the user's app at 0 and the sample at 2.
        idleUntil(() -> list.getAdapter().getCount() == 3 && list.getAdapter().getItem(2) != null);
        assertEquals("First app", rowText(list, 0));
        assertEquals("Sample app", rowText(list, 2));

        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        idleUntil(apps::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apps).getResultCode());
        // receiveResult hands each result back by hand: first to the activation screen, which then
        // finishes, then to the splash, which opens the main screen.
        shadowOf(activation).receiveResult(new Intent(apps, YLActivationAppActivity.class), Activity.RESULT_OK, null);
        assertTrue(activation.isFinishing());
        shadowOf(splash).receiveResult(new Intent(splash, YLActivationActivity.class), Activity.RESULT_OK, null);
        // Other is C2's first tab title, so the tapped sample app is the one that was activated.
        assertEquals("Other", title(follow(YLMainActivity.class)));
    }

    private static String rowText(ListView list, int position) {
        // Builds a fresh row through the adapter, with a null convertView, instead of reading the
        // list's children.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStoresNoCode() throws Exception {
        write(data, "users/a@b.c", "pw\nC1\n");
        Robolectric.buildActivity(YLSplashActivity.class).setup();
        YLActivationActivity activation = follow(YLActivationActivity.class);
        ((TextView) activation.findViewById(R.id.textEmail)).setText("a@b.c");
        ((TextView) activation.findViewById(R.id.textPassword)).setText("wrong");
        activation.login(null);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error), shadowOf(dialog).getTitle().toString());
        // After the failed login, the stored code remains unset.
        assertNull(YLDefaultManager.getActivationCode(app));
    }

    @Test
    public void tabsAndAppearanceComeFromTheFeed() throws Exception {
        YLMainActivity main = openMain("C1");
        ViewGroup tabbar = (ViewGroup) main.findViewById(R.id.tabbar);
        // The two term-0 entries plus the More tab make three children, and Info is not among
        // them.
        assertEquals(3, tabbar.getChildCount());
        String[] titles = {"News", "Shop", app.getString(R.string.more)};
        for (int i = 0; i < 3; i++) {
            View tab = tabbar.getChildAt(i);
            assertEquals(titles[i], ((TextView) tab.findViewById(R.id.tab_title)).getText().toString());
            // The feed's tint #123456 appears as the opaque 0xff123456 on every tab, More
            // included.
            assertEquals(0xff123456, ((ColorDrawable) tab.findViewById(R.id.tab_tint_bg).getBackground()).getColor());
            assertEquals(i == 0, tab.findViewById(R.id.tab_button).isSelected());
        }
        // The entry's icon name ico-28-star.png resolves to the drawable ico_28_star, and the More
        // tab uses ico_other.
        assertEquals(R.drawable.ico_28_star, shadowOf(((ImageView) tabbar.getChildAt(0).findViewById(R.id.tab_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ico_other, shadowOf(((ImageView) tabbar.getChildAt(2).findViewById(R.id.tab_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(0xff654321, ((ColorDrawable) main.findViewById(R.id.navi_bar).getBackground()).getColor());
        assertEquals("News", title(main));

        tabbar.getChildAt(1).findViewById(R.id.tab_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Shop", title(main));
        assertTrue(tabbar.getChildAt(1).findViewById(R.id.tab_button).isSelected());
    }

    @Test
    public void moreListsTheSecondaryEntriesAndOpensOne() throws Exception {
        YLMainActivity main = openMain("C1");
        ViewGroup tabbar = (ViewGroup) main.findViewById(R.id.tabbar);
        tabbar.getChildAt(2).findViewById(R.id.tab_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.more), title(main));
        ListView list = (ListView) main.findViewById(R.id.list);
        // The More list holds only the term-1 entry, Info.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Info", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(R.drawable.ico_29_heart, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        list.performItemClick(row, 0, 0);
        assertEquals("Info", title(follow(YLFragmentBaseActivity.class)));
    }

    @Test
    public void aaptIdsEqualTheHandWrittenR() throws Exception {
        int checked = 0;
        // Each R.txt line holds a type marker, a resource type, a name and a hex value. Array
        // lines start with "int[]" and fail the first check, and styleable entries are skipped
        // too.
        for (String line : Files.readAllLines(Paths.get("target/aapt/R.txt"))) {
            String[] parts = line.split(" ");
            if (!parts[0].equals("int") || parts[1].equals("styleable")) {
                continue;
            }
            Field field;
            try {
                // A resource type absent from the hand-written R throws ClassNotFoundException and
                // fails the test, while a missing name only skips the line.
                field = Class.forName("li.yapp.sdk.R$" + parts[1]).getField(parts[2]);
            } catch (NoSuchFieldException notInR) {
                continue;
            }
            // Long.decode reads the value with its 0x prefix. The value must equal both the
            // hand-written R and the app package's R, and the line itself is the failure message.
            assertEquals(line, field.getInt(null), (int) Long.decode(parts[3]).longValue());
            assertEquals(line, field.getInt(null),
                    Class.forName("li.yapp.appEB5A04C2.R$" + parts[1]).getField(parts[2]).getInt(null));
            checked++;
        }
        // More than 40 checked lines guard against passing when almost no names match.
        assertTrue(checked > 40);
    }
}
