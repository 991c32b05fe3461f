/*
 * Base activity that hides the window title and hides the sound ball area when the application has
 * no music. Otherwise it keeps a sound ball bound to the shared music player, creating it on the
 * first window focus and binding it again on each later focus gain. Broadcasts about control
 * changes are received only while the window has focus.
 */
package li.yapp.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;

import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.model.YLMusicPlayer;
import li.yapp.sdk.view.YLActionBar;
import li.yapp.sdk.view.YLSoundBall;

public class YLFragmentActivity extends FragmentActivity {
    /**
     * Public and null until a subclass assigns it, so setNavigationTitle works only after that.
     */
    public YLActionBar navigationBar;
    public YLSoundBall soundBall;
    protected boolean hasTabBar;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// MUST call requestWindowFeature() before setContentView().
		this.hasTabBar = false;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}	

    @Override
    protected void onStart() {
    	super.onStart();
    	
    	YLApplication app = (YLApplication)getApplication();
    	// onStart runs after the subclass has set its layout in onCreate, so the area can be
    	// found; a layout without it is skipped.
    	if(app.hasMusic == false) {
    		View v = findViewById(R.id.soundBallArea);
    		if(v != null) {
    			v.setVisibility(View.GONE);
    		}
    	}
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
    	super.onWindowFocusChanged(hasFocus);
    	
        if (!hasFocus) {
            // The receiver is registered on each focus gain and unregistered on each focus loss.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(soundballControlChangedReceiver);
        }else{
        	LocalBroadcastManager.getInstance(this).registerReceiver(soundballControlChangedReceiver, new IntentFilter("YLSoundballControlChangedNotification"));
        	
        	YLApplication app = (YLApplication)getApplication();

        	if(app.hasMusic) {
        		YLMusicPlayer player = app.getMusicPlayer();
        		if(soundBall == null) {
        			// The ball is created only once per activity. A null result leaves nothing to
        			// bind, and the next focus gain tries again.
        			soundBall = player.initSoundBall(this, hasTabBar);
        			if(soundBall == null) {
        				return;
        			}
        		}
        		player.initSoundBallProgress(this, soundBall);
        		player.setCurrentSoundBall(soundBall, this);
        	}
        }
    }
    
    public void setNavigationTitle(String title){
    	navigationBar.setTitle(title);
    }
    
	private BroadcastReceiver soundballControlChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String controlType = intent.getStringExtra("controlType");
			
			// "next" and "prev" are shown as "play" on the sound ball.
			if(controlType.equals("next") || controlType.equals("prev")) {
				controlType = "play";
			}
			// Without music, or without a sound ball area, there is no ball to update.
			if(soundBall != null) {
				soundBall.selectControlButton(controlType);
			}
		}
	};
}
