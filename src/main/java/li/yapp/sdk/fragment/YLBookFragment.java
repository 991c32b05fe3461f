/*
 * Shows a feed of entries as a vertical title list paired with a horizontal strip of image
 * buttons, with both kept on the same entry index. onCreateView wires up the list and the strip,
 * then reloadData fetches the feed from the link's _href and fills both from its entry array. If
 * the request fails, the disk cache is used instead. When the list settles after a scroll it pages
 * the strip to the matching entry, and when the strip changes page it calls
 * onHorizontalScrollPageChanged to select that row. A feed with exactly one entry skips both views
 * and swaps in a detail fragment.
 */
package li.yapp.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import li.yapp.sdk.R;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.config.YLRouter;
import li.yapp.sdk.delegate.YLHorizontalScrollViewDelegate;
import li.yapp.sdk.model.YLAPIClient;
import li.yapp.sdk.view.YLCustomView;
import li.yapp.sdk.view.YLHorizontalScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLBookFragment extends YLBaseFragment
implements YLHorizontalScrollViewDelegate {
	private static final String TAG = "YLBookFragment";
	private MyAdapter adapter;
	private ListView listView;
	private LinearLayout scrollContentView;
	private YLHorizontalScrollView scrollView;
	/**
	 * Latest feed entry array. The adapter and the strip buttons are both built from it, so list
	 * positions and strip pages share indices.
	 */
	private JSONArray entries;
	/**
	 * Kept from onCreateView because the strip buttons are inflated later, inside the asynchronous
	 * response callback.
	 */
	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		final View view = inflater.inflate(R.layout.fragment_book, container, false);
		YLCustomView.customFragmentView(this, view);
		final Activity activity = getActivity();

		adapter = new MyAdapter(activity);

		listView = (ListView)view.findViewById(R.id.list);

		// ListViewに空フッターを追加することで、下部のレイアウトに被らないようにする
		// It is not selectable, so a tap on it opens nothing.
		View footerView = new View(activity);
		// The spacer height is the display height minus 230 dp converted to pixels. For example, a
		// 1920 px display at density 2.0 gives 1920 - 460 = 1460 px. This lets the last rows
		// scroll up to become the first visible row.
		footerView.setLayoutParams(
				new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, YLApplication.getDisplayHeight(activity)
						- (int)Math.floor(230 * YLApplication.getDensity(activity)))
				);
		listView.addFooterView(footerView, null, false);
		scrollView = (YLHorizontalScrollView)view.findViewById(R.id.scroll_view);
		// Registering as delegate makes the strip report its page changes back through
		// onHorizontalScrollPageChanged.
		scrollView.delegate = this;
		scrollContentView = (LinearLayout)view.findViewById(R.id.scroll_content);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight to the entries index; the footer cannot be clicked,
				// so it never reaches here.
				JSONObject entry = adapter.getItem(position);
				YLRouter.redirectToActivity(getActivity(), entry);	
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Acts only once scrolling has stopped. It skips the case where the first child is
				// the plain footer View, because the cast below expects a row ViewGroup.
				if (scrollState == SCROLL_STATE_IDLE && 
					!view.getChildAt(0).getClass().equals(View.class))
				{
					ViewGroup child = (ViewGroup)view.getChildAt(0);
					int top = Math.abs(child.getTop());
					int bottom = Math.abs(child.getBottom());
					// Snaps to whichever row shows more of itself. For example, a first row with
					// top -120 and bottom 80 gives 120 >= 80, so offset is 1 and the strip pages
					// to the next entry.
					int offset = (top >= bottom ? 1 : 0);
					int nextPage = view.getFirstVisiblePosition() + offset;
					scrollView.scrollToPage(nextPage);
				}
			}

			@Override
			public void onScroll(
					AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});
		listView.setAdapter(adapter);

		// The request starts only after the adapter and listeners exist, because the callback
		// fills them.
		reloadData();

		return view;
	}

	@Override
	protected void reloadData() {
		final YLApplication application = (YLApplication)getActivity().getApplication();
		// The dialog is closed in onFinish once a request has run, or in the JSONException handler
		// when no request is sent.
		application.showProgressDialog(getActivity());

		try {
			final YLAPIClient client = new YLAPIClient(getActivity());
			final RequestParams params = new RequestParams();
			final String uriString = link.getString("_href");
			client.get(uriString, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, String content) {
					// The raw response is cached under the URI plus the params text before
					// parsing, so even content that later fails to parse is stored.
					client.storeCache(uriString+params.toString(), content);
					try {
						JSONObject root = new JSONObject(content);
						JSONObject feed = root.getJSONObject("feed");
						entries = feed.getJSONArray("entry");
						adapter.setListItems(entries);
						adapter.notifyDataSetChanged();
						// Any count other than one builds the strip. A single entry goes straight
						// to its detail screen instead.
						if (entries.length() != 1) {
				        	for (int i = 0; i < entries.length(); i++) {
								final JSONObject entry = entries.getJSONObject(i);
								// Each button is inflated against the strip only for layout params
								// and then added explicitly. Its listener captures its own entry,
								// so tapping an image routes the same way as tapping the matching
								// row.
								ImageButton imageButton = (ImageButton)inflater.inflate(R.layout.pager_book, scrollContentView, false);
								YLApplication.setImageWithUri(imageButton, entry.getJSONObject("content").getString("_src"));
								imageButton.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										YLRouter.redirectToActivity(getActivity(), entry);	
									}
									
								});
								scrollContentView.addView(imageButton);
							}
				        	// Measuring with unspecified specs gives the strip's natural width,
				        	// the sum of all its buttons, from which each entry's width is taken.
				        	scrollContentView.measure(0, 0);
				        	int width = scrollContentView.getMeasuredWidth();
				        	int displayWidth = YLApplication.getDisplayWidth(getActivity());
				        	// Integer division happens before the float conversion. For example,
				        	// 900 px and 3 entries give 300, and on a 720 px display the padding
				        	// is (720 - 300) / 2 = 210 px per side. This lets the first and last
				        	// images sit centred, and the 300 becomes the page width.
				        	float entryWidth = (width / entries.length());
							int padding = Math.round((displayWidth - entryWidth) / 2);
				        	scrollContentView.setPadding(padding, 0, padding, 0);
				        	scrollView.enablePaging(entryWidth);
						} else {
							JSONObject entry = entries.getJSONObject(0);
							Class<?> fragmentClass = YLBookDetailFragment.class;
							try {
								YLBookDetailFragment fragment = (YLBookDetailFragment)fragmentClass.newInstance();
								// The detail fragment receives the first object of the entry's
								// link array, as JSON text, under "link" in the inherited args
								// bundle.
								args.putString("link", entry.getJSONArray("link").getJSONObject(0).toString());
								fragment.setArguments(args);

								FragmentTransaction tx = getActivity().getSupportFragmentManager().beginTransaction();
								tx.replace(R.id.content_fragment, fragment);
								tx.setTransition(FragmentTransaction.TRANSIT_NONE);
								tx.commit();	
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// The cache is looked up by the bare URI. Non-empty cached text is replayed
					// through onSuccess with status 0, so it takes the same parse and store path.
					// An empty cache only logs the error.
					String cache = client.fetchCache(uriString);
					if (!cache.equals("")) {
						Log.w(TAG, "network is offline. disk cache was used.");
						onSuccess(0, cache);
					} else {
						error.printStackTrace();
					}
				}

				@Override
				public void onFinish() {
					// Runs after both success and failure, closing the dialog opened at the start
					// of reloadData.
					application.hideProgressDialog();
				}
			});
		} catch (JSONException e) {
			// Reached when the link has no _href, before any request is sent, so onFinish never
			// runs and the dialog must be closed here.
			application.hideProgressDialog();
			e.printStackTrace();
		}
	}

	@Override
	public void onHorizontalScrollPageChanged(int page) {
		// Strip pages and list rows share the entry index, so the page number is used directly as
		// the row to select.
		listView.setSelection(page);
	}

	private class MyAdapter extends BaseAdapter {
		/**
		 * Starts empty so the list shows zero rows until the feed arrives.
		 */
		private JSONArray listItems = new JSONArray();
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setListItems(JSONArray listItems) {
			this.listItems = listItems;
		}

		@Override
		public JSONObject getItem(int position) {
			try {
				return listItems.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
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
		public View getView(int position, View view, ViewGroup parent) {
			// Recycled rows are reused as they are; only a missing row is inflated.
			if (view == null) {
				view = inflater.inflate(R.layout.cell_book, parent, false);
			}
			Activity activity = getActivity();
			JSONObject entry = getItem(position);
			TextView title = (TextView)view.findViewById(R.id.title);
			try {
				title.setText(entry.getString("title"));
				// Styling is reapplied on every bind, after the title is set.
				YLCustomView.customListViewCell(activity, view);
				YLCustomView.customListViewCellText(activity, title);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}

	}

}
