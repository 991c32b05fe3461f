/*
 * Static helpers that restyle backgrounds, list cells, grid items, tabs, text and icons from
 * application config values, so screens share one set of colours and spacing. Each helper casts
 * the activity's application to YLApplication, reads keys with getConfig, and changes a view only
 * when the value is non-null and non-empty; otherwise the layout default stays. Colours go through
 * Color.parseColor, so a malformed value throws IllegalArgumentException, and tableviewcell-margin
 * goes through Integer.parseInt, which throws NumberFormatException on anything but a plain
 * integer. Keys are reused: tableviewcell-border-color also fills section headers and enabled
 * tabs, and tableviewcell-detailtext-color also tints list icons.
 */
package li.yapp.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import li.yapp.sdk.R;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.model.YLImageLoader;

public class YLCustomView {
	
	/**
	 * Expects custom_background_image_view in the activity layout, and custom_background_view
	 * whenever a colour is configured; only the toolbar may be absent.
	 */
	public static void customActivityView(Activity activity){
		YLApplication app = (YLApplication)activity.getApplication();
		
		String tableviewBackgroundColor = app.getConfig("tableview-background-color");
		if(tableviewBackgroundColor != null && !tableviewBackgroundColor.equals("")){
			int backgroundColor = Color.parseColor(tableviewBackgroundColor);
			View backgroundView = activity.findViewById(R.id.custom_background_view);
			backgroundView.setBackgroundColor(backgroundColor);
		}
		
		
		ImageView backgroundImageView = (ImageView) activity.findViewById(R.id.custom_background_image_view);
		// The image view stays GONE unless a background URL is configured; the loader fetches it
		// asynchronously, so the image appears once loading finishes.
		backgroundImageView.setVisibility(View.GONE);
		String backgroundImageUrl = app.getConfig("tableview-background");
		if (backgroundImageUrl != null && !backgroundImageUrl.equals("")) {
			backgroundImageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(backgroundImageUrl,backgroundImageView,YLImageLoader.getOptions(false));
		}
		
		LinearLayout footer = (LinearLayout)activity.findViewById(R.id.toolbar);
		if(footer != null) {
			final String tintColor = app.getConfig("toolbar-tint-color");
			if(tintColor != null && !tintColor.equals("")) {
				footer.setBackgroundColor(Color.parseColor(tintColor));
			}
		}
	}
	
	/**
	 * Same background colour key as customActivityView, applied to a view the caller passes in
	 * instead of one looked up by id.
	 */
	public static void customItemInfoView(Activity activity, View scrollView) {
		YLApplication app = (YLApplication)activity.getApplication();
		
		String tableviewBackgroundColor = app.getConfig("tableview-background-color");
		if(tableviewBackgroundColor != null && !tableviewBackgroundColor.equals("")){
			int backgroundColor = Color.parseColor(tableviewBackgroundColor);
			scrollView.setBackgroundColor(backgroundColor);
		}
	}
	
	/**
	 * Looks views up inside the fragment's view rather than the activity, and either may be
	 * absent; the fragment must be attached so getActivity returns its activity.
	 */
	public static void customFragmentView(Fragment fragment, View view) {
		Activity activity = fragment.getActivity();
		YLApplication app = (YLApplication)activity.getApplication();
		ListView listView = (ListView) view.findViewById(R.id.list);
		if (listView != null) {
			String lineColor = app.getConfig("tableviewcell-border-color");
			if (lineColor != null && !lineColor.equals("")) {
				ColorDrawable color = new ColorDrawable(Color.parseColor(lineColor));	
				listView.setDivider(color);
				// setDividerHeight takes pixels, so the divider is one pixel thick.
				listView.setDividerHeight(1);
			}
		}
		
		LinearLayout footer = (LinearLayout)view.findViewById(R.id.toolbar);
		if(footer != null) {
			final String tintColor = app.getConfig("toolbar-tint-color");
			if(tintColor != null && !tintColor.equals("")) {
				footer.setBackgroundColor(Color.parseColor(tintColor));
			}
		}
	}
	
	@SuppressLint("NewApi")
	public static void customCollectionView(Activity activity,View[] target){
		YLApplication app = (YLApplication)activity.getApplication();
		String borderColor = app.getConfig("tableviewcell-border-color");
		if(borderColor != null && !borderColor.equals("")){
			// The same ShapeDrawable instance is set on every view in target; it paints only an
			// outline, a 3-pixel stroke in the border colour.
			ShapeDrawable shape = new ShapeDrawable(new RectShape());
			shape.getPaint().setColor(Color.parseColor(borderColor));
			shape.getPaint().setStyle(Paint.Style.STROKE);
			shape.getPaint().setStrokeWidth(3);
			for(View v : target){
				v.setBackgroundDrawable(shape);
			}
		}
	}
	
	@SuppressLint("NewApi")
	public static void customContentTab(Activity activity,Button b,int width,Boolean isLast){
		StateListDrawable stateListDrawable = new StateListDrawable();
		YLApplication app = (YLApplication)activity.getApplication();
		String selectColor = app.getConfig("tableviewcell-background-color");
		if(selectColor != null && !selectColor.equals("")){
			int backgroundColor = Color.parseColor(selectColor);
			stateListDrawable.addState(new int[]{android.R.attr.state_selected},new ColorDrawable(backgroundColor));
		}
		
		String borderColor = app.getConfig("tableviewcell-border-color");
		if(borderColor != null && !borderColor.equals("")){
			int borderColorValue = Color.parseColor(borderColor);
			stateListDrawable.addState(new int[]{android.R.attr.state_enabled},new ColorDrawable(borderColorValue));
		}
		
		b.setBackgroundDrawable(stateListDrawable);
		
		// For example, width 200 and margin 10 give a tab 190 wide, while the last tab keeps its
		// current width. The button's layout params must be LinearLayout.LayoutParams or the cast
		// throws.
		String margin = app.getConfig("tableviewcell-margin");
		if(margin != null && !margin.equals("")){
			int marginLeft = Integer.parseInt(margin);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)b.getLayoutParams();
			
			if(!isLast){
				layoutParams.width = width - marginLeft;
				b.setLayoutParams(layoutParams);
			}
		}
	}
	
	/**
	 * Section headers take the border colour key; no separate section key is read.
	 */
	public static void customListViewSection(Activity activity,View target){
		YLApplication app = (YLApplication)activity.getApplication();
		String sectionBackground = app.getConfig("tableviewcell-border-color");
		if(sectionBackground != null && !sectionBackground.equals("")){
			target.setBackgroundColor(Color.parseColor(sectionBackground));
		}
	}
	
	/**
	 * Puts the background colour on cell_container when the cell has one, otherwise on the cell
	 * itself. It then sets the height of the optional cell_margin_view to the configured margin.
	 */
	public static void customListViewCell(Activity activity,View target,boolean checkpreference){
		
		YLApplication app = (YLApplication)activity.getApplication();
		//背景色
		String backgroundColor = app.getConfig("tableviewcell-background-color");
		if(backgroundColor != null && !backgroundColor.equals("")){
			String customizedBackgroundColor = "#";
			
			if (checkpreference) {
				// 設定のカラーをそのまま利用
				customizedBackgroundColor = backgroundColor;
			}
			else {
				// 先頭のアルファ値を取り除き、不透明な色に変換
				customizedBackgroundColor += backgroundColor.substring(3);
			}
			View cellContainerView = target.findViewById(R.id.cell_container);
			if(cellContainerView == null){
				target.setBackgroundColor(Color.parseColor(customizedBackgroundColor));
			}
			else {
				cellContainerView.setBackgroundColor(Color.parseColor(customizedBackgroundColor));
			}
		}
		
		String margin = app.getConfig("tableviewcell-margin");
		if(margin != null && !margin.equals("")){
			View marginView = target.findViewById(R.id.cell_margin_view);
			if(marginView != null){
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)marginView.getLayoutParams();
				int marginHeight = Integer.parseInt(margin);
				// The margin number is used directly as a height in pixels.
				layoutParams.height = marginHeight;
				marginView.setLayoutParams(layoutParams);
			}
		}
	}
	
	/**
	 * The same margin value pads the tab row above and below, with no horizontal padding.
	 */
	public static void customContentTabLayout(Activity activity,LinearLayout layout){
		YLApplication app = (YLApplication)activity.getApplication();
		String padding = app.getConfig("tableviewcell-margin");
		if(padding != null && !padding.equals("")){
			int paddingTop = Integer.parseInt(padding);
			layout.setPadding(0, paddingTop, 0, paddingTop);
		}
	}
	
	/**
	 * The two-argument form keeps the configured colour, alpha included.
	 */
	public static void customListViewCell(Activity activity,View target){
		customListViewCell(activity, target, true);
	}
		
	public static void customListViewCellText(Activity activity,TextView textView){
		textView.setTextColor(listViewCellTextColor(activity));
	}
	
	/**
	 * Falls back to opaque black when no text colour is configured, so callers always receive a
	 * colour value.
	 */
	public static int listViewCellTextColor(Activity activity){
		YLApplication app = (YLApplication)activity.getApplication();
		String color = app.getConfig("tableviewcell-text-color");
		int textColor;
		if(color != null && !color.equals("")){
			textColor = Color.parseColor(color);
		}else{
			textColor = Color.parseColor("#000000");
		}
		return textColor;
	}
	
	public static void customListViewCellDetailText(Activity activity,TextView textView){
		YLApplication app = (YLApplication)activity.getApplication();
		String color = app.getConfig("tableviewcell-detailtext-color");
		if(color != null && !color.equals("")){
			int textColor = Color.parseColor(color);
			textView.setTextColor(textColor);
		}
	}
	
	public static void customListViewCellAccessoryText(Activity activity,TextView textView){
		YLApplication app = (YLApplication)activity.getApplication();
		String color = app.getConfig("tableviewcell-accessorytext-color");
		if(color != null && !color.equals("")){
			int textColor = Color.parseColor(color);
			textView.setTextColor(textColor);
		}
	}
	
	/**
	 * Decodes the resource scaled from the default 160 dpi density to the screen's density and
	 * copies it into a mutable ARGB_8888 bitmap. It then redraws the bitmap onto itself through a
	 * LightingColorFilter that multiplies each colour channel by the given colour's and adds
	 * nothing. A white pixel thus becomes exactly the given colour and a black pixel stays black,
	 * so white icons take the configured tint.
	 */
	public static Drawable imageWithColorOverlay(Activity activity,int resid, int color) {
		BitmapFactory.Options options = new BitmapFactory.Options();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenDpi = displaymetrics.densityDpi;

        options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
        options.inTargetDensity = screenDpi;
        options.inScaled = true;
		Bitmap bitmapOriginal = BitmapFactory.decodeResource(activity.getResources(), resid, options);
		Bitmap bitmap = bitmapOriginal.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		LightingColorFilter filter = new LightingColorFilter(color, 0x00000000);
		paint.setColorFilter(filter);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return new BitmapDrawable(activity.getResources(), bitmap);
	}
	
	/**
	 * Returns the icon as it is when no colour is configured.
	 */
	public static Drawable customListIconColor(Activity activity,int resid){
		YLApplication app = (YLApplication)activity.getApplication();
		// List icons borrow the detail text colour key for their tint.
		String color = app.getConfig("tableviewcell-detailtext-color");
		if(color != null && !color.equals("")){
			return imageWithColorOverlay(activity,resid,Color.parseColor(color));
		}else{
			return activity.getResources().getDrawable(resid);
		}
	}
	
	public static Drawable customMusicIconColor(Activity activity,int resid){
		YLApplication app = (YLApplication)activity.getApplication();
		// Music icons follow the main cell text colour instead.
		String color = app.getConfig("tableviewcell-text-color");
		if(color != null && !color.equals("")){
			return imageWithColorOverlay(activity,resid,Color.parseColor(color));
		}else{
			return activity.getResources().getDrawable(resid);
		}
	}
	
	public static void setButtonEnabled(ImageButton button,Boolean isEnable) {
		// Disabling also sets image alpha to 100 out of 255 and removes the button from layout
		// with GONE; enabling restores full opacity and visibility.
		button.setEnabled(isEnable);
		if (!isEnable) {
			button.setAlpha(100);
			button.setVisibility(View.GONE);
		} else {
			button.setAlpha(255);
			button.setVisibility(View.VISIBLE);
		}
	}
	
}
