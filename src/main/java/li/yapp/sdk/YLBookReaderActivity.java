/*
 * Shows a paged image book built from a JSON feed. reloadData reads the "entry" intent extra and
 * fetches the feed named by its first link, falling back to the client cache when the request
 * fails. It then loads each entry's content image, either from the image loader's disk cache or
 * over the network. Every finished or failed image bumps a shared counter, and once that counter
 * reaches the entry count, showReaderView fills the pager and a thumbnail strip. Pages are held in
 * reverse order, so the first entry sits at the last pager index and the reader opens there
 * showing "1/N".
 */
package li.yapp.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;

import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.delegate.YLHorizontalScrollViewDelegate;
import li.yapp.sdk.model.YLAPIClient;
import li.yapp.sdk.model.YLGoogleAnalytics;
import li.yapp.sdk.model.YLImageLoader;
import li.yapp.sdk.model.YLShareItem;
import li.yapp.sdk.view.YLCustomView;
import li.yapp.sdk.view.YLHorizontalScrollView;
import li.yapp.sdk.view.YLImageViewTouch;
import li.yapp.sdk.view.YLShareMenuAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLBookReaderActivity extends YLActivity implements YLHorizontalScrollViewDelegate {
	private static final String TAG = YLBookReaderActivity.class.getSimpleName();

	LayoutInflater inflater;
	private JazzyViewPager viewPager;
	private YLHorizontalScrollView scrollView;
	private LinearLayout scrollContentView;
	private TextView titleTextView;
	private TextView pageNumber;
	private SeekBar seekBar;
	private LinearLayout seekController;
	private RelativeLayout progressBarBg;
	private ProgressBar progressBar;
	private ImageButton recommendButton;
	private MyAdapter adapter;
	private JSONArray entries;
	/**
	 * Images indexed in reverse feed order: entry i goes to slot length-1-i, so with 5 entries
	 * entry 0 lands in slot 4. A slot stays null when its image fails.
	 */
	private Bitmap[] loadedBitmaps;
	/**
	 * Images finished so far, loaded or failed. It is reset for each feed response and compared
	 * with the entry count in showReaderView.
	 */
	private int loadedCount;
	/**
	 * True while the pager shows index 0, which holds the last entry. isLastPageShowSeek arms on
	 * the first idle there, so that a second idle with no settle between opens the seek
	 * controller.
	 */
	private Boolean isLastPage = false;
	private Boolean isLastPageShowSeek = false;
	
	/**
	 * Held for the inner callbacks, which need the activity for toasts and the display size.
	 */
	final Activity self = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets the main content view.
		setContentView(R.layout.activity_book_reader);

		inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		viewPager = (JazzyViewPager) findViewById(R.id.view_pager);
		scrollView = (YLHorizontalScrollView) findViewById(R.id.scroll_view);
		scrollView.delegate = this;
		scrollContentView = (LinearLayout) findViewById(R.id.scroll_content);
		titleTextView = (TextView) findViewById(R.id.title);
		pageNumber = (TextView) findViewById(R.id.page_number);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekController = (LinearLayout) findViewById(R.id.controller);
		progressBarBg = (RelativeLayout) findViewById(R.id.progress_bar_bg);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		recommendButton = (ImageButton) findViewById(R.id.recommend_button);
		
		viewPager.setFadeEnabled(true);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
		viewPager.setPageMargin(30);

		adapter = new MyAdapter(this);
		viewPager.setAdapter(adapter);
		
		final YLBookReaderActivity readerActivity = this;
		
		// Seek position p maps straight to pager index p and strip page p, but the label counts
		// from the other end: with 10 entries, p = 9 reads "1/10" and p = 0 reads "10/10".
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				viewPager.setCurrentItem(progress);
				scrollView.scrollToPage(progress);
				int max = entries.length();
				pageNumber.setText(String.format("%d/%d", max - progress, max));
				// A jump by seek bar disarms the last-page state, so the next idle only arms it
				// again.
				isLastPage = (viewPager.getCurrentItem() == 0);
				isLastPageShowSeek = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Dragging the seek bar swaps the pager for the thumbnail strip. The pager becomes
				// GONE only once its fade ends, so it stays visible while fading.
				AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
				fadeOut.setDuration(300);
				fadeOut.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationEnd(Animation animation) {
						viewPager.setVisibility(View.GONE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationStart(Animation animation) {
					}
				});
				viewPager.startAnimation(fadeOut);
				scrollView.setVisibility(View.VISIBLE);
				AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
				fadeIn.setDuration(300);
				scrollView.startAnimation(fadeIn);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// On release the strip and the controller fade out and then go GONE. Meanwhile the
				// pager is made visible at once and grows from the display centre while fading in.
				AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
				fadeOut.setDuration(300);
				fadeOut.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationEnd(Animation animation) {
						scrollView.setVisibility(View.GONE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationStart(Animation animation) {
					}
				});
				scrollView.startAnimation(fadeOut);
				AlphaAnimation fadeOut2 = new AlphaAnimation(1.0f, 0.0f);
				fadeOut2.setDuration(300);
				fadeOut2.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationEnd(Animation animation) {
						seekController.setVisibility(View.GONE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationStart(Animation animation) {
					}
				});
				seekController.startAnimation(fadeOut2);
				viewPager.setVisibility(View.VISIBLE);
				AnimationSet as = new AnimationSet(true);
				AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
				fadeIn.setDuration(300);
				ScaleAnimation scaleIn = new ScaleAnimation(
					0.0f, 1.0f, 0.0f, 1.0f,
					YLApplication.getDisplayWidth(readerActivity)/2, YLApplication.getDisplayHeight(readerActivity)/2);
				scaleIn.setDuration(300);
				as.addAnimation(fadeIn);
				as.addAnimation(scaleIn);
				viewPager.startAnimation(as);
			}
		});

		recommendButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				try {
					// The share dialog reads the same "entry" extra as reloadData. The entry's
					// title, content _src and _type go to the item click listener, with an empty
					// second text.
					Bundle arguments = getIntent().getExtras();
					JSONObject entry = new JSONObject(arguments.getString("entry"));
					
					Context context = view.getContext();
					ListView listView = new ListView(context);
					listView.setOnItemClickListener(
						YLShareItem.defaultOnItemClickListener(
							readerActivity,
							entry.getString("title"),
							"",
							entry.getJSONObject("content").getString("_src"),
							entry.getJSONObject("content").getString("_type")
					   ));
					// This local adapter belongs to the share list and hides the pager adapter
					// field inside this method.
					YLShareMenuAdapter adapter = new YLShareMenuAdapter(context);
					adapter.setListItems(YLShareItem.defaultListItems(context));
					listView.setAdapter(adapter);

					AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(getString(R.string.share_menu_title));
					builder.setView(listView).show();
				}
				catch(JSONException e) {
					// A malformed entry only logs, and no dialog opens.
					e.printStackTrace();
				}
			}
		});
		
		// Placeholder maximum; onSuccess replaces it with the entry count.
		progressBar.setMax(100);
		
		// Loading starts only after every view and listener is wired, because reloadData writes to
		// the title and the overlay and the callbacks use the seek bar and pager.
		reloadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		YLCustomView.customActivityView( this );

		// A page view is reported on every resume, but only when the entry has a title.
		Bundle arguments = this.getIntent().getExtras();
		try {
			JSONObject entry = new JSONObject(arguments.getString("entry"));
			if(entry.has("title")) {
				YLGoogleAnalytics.trackPageView(entry.getString("title"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void reloadData() {
		
		// The overlay stays visible until every image is counted in showReaderView. A feed that
		// fails or does not read hides it with a message; a bad entry extra leaves it up.
		progressBarBg.setVisibility(View.VISIBLE);
		
		try {
			final YLAPIClient client = new YLAPIClient(this);

			final RequestParams params = new RequestParams();
			Bundle arguments = getIntent().getExtras();
			JSONObject entry = new JSONObject(arguments.getString("entry"));
			// The title is set before the request, so it shows while the feed loads.
			titleTextView.setText(entry.getString("title"));
			final String uriString = entry.getJSONArray("link").getJSONObject(0).getString("_href");

			client.get(uriString, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, final String response) {
					// save cache
					client.storeCache(uriString + params.toString(), response);

					try {
						JSONObject json = new JSONObject(response);
						JSONObject feed = json.getJSONObject("feed");

						// Each response replaces entries, reallocates the bitmap array at the new
						// length and restarts the count.
						entries = feed.getJSONArray("entry");
						pageNumber.setText(String.format("%d/%d", 1, entries.length()));
						// The seek range 0..length-1 matches the pager indices. With no entries
						// the loop below never counts an image, so showReaderView is never
						// reached.
						seekBar.setMax(entries.length() - 1);
						
						loadedBitmaps = new Bitmap[entries.length()];
						
						// With the maximum equal to the entry count, the progress set below works
						// out to the number of images counted. For example, 3 of 8 gives a ratio
						// of 0.375 and a progress of 3.
						progressBar.setMax(entries.length());
						
						loadedCount = 0;
						
						// image URL
						for(int i=0; i<entries.length(); i++) {
							final String imageUrlString = entries.getJSONObject(i).getJSONObject("content").getString("_src");
							// A cached image is decoded synchronously here and counted at once.
							// Any other image loads in the background and is counted in the
							// listener.
							File diskCacheFile = DiscCacheUtil.findInCache(imageUrlString, ImageLoader.getInstance().getDiscCache());
							if(diskCacheFile == null) {
								ImageLoader.getInstance().loadImage(imageUrlString, YLImageLoader.getOptions(true), new SimpleImageLoadingListener(){
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										loadedCount++;
										float ratio = loadedCount/(float)entries.length();
										progressBar.setProgress((int)Math.floor(progressBar.getMax() * ratio));
										// The callback gives only the URI, so the entry index is
										// recovered by matching _src. The first match not yet
										// filled is filled.
										for(int i=0; i<entries.length(); i++) {
											try {
												String imageUrlString = entries.getJSONObject(i).getJSONObject("content").getString("_src");
												// The match is stored at the reversed slot, the same
												// as on the cached path.
												if(imageUrlString.equals(imageUri) && loadedBitmaps[entries.length()-1-i] == null) {
													loadedBitmaps[entries.length()-1-i] = loadedImage;
													// showReaderView is called after every image but
													// acts only once the count is complete.
													showReaderView();
													break;
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										// A page that fails is counted too, and stays blank.
										loadedCount++;
										float ratio = loadedCount/(float)entries.length();
										progressBar.setProgress((int)Math.floor(progressBar.getMax() * ratio));
										showReaderView();
									}
								});
							}
							else {
								Bitmap loadedImage = BitmapFactory.decodeFile(diskCacheFile.getAbsolutePath());
								loadedCount++;
								float ratio = loadedCount/(float)entries.length();
								progressBar.setProgress((int)Math.floor(progressBar.getMax() * ratio));
								loadedBitmaps[entries.length()-1-i] = loadedImage;
								showReaderView();
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						progressBarBg.setVisibility(View.GONE);
						Toast.makeText(self, R.string.error, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Throwable e, String response) {
					// A non-empty cached body is replayed through onSuccess with status 0, which
					// stores it again and parses it as if it were fresh.
					String stored = client.fetchCache(uriString);
					if(!stored.equals("")){
						Log.w(TAG, "network is offline. disk cache was used.");
						onSuccess(0, stored);
					}
					else {
						e.printStackTrace();
						progressBarBg.setVisibility(View.GONE);
						Toast.makeText(self, R.string.network_error, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFinish() {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called after each image, but does nothing until loadedCount equals the entry count, where
	 * the float ratio is exactly 1.0f. It then hides the overlay, hands the bitmaps to the pager,
	 * opens at the last index without animation and rebuilds the strip.
	 */
	private void showReaderView() {
		float ratio = loadedCount/(float)entries.length();
		if(ratio == 1.0f) {
			AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
			fadeOut.setDuration(300);
			fadeOut.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationEnd(Animation animation) {
					progressBarBg.setVisibility(View.GONE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			progressBarBg.startAnimation(fadeOut);
			
			adapter.setListItems(loadedBitmaps);
			adapter.notifyDataSetChanged();
			// The last index holds the first entry. Syncing the seek bar also runs
			// onProgressChanged, which sets the label to "1/N" and scrolls the strip there.
			viewPager.setCurrentItem(entries.length()-1, false);
			seekBar.setProgress(viewPager.getCurrentItem());
			// Installed only once pages exist. On SETTLING the label, seek bar and last-page flag
			// follow the new index. On IDLE at index 0, the first idle arms isLastPageShowSeek and
			// the next idle with no settle between shows the controller.
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
				@Override
				public void onPageScrollStateChanged(int state) {
					if (state == ViewPager.SCROLL_STATE_SETTLING) {
						int max = entries.length();
						pageNumber.setText(String.format("%d/%d", max - viewPager.getCurrentItem(), max));
						seekBar.setProgress(viewPager.getCurrentItem());
						isLastPage = (viewPager.getCurrentItem() == 0);
						isLastPageShowSeek = false;
					}
					if(state == ViewPager.SCROLL_STATE_IDLE) {
						if(isLastPageShowSeek) {
							showSeekController();
						}
						else if(isLastPage) {
							isLastPageShowSeek = true;
						}
					}
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				@Override
				public void onPageSelected(int position) {
				}
			});
				
			// A reload fills the strip anew, measured without the padding set last time.
			scrollContentView.removeAllViews();
			scrollContentView.setPadding(0, 0, 0, 0);
			// The strip follows the order of loadedBitmaps, so thumbnails run in the same order as
			// the pager.
			for(int i=0; i<loadedBitmaps.length; i++) {
				Bitmap bitmap = loadedBitmaps[i];
				ImageButton imageButton = (ImageButton) inflater.inflate(R.layout.pager_book_reader_scroller, scrollContentView, false);
				imageButton.setImageBitmap(bitmap);
				scrollContentView.addView(imageButton);
			}
			// A measure spec of 0 is UNSPECIFIED, so the row reports its full natural width.
			scrollContentView.measure(0, 0);
			int scrollContentViewWidth = scrollContentView.getMeasuredWidth();
			int displayWidth = YLApplication.getDisplayWidth(this.self);
			// The integer division happens before the float conversion, so 1000 px over 7 entries
			// gives 142 rather than 142.86.
			float pageLengthInPx = scrollContentViewWidth / entries.length();
			// This padding lets the first and last thumbnails sit in the centre; for example, a
			// display of 720 and a page of 100 px gives 310 on each side. The same page width sets
			// the strip's paging step.
			int padding = Math.round((displayWidth - pageLengthInPx)/2);
			scrollContentView.setPadding(padding, 0, padding, 0);
			scrollView.enablePaging(pageLengthInPx);
		}
	}
	
	private void showSeekController() {
		seekController.setVisibility(View.VISIBLE);
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(300);
		seekController.startAnimation(fadeIn);
	}
	
	/**
	 * GONE is set only after the fade, so the controller stays visible while fading.
	 */
	private void hideSeekController() {
		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(300);
		fadeOut.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				seekController.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		seekController.startAnimation(fadeOut);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onHorizontalScrollPageChanged(int page) {
	}

	/**
	 * Builds pager pages from the bitmap array. Returning POSITION_NONE makes notifyDataSetChanged
	 * rebuild every page after setListItems.
	 */
	private class MyAdapter extends PagerAdapter {

		private LayoutInflater inflater;
		private Bitmap[] listItems;

		public MyAdapter (Context context) {
			super();
			// Empty until showReaderView supplies bitmaps, so the pager starts with no pages.
			listItems = new Bitmap[0];
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setListItems(Bitmap[] listItems) {
			this.listItems = listItems;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return listItems.length;
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			final ViewPager pager = (ViewPager) collection;
			View view = inflater.inflate(R.layout.pager_book_reader, pager, false);
			// Null for an image that failed, which leaves a blank page.
			final Bitmap bitmap = listItems[position];

			final YLImageViewTouch imageViewTouch = (YLImageViewTouch)view.findViewById(R.id.image_view);

			// size to fit.
			// we assume imageViewTouch will fill the page size
			Matrix defaultMatrix = imageViewTouch.getDisplayMatrix();
			// Zoom is held between 1.0 and 2.0, starting from the view's current display matrix.
			imageViewTouch.setImageBitmap(bitmap, defaultMatrix, 1.0f, 2.0f);

			imageViewTouch.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
				@Override
				public void onSingleTapConfirmed() {
					// A single tap on any page toggles the seek controller.
					if(seekController.getVisibility() == View.VISIBLE) {
						hideSeekController();
					}
					else {
						showSeekController();
					}
				}
			});

			imageViewTouch.setZoomListener(new YLImageViewTouch.OnZoomListener() {

				@Override
				public void OnZoom(float currentZoom) {
					// Paging is allowed only at zoom 1.0, so drags on an enlarged page are not
					// taken by the pager.
					viewPager.setPagingEnabled(currentZoom == 1.0f);
				}
				
				@Override
				public void OnZoomAnimationCompleted(float scale) {
				}
			});

		    
			pager.addView(view, 0);
			// Registers the page view with the JazzyViewPager so its transition effect can animate
			// this position.
			viewPager.setObjectForPosition(view, position);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key object for each page is the page view itself.
			return view == ((View) object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}
}
