package li.yapp.sdk;

import static apphost.AppHost.follow;
import static apphost.AppHost.idleUntil;
import static apphost.AppHost.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import apphost.AppHost;

import java.io.File;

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

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private File data;

    static final String TABBAR = "{\"feed\":{\"category\":["
            + "{\"_scheme\":\"https://localhost/#!/appearance?tabbar-tint-color\",\"_term\":\"#123456\"},"
            + "{\"_scheme\":\"https://localhost/#!/appearance?navigationbar-background-color\",\"_term\":\"#654321\"}],"
            + "\"entry\":["
            + "{\"id\":\"1\",\"title\":\"News\",\"category\":[{\"_term\":0}],\"content\":{\"_src\":\"ico-28-star.png\"},\"link\":[]},"
            + "{\"id\":\"2\",\"title\":\"Info\",\"category\":[{\"_term\":1}],\"content\":{\"_src\":\"ico-29-heart.png\"},\"link\":[]}]}}";

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder("data");
        write(data, "api/tabbar/C1.json", TABBAR);
        AppHost.serve(data);
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void storedCodeOpensMainScreen() throws Exception {
        YLDefaultManager.setActivationCode(RuntimeEnvironment.getApplication(), "C1");
        Robolectric.buildActivity(YLSplashActivity.class).setup();
        YLMainActivity main = follow(YLMainActivity.class);
        assertTrue(AppHost.server.lastUserAgent().contains("/C1 "));
        TextView title = (TextView) main.findViewById(R.id.navi_bar_title);
        assertEquals("News", title.getText().toString());
    }
}
