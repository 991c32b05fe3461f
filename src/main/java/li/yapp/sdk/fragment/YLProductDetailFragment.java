/*
 * Shows a horizontally paged product detail screen whose pages are YLProductDetailVerticalFragment
 * instances, each reporting back through the YLProductDetailItemDelegate callbacks implemented
 * here. reloadData runs on every onResume. It loads the "list_items" argument into the pager
 * adapter three times over and selects the page whose first link matches the current link, and the
 * page listener jumps back into the middle copy so swiping seems endless. When a page reports
 * focus, the toolbar link buttons, the share action and the bottom information panel are rebuilt
 * from that entry. moveItemInfo slides the panel while fading a modal overlay, and the isShowInfo
 * flag together with the overlay's visibility records whether the panel is open.
 */
package li.yapp.sdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import li.yapp.sdk.R;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.delegate.YLProductDetailItemDelegate;
import li.yapp.sdk.model.YLShareItem;
import li.yapp.sdk.view.YLCustomView;
import li.yapp.sdk.view.YLShareMenuAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLProductDetailFragment extends YLBaseFragment implements YLProductDetailItemDelegate {

	/**
	 * Holds 3n pages for n products; the middle third, positions n to 2n-1, is where the pager
	 * normally rests.
	 */
	private JazzyViewPager viewPager;
	private MyFragmentPagerAdapter fragmentPagerAdapter;

	private ImageButton actionButton;

	private ImageButton uriButton;
	private ImageButton telButton;
	private ImageButton mailButton;
	private ImageButton cartButton;

	private ImageButton fbButton;
	private ImageButton twButton;
	private ImageButton rssButton;

	private LinearLayout toolBar;

	private RelativeLayout itemInfo;
	private TextView itemTitleView;
	private TableLayout itemInfoTable;
	private TextView itemInfoSummary;
	private ImageView modalView;
	private View itemInfoBg;
	private LinearLayout itemInfoInner;
	private ImageButton infoButton;

	private ImageView upArrow;
	private ImageView downArrow;
	/**
	 * True while the info panel is slid open; the info button and the title toggle it, a tap on
	 * the overlay clears it, and moveItemInfo receives it as the target state.
	 */
	Boolean isShowInfo = true;

	/**
	 * Found in the host activity rather than in this fragment's layout, so the fades in
	 * productDetailItemDidClick act on the activity's navigation bar.
	 */
	View naviBarView;

	LinearLayout contentWrapper;

	int modalAlpha = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_product_detail,
				container, false);

		// The pages belong to this fragment, so a later detail screen never finds them by tag.
		FragmentManager fragmentManager = getChildFragmentManager();
		// The adapter starts with no items, so the pager has no pages until reloadData supplies
		// the list.
		fragmentPagerAdapter = new MyFragmentPagerAdapter(fragmentManager, this);

		viewPager = (JazzyViewPager) view.findViewById(R.id.view_pager);
		viewPager.setFadeEnabled(true);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPager.setAdapter(fragmentPagerAdapter);
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						int position = viewPager.getCurrentItem();
						// During settling the pager's current item is read and that page is asked
						// to reload its data.
						if (state == ViewPager.SCROLL_STATE_SETTLING) {
							showItemData();
						}
						// Once scrolling stops, any page below the middle third jumps without
						// animation to the middle third's last page, and any page above it jumps
						// to the middle third's first page. With n = 4 (count 12), resting on 3,
						// reached by swiping left from 4, goes to 7. Resting on 8, reached from 7,
						// goes to 4.
						if (state == ViewPager.SCROLL_STATE_IDLE) {
							int count = fragmentPagerAdapter.getCount();
							if (position < count / 3) {
								viewPager.setCurrentItem(count / 3 * 2 - 1,
										false);
							} else if (position >= count / 3 * 2) {
								viewPager.setCurrentItem(count / 3, false);
							}
						}

					}
				});

		// 下部アイテム情報表示処理
		itemInfo = (RelativeLayout) view.findViewById(R.id.info);
		modalView = (ImageView) view.findViewById(R.id.modal_view);
		itemInfoBg = view.findViewById(R.id.info_background);

		// A tap on the overlay only closes the panel; when the panel is already closed the tap
		// does nothing.
		modalView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowInfo) {
					isShowInfo = false;
					moveItemInfo(isShowInfo, 300);
				}
			}
		});

		itemTitleView = (TextView) view.findViewById(R.id.info_title);
		itemInfoTable = (TableLayout) view.findViewById(R.id.info_table);
		itemInfoSummary = (TextView) view.findViewById(R.id.info_summary);

		Activity activity = getActivity();
		itemInfoInner = (LinearLayout) view.findViewById(R.id.info_inner);

		YLCustomView.customListViewCell(activity, itemInfoInner);
		YLCustomView.customListViewCellText(activity, itemTitleView);
		YLCustomView.customListViewCellDetailText(activity, itemInfoSummary);
		YLCustomView.customItemInfoView(activity, itemInfoBg);

		toolBar = (LinearLayout) view.findViewById(R.id.toolbar);
		actionButton = (ImageButton) view
				.findViewById(R.id.toolbar_action_button);
		uriButton = (ImageButton) view.findViewById(R.id.toolbar_uri_button);
		telButton = (ImageButton) view.findViewById(R.id.toolbar_tel_button);
		mailButton = (ImageButton) view.findViewById(R.id.toolbar_mail_button);
		cartButton = (ImageButton) view.findViewById(R.id.toolbar_cart_button);
		infoButton = (ImageButton) view.findViewById(R.id.toolbar_info_button);
		fbButton = (ImageButton) view.findViewById(R.id.toolbar_fb_button);
		twButton = (ImageButton) view.findViewById(R.id.toolbar_tw_button);
		rssButton = (ImageButton) view.findViewById(R.id.toolbar_rss_button);

		// Looked up in the activity, not in view, because these views sit outside this fragment's
		// layout.
		naviBarView = activity.findViewById(R.id.navi_bar);
		contentWrapper = (LinearLayout) activity
				.findViewById(R.id.content_container);

		// Clears the padding of the activity's content container while this screen is built.
		contentWrapper.setPadding(0, 0, 0, 0);

		upArrow = (ImageView) view.findViewById(R.id.upwardsarrow);
		downArrow = (ImageView) view.findViewById(R.id.downwardsarrow);

		return view;
	}

	/**
	 * instantiateItem returns the fragment the manager already holds for the current position when
	 * there is one, so this reloads the visible page instead of making a new one; the cast
	 * requires every page to be a YLProductDetailVerticalFragment.
	 */
	private void showItemData() {
		YLProductDetailVerticalFragment topFragment = (YLProductDetailVerticalFragment) fragmentPagerAdapter
				.instantiateItem(viewPager, viewPager.getCurrentItem());
		topFragment.reloadItemData();
	}

	@Override
	protected void reloadData() {
		JSONArray listItems;
		try {
			// args and link come from the base class; list_items is a JSON array string whose
			// entries each carry a link array, and the first link's _href identifies the entry.
			listItems = new JSONArray(args.getString("list_items"));
			fragmentPagerAdapter.setListItems(listItems);
			fragmentPagerAdapter.notifyDataSetChanged();

			// Starts at the middle copy's first product and adds the index of the entry whose
			// first link matches link's _href. With 5 products and a match at index 2 the pager
			// opens on 5 + 2 = 7; with no match it stays on 5.
			int currentId = fragmentPagerAdapter.getCount() / 3;
			for (int i = 0; i < listItems.length(); i++) {
				JSONObject entry;
				entry = listItems.getJSONObject(i);
				if (entry.getJSONArray("link").getJSONObject(0)
						.getString("_href")
						.equals(link.get("_href"))) {
					currentId += i;
					break;
				}
			}
			// Jumping without animation avoids scrolling through the pages in between; a
			// JSONException earlier in the block skips this and leaves the previous selection.
			viewPager.setCurrentItem(currentId, false);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called by a page when its entry gains focus. Button states, click listeners and panel
	 * contents are reset for that entry, and detailItemCount decides whether the up and down
	 * arrows show.
	 */
	@Override
	public void productDetailItemDidFocus(final JSONObject entry,
			final int detailItemCount) {
		try {
			JSONArray links = entry.getJSONArray("link");
			Uri uri;
			JSONObject linkObject;
			String href;
			// ボタン初期化
			YLCustomView.setButtonEnabled(uriButton, false);
			YLCustomView.setButtonEnabled(telButton, false);
			YLCustomView.setButtonEnabled(mailButton, false);
			YLCustomView.setButtonEnabled(cartButton, false);

			YLCustomView.setButtonEnabled(fbButton, false);
			YLCustomView.setButtonEnabled(twButton, false);
			YLCustomView.setButtonEnabled(rssButton, false);

			uri = null;
			Uri permanentLink = null;
			// Links are matched by _title; a link without _title or with an unknown title is
			// skipped, and a later link with the same title replaces the earlier listener.
			for (int i = 0; i < links.length(); i++) {
				linkObject = links.getJSONObject(i);
				href = linkObject.getString("_href");
				uri = Uri.parse(href);

				if (linkObject.has("_title")) {
					// 購入ボタン
					if (linkObject.getString("_title").equals(
							"buy")) {
						cartButton.setVisibility(View.VISIBLE);
						YLCustomView.setButtonEnabled(cartButton,
								!(href.equals("")));
						// Each listener captures its own final copy because uri is reassigned on
						// every pass of the loop.
						final Uri uri_cart = uri;
						cartButton
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri_cart);
										startActivity(intent);
									}
								});
						// Only the buy link becomes permanentLink, the URL later handed to the
						// share menu.
						permanentLink = uri;
					} else if (linkObject.getString("_title")
							.equals("telephone")) {
						telButton.setVisibility(View.VISIBLE);
						YLCustomView.setButtonEnabled(telButton,
								!(href.equals("")));
						final Uri uri_tel = uri;
						telButton
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										AlertDialog.Builder builder = new AlertDialog.Builder(
												v.getContext());
										builder.setTitle(getString(R.string.call_telephone));
										CharSequence items[] = new CharSequence[1];
										items[0] = uri_tel.getHost();
										builder.setItems(items,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														Intent intent = new Intent(
																Intent.ACTION_DIAL);
														String uriStr = uri_tel
																.toString()
																.replace("//",
																		"")
																.replace("-",
																		"");
														Uri uri_tel_s = Uri
																.parse(uriStr);
														intent.setData(uri_tel_s);
														startActivity(intent);
													}

												});
										builder.show();
									}
								});
					} else if (linkObject.getString("_title")
							.equals("email")) {
						mailButton.setVisibility(View.VISIBLE);
						YLCustomView.setButtonEnabled(mailButton,
								!(href.equals("")));
						final Uri uri_mail = uri;
						mailButton
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										final Intent intent = new Intent();
										intent.setAction(Intent.ACTION_SEND);
										// The message/rfc822 type asks for apps that handle email
										// messages.
										intent.setType("message/rfc822");
										String address[] = new String[1];
										// Takes the text between the first and second colon, which
										// for a mailto: link is the recipient.
										address[0] = uri_mail.toString().split(":")[1];
										intent.putExtra(Intent.EXTRA_EMAIL,
												address);
										startActivity(intent);
									}
								});
					} else if (linkObject.getString("_title")
							.equals("uri")) {
						uriButton.setVisibility(View.VISIBLE);
						YLCustomView
								.setButtonEnabled(uriButton, !(href.equals("")));
						final Uri uri_x = uri;
						uriButton
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri_x);
										startActivity(intent);
									}
								});
					} else if (linkObject.getString("_title")
							.equals("twitter")) {
						twButton.setVisibility(View.VISIBLE);
						YLCustomView.setButtonEnabled(twButton, !(href.equals("")));
						final Uri uri_x = uri;
						twButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri_x);
								startActivity(intent);
							}
						});
					} else if (linkObject.getString("_title")
							.equals("facebook")) {
						fbButton.setVisibility(View.VISIBLE);
						YLCustomView.setButtonEnabled(fbButton, !(href.equals("")));
						final Uri uri_x = uri;
						fbButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri_x);
								startActivity(intent);
							}
						});
					} else if (linkObject.getString("_title")
							.equals("rss")) {
						rssButton.setVisibility(View.VISIBLE);
						YLCustomView
								.setButtonEnabled(rssButton, !(href.equals("")));
						final Uri uri_x = uri;
						rssButton
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri_x);
										startActivity(intent);
									}
								});
					}
				}
			}
			// Null when the entry has no buy link; the share handler receives it unchanged.
			final String shareUrl = permanentLink != null ? permanentLink.toString() : null;
			// The share dialog is built on each tap. It passes the entry's title, the buy URL, the
			// first link's href and the content _type to the default share click handler, and a
			// missing field is caught here so no dialog appears.
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Activity activity = getActivity();
						ListView listView;
						AlertDialog.Builder alertDialogBuilder;
						listView = new ListView(activity);
						listView.setOnItemClickListener(YLShareItem
								.defaultOnItemClickListener(activity,
										entry.getString("title"),
										shareUrl,
										entry.getJSONArray("link")
												.getJSONObject(0).getString("_href"), entry.getJSONObject("content").getString("_type")));
						YLShareMenuAdapter shareMenuAdapter = new YLShareMenuAdapter(
								activity);
						shareMenuAdapter
								.setListItems(YLShareItem
										.defaultListItems(activity));
						listView.setAdapter(shareMenuAdapter);
						alertDialogBuilder = new AlertDialog.Builder(activity)
								.setTitle(getString(R.string.share_menu_title));
						alertDialogBuilder.setView(listView).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});

			// 下部アイテム情報表示制御
			CharSequence content;
			content = entry.getString("title");
			itemTitleView.setText(content);

			content = entry.getString("summary");
			itemInfoSummary.setText(content);

			// category is required; if it is missing, the exception skips the sizing, positioning
			// and arrow setup below.
			JSONArray categoryArray = entry.getJSONArray("category");
			// Rows are cleared first so categories of the previously focused entry do not pile up.
			itemInfoTable.removeAllViews();

			Activity activity = getActivity();

			for (int i = 0; i < categoryArray.length(); i++) {
				JSONObject category = categoryArray.getJSONObject(i);
				TextView keyTextView = new TextView(activity);
				// Keys are right-aligned with a 10px gap before their values, forming a label
				// column.
				keyTextView.setPadding(0, 0, 10, 0);
				keyTextView.setGravity(Gravity.RIGHT);
				keyTextView.setText(category.getString("_label")
						+ ":");
				TextView valueTextView = new TextView(activity);
				valueTextView.setText(category.getString("_term"));

				YLCustomView.customListViewCellText(activity, keyTextView);
				YLCustomView.customListViewCellDetailText(activity,
						valueTextView);

				TableRow tableRow = new TableRow(activity);
				tableRow.setOrientation(LinearLayout.HORIZONTAL);
				tableRow.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				tableRow.addView(keyTextView);
				tableRow.addView(valueTextView);

				itemInfoTable.addView(tableRow, new TableLayout.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
			}

			int displayHeight = YLApplication.getDisplayHeight(activity);
			int displayWidth = YLApplication.getDisplayWidth(activity);

			// Each view is measured at the full display width with unlimited height so its natural
			// height is known before layout; the heights and margins below use these numbers.
			itemTitleView.measure(
					View.MeasureSpec.makeMeasureSpec(displayWidth, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			itemInfoTable.measure(
					View.MeasureSpec.makeMeasureSpec(displayWidth, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			itemInfoInner.measure(
					View.MeasureSpec.makeMeasureSpec(displayWidth, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			toolBar.measure(
					View.MeasureSpec.makeMeasureSpec(displayWidth, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			// The background and the panel are both made exactly as tall as the inner content.
			ViewGroup.LayoutParams layoutParams = itemInfoBg
					.getLayoutParams();
			layoutParams.height = itemInfoInner.getMeasuredHeight();
			itemInfoBg.setLayoutParams(layoutParams);

			FrameLayout.LayoutParams paramsInfo = (FrameLayout.LayoutParams) itemInfo
					.getLayoutParams();
			paramsInfo.height = itemInfoInner.getMeasuredHeight();
			itemInfo.setLayoutParams(paramsInfo);

			// Each newly focused item starts with the panel collapsed; an open panel stays open.
			if (modalView.getVisibility() != View.VISIBLE) {
				isShowInfo = false;
			}

			float density = YLApplication.getDensity(getActivity());
			// 20dp of the panel stays visible above the toolbar in addition to the title.
			int tapSpace = Math.round(20.0f * density);

			// Puts the panel's top so only the title strip plus tapSpace shows above the toolbar.
			// A 1920px display with a 120px title, a 150px toolbar and density 3 gives 1920 - 120
			// - 150 - 60 = 1590.
			int headerTop = displayHeight - itemTitleView.getMeasuredHeight()
					- toolBar.getMeasuredHeight() - tapSpace ;
			ViewGroup.MarginLayoutParams infoParams = (ViewGroup.MarginLayoutParams) itemInfo
					.getLayoutParams();
			// The layout params are set again only when the margin changed, so focusing an item of
			// the same height requests no new layout.
			if (infoParams.topMargin != headerTop) {
				infoParams.setMargins(0, headerTop, 0, 0);
				itemInfo.setLayoutParams(infoParams);
			}

			// The info button and the title both toggle the panel; the listeners are replaced on
			// each focus, so each view keeps a single handler.
			infoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isShowInfo = (!isShowInfo);
					moveItemInfo(isShowInfo, 300);
				}
			});

			itemTitleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isShowInfo = (!isShowInfo);
					moveItemInfo(isShowInfo, 300);
				}
			});

			// UpArrow Init
			ViewGroup.MarginLayoutParams upArrowParams = (ViewGroup.MarginLayoutParams) upArrow
					.getLayoutParams();
			// Uses the navigation bar's last measured height, which is 0 if the bar has never been
			// measured.
			upArrowParams.topMargin = naviBarView.getMeasuredHeight()
					+ Math.round(10.0f * density);
			upArrow.setLayoutParams(upArrowParams);

			// 下向き矢印の位置初期化
			ViewGroup.MarginLayoutParams downArrowParams = (ViewGroup.MarginLayoutParams) downArrow
					.getLayoutParams();
			// The down arrow sits 20dp above the panel's top edge.
			downArrowParams.topMargin = headerTop - Math.round(20.0f * density);
			downArrow.setLayoutParams(downArrowParams);

			// The arrows show only when detailItemCount is above 1.
			if (detailItemCount > 1) {
				upArrow.setVisibility(View.VISIBLE);
				downArrow.setVisibility(View.VISIBLE);
			} else {
				upArrow.setVisibility(View.GONE);
				downArrow.setVisibility(View.GONE);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding from the arguments on each resume also selects the page matching link again.
		reloadData();
	}

	/**
	 * Slides the panel up by distance to open it, or back to its laid-out place to close it, over
	 * duration milliseconds while the overlay fades in or out.
	 */
	public void moveItemInfo(Boolean isOpen, int duration) {
		int paddingSpace = Math.round(22.0f * YLApplication.getDensity(getActivity()));

		int tapSpace = Math.round(20.0f * YLApplication.getDensity(getActivity()));
		// The distance is the inner height minus the title, 22dp of padding and the 20dp tap
		// space. An inner height of 900px, a 120px title and density 3 give 900 - 120 - 66 - 60 =
		// 654px.
		int distance = itemInfoInner.getMeasuredHeight()
				- itemTitleView.getMeasuredHeight() - paddingSpace - tapSpace;

		TranslateAnimation animation;
		AlphaAnimation modalAlphaAnimation;
		// Closing starts from -distance, the offset an open panel is drawn at.
		if (!isOpen) {
			animation = new TranslateAnimation(0, 0, -distance, 0);
			modalAlphaAnimation = new AlphaAnimation(1f, 0f);
		} else {
			animation = new TranslateAnimation(0, 0, 0, -distance);
			// The overlay is made visible before it fades in so it catches taps; when closing, it
			// is hidden only after its fade ends.
			modalView.setVisibility(View.VISIBLE);
			modalAlphaAnimation = new AlphaAnimation(0f, 1f);
		}
		animation.setDuration(duration);
		// TranslateAnimation moves only the drawing, so fillAfter keeps the panel drawn at its end
		// offset while its layout position stays put.
		animation.setFillAfter(true);
		animation.setFillBefore(true);
		itemInfo.startAnimation(animation);

		modalAlphaAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation anim) {
					}

					@Override
					public void onAnimationRepeat(Animation anim) {
					}

					@Override
					public void onAnimationEnd(Animation anim) {
						if (!isOpen) {
							modalView.setVisibility(View.GONE);
						}
						// Every slide ends with the panel visible.
						itemInfo.setVisibility(View.VISIBLE);
					}
				});
		modalAlphaAnimation.setDuration(duration);
		modalView.startAnimation(modalAlphaAnimation);
	}

	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Set as the delegate of every page this adapter creates.
		 */
		private YLProductDetailFragment parentFragment;

		private JSONArray listItems;

		public MyFragmentPagerAdapter(FragmentManager fragmentManager,
				YLProductDetailFragment fragment) {
			super(fragmentManager);
			parentFragment = fragment;
			listItems = new JSONArray();
		}

		// The items are repeated three times so that paging can wrap around.
		public void setListItems(JSONArray items) {
			// Builds a new array on each call; the same JSONObject instances appear in all three
			// copies, so n items give 3n pages and an empty list gives none.
			listItems = new JSONArray();

			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < items.length(); j++) {
					try {
						JSONObject item = items.getJSONObject(j);
						listItems.put(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Returns null when position is outside the array.
		 */
		public JSONObject getListItem(int position) {
			try {
				return listItems.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public int getCount() {
			return listItems.length();
		}

		/**
		 * FragmentPagerAdapter calls this only when its fragment manager holds no fragment for the
		 * position, so a page's arguments are fixed when it is created and later setListItems
		 * calls do not reach existing pages.
		 */
		@Override
		public YLProductDetailVerticalFragment getItem(int position) {
			YLProductDetailVerticalFragment fragment = new YLProductDetailVerticalFragment();
			fragment.delegate = parentFragment;

			try {
				JSONObject item = listItems.getJSONObject(position);

				Bundle data = new Bundle();
				// The page receives its entry as a JSON string under root_entry.
				data.putString("root_entry", item.toString());
				fragment.setArguments(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return fragment;

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			// Registers the page object with the JazzyViewPager for its position, which it uses to
			// find the page's view when applying the transition effect.
			viewPager.setObjectForPosition(obj, position);
			return obj;
		}

	}

	/**
	 * Called when a page finishes loading url; the current page is refreshed only if url equals
	 * its entry's first link href, so loads for other pages cause no refresh.
	 */
	@Override
	public void productDetailItemDidLoad(String url, JSONArray items) {
		try {
			JSONObject item = fragmentPagerAdapter.getListItem((viewPager
					.getCurrentItem()));
			if (item.getJSONArray("link").getJSONObject(0)
					.getString("_href").equals(url)) {
				showItemData();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When visibility is true the view is made visible before fading in; fillAfter keeps it fully
	 * opaque afterwards.
	 */
	private void fadeIn(final View v, final Boolean visibility) {
		if (visibility)
			v.setVisibility(View.VISIBLE);
		final AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setFillAfter(true);
		fadeIn.setDuration(300);
		v.startAnimation(fadeIn);
	}

	/**
	 * When visibility is true the view is set to GONE once the fade ends.
	 */
	private void fadeOut(final View v, final Boolean visibility) {
		final AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(300);
		fadeOut.setFillAfter(true);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation anim) {
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
			}

			@Override
			public void onAnimationEnd(Animation anim) {
				if (visibility)
					v.setVisibility(View.GONE);
			}
		});
		v.startAnimation(fadeOut);
	}

	@Override
	public void productDetailItemDidClick(JSONObject entry) {
		// Ignored while the overlay is visible, that is while the panel is open.
		if (modalView.getVisibility() == View.VISIBLE) {
			return;
		}
		// The navigation bar's visibility decides the direction and the toolbar, panel and arrows
		// follow it. The arrows are only made transparent or opaque, so they keep their place in
		// the layout.
		if (naviBarView.getVisibility() == View.VISIBLE) {
			fadeOut(naviBarView, true);
			fadeOut(toolBar, true);
			fadeOut(itemInfo, true);
			upArrow.setAlpha(0);
			downArrow.setAlpha(0);

		} else {
			fadeIn(naviBarView, true);
			fadeIn(toolBar, true);
			fadeIn(itemInfo, true);

			upArrow.setAlpha(255);
			downArrow.setAlpha(255);
		}
	}

}
