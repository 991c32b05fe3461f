/*
 * Checks each of the six share-menu entries of a product detail. shareMenu writes the detail feed,
 * opens the main screen, taps the only product and then share, and returns the dialog's list. The
 * first five entries start intents whose actions, texts and URLs are compared. The sixth saves the
 * item image through the content resolver and toasts the outcome. setUp serves one product image
 * and a one-product list, and tearDown stops the server.
 */
package li.yapp.sdk;

import static apphost.AppHost.follow;
import static apphost.AppHost.idleUntil;
import static apphost.AppHost.nextStarted;
import static apphost.AppHost.write;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** J15: the share menu of a product, reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private File data;

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder("data");
        new File(data, "asset").mkdirs();
        // Only product1.png is served, so an item using any other image number has no file behind
        // it.
        Files.copy(Paths.get("stubs/data/asset/product1.png"), new File(data, "asset/product1.png").toPath());
        write(data, "api/tabbar/C1.json", PhotoTest.tabbar("4/list/product"));
        write(data, "4/list/product.json", PhotoTest.feed(ProductTest.product(1)));
        AppHost.serve(data);
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    /** Opens the only product's detail, whose item shows image img, and taps share. */
    private ListView shareMenu(int img) throws Exception {
        // The title holds an ampersand, so the tests can see it encoded in URLs and kept as is in
        // plain text extras. The feed is written before openMain, so each test calls this once.
        write(data, "4/list/product/id=1.json", PhotoTest.feed(ProductTest.item(img, "Mug & co", ProductTest.link("buy", "https://localhost/shop/1"))));
        YLMainActivity main = AppHost.openMain("C1");
        ListView list = (ListView) main.findViewById(R.id.list);
        // The header plus one grid row holding the single product.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        PhotoTest.frames(list);
        list.getChildAt(1).findViewById(R.id.photo_0).performClick();
        YLFragmentBaseActivity detail = follow(YLFragmentBaseActivity.class);
        TextView title = (TextView) detail.findViewById(R.id.info_title);
        // Share runs only once the item has loaded, since the menu's entries use its title and
        // link.
        idleUntil(() -> title.getText().length() > 0);
        detail.findViewById(R.id.toolbar_action_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Share", shadowOf(dialog).getTitle());
        return (ListView) shadowOf(dialog).getView();
    }

    @Test
    public void eachItemSharesTitleLinkOrSavesTheImage() throws Exception {
        ListView menu = shareMenu(1);
        assertEquals(6, menu.getAdapter().getCount());
        // The shared text is the title, a space and the buy link. Uri.encode turns the ampersand
        // into %26 and the spaces into %20.
        String text = Uri.encode("Mug & co https://localhost/shop/1");
        // performItemClick with a null view hands only the position and id to the menu's listener,
        // and the entries are checked by position, 0 to 5.
        menu.performItemClick(null, 0, 0);
        assertEquals("https://twitter.com/intent/tweet?text=" + text, nextStarted().getDataString());
        menu.performItemClick(null, 1, 1);
        // The second entry passes the link and the title as separate encoded query parameters.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode("https://localhost/shop/1") + "&t=" + Uri.encode("Mug & co"),
                nextStarted().getDataString());
        menu.performItemClick(null, 2, 2);
        assertEquals("line://msg/text/" + text, nextStarted().getDataString());
        menu.performItemClick(null, 3, 3);
        Intent mail = nextStarted();
        // Mail takes the title as subject and the full text as body, with the type message/rfc822.
        assertEquals(Intent.ACTION_SEND + " message/rfc822 Mug & co", mail.getAction() + " " + mail.getType() + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Mug & co https://localhost/shop/1", mail.getStringExtra(Intent.EXTRA_TEXT));
        menu.performItemClick(null, 4, 4);
        Intent chooser = nextStarted();
        // Entry 4 wraps an ACTION_SEND in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " Mug & co https://localhost/shop/1",
                chooser.getAction() + " " + send.getAction() + " " + send.getStringExtra(Intent.EXTRA_TEXT));

        menu.performItemClick(null, 5, 5);
        // Saving completes asynchronously, so the test waits for the toast before reading it.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The image was saved.", ShadowToast.getTextOfLatestToast());
        ShadowContentResolver media = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Exactly one insert is checked: into the external images store, named after the item
        // title.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media.getInsertStatements().get(0).getUri());
        assertEquals("Mug & co", media.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    @Test
    public void cameraToastsErrorWhenTheImageCannotBeHad() throws Exception {
        // Image 9 has no file, so saving must fail and toast the error text instead.
        ListView menu = shareMenu(9);
        menu.performItemClick(null, 5, 5);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The image could not be saved.", ShadowToast.getTextOfLatestToast());
    }
}
