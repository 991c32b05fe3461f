/*
 * Shows a list of bio entries fetched as a JSON feed from the link's _href. reloadData requests
 * the feed, caches the raw response and hands feed.entry to an inner adapter that renders a title,
 * summary and image per row. When the request fails, a cached copy is replayed through the same
 * success path. A progress dialog covers each load.
 */
package li.yapp.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import li.yapp.sdk.R;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.model.YLAPIClient;
import li.yapp.sdk.view.YLCustomView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLBioFragment extends YLBaseFragment {
	private static final String TAG = "YLBioFragment";
	private ListView listView;
	private MyAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bio, container, false);
		adapter = new MyAdapter(getActivity());
		listView = (ListView)view.findViewById(R.id.list);
		listView.setAdapter(adapter);
		YLCustomView.customFragmentView(this, view);
		// Loads on view creation. Later loads come from the base class refresh menu and reload
		// broadcasts.
		reloadData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows when returning to the fragment. The adapter exists here because
		// onCreateView runs before onResume.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void reloadData() {
		final YLApplication app = (YLApplication)getActivity().getApplication();
		app.showProgressDialog(getActivity());
		try {
			final YLAPIClient client = new YLAPIClient(getActivity());
			final RequestParams params = new RequestParams(); 
			final String uriString = link.getString("_href");
			client.get(uriString, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String response) {
					// The raw body is cached before parsing, so a response that fails to parse is
					// still stored.
					client.storeCache(uriString + params.toString(), response);
					try {
						JSONObject object = new JSONObject(response);
						JSONArray entries = object.getJSONObject("feed").getJSONArray("entry");
						adapter.setListItems(entries);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable e, String errorResponse) {
					String cacheContent = client.fetchCache(uriString);
					// An empty string means nothing is cached. Otherwise the cached body is
					// treated as a success with status 0, which stores it again.
					if (!cacheContent.equals("")) {
						Log.w(TAG, "network is offline. disk cache was used.");
						onSuccess(0, cacheContent);
					} else {
						e.printStackTrace();
					}
				}
				@Override
				public void onFinish() {
					// Hides the dialog after both success and failure.
					app.hideProgressDialog();
				}
			});
		} catch (JSONException e) {
			// A link without _href throws before any request starts, so onFinish never runs and
			// the dialog is hidden here.
			app.hideProgressDialog();
			e.printStackTrace();
		}
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Starts empty so getCount is 0 until the first load replaces the array.
		 */
		private JSONArray listItems = new JSONArray();

		public MyAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		public void setListItems(JSONArray array) {
			listItems = array;
		}
		@Override
		public JSONObject getItem(int i) {
			JSONObject object = null;
			try {
				object = listItems.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object;
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public int getCount() {
			return listItems.length();
		}
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Reuses the row view passed in and inflates only when there is none.
			if (view == null) {
				view = inflater.inflate(R.layout.cell_bio, viewGroup, false);
			}

			Activity ctx = getActivity();
			JSONObject entry = getItem(i);

			ImageView icon = (ImageView)view.findViewById(R.id.image);
			TextView title = (TextView)view.findViewById(R.id.title);
			TextView text = (TextView)view.findViewById(R.id.text);
			// All lookups share one try, so a missing key stops filling and styling the rest of
			// that row.
			try {
				title.setText(entry.getString("title"));
				text.setText(entry.getString("summary"));
				YLApplication.setImageWithUri(icon, entry.getJSONObject("content").getString("_src"));
				YLCustomView.customListViewCell(ctx, view);
				YLCustomView.customListViewCellText(ctx, title);
				YLCustomView.customListViewCellDetailText(ctx, text);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}
}
