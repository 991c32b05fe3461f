/*
 * Styles an activity's navigation bar from application config values and makes its right-hand
 * button broadcast a reload request. draw looks up each bar view by id and hides the optional
 * image views first. It shows each again only when its config key holds a non-empty value. A
 * remote background image goes through normalizeImage before display, taken either straight from
 * the image loader's disk cache or from an asynchronous load. setTitle writes to the field that
 * draw assigns, so draw must run first.
 */
package li.yapp.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;

import li.yapp.sdk.R;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.model.YLImageLoader;

public class YLActionBar{
	Activity activity;
	protected TextView rightBarButtonText;
	protected ImageButton rightBarButton;
	protected TextView titleTextView;
	protected ImageView titleImageView;
	public YLActionBar(Activity activity){
		this.activity = activity;
	}
	
	public void setTitle(String titleString){
		this.titleTextView.setText(titleString);
	}
	
	@SuppressLint("NewApi")
	public void draw() {
		YLApplication app = (YLApplication)activity.getApplication();
		
		//更新ボタン
		ImageButton reloadButton = (ImageButton)activity.findViewById(R.id.right_bar_button);
		reloadButton.setEnabled(true);
		// The button reloads nothing itself; it sends a local broadcast with action
		// YLReloadFragmentNotification, and receivers registered for that action in this process
		// do the work.
		reloadButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// リロード要求をブロードキャスト.
				Intent intent = new Intent("YLReloadFragmentNotification");
				LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(v.getContext());
				broadcastManager.sendBroadcast(intent);
			}
		});
		
		//ナビゲーションバーの背景色
		this.titleTextView = (TextView) activity.findViewById(R.id.navi_bar_title);
		View naviBarView = activity.findViewById(R.id.navi_bar);
		String naviBarBackgroundColor = app.getConfig("navigationbar-background-color");
		// Each config read here follows one rule: null or empty keeps the layout default, and a
		// value Color.parseColor cannot read throws IllegalArgumentException.
		if(naviBarBackgroundColor != null && !naviBarBackgroundColor.equals("")) {
			int backgroundColor = Color.parseColor(naviBarBackgroundColor);
			naviBarView.setBackgroundColor(backgroundColor);
		}
		
		//ナビゲーションバーの画像
		ImageView naviBarImageView = (ImageView) activity.findViewById(R.id.navi_bar_image);
		naviBarImageView.setVisibility(View.GONE);

		String naviBarImageUrl = app.getConfig("navigationbar-background");
		if (naviBarImageUrl != null && !naviBarImageUrl.equals("")) {
			naviBarImageView.setVisibility(View.VISIBLE);
			// A disk cache hit is decoded synchronously on this thread; a miss starts an
			// asynchronous load whose callback sets the image later, so the bar shows no image
			// until then.
			File cache = DiscCacheUtil.findInCache(naviBarImageUrl, ImageLoader.getInstance().getDiscCache());
			if(cache == null){
				ImageLoader.getInstance().loadImage(naviBarImageUrl, YLImageLoader.getOptions(true),new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						naviBarImageView.setImageBitmap(normalizeImage(loadedImage));
					}
				});
			}else{
				Bitmap bitmap = BitmapFactory.decodeFile(cache.getAbsolutePath());
				naviBarImageView.setImageBitmap(normalizeImage(bitmap));
			}
		}

		
		
		//ナビゲーションバーエフェクト画像
		View naviBarEffectImageView = activity.findViewById(R.id.navi_bar_effect_image);
		naviBarEffectImageView.setVisibility(View.GONE);

		String naviBarEffectImage = app.getConfig("navigationbar-effect");
		if (naviBarEffectImage != null && !naviBarEffectImage.equals("")) {
			naviBarEffectImageView.setVisibility(View.VISIBLE);

			// The value names a bundled drawable, not a URL: a value of dots looks up
			// drawable/navigationbar_effect_dots in the app's package, and it is tiled on both
			// axes.
			String resImageString = "drawable/navigationbar_effect_"	+ naviBarEffectImage;

			int resID = activity.getResources().getIdentifier(resImageString,null, activity.getPackageName());
			Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), resID);
			BitmapDrawable bmpDrawable = new BitmapDrawable(activity.getResources(),bmp);
			bmpDrawable.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
			naviBarEffectImageView.setBackgroundDrawable(bmpDrawable);
		}

		//ナビゲーションバーのタイトル
		TextView titleTextView = (TextView) activity.findViewById(R.id.navi_bar_title);
		titleTextView.setText(activity.getTitle());
		
		String titleColor = app.getConfig("navigationbar-title-color");
		if (titleColor != null && !titleColor.equals("")) {
			titleTextView.setTextColor(Color.parseColor(titleColor));
		}
		
		String shadowColor = app.getConfig("navigationbar-title-shadow-color");
		if (shadowColor != null && !shadowColor.equals("")) {
			// Blur radius and offset are fixed at one pixel, right and down; only the colour comes
			// from config.
			titleTextView.setShadowLayer(1.0f, 1.0f, 1.0f,Color.parseColor(shadowColor));
		}
		
		ImageView titleImageView = (ImageView) activity.findViewById(R.id.navi_bar_title_image);
		titleImageView.setVisibility(View.GONE);
		String titleImageUrl = app.getConfig("navigationbar-title");
		if (titleImageUrl != null && !titleImageUrl.equals("")) {
			titleImageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(titleImageUrl,titleImageView,YLImageLoader.getOptions(false));
			// A configured title image replaces the text title, so the two are not shown together.
			titleTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns a bitmap the size of the navigationbar_alpha mask. The source is drawn unscaled at
	 * the origin, then the mask is drawn with DST_IN, which keeps the drawn colour and multiplies
	 * its alpha by the mask's. A mask alpha of 128 over an opaque pixel gives roughly half
	 * transparency; source beyond the mask's size is cropped, and mask area the source does not
	 * cover stays transparent.
	 */
	private Bitmap normalizeImage(Bitmap bitmap){
		Canvas canvas = new Canvas();
		Bitmap maskBitmap = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.navigationbar_alpha);
		Bitmap resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(),
				maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		canvas.setBitmap(resultBitmap);
		Paint paint = new Paint();
		paint.setFilterBitmap(false);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(maskBitmap, 0, 0, paint);
		paint.setXfermode(null);
		 
		return resultBitmap;
	}
	
	/**
	 * Both methods use rightBarButtonText and rightBarButton, which draw does not assign, so these
	 * must be set before either call.
	 */
	protected void showRightBarButtonItem(){
		this.rightBarButtonText.setVisibility(View.VISIBLE);
		this.rightBarButton.setVisibility(View.VISIBLE);
	}
	
	protected void hideRightBarButtonItem() {
		// INVISIBLE keeps the button's space in the layout, and the cleared label stays empty on
		// the next show until new text is set.
		this.rightBarButtonText.setText("");
		this.rightBarButtonText.setVisibility(View.INVISIBLE);
		this.rightBarButton.setVisibility(View.INVISIBLE);
	}
	
}
