/*
 * Builds a tab bar from a feed JSON and switches the activity's content fragment when a tab is
 * tapped. draw turns each entry having a category "_term" equal to 0 into a tab, then appends a
 * fixed "more" tab. It inflates one indicator view per tab into the tabbar layout and applies tint
 * and title colours from the application config. Each button stores its index, and a tap calls
 * selectFragment. selectFragment highlights that button and replaces the content area with a new
 * fragment that receives the entry JSON. draw must run before any selection, because it sets
 * tabLayout and tabItems.
 */
package li.yapp.sdk.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import li.yapp.sdk.R;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.fragment.YLFragment;
import li.yapp.sdk.fragment.YLMoreFragment;
import li.yapp.sdk.fragment.YLRootFragment;
import li.yapp.sdk.model.YLRouteitem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLTabBar {
	private FragmentActivity activity;
	private LinearLayout tabLayout;
	/**
	 * Index i here matches the i-th indicator added to tabLayout and the index stored in its
	 * button tag.
	 */
	public ArrayList<YLRouteitem> tabItems;

	public YLTabBar(FragmentActivity _activity) {
		activity = _activity;
	}

	public void draw(JSONObject tabbarFeed) {
		final YLApplication application = (YLApplication) activity.getApplication();
		tabLayout = (LinearLayout) activity.findViewById(R.id.tabbar);
		tabItems = new ArrayList<YLRouteitem>();
		try {
			JSONObject feed = tabbarFeed.getJSONObject("feed");
			JSONArray entries = feed.getJSONArray("entry");
			for ( int i = 0; i < entries.length(); i++ ) {
				JSONObject entry = entries.getJSONObject(i);
				JSONArray categories = entry.getJSONArray("category");
				Boolean isTab = false;
				for ( int j = 0; j < categories.length(); j++ ) {
					JSONObject entryCategory = categories.getJSONObject(j);
					// A non-numeric "_term" throws JSONException, which ends the whole draw, so
					// later tabs and the initial selection are skipped.
					if (entryCategory.getInt("_term") == 0) {
						isTab = true;
						break;
					}
				}
				if (isTab) {
					JSONObject content = entry.getJSONObject("content");
					String tabIcon = content.getString("_src");
					tabIcon = YLApplication.getIconPath(tabIcon);
					// A null type means the name is looked up as a full resource name; an unknown
					// name yields id 0.
					int tabIconId = activity.getResources().getIdentifier(tabIcon, null, activity.getPackageName());
					YLRouteitem tabItem = new YLRouteitem();
					tabItem.title = entry.getString("title");
					tabItem.icon = tabIconId;
					tabItem.clss = YLRootFragment.class;
					tabItem.entry = entry;
					tabItems.add(tabItem);
				}
			}

			// The "more" tab is always last and carries an empty JSON object, so its fragment
			// receives "{}".
			YLRouteitem tabItem = new YLRouteitem();
			tabItem.title = activity.getString(R.string.more);
			tabItem.icon = R.drawable.ico_other;
			tabItem.clss = YLMoreFragment.class;
			tabItem.entry = new JSONObject();
			tabItems.add(tabItem);

			int tabbarTintColor = Color.parseColor("#111111");
			String tintColor = application.getConfig("tabbar-tint-color");
			if (tintColor != null && !tintColor.equals("")) {
				tabbarTintColor = Color.parseColor(tintColor);
			}
			// Every tab gets the same weight, so they share the width equally; five tabs give 0.05
			// each.
			float weight = tabItems.size() / 100.0f;
			for (int i = 0; i < tabItems.size(); i++) {
				YLRouteitem routeitem = tabItems.get(i);
				LayoutInflater inflater = LayoutInflater.from(activity);
				View tabIndicator = inflater.inflate(R.layout.tab_indicator, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, weight);
				tabIndicator.setLayoutParams(params);
				tabLayout.addView(tabIndicator);

				// ボタンの背景色
				View tabTintBg = tabIndicator.findViewById(R.id.tab_tint_bg);
				tabTintBg.setBackgroundColor(tabbarTintColor);

				// ボタン
				ImageButton tabButton = (ImageButton) tabIndicator.findViewById(R.id.tab_button);
				// The index is stored as text so the shared click logic can map the tapped button
				// back to tabItems.
				tabButton.setTag(String.format("%d", i));
				tabButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageButton selectedButton = (ImageButton)v;
						int setIndex = Integer.parseInt(selectedButton.getTag().toString());
						selectFragment(setIndex);
					}
				});

				// ボタンのタイトル
				TextView tabTitle = (TextView) tabIndicator.findViewById(R.id.tab_title);
				tabTitle.setText(routeitem.title);
				String titleColor = application.getConfig("tabbar-title-color");
				if (titleColor != null && !titleColor.equals("")) {
					tabTitle.setTextColor(Color.parseColor(titleColor));
				}

				// ボタンのアイコン
				ImageView tabIcon = (ImageView) tabIndicator.findViewById(R.id.tab_icon);
				tabIcon.setImageResource(routeitem.icon);
			}

			// The first tab's fragment is shown once the bar is built.
			selectFragment(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * index must be a valid position in tabItems; button highlighting is updated before the
	 * fragment is created.
	 */
	private void selectFragment(int index) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View ti = tabLayout.getChildAt(i);
			ImageButton button = (ImageButton)ti.findViewById(R.id.tab_button);
			button.setSelected(i == index);
		}

		YLRouteitem routeitem = tabItems.get(index);
		try {
			// Needs an accessible no-argument constructor; on failure the trace is printed and the
			// content is left unchanged, though the button highlight has already moved.
			YLFragment fragment = (YLFragment)routeitem.clss.newInstance();
			fragment.setNavigationTitle(routeitem.title);
			Bundle args = new Bundle();
			// The fragment gets its entry back as a JSON string under the key "entry".
			args.putString("entry", routeitem.entry.toString());
			fragment.setArguments(args);

			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content, fragment);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			// replace removes whatever fragment occupied R.id.content; commit schedules the change
			// rather than applying it immediately.
			fragmentTransaction.commit();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
