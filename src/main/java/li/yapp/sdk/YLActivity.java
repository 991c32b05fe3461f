/*
 * Base activity for the SDK's screens. It removes the window title, and it routes the refresh menu
 * item and a local reload broadcast to the reloadData hook followed by a confirmation toast. It
 * also manages the music player's sound ball. The ball area is hidden when the application has no
 * music. Otherwise the ball is attached lazily when the window gains focus and follows player
 * control broadcasts while focused.
 */
package li.yapp.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.model.YLMusicPlayer;
import li.yapp.sdk.view.YLActionBar;
import li.yapp.sdk.view.YLSoundBall;

public class YLActivity extends Activity {

    /**
     * Passed to the player when the sound ball is created, so subclasses with a tab bar set it
     * before focus is first gained.
     */
    protected boolean hasTabBar = false;

	public    YLActionBar      navigationBar;

    private   YLSoundBall          soundBall = null;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must run before any setContentView, which is why subclasses call super.onCreate first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setNavigationTitle(String title){
		navigationBar.setTitle(title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_refresh) {
			reloadData();
            showUpdatedMessage();
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    protected void onStart() {

        super.onStart();

        // Registered here and unregistered in onStop, so reload broadcasts reach only started
        // activities.
        LocalBroadcastManager.getInstance(this).registerReceiver(_reloadFragmentReceiver,
                new IntentFilter("YLReloadFragmentNotification"));

        YLApplication yapp = (YLApplication) this.getApplication();
        if (yapp.hasMusic == true) {
        }else{
            // Some layouts lack the area, hence the null check.
            View areaView = findViewById(R.id.soundBallArea);
            if(areaView != null){
                areaView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        if (hasFocus == false) {
            // Control updates are followed only while this window has focus, and regaining focus
            // registers the receiver again.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(soundballControlChangedReceiver);
            return;
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(soundballControlChangedReceiver,
                new IntentFilter("YLSoundballControlChangedNotification"));

        YLApplication yapp = (YLApplication) this.getApplication();

        if (yapp.hasMusic == true) {

            YLMusicPlayer player = yapp.getMusicPlayer();

            if (soundBall == null) {

                // Created once per activity, and if the player returns null the next focus gain
                // tries again.
                soundBall = player.initSoundBall(this, hasTabBar);

                if (soundBall == null) return;

            }

            player.initSoundBallProgress(this, soundBall);
            player.setCurrentSoundBall(soundBall, this);

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(_reloadFragmentReceiver);
    }

    private BroadcastReceiver _reloadFragmentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            reloadData();

            showUpdatedMessage();
        }
    };

    private void showUpdatedMessage(){
        Toast.makeText(this, getString(R.string.message_updated),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Hook for subclasses that does nothing here, so a refresh on a plain screen only shows the
     * toast.
     */
    protected void reloadData() {
    }


    private BroadcastReceiver soundballControlChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String controlType = intent.getStringExtra("controlType");

            // Next and previous are shown as the play button being selected.
            if(controlType.equals("next") || controlType.equals("prev")){
                controlType = "play";
            }

            // Without music, or without a sound ball area, there is no ball to update.
            if (soundBall != null) {
                soundBall.selectControlButton(controlType);
            }
        }
    };
}
