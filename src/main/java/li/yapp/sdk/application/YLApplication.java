/*
 * Holds app-wide state and static UI helpers for the SDK's screens. onCreate builds the config
 * map, registers a local receiver for the activation-finished action, and initializes the
 * ImageLoader singleton and analytics before any other method runs. setTabbarFeed turns the tab
 * bar feed into a map of appearance keys, and getConfig fills that map lazily from the cached
 * "api/tabbar" response when no feed has been set yet. One progress dialog at a time is tracked
 * across callers. The static helpers measure the display, map icon names to drawable paths, post
 * notifications, load images with a fade-in and ratio-based height, and round bitmap corners.
 */
package li.yapp.sdk.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import li.yapp.sdk.R;
import li.yapp.sdk.YLSplashActivity;
import li.yapp.sdk.model.YLAPIClient;
import li.yapp.sdk.model.YLImageLoader;
import li.yapp.sdk.model.YLMusicPlayer;
import li.yapp.sdk.view.YLImageButton;
import li.yapp.sdk.view.YLImageView;
import li.yapp.sdk.view.YLTabBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLApplication extends Application {
	private static final String TAG = "YLApplication";
	public YLTabBar tabBar;
	public boolean hasMusic;
	public boolean isMore;
	/**
	 * Maps the text after "!/appearance?" in a category's _scheme fragment to that category's
	 * _term; it is cleared and rebuilt on each setTabbarFeed.
	 */
	private HashMap <String,String>config;
	private JSONObject tabbarFeed;
	/**
	 * Null whenever no dialog is tracked, so the show and hide methods can test it instead of
	 * keeping a separate flag.
	 */
	private ProgressDialog loadingDialog;
	
	private YLMusicPlayer musicPlayer;
	

    @Override
    public void onCreate() {
        super.onCreate();
        config = new HashMap<String, String>();
        this.hasMusic = false;
        // Only in-process broadcasts with this exact action string reach the receiver; onTerminate
        // unregisters the same instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(activationFinishedReceiver,
        		  new IntentFilter("YLActivationCenterDidFinishActivatingNotification"));
        // ImageLoader configuration
        File cacheDir = StorageUtils.getCacheDirectory(this);
        UnlimitedDiscCache discCache = new UnlimitedDiscCache(cacheDir);
        // Cache files are named from the URL's hash code, so setImageWithUri's findInCache looks
        // up the same file that a download through this configuration wrote.
        HashCodeFileNameGenerator fileNameGenerator = new HashCodeFileNameGenerator();
        // ImageLoader must be initialized here before setImageWithUri calls getInstance(). The
        // cache limit is 50 * 1024 * 1024 = 52,428,800 bytes.
        ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext())
        .discCacheSize(50 * 1024 * 1024)
        .discCacheExtraOptions(480, 800, Bitmap.CompressFormat.PNG, 80, null)
        .discCacheFileNameGenerator(fileNameGenerator)
        .discCache(discCache)
        .imageDownloader(new YLImageLoader(this))
        .build();
        ImageLoader.getInstance().init(imageLoaderConfig);
        // google analytics configuration
        EasyTracker.getInstance().setContext(this);
        this.isMore  = false;
    }

    public YLMusicPlayer getMusicPlayer() {
		return musicPlayer;
	}

	public void setMusicPlayer(YLMusicPlayer musicPlayer) {
		this.musicPlayer = musicPlayer;
	}

	@Override
    public void onTerminate() {
        // Dismissing before unregistering leaves no dialog window tracked by this object.
        if(loadingDialog != null){
        	loadingDialog.dismiss();
        	loadingDialog = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(activationFinishedReceiver);
        super.onTerminate();
    }

	/**
	 * True only when the activation_code string resource is blank; the result is a boxed Boolean.
	 */
	public Boolean isPreview() {
		return getString(R.string.activation_code).equals("");
	}
	
	
	 /**
	  * Example: a _scheme whose fragment is "!/appearance?tab_color" stores key "tab_color" with
	  * that category's _term. Later categories overwrite earlier ones with the same key. The feed
	  * is stored before parsing, so if a JSONException stops the loop, config keeps only the
	  * entries parsed so far, and getConfig will not retry.
	  */
	 public void setTabbarFeed(JSONObject json) {
			this.tabbarFeed = json;
			this.config.clear();
			try {
				JSONArray categories = json.getJSONObject("feed").getJSONArray("category");
				for (int i = 0; i < categories.length(); i++) {
					JSONObject element = categories.getJSONObject(i);
					Uri uri = Uri.parse(element.getString("_scheme"));
					String path = uri.getFragment();
					String prefix = "!/appearance?";
					if(path != null && path.startsWith(prefix)){
						path = path.substring(prefix.length());
						String value = element.getString("_term");
						this.config.put(path, value);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	 
	 public JSONObject getTabbarFeed() {
			return tabbarFeed;
		}
	 
	 
	 /**
	  * A new dialog is built only when none is showing; otherwise the call does nothing, even if a
	  * different context is passed.
	  */
	 public void showProgressDialog(Context context){
		 if(this.loadingDialog == null || !this.loadingDialog.isShowing()){
			 this.loadingDialog = new ProgressDialog(context);
			 this.loadingDialog.setMessage(getString(R.string.loading));
			 this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			 this.loadingDialog.show();
		 }
	 }
	 
	 /**
	  * Can be called repeatedly; after the first call loadingDialog is null and later calls return
	  * at once.
	  */
	 public void hideProgressDialog(){
		 if(loadingDialog != null){
			 loadingDialog.dismiss();
			 loadingDialog = null;
		 }
	 }

	 // Logs the message broadcast when activation has finished
	 private BroadcastReceiver activationFinishedReceiver = new BroadcastReceiver() {
	     @Override
	     public void onReceive(Context context, Intent intent) {
	       String message = intent.getStringExtra("message");
	       Log.d("receiver", "Got message: " + message);
	     }
	   };
	 
	 /**
	  * Returns null for an unknown key. If the cached response fails to parse, tabbarFeed stays
	  * null, so the next call fetches and parses again.
	  */
	 public String getConfig(String key){
		 if(this.tabbarFeed == null){
			 YLAPIClient client = new YLAPIClient(this);
			 String urlString = YLAPIClient.getAbsoluteUrl(this, "api/tabbar");
			 String apiResult = client.fetchCache(urlString);
			 JSONObject json = null;
			 try{
				 json = new JSONObject(apiResult);
			 } catch (JSONException e) {
				 e.printStackTrace();
			 }
			 if(json != null){
				 this.setTabbarFeed(json);
			 }
		 }
		 return this.config.get(key);
	 }

	/**
	 * Example: "ico-home.png" becomes "ico_home.png", then "ico_home", then "home", giving
	 * "drawable/ico_home". Every "ico_" in the name is removed, not only a leading one.
	 */
	public static String getIconPath(String string) {
		return "drawable/ico_" + string.replace("-", "_").replace(".png", "")
				.replace("ico_", "");
	}

	/**
	 * Only activities that accept the default category are counted, which matches what
	 * startActivity with this bare action would resolve.
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Both branches return the full default display width in pixels; getSize is used from API 13,
	 * and the deprecated getWidth before that.
	 */
	@SuppressLint("NewApi")
	public static int getDisplayWidth(Context ctx){
		int width;
		Point point = new Point();
		WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
		    wm.getDefaultDisplay().getSize(point);
		    width = point.x;
		}else{
			@SuppressWarnings("deprecation")
			Display d = wm.getDefaultDisplay();
			width = d.getWidth();
		}
		return width;
	}
    
	/**
	 * Subtracts 44 dp for an action bar, and 22 dp for a status bar below API 11, each scaled by
	 * the floored density. Example: an 800 px tall display at density 1.5 floors to 1, giving 800
	 * - 44 - 22 = 734 below API 11, or 756 from API 11. At density 0.75 the floor is 0, so nothing
	 * is subtracted.
	 */
	@SuppressLint("NewApi")
	public static int getDisplayHeight(Context ctx){
		int height;
		int statusBarHeight = 0;
		Point point = new Point();
		WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
		    wm.getDefaultDisplay().getSize(point);
		    height = point.y;
		}else{
			@SuppressWarnings("deprecation")
			Display d = wm.getDefaultDisplay();
			height = d.getHeight();
		}
		final int ACTION_BAR_HEIGHT = 44;
		int actionBarHeight = ACTION_BAR_HEIGHT* (int)Math.floor(getDensity(ctx));
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			statusBarHeight = 0;
		}else{
			final int STATUS_BAR_HEIGHT = 22;
			statusBarHeight = STATUS_BAR_HEIGHT * (int)Math.floor(getDensity(ctx));
		}
		return height-actionBarHeight-statusBarHeight;
	}
    
	/**
	 * Returns the logical density scale, such as 1.0 for mdpi or 2.0 for xhdpi, read from the
	 * default display's metrics.
	 */
	public static float getDensity(Context ctx){
		WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		disp.getMetrics(dm);
		return dm.density;
	}
	
	/**
	 * Each call shows a long toast and posts a notification with id 0, so it replaces the previous
	 * one. Tapping it opens YLSplashActivity with CLEAR_TOP and SINGLE_TOP, and AUTO_CANCEL
	 * removes it. Request code 0 and flags 0 make repeat calls share one PendingIntent.
	 */
	public static void notifyMessage(Context context, String message){
		Log.i("message:", message);
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		String txt = context.getString(R.string.app_name);
		NotificationManager manager =
		(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, txt, System.currentTimeMillis());
		Intent notificationIntent = new Intent(context, YLSplashActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
		notificationIntent, 0);
		notification.setLatestEventInfo(context, txt, message, pendingIntent);
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		manager.notify(0, notification);

	}
	
	/**
	 * Requires ImageLoader to have been initialized in onCreate. A null or empty URL leaves the
	 * view unchanged. Otherwise the old drawable is cleared first so it does not show while
	 * loading.
	 */
	public static void setImageWithUri(final ImageView imageView, String imageURLString){
		if(imageURLString != null && !imageURLString.equals("")){
			imageView.setImageDrawable(null);
			File imageFile = DiscCacheUtil.findInCache(imageURLString, ImageLoader.getInstance().getDiscCache());
			// On a miss the image loads asynchronously and the listener sets it later. On a hit
			// the cached file is decoded right here on the calling thread. Both paths fade the
			// image in over 300 ms.
			if(imageFile == null){
				ImageLoader.getInstance().loadImage(imageURLString, YLImageLoader.getOptions(true), new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						imageView.setImageBitmap(loadedImage);
						AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
						animation.setDuration(300);
						imageView.startAnimation(animation);
					}
				});
			}else{
				Log.d(TAG, "cached image found");
				Bitmap bmpImage = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
				imageView.setImageBitmap(bmpImage);
				AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(300);
				imageView.startAnimation(animation);
			}
			
			// The class comparison is exact, so subclasses of YLImageView or YLImageButton get no
			// height listener. Height is the measured width times ratio, rounded; for example,
			// width 320 with ratio 0.5 gives 160. The cast requires the view to sit in a
			// LinearLayout.
			if(imageView.getClass().equals(YLImageView.class)){
				final YLImageView iv = (YLImageView) imageView;
				ViewTreeObserver vto = iv.getViewTreeObserver(); 
				vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 
					public boolean onPreDraw() { 
					    int width = iv.getMeasuredWidth(); 
					    int height = Math.round(width*iv.ratio); 
					    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
					    // Only a new height asks for a layout, or every frame would lay out again.
					    if (params.height != height) {
					        params.height = height;
					        iv.setLayoutParams(params);
					    }
					    // Returning true lets the current frame draw.
					    return true; 
					} 
				});
			} else if(imageView.getClass().equals(YLImageButton.class)){
				final YLImageButton ib = (YLImageButton) imageView;
				ViewTreeObserver vto = ib.getViewTreeObserver(); 
				vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 
					public boolean onPreDraw() { 
					    int width = ib.getMeasuredWidth(); 
					    int height = Math.round(width*ib.ratio); 
					    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ib.getLayoutParams();
					    // Only a new height asks for a layout, or every frame would lay out again.
					    if (params.height != height) {
					        params.height = height;
					        ib.setLayoutParams(params);
					    }
					    return true; 
					} 
				});
			}

		}
	}
	 
	/**
	 * Returns a new ARGB_8888 bitmap the size of the input and draws into it, leaving the input
	 * bitmap's pixels unchanged. pixels is used as both the x and y corner radius.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
	 
		final Paint paint = new Paint();
		final Rect rect = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;
	 
		paint.setAntiAlias(true);
		// Starts from a fully transparent canvas so the area outside the rounded rectangle stays
		// clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	 
		// SRC_IN keeps the source bitmap's pixels only where the rounded rectangle was drawn, so
		// the corners remain transparent; the grey fill color itself never shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
