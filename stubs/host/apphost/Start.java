// The start: serves the sample data (stubs/data) with the content server stand-in, launches the
// app's launcher activity under Robolectric, signs in as the sample user, activates the user's
// first app and follows the app to its main screen; prints what the screen shows and writes a
// screenshot to target/start.png. Run: mvn -q -ntp test -Dtest=Start
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import li.yapp.sdk.R;
import li.yapp.sdk.YLActivationActivity;
import li.yapp.sdk.YLActivationAppActivity;
import li.yapp.sdk.YLMainActivity;
import li.yapp.sdk.YLSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    @Test
    public void start() throws Exception {
        File data = new File("stubs/data");
        AppHost.serve(data);
        DeviceMusic.setUp(data);
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            YLSplashActivity splash = Robolectric.buildActivity(YLSplashActivity.class, launcher).setup().get();
            YLActivationActivity activation = AppHost.follow(YLActivationActivity.class);
            ((TextView) activation.findViewById(R.id.textEmail)).setText("demo@example.com");
            ((TextView) activation.findViewById(R.id.textPassword)).setText("demo");
            activation.login(null);
            YLActivationAppActivity apps = AppHost.follow(YLActivationAppActivity.class);
            ListView list = (ListView) apps.findViewById(R.id.list);
            AppHost.idleUntil(() -> list.getAdapter().getItem(list.getAdapter().getCount() - 1) != null);
            System.out.println("Activation: " + AppHost.texts(apps.getWindow().getDecorView()));
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            AppHost.idleUntil(apps::isFinishing);
            shadowOf(activation).receiveResult(new Intent(apps, YLActivationAppActivity.class), Activity.RESULT_OK, null);
            shadowOf(splash).receiveResult(new Intent(splash, YLActivationActivity.class), Activity.RESULT_OK, null);
            YLMainActivity main = AppHost.follow(YLMainActivity.class);
            Thread.sleep(1000);
            AppHost.idleUntil(() -> true);
            AppHost.runServices();
            Thread.sleep(500);
            AppHost.idleUntil(() -> true);
            System.out.println("Push tokens sent: " + AppHost.server.deviceTokens());
            View screen = main.getWindow().getDecorView();
            System.out.println("Main screen: " + AppHost.texts(screen));
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            AppHost.stop();
        }
    }
}
