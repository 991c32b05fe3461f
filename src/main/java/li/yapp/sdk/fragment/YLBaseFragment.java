/*
 * Base fragment that reads its JSON entry and link from arguments, builds the options menu and
 * handles refresh, app restart and logout. While resumed, it listens on LocalBroadcastManager for
 * reload notifications, and for sound ball updates unless the application's isMore flag is set.
 * Each reload runs the reloadData hook and shows an updated toast. Subclasses override reloadData
 * and may set isMusicFragment, which the sound ball receiver passes to the music player.
 */
package li.yapp.sdk.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import li.yapp.sdk.R;
import li.yapp.sdk.YLSplashActivity;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.config.YLDefaultManager;
import li.yapp.sdk.model.YLMusicPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class YLBaseFragment extends Fragment {
	
	protected JSONObject rootEntry;
	protected JSONObject link;

	Bundle args;
	/**
	 * Reset to false in onCreate, so a subclass must set it after calling super.onCreate. The
	 * sound ball receiver passes it to changeMode.
	 */
	public boolean isMusicFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		args = getArguments();
		isMusicFragment = false;
		// If parsing entry fails, link is not parsed either. Failures are only printed, leaving
		// the fields null.
		try {
			rootEntry = new JSONObject(args.getString("entry"));
			link = new JSONObject(args.getString("link"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {		
		super.onResume();
		final YLApplication app = (YLApplication)getActivity().getApplication();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				reloadFragmentReceiver,
				new IntentFilter("YLReloadFragmentNotification"));
		// This registration mirrors onPause, which unregisters under the same isMore check.
		if (!app.isMore) {
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
					soundBallDidUpdateReceiver,
					new IntentFilter("YLSoundBallDidUpdateReceiver"));
		}
	}

	@Override
	public void onPause() {		
		super.onPause();
		final YLApplication app = (YLApplication)getActivity().getApplication();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				reloadFragmentReceiver);
		if (!app.isMore) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
					soundBallDidUpdateReceiver);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		String activationCode = getActivity().getString(R.string.activation_code);
		// An empty activation_code resource means there is no built-in code, so the preview menu
		// is shown instead of the main one.
		if (activationCode.equals("")) {
			inflater.inflate(R.menu.preview, menu);	
		} else {
			inflater.inflate(R.menu.main, menu);	
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Activity activity;
		if (item.getItemId() == R.id.menu_refresh) {
			reloadData();
			showUpdatedMessage();
		} else if (item.getItemId() == R.id.app_refresh) {
			activity = getActivity();
			Intent intent = new Intent(activity, YLSplashActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			// CLEAR_TOP with NEW_TASK returns to the splash screen, and this activity is finished
			// afterwards.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			activity.finish();
		} else if (item.getItemId() == R.id.logout) {
			activity = getActivity();
			Intent intent = new Intent(activity, YLSplashActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Clearing the stored code before restarting makes getActivationCode return null
			// unless the resource supplies a code.
			YLDefaultManager.setActivationCode(activity, null);
			activity.finish();			
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Hook called by the refresh menu item and by reload broadcasts. It is empty here; subclasses
	 * override it to fetch their data.
	 */
	protected void reloadData(){
	}

////////////////////////////////////////////////////////////
//	SoundBall
////////////////////////////////////////////////////////////
	private BroadcastReceiver soundBallDidUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	Log.d("test","soundBallDidUpdateReceiver");
    		// Reads the shared music player from the application and switches its mode according
    		// to whether this fragment plays music.
    		YLApplication app = (YLApplication)getActivity().getApplication();
    		YLMusicPlayer musicPlayer = app.getMusicPlayer();
    		musicPlayer.changeMode(isMusicFragment);
        }
    };
////////////////////////////////////////////////////////////
//	reload
////////////////////////////////////////////////////////////
	private BroadcastReceiver reloadFragmentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Same refresh path as the menu item: reload, then a toast.
        	reloadData();
        	showUpdatedMessage();
        }
    };

////////////////////////////////////////////////////////////
//	private
////////////////////////////////////////////////////////////
	private void showUpdatedMessage() {
		Toast.makeText(getActivity(), getActivity().getString(R.string.message_updated), Toast.LENGTH_SHORT).show();
	}

}
