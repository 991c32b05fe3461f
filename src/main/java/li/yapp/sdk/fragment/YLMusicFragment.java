/*
 * Shows a feed of albums as two linked, looping ViewPagers: one of artwork pages and one of track
 * lists, each album's tracks fetched lazily per page. reloadData loads the album entries and fills
 * both adapters, which repeat the list three times so the pagers start at the middle copy and jump
 * back into it when they stop in an outer copy. Scroll listeners copy movement from whichever
 * pager the user drags to the other one, and refreshPagers then updates the title, page dots and
 * buy button for the shown album. Local broadcasts, registered only between onResume and onPause,
 * move the shared music player to the next or previous album, redraw the track list, or start the
 * first album once its tracks are cached. isFirstLoad is shared state that makes that automatic
 * first start happen at most once per created view.
 */
package li.yapp.sdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import li.yapp.sdk.R;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.model.YLAPIClient;
import li.yapp.sdk.model.YLMusicPlayer;
import li.yapp.sdk.view.YLCustomView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音楽フラグメントクラス
 */
public class YLMusicFragment extends YLBaseFragment {
	private static final String TAG = "YLMusicFragment";
	/**
	 * Album entries from the feed's "entry" array, in their real order and without the three-fold
	 * repeat used by the adapters; empty until reloadData succeeds.
	 */
	private JSONArray entries;
	private YLMusicPlayer musicPlayer;
	private TextView titleView;
	private TextView albumBuyButton;
	private ViewPager viewPager;
	private ViewPager listPager;
	private LinearLayout pageControl;
	private MyPagerAdapter pagerAdapter;
	private MyListPagerAdapter listPagerAdapter;
	/**
	 * The pager the user is dragging right now, or null when idle; only that pager's scroll is
	 * mirrored, so the mirrored pager's own callbacks do not echo it back.
	 */
	private ViewPager draggingPager;
	/**
	 * Last scrollX seen on the artwork pager while dragging, used to turn each scroll callback
	 * into a pixel delta.
	 */
	private int viewPagerOffset;
	private int listPagerOffset;
	/**
	 * Set on each onCreateView; cleared by whichever path first loads the first album into the
	 * player.
	 */
	private boolean isFirstLoad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isMusicFragment = true;
		entries = new JSONArray();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// theme
		View view = inflater.inflate(R.layout.fragment_music, container, false);
		YLCustomView.customFragmentView(this, view);
		
		final Activity activity = getActivity();
		YLApplication application = (YLApplication)this.getActivity().getApplication();
		musicPlayer = application.getMusicPlayer();
		
		isFirstLoad = true;
		
		// setup
		viewPager = (ViewPager)view.findViewById(R.id.view_pager);
		listPager = (ViewPager)view.findViewById(R.id.list_pager);
		titleView = (TextView)view.findViewById(R.id.title);
		albumBuyButton = (TextView)view.findViewById(R.id.album_buy_button);
		pageControl = (LinearLayout)view.findViewById(R.id.page_control);
		
		// view pager
		viewPager.setEnabled(false);
		// Both pagers stay disabled and the buy button hidden until reloadData's success handler
		// fills the adapters and enables them.
		listPager.setEnabled(false);
		albumBuyButton.setVisibility(View.GONE);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Mirrors a user drag: the delta since the last callback is scaled by (0.5 +
				// positionOffset) before scrolling the list pager, e.g. a 10 px delta at offset
				// 0.5 moves it 10 px and at offset 0.9 moves it 14 px.
				if(draggingPager != null && draggingPager.equals(viewPager)){
					int x = viewPager.getScrollX();
					int diff = x - viewPagerOffset;
					int to = (int)Math.round(diff + diff * (positionOffset - 0.5));
					listPager.scrollBy(to, 0);
					viewPagerOffset = x;
				}
				// An offset of exactly zero means this pager has settled on a page, so the list
				// pager is moved to the same raw position.
				if(positionOffset == 0 && positionOffsetPixels == 0){
					listPager.setCurrentItem(position, true);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				int position = viewPager.getCurrentItem();
				// Records the start of a user drag so onPageScrolled can mirror it and measure
				// deltas from this scrollX.
				if(state == ViewPager.SCROLL_STATE_DRAGGING){
					draggingPager = viewPager;
					viewPagerOffset = viewPager.getScrollX();
				}
				if(state == ViewPager.SCROLL_STATE_IDLE){
					draggingPager = null;
					int count = pagerAdapter.getCount();
					// Wraps back into the middle copy. With 4 albums the count is 12: any position
					// below 4 goes to 7 (the last page of the middle copy) and any position at or
					// above 8 goes to 4; for the usual stops, 3 and 8, that keeps the same album
					// (3 to 7, 8 to 4).
					if(position < count / 3){
						viewPager.setCurrentItem(count / 3 * 2 - 1, false);
						listPager.setCurrentItem(viewPager.getCurrentItem());
						// A one-pixel fake drag, begun and ended at once, runs a drag cycle at the
						// new position right after the jump.
						viewPager.beginFakeDrag();
						viewPager.fakeDragBy(1);
						viewPager.endFakeDrag();
					}else if(position >= count / 3 * 2){
						viewPager.setCurrentItem(count / 3, false);
						listPager.setCurrentItem(viewPager.getCurrentItem());
						viewPager.beginFakeDrag();
						viewPager.fakeDragBy(1);
						viewPager.endFakeDrag();
					}
				}
			}
		});
		
		// list pager
		listPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Mirror of the artwork pager's logic, with the roles of the two pagers swapped.
				if(draggingPager != null && draggingPager.equals(listPager)){
					int x = listPager.getScrollX();
					int diff = x - listPagerOffset;
					int to = (int)Math.round(diff + diff * (positionOffset - 0.5));
					viewPager.scrollBy(to, 0);
					listPagerOffset = x;
				}
				if(positionOffset == 0 && positionOffsetPixels == 0){
					viewPager.setCurrentItem(position, true);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				int position = listPager.getCurrentItem();
				if(state == ViewPager.SCROLL_STATE_DRAGGING){
					draggingPager = listPager;
					listPagerOffset = listPager.getScrollX();
				}
				// Unlike the artwork pager, the list pager also refreshes the header when it
				// settles; the artwork pager reaches this through the setCurrentItem call on a
				// settled page.
				if(state == ViewPager.SCROLL_STATE_IDLE){
					draggingPager = null;
					int count = listPagerAdapter.getCount();
					if(position < count / 3){
						listPager.setCurrentItem(count / 3 * 2 - 1, false);
						viewPager.setCurrentItem(listPager.getCurrentItem());
						listPager.beginFakeDrag();
						listPager.fakeDragBy(1);
						listPager.endFakeDrag();
					}else if(position >= count / 3 * 2){
						listPager.setCurrentItem(count / 3, false);
						viewPager.setCurrentItem(listPager.getCurrentItem());
						listPager.beginFakeDrag();
						listPager.fakeDragBy(1);
						listPager.endFakeDrag();
					}
					// Uses the position before any wrap; the jump keeps the same album (position
					// mod album count), so the header shows the same album either way.
					refreshPagers(position);
				}
			}
		});
		
		// setup
		pagerAdapter = new MyPagerAdapter(activity);
		// Both adapters start empty and are filled by reloadData, which runs asynchronously after
		// the view is returned.
		viewPager.setAdapter(pagerAdapter);
		listPagerAdapter = new MyListPagerAdapter(activity);
		listPager.setAdapter(listPagerAdapter);
		reloadData();
		return view;
	}
	
	// buy link menu
	private void showBuyLink(final JSONArray links){
		try {
			// Keeps only links whose "_rel" is "via"; one such link is opened directly in a viewer
			// activity, otherwise a dialog lists them all (including when none match, which gives
			// an empty list).
			JSONArray temp = new JSONArray();
			for (int i = 0; i < links.length(); i++)
			{
				JSONObject link = links.getJSONObject(i);
				if(link.getString("_rel").equals("via"))
				{
					temp.put(link);
				}
			}
			
			if(temp.length() == 1)
			{
				//1つしか無い場合はそのリンクを開く
				try {
					Uri uri = Uri.parse(temp.getJSONObject(0).getString("_href"));
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else
			{
				Activity activity = getActivity();
				ListView listView = new ListView(activity);
				final YLMusicMenuAdapter musicMenuAdapter = new YLMusicMenuAdapter(activity);
				musicMenuAdapter.setListItems(temp);
				listView.setOnItemClickListener(new ListView.OnItemClickListener() { 
					@Override
					public void onItemClick(
							AdapterView<?> parent,
							View view,
							int position,
							long id) {
						try {
							// position here is the dialog row, which indexes the filtered link
							// array held by the menu adapter.
							Uri uri = Uri.parse(musicMenuAdapter.getItem(position).getString("_href"));
							Intent intent = new Intent(Intent.ACTION_VIEW,uri);
							YLMusicFragment.this.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				listView.setAdapter(musicMenuAdapter);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity)
					.setTitle(getString(R.string.buy_menu_title));
				builder.setView(listView)
					.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Updates everything tied to the album at a raw pager position: page dots, "authors / title"
	 * header, player image and buy button. Requires entries to be non-empty, since the position is
	 * reduced modulo its length.
	 */
	private void refreshPagers(int position){
		int realCount = entries.length();
		// Raw position to album index, e.g. with 4 albums position 9 gives 9 - 2*4 = 1.
		int realPosition = position - (position / realCount) * realCount;
		showPageControl(realPosition);
		
		// 現在の曲情報(アルバムタイトル、アーティスト名)を更新する
		JSONObject entry = pagerAdapter.getItem(position);
		try {
			// Author names are joined with the shop_comma string resource placed between them,
			// none before the first.
			JSONArray authors = entry.getJSONArray("author");
			String name = "";
			for(int i = 0; i < authors.length(); i++){
				JSONObject author = authors.getJSONObject(i);
				if(i != 0)
				{
					name +=  this.getString(R.string.shop_comma);
				}
				name +=  author.getString("name");
			}
			titleView.setText(name + " / " + entry.getString("title"));
			
			// 再生中でなければ先頭の曲の画像を表示する
			JSONArray detailEntries = listPagerAdapter.getDetailItems(position);
			// Detail entries are null until that album's track feed has been fetched; when it is
			// ready and nothing is playing, the player shows the first track's image.
			if(detailEntries != null && !musicPlayer.isPlaying()){
				JSONObject detailEntry = detailEntries.getJSONObject(0);

				musicPlayer.changeImage(detailEntry.getJSONObject("content").getString("_src"));
			}
			
			// The album's detail feed, or null if not fetched yet, in which case an empty link
			// array hides the buy button.
			JSONObject detailFeed = listPagerAdapter.getItem(position);
			
			
			JSONArray links = detailFeed != null ? detailFeed.getJSONArray("link") : new JSONArray();
			Boolean hasBuyLink = false;
			for(int i = 0; i < links.length(); i++){
				JSONObject link = links.getJSONObject(i);
				if(link.getString("_rel").equals("via"))
				{
					hasBuyLink = true;
				}
			}
			
			//購入ボタン
			albumBuyButton.setVisibility(View.GONE);
			// The button is hidden first so an album without "via" links never keeps the previous
			// album's button; the click handler passes the album's full link list and showBuyLink
			// filters it again.
			if(hasBuyLink)
			{
				albumBuyButton.setVisibility(View.VISIBLE);
				albumBuyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							YLMusicFragment.this.showBuyLink(links);
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The four receivers are registered here and unregistered in onPause, so player notifications
	 * are only handled while the fragment is resumed and the pagers exist.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(soundballOnAlbumCompletionReceiver, new IntentFilter("YLSoundballOnAlbumCompletionNotification"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(soundballOnMovePrevAlbumReceiver, new IntentFilter("YLSoundballOnMovePrevAlbumNotification"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(soundballControlChangedReceiver, new IntentFilter("YLSoundballControlChangedNotification"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(soundBallDidUpdateReceiver, new IntentFilter("YLSoundBallDidUpdateReceiver"));
	}
	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(soundballOnAlbumCompletionReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(soundballOnMovePrevAlbumReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(soundballControlChangedReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(soundBallDidUpdateReceiver);
	}
	/**
	 * The intent carries the finished album as a JSON string under "currentEntry"; the player
	 * moves one album forward.
	 */
	private BroadcastReceiver soundballOnAlbumCompletionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String currentEntryJson = intent.getStringExtra("currentEntry");
			try {
				JSONObject currentEntry = new JSONObject(currentEntryJson);
				seekAlbum(1, currentEntry);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	private BroadcastReceiver soundballOnMovePrevAlbumReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String currentEntryJson = intent.getStringExtra("currentEntry");
			try {
				JSONObject currentEntry = new JSONObject(currentEntryJson);
				seekAlbum(-1, currentEntry);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * prev, next and play all redraw the track lists; because the list adapter returns
	 * POSITION_NONE, every page is rebuilt and the playing-track marker moves.
	 */
	private BroadcastReceiver soundballControlChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String controlType = intent.getStringExtra("controlType");
			
			if(controlType.equals("prev") || controlType.equals("next")){
				listPagerAdapter.notifyDataSetChanged();
			}
			if(controlType.equals("play")){
				listPagerAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Handles a player update by starting the first album once, reading its track feed only from
	 * the client cache, never from the network.
	 */
	private BroadcastReceiver soundBallDidUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(entries.length() != 0){
				try {
					final JSONObject entry = entries.getJSONObject(0);
					JSONArray linkArray = entries.getJSONObject(0).getJSONArray("link");
					JSONObject link = linkArray.getJSONObject(0);
					
					final YLAPIClient client = new YLAPIClient(getActivity());
					final String uriString = link.getString("_href");
					// Nothing happens when the cache is empty; the fetch in the list adapter's
					// instantiateItem covers that case.
					String memCache = client.fetchCache(uriString);
					if (memCache != null && !memCache.equals("")){
						try {
							JSONObject jsonObject = new JSONObject(memCache);
							final JSONArray detailEntries = jsonObject.getJSONObject("feed")
												.getJSONArray("entry");
							
							// Runs only if the list adapter already holds album 0's tracks; it
							// starts track 0 only when nothing is playing, but always clears
							// isFirstLoad and refreshes the header.
							if(isFirstLoad && listPagerAdapter.getDetailItems(0) != null){
								isFirstLoad = false;
								if(!musicPlayer.isPlaying()){
									musicPlayer.setDetailEntries(entry, detailEntries);
									musicPlayer.playAtIndex(0, false);
								}
								refreshPagers(0);
							}
							
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Finds the album whose title matches currentEntry, steps byPosition from it with wrap-around,
	 * and plays it: the last track when going back, the first when going forward. The first title
	 * match wins; if no title matches or the target album's tracks are not loaded yet, nothing
	 * changes.
	 */
	private void seekAlbum(int byPosition, JSONObject currentEntry){
		try {
			// 前後のアルバムを再生する
			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				if (currentEntry.getString("title").equals(entry.getString("title"))) {
					int nextIndex = i + byPosition;
					JSONArray detailEntries;
					if(byPosition < 0){
						// 戻るの場合
						if(nextIndex < 0){
							// Going back from the first album wraps to the last, e.g. with 3
							// albums index 0 - 1 becomes 2.
							nextIndex = entries.length() - 1;
						}
						detailEntries = listPagerAdapter.getDetailItems(nextIndex);
						// The player's setDetailEntries result, not the adapter's array, is the
						// one played from below.
						if(detailEntries == null) break;
						detailEntries = musicPlayer.setDetailEntries(entries
								.getJSONObject(nextIndex), detailEntries);
						musicPlayer.play(
								detailEntries.getJSONObject(detailEntries
										.length() - 1), true);
					}else{
						// 進むの場合
						if(entries.length() == nextIndex){
							// Going forward from the last album wraps to index 0.
							nextIndex = 0;
						}
						detailEntries = listPagerAdapter.getDetailItems(nextIndex);
						if(detailEntries == null) break;
						detailEntries = musicPlayer.setDetailEntries(entries
								.getJSONObject(nextIndex), detailEntries);
						musicPlayer.play(detailEntries.getJSONObject(0), true);
					}

					// When playback has not started, the player still shows the new album's first
					// track image.
					if(!musicPlayer.isPlaying()){
						JSONObject detailEntry = detailEntries.getJSONObject(0);
						musicPlayer.changeImage(detailEntry.getJSONObject("content").getString("_src"));
					}

					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the page dots from scratch on each call, one per album; only the dot at
	 * selectedIndex gets the "on" drawable, the rest keep the layout's default image.
	 */
	private void showPageControl(int selectedIndex){
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pageControl.removeAllViews();
		for(int i = 0; i < entries.length(); i++){
			ImageView imageView = (ImageView)inflater.inflate(R.layout.music_page_control_circle, pageControl, false);
			if(i == selectedIndex){
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.music_page_control_circle_on));
			}
			pageControl.addView(imageView);
		}
	}

	/**
	 * 再読み込み
	 */
	@Override
	protected void reloadData(){
		final YLApplication application = (YLApplication)getActivity().getApplication();
		// The progress dialog shown here is hidden in onFinish, or directly below if building the
		// request fails.
		application.showProgressDialog(getActivity());
		try {
			final YLAPIClient client = new YLAPIClient(getActivity());
			final RequestParams params = new RequestParams();
			final String uriString = link.getString("_href");
			client.get(uriString, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String response) {
					// The response is cached under the URI plus the parameter string, while the
					// failure path reads the cache with the URI alone.
					client.storeCache(uriString + params.toString(), response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						JSONObject feed = jsonObject.getJSONObject("feed");
						entries = feed.getJSONArray("entry");
						viewPager.setEnabled(true);
						listPager.setEnabled(true);
						pagerAdapter.setListItems(entries);
						pagerAdapter.notifyDataSetChanged();
						listPagerAdapter.setListItems(entries);
						listPagerAdapter.notifyDataSetChanged();
						// Starts both pagers at the first page of the middle copy, e.g. 4 albums
						// give count 12 and start index 4, so the user can swipe either way before
						// a wrap is needed.
						int startIndex = pagerAdapter.getCount() / 3;
						viewPager.setCurrentItem(startIndex, false);
						listPager.setCurrentItem(startIndex, false);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable e, String response) {
					// Offline fallback: non-empty cached content is fed through onSuccess with
					// status 0, so the same parsing and adapter setup run on it.
					String content = client.fetchCache(uriString);
					if (!content.equals("")){
						Log.w(TAG, "network is offline. disk cache was used.");
						this.onSuccess(0, content);
					}else{
						e.printStackTrace();
					}
				}
				@Override
				public void onFinish() {
					application.hideProgressDialog();
				}
			});
		} catch (JSONException e) {
			application.hideProgressDialog();
			e.printStackTrace();
		}
	}
	
	/**
	 * Track-list pager: one ListView page per raw position, over the tripled album list. Track
	 * feeds are kept in detailItems, indexed by real album index, so all three copies of an album
	 * share one fetch result.
	 */
	private class MyListPagerAdapter extends PagerAdapter {
		private JSONArray listItems;
		/**
		 * Album track feeds by album index; slots stay null until that album's page fetches its
		 * feed.
		 */
		private JSONArray detailItems;
		private LayoutInflater inflater;
		
		public MyListPagerAdapter(Context context){
			listItems = new JSONArray();
			detailItems = new JSONArray();
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Copies the albums three times in order, e.g. [A, B] becomes [A, B, A, B, A, B]; the
		 * caller's array is not kept.
		 */
		public void setListItems(JSONArray listItems){
			this.listItems = new JSONArray();
			int count = listItems.length();
			for(int i = 0; i < 3; i++){
				for(int j = 0; j < count; j++){
					try {
						JSONObject entry = listItems.getJSONObject(j);
						this.listItems.put(i * count + j, entry);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		/**
		 * Returns the cached track feed for the album at a raw position, or null when not fetched
		 * yet (the JSONException is logged); the list must be filled first, since the count used
		 * as divisor is a third of its length.
		 */
		public JSONObject getItem(int position){
			JSONObject item = null;
			try {
				int count = listItems.length() / 3;
				int realPosition = position - ((position / count) * count);
				item = detailItems.getJSONObject(realPosition);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return item;
		}
		
		/**
		 * The "entry" array of that album's track feed, or null when the feed is not loaded.
		 */
		public JSONArray getDetailItems(int position){
			JSONArray items = null;
			try {
				JSONObject item = getItem(position);
				if(item != null) items = item.getJSONArray("entry");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return items;
		}
		
		/**
		 * POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which is how
		 * the receivers redraw the playing marker.
		 */
		@Override
	    public int getItemPosition(Object object) {
	        return POSITION_NONE;
	    }
		
		@Override
		public int getCount() {
			return listItems.length();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View)object;
		}
		
		@Override
	    public Object instantiateItem(ViewGroup container, final int position) {
			ViewPager pager = (ViewPager)container;
			View view = inflater.inflate(R.layout.pager_music_list, pager, false);
			final ListView listView = (ListView)view.findViewById(R.id.list);
			final MyAdapter adapter = new MyAdapter(YLMusicFragment.this.getActivity());
			listView.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Reads the pager's current item rather than this page's position, so a tap
					// plays from the album the two pagers are showing; the inner position is the
					// tapped track's row.
					JSONArray detailEntries = listPagerAdapter.getDetailItems(listPager.getCurrentItem());
					if(detailEntries == null) return;
					musicPlayer.setDetailEntries(pagerAdapter.getItem(viewPager.getCurrentItem()), detailEntries);
					musicPlayer.playAtIndex(position, true);
				}
			});
			try {
				int count = listItems.length() / 3;
				final int realPosition = position - ((position / count) * count);
				// A track feed already fetched by any copy of this album is reused without a new
				// request.
				if(!detailItems.isNull(realPosition)){
					JSONObject feed = detailItems.getJSONObject(realPosition);
					JSONArray detailEntries = feed.getJSONArray("entry");
					adapter.setListItems(detailEntries);
					listView.setAdapter(adapter);
				}else{
					// The album's first link's "_href" is taken as its track feed URI.
					final JSONObject entry = listItems.getJSONObject(position);
					JSONObject link = entry.getJSONArray("link").getJSONObject(0);
					final YLAPIClient client = new YLAPIClient(getActivity());
					final RequestParams params = new RequestParams();
					final String uriString = link.getString("_href");
					client.get(uriString, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String response) {
							client.storeCache(uriString + params.toString(), response);
							try { 
								JSONObject jsonObject = new JSONObject(response);
								JSONObject feed = jsonObject.getJSONObject("feed");
								if(feed != null){
									JSONArray detailEntries = feed.getJSONArray("entry");
									// Stores the feed under the real album index so other copies
									// of this album and getDetailItems find it.
									detailItems.put(realPosition, feed);
									adapter.setListItems(detailEntries);
									listView.setAdapter(adapter);
									// Raw position 0 only; together with the player's
									// currentSoundBall being set, this starts the first album once
									// the view first loads, unless the update receiver has done so
									// already.
									if(isFirstLoad && position == 0 && musicPlayer.currentSoundBall != null){
										isFirstLoad = false;
										if(!musicPlayer.isPlaying()){
											musicPlayer.setDetailEntries(entry, detailEntries);
											musicPlayer.playAtIndex(0, false);
										}
										refreshPagers(0);
									}
								}
							} catch(Exception e){
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(Throwable e, String response) {
							String content = client.fetchCache(uriString);
							if (!content.equals("")){
								Log.w(TAG, "network is offline. disk cache was used.");
								this.onSuccess(0, content);
							}else{
								e.printStackTrace();
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The inflated page itself is the key object; isViewFromObject compares it by
			// identity.
			pager.addView(view, 0);
			return view;
	    }
		
	    @Override
	    public void destroyItem(View collection, int position, Object view) {
	        ((ViewPager) collection).removeView((View) view);
	    }
	}
	  
	/**
	 * Artwork pager over the same tripled album list, showing each album's background image and
	 * album image.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private JSONArray listItems;
		private LayoutInflater inflater;
		
		public MyPagerAdapter(Context context){
			listItems = new JSONArray();
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Same three-fold copy as the list adapter, so raw positions match between the two pagers.
		 */
		public void setListItems(JSONArray listItems){
			this.listItems = new JSONArray();
			int count = listItems.length();
			for(int i = 0; i < 3; i++){
				for(int j = 0; j < count; j++){
					try {
						JSONObject entry = listItems.getJSONObject(j);
						this.listItems.put(i * count + j, entry);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		/**
		 * Raw position lookup with no modulo; out-of-range positions return null after logging.
		 */
		public JSONObject getItem(int position){
			JSONObject item = null;
			try {
				item = listItems.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return item;
		}
		
	    @Override
	    public int getItemPosition(Object object) {
	        return POSITION_NONE;
	    }
		
		@Override
		public int getCount() {
			return listItems.length();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View)object;
		}
		
		@Override
	    public Object instantiateItem(ViewGroup container, int position) {
			ViewPager pager = (ViewPager)container;
			View view = inflater.inflate(R.layout.pager_music, pager, false);
			try {
				JSONObject entry = listItems.getJSONObject(position);
				
				ImageView imageView = (ImageView)view.findViewById(R.id.image_view);
				// Each image view is hidden first and shown only when its URI string is not empty,
				// so an album without an image leaves no blank slot.
				String backgroundUri = entry.getJSONObject("content").getString("_src");
				imageView.setVisibility(View.GONE);
				if (!backgroundUri.equals("")){
					imageView.setVisibility(View.VISIBLE);
		        	YLApplication.setImageWithUri(imageView, backgroundUri);
				}
				
				ImageView imageView2 = (ImageView)view.findViewById(R.id.album_image_view);
				String backgroundUri2 = entry.getJSONObject("source").getString("icon");
				imageView2.setVisibility(View.GONE);
				if (!backgroundUri2.equals("")){
					imageView2.setVisibility(View.VISIBLE);
		        	YLApplication.setImageWithUri(imageView2, backgroundUri2);
				}
				
				pager.addView(view, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
	    }
		
	    @Override
	    public void destroyItem(View collection, int position, Object view) {
	        ((ViewPager) collection).removeView((View) view);
	    }
	}
	
	/**
	 * Track rows for one album page, showing number, title, buy button and a play marker on the
	 * playing track.
	 */
	private class MyAdapter extends BaseAdapter {
		private JSONArray listItems;
		private LayoutInflater inflater;
		
		public MyAdapter(Context context){
			listItems = new JSONArray();
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Keeps a reference to the caller's array, not a copy.
		 */
		public void setListItems(JSONArray listItems){
			this.listItems = listItems;
		}
		
		@Override
		public JSONObject getItem(int position) {
			JSONObject item = null;
			try {
				item = listItems.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return listItems.length();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Rows are recycled, so every visibility below is set on each call rather than only on
			// first inflate.
			if (view == null) {
				view = inflater.inflate(R.layout.cell_music, parent, false);
			}
			Activity activity = YLMusicFragment.this.getActivity();
			JSONObject entry = getItem(position);
			ImageView playButton = (ImageView)view.findViewById(R.id.play_button);
			TextView noView = (TextView)view.findViewById(R.id.no);
			TextView titleView = (TextView)view.findViewById(R.id.title);
			
			final TextView buyButton = (TextView)view.findViewById(R.id.buy_button);
			
			try {
				final JSONArray links = entry.getJSONArray("link");
				Boolean hasBuyLink = false;
				for(int i = 0; i < links.length(); i++){
					JSONObject link = links.getJSONObject(i);
					if(link.getString("_rel").equals("via"))
					{
						hasBuyLink = true;
					}
				}				
				
				Log.d("test", links.toString());
				// Made visible first and hidden again when no link has "_rel" "via"; the click
				// listener is only attached when such a link exists.
				buyButton.setVisibility(View.VISIBLE);
				if(hasBuyLink)
				{
					buyButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								YLMusicFragment.this.showBuyLink(links);
						}
					});
				}
				else
				{
					buyButton.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// 再生中の曲は表示を変える
			JSONObject playingEntry = musicPlayer.getPlayingEntry();
			try {
				// Defaults are number shown and marker hidden; the marker replaces the number when
				// the row's title matches the player's playing entry.
				noView.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.GONE);
				if(playingEntry != null
						&& playingEntry.getString("title").equals(entry.getString("title"))
						&& musicPlayer.currentSoundBall.selectedControl != "stop") {
					noView.setVisibility(View.GONE);
					playButton.setVisibility(View.VISIBLE);
					Drawable image = YLCustomView.customMusicIconColor(YLMusicFragment.this.getActivity(), R.drawable.btn_play_list);
					playButton.setImageDrawable(image);
				}
				// Track numbers are 1-based row positions, not values from the feed.
				noView.setText("" + (position + 1));
				titleView.setText(entry.getString("title"));
				YLCustomView.customListViewCell(activity, view);
				YLCustomView.customListViewCellText(activity, noView);
				YLCustomView.customListViewCellText(activity, titleView);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}
	
	/**
	 * Rows of buy links for the dialog in showBuyLink, each showing the link's "_title" with a
	 * music icon.
	 */
	public class YLMusicMenuAdapter extends BaseAdapter{
		private JSONArray listItems;
		private LayoutInflater inflater;
		
		/**
		 * listItems stays null until setListItems is called, so it must be set before the adapter
		 * is attached to a list.
		 */
		public YLMusicMenuAdapter(Context context){
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void setListItems(JSONArray listArray){
			listItems = listArray;
		}

		@Override
		public JSONObject getItem(int position) {
			JSONObject item = null;
			// A failed lookup returns null with the exception swallowed silently.
			try {
				item = listItems.getJSONObject(position);
			} catch (JSONException e) {
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return listItems.length();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.cell_music_menu, parent, false);
			}
			
			JSONObject link = getItem(position);
			TextView titleView = (TextView)view.findViewById(R.id.menu_title);
			try {
				titleView.setText(link.getString("_title"));
				titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_music, 0, 0, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return view;
		}
		
	}

}
