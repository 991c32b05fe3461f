/*
 * Builds the tabbed main screen from a tab bar feed passed as a JSON string in the launching
 * intent. The feed and a new tab bar are stored on the shared application object, then the action
 * bar is drawn and custom styling applied. After that it registers for GCM and starts geofencing.
 * While resumed it listens for a local broadcast and starts the first track if the shared music
 * player is idle, and on destroy it releases that player when the application reports music.
 */
package li.yapp.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gcm.GCMRegistrar;

import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.model.YLGeoFence;
import li.yapp.sdk.model.YLMusicPlayer;
import li.yapp.sdk.view.YLActionBar;
import li.yapp.sdk.view.YLCustomView;
import li.yapp.sdk.view.YLTabBar;

import org.json.JSONException;
import org.json.JSONObject;

public class YLMainActivity extends YLFragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Set before the feed is parsed, so the flag holds even when the JSON fails and no tab bar is
    // drawn.
    hasTabBar = true;
    
    try {
      Bundle extras = getIntent().getExtras();
      YLApplication application = (YLApplication)getApplication();
      // A malformed or missing feed throws JSONException, which is only logged; the screen then
      // has no tab bar, action bar or custom styling, but the GCM and geofence steps below still
      // run.
      JSONObject tabbarFeed = new JSONObject(extras.getString("tabbarFeed"));
      application.setTabbarFeed(tabbarFeed);
      application.tabBar = new YLTabBar(this);
      application.tabBar.draw(tabbarFeed);
      
      navigationBar = new YLActionBar(this);
      navigationBar.draw();
      
      YLCustomView.customActivityView(this);
      
    } catch (JSONException e) {
      e.printStackTrace();
    }
    GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
    YLGeoFence geoFence = YLGeoFence.getInstance(this);
    geoFence.startGeoFence();
  }

  @Override
  public void onResume(){
    super.onResume();
    // Broadcastの受信を開始
    LocalBroadcastManager.getInstance(this).registerReceiver(soundBallDidUpdateReceiver,
                                                             new IntentFilter("YLSoundBallDidUpdateReceiver"));
  }

  @Override
  public void onPause(){
    super.onPause();
    // Pairs with the registration in onResume, so the receiver only gets broadcasts between resume
    // and pause.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(soundBallDidUpdateReceiver);

  }

  // Broadcastを受信するReceiver

  private BroadcastReceiver soundBallDidUpdateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      YLApplication application = (YLApplication)getApplication();
      YLMusicPlayer musicPlayer = application.getMusicPlayer();
      boolean isPlaying = musicPlayer.isPlaying();
      // Track 0 starts only when nothing is playing and the player's first-play flag is set; in
      // every other case the broadcast is ignored.
      if(!isPlaying && musicPlayer.getIsFirstMusicPlay()){
        // 最初の音楽を再生
        musicPlayer.playAtIndex(0,false);
      }
    }
  };

  @Override
  protected void onDestroy() {
    super.onDestroy();
    YLApplication app = (YLApplication)getApplication();
    // The splash screen sets hasMusic to true only when it also creates and stores a player, so
    // the flag guards the release.
    if(app.hasMusic){
      YLMusicPlayer musicPlayer = app.getMusicPlayer();
      musicPlayer.destroy();
    }
  }
}
