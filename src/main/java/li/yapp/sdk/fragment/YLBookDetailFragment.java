/*
 * Displays a horizontally paged strip of book covers with the selected book's details below.
 * reloadData fetches a feed from the link's _href, adds one cover button per entry to the scroll
 * content, pads the strip, enables paging and shows entry 0. After that, page changes reported
 * through the scroll view's delegate call showItem. showItem fills in the title, summary, authors,
 * a table of categories and one button per link for the chosen entry. Each link button opens
 * either an external URL or the book reader.
 */
package li.yapp.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import li.yapp.sdk.R;
import li.yapp.sdk.YLBookReaderActivity;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.config.YLRouter;
import li.yapp.sdk.delegate.YLHorizontalScrollViewDelegate;
import li.yapp.sdk.model.YLAPIClient;
import li.yapp.sdk.view.YLCustomView;
import li.yapp.sdk.view.YLHorizontalScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLBookDetailFragment extends YLBaseFragment implements
		YLHorizontalScrollViewDelegate {
	private static final String TAG = "YLBookDetailFragment";

	private YLHorizontalScrollView scrollView;
	private LinearLayout scrollContentView;
	/**
	 * Feed entries set by reloadData. showItem and the link buttons index into this array by page.
	 */
	private JSONArray entries;
	private TextView author;
	private TextView authorTitle;
	private TextView title;
	private TextView summary;
	/**
	 * Kept from onCreateView for inflating cover and link buttons after the request returns.
	 */
	private LayoutInflater inflater;
	private LinearLayout buttons;
	private LinearLayout cell;
	private TableLayout infoTable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_book_detail, container,
				false);

		YLCustomView.customFragmentView(this, view);

		cell = (LinearLayout) view.findViewById(R.id.cell);
		author = (TextView) view.findViewById(R.id.author);
		authorTitle = (TextView) view.findViewById(R.id.author_title);
		title = (TextView) view.findViewById(R.id.title);
		summary = (TextView) view.findViewById(R.id.summary);
		buttons = (LinearLayout) view.findViewById(R.id.buttons);

		Activity activity = getActivity();
		YLCustomView.customListViewCell(activity, cell);
		YLCustomView.customListViewCellText(activity, title);
		YLCustomView.customListViewCellDetailText(activity, summary);
		YLCustomView.customListViewCellDetailText(activity, author);
		YLCustomView.customListViewCellText(activity, authorTitle);

		scrollView = (YLHorizontalScrollView) view
				.findViewById(R.id.scroll_view);
		// Registers this fragment for page changes, which drive showItem.
		scrollView.delegate = this;
		scrollContentView = (LinearLayout) view.findViewById(R.id.scroll_content);
		infoTable = (TableLayout) view.findViewById(R.id.info_table);
		reloadData();
		return view;
	}

	@Override
	public void onHorizontalScrollPageChanged(int newPage) {
		showItem(newPage);
	}

	/**
	 * A missing field throws and skips the rest of the update, so later sections keep what the
	 * previous entry put there.
	 */
	private void showItem(final int position) {
		try {
			JSONObject entry = entries.getJSONObject(position);
			title.setText(entry.getString("title"));
			summary.setText(entry.getString("summary"));
			JSONArray names = entry.getJSONObject("author").getJSONArray("name");
			String authorString = "";
			// Joins names with the shop_comma string and no trailing separator: names A and B give
			// A, then the separator, then B.
			for (int i = 0; i < names.length(); i++) {
				authorString += names.getString(i);
				if (i != names.length() - 1) {
					authorString += getString(R.string.shop_comma);
				}
			}
			author.setText(authorString);

			final Activity activity = getActivity();

			JSONArray categories = entry.getJSONArray("category");
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Cleared first so rows from the previously shown entry do not accumulate.
			infoTable.removeAllViews();
			for (int i = 0; i < categories.length(); i++) {
				JSONObject category = categories.getJSONObject(i);

				TableRow row = new TableRow(activity);
				TableRow.LayoutParams cellParams = new TableRow.LayoutParams();
				cellParams.span = 1;

				TextView categoryName = new TextView(activity);
				categoryName.setText(category.getString("_label"));
				categoryName.setLayoutParams(layoutParams);
				// A right padding of 15 px separates the label column from its value.
				categoryName.setPadding(0, 0, 15, 0);
				YLCustomView.customListViewCellText(activity, categoryName);
				row.addView(categoryName, cellParams);

				TextView categoryDetail = new TextView(activity);
				categoryDetail.setText(category.getString("_term"));
				categoryDetail.setLayoutParams(layoutParams);
				YLCustomView.customListViewCellDetailText(activity,
						categoryDetail);
				row.addView(categoryDetail, cellParams);

				infoTable.addView(row);
			}

			JSONArray links = entry.getJSONArray("link");
			buttons.removeAllViews();
			for (int i = 0; i < links.length(); i++) {
				final JSONObject link = links.getJSONObject(i);
				Button button = (Button) inflater.inflate(R.layout.button_read,
						buttons, false);
				ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)button.getLayoutParams();
				// Only the first button has no left margin. The others get 10 px, and every button
				// gets 2 px top and 10 px bottom.
				marginLayoutParams.setMargins(i!=0?10:0, 2, 0, 10);
				button.setLayoutParams(marginLayoutParams);
				button.setText(link.getString("_title"));
				// Links with rel "via" get the shop-now background and open their _href in an
				// external viewer. Any other rel opens the book reader.
				if (link.getString("_rel").equals("via")) {
					button.setBackgroundResource(R.drawable.shopnowbutton);
				}
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Re-reads the entry from entries by the captured position at click
							// time and passes it to the reader.
							JSONObject entry = entries.getJSONObject(position);
							if (link.getString("_rel").equals(
									"via")) {
								Uri uri = Uri.parse(link.getString("_href"));
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								startActivity(intent);
							} else {
								YLRouter.redirectToActivity(getActivity(),
										entry,
										YLBookReaderActivity.class);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				buttons.addView(button);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void reloadData() {
		final YLApplication app = (YLApplication) getActivity().getApplication();
		app.showProgressDialog(getActivity());
		try {
			final YLAPIClient client = new YLAPIClient(getActivity());
			final RequestParams params = new RequestParams();
			final String uriString = link.getString("_href");
			client.get(uriString, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String response) {
					// The raw body is cached before parsing, so an unparsable response is still
					// stored.
					client.storeCache(uriString + params.toString(), response);
					try {
						JSONObject object = new JSONObject(response);
						JSONObject feedObject = object.getJSONObject("feed");
						entries = feedObject.getJSONArray("entry");

						for (int i = 0; i < entries.length(); i++) {
							final JSONObject entry = entries.getJSONObject(i);
							ImageButton button = (ImageButton) inflater
									.inflate(R.layout.pager_book,
											scrollContentView, false);
							YLApplication.setImageWithUri(button, entry.getJSONObject("content").getString("_src"));
							JSONArray links = entry.getJSONArray("link");
							// Only the first link with rel "alternate" makes the cover clickable.
							// Covers without one do nothing on tap.
							for (int j = 0; j < links.length(); j++) {
								JSONObject link = links.getJSONObject(j);
								if (link.getString("_rel").equals("alternate")) {
									button.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											YLRouter.redirectToActivity(getActivity(), entry, YLBookReaderActivity.class);
										}
									});
									break;
								}
							}
							scrollContentView.addView(button);
						}
						// Shows entry 0 to match the starting page before paging is set up.
						showItem(0);
						// Measuring with two 0 specs (UNSPECIFIED) gives the natural width of all
						// covers before layout.
						scrollContentView.measure(0, 0);
						int scrollContentWidth = scrollContentView
								.getMeasuredWidth();
						int displayWidth = YLApplication
								.getDisplayWidth(getActivity());
						// Integer division gives the width per cover: 900 px over 3 entries is
						// 300. With no entries this division throws, and the catch below leaves
						// padding and paging unset.
						float pageLength = scrollContentWidth
								/ entries.length();
						// Half the leftover screen width pads each side so the first and last
						// covers can sit centred: a 720 px display minus a 300 px page leaves 420,
						// so 210 per side.
						float sidePadding = displayWidth - pageLength;
						int sidePaddingInt = Math.round(sidePadding / 2);
						scrollContentView.setPadding(sidePaddingInt, 0,
								sidePaddingInt, 0);
						// The per-cover width becomes the page length.
						scrollView.enablePaging(pageLength);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable e, String errorResponse) {
					String cacheContent = client.fetchCache(uriString);
					// An empty string means no cache. Otherwise the cached body replays through
					// onSuccess with status 0.
					if (!cacheContent.equals("")) {
						Log.w(TAG,
								"network is offline. disk cache was used.");
						onSuccess(0, cacheContent);
					} else {
						e.printStackTrace();
					}
				}

				@Override
				public void onFinish() {
					app.hideProgressDialog();
				}
			});
		} catch (JSONException e) {
			// A missing _href fails before the request, so onFinish never runs and the dialog is
			// hidden here.
			app.hideProgressDialog();
			e.printStackTrace();
		}
	}
}
