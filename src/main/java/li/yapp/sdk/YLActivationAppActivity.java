/*
 * Lists the apps from a JSON feed passed in the launch intent and lets the user activate one.
 * onCreate puts the atomFeed extra into the adapter as activated rows. It then starts loadSamples,
 * whose asynchronous reply fills the sample rows and removes the loading row. Tapping an app row
 * hands its id to the shared activation center, with this activity as delegate. When activation
 * finishes, the activity returns RESULT_OK and closes.
 */
package li.yapp.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import li.yapp.sdk.delegate.YLActivationCenterDelegate;
import li.yapp.sdk.model.YLAPIClient;
import li.yapp.sdk.model.YLActivationCenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLActivationAppActivity extends YLActivity implements YLActivationCenterDelegate {
	private static final String TAG = "li.yapp.sdk.YLActivationAppActivity";

	private JSONObject atomFeed;
	private JSONObject sampleFeed;

	private MyAdapter adapter;
	private ListView listView;
	private ProgressBar progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activation_app);

		// The feed arrives as a JSON string under the atomFeed extra, and a parse error is only
		// logged.
		String feed = getIntent().getExtras().getString("atomFeed");

		try {
			this.atomFeed = new JSONObject(feed);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		adapter = new MyAdapter(this);

		try {

			// Entries sit at feed.entry in the parsed object.
			adapter.setListItems(atomFeed.getJSONObject("feed").getJSONArray("entry"));

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Samples are requested before the list is attached, and until the reply arrives the
		// adapter shows its loading row.
		loadSamples();

		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);

		final YLActivationAppActivity activity = this;

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Span and loading rows yield null here, so taps on them do nothing.
					JSONObject jobj = (JSONObject) adapter.getItem(position);
					if (jobj != null) {
						YLActivationCenter center = YLActivationCenter.defaultCenter(view.getContext());
						// Setting the delegate on the shared center routes the finish callback
						// back to this activity.
						center.delegate = activity;
						center.activateWithActivationCode(jobj.getString("id"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void activationCenterDidFinishAuthorizing(YLActivationCenter activationCenter, JSONObject info) {
	}

	@Override
	public void activationCenterDidFinishActivating(YLActivationCenter activationCenter, JSONObject info) {
		// The result carries no data, so callers learn only that activation succeeded.
		Intent intent = new Intent();


		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	public void activationCenterDidError(YLActivationCenter activationCenter, Throwable error) {
	}

	// Rows: activated apps, one span row, then either a loading row or the sample apps.
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private JSONArray listItems;
		private JSONArray sampleItems;
		private View progressView;
		private ProgressBar progressBar;
		private View spanView;
		/**
		 * Number of span rows between the two sections, and every sample index is offset by it.
		 */
		private int spanLength = 1;

		public MyAdapter(final Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			listItems = new JSONArray();
			sampleItems = new JSONArray();

			progressView = inflater.inflate(R.layout.cell_activation_loading, null, false);
			progressBar = (ProgressBar) progressView.findViewById(R.id.progress_view);
			// The bar's enabled flag doubles as the loading state: while it is enabled, samples
			// are pending and a loading row is counted.
			progressBar.setEnabled(true);

			spanView = inflater.inflate(R.layout.cell_activation_span, null, false);

		}

		public void setListItems(final JSONArray jarray) {
			listItems = jarray;
		}

		public void setSampleItems(final JSONArray jarray) {
			// Clearing the flag drops the loading row from getCount, so the caller must follow
			// with notifyDataSetChanged.
			progressBar.setEnabled(false);
			sampleItems = jarray;
		}

		@Override
		public Object getItem(final int position) {
			// With 3 activated apps and 2 samples loaded, positions 0 to 2 return listItems 0 to 2
			// and position 3 is the span (null). Positions 4 and 5 return samples 4 - (3 + 1) = 0
			// and 1.
			Object item = null;
			int item_length = listItems.length();

			if (isItemPosition(position)) {
				try {
					item = listItems.get(position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (isSpanPosition(position)) {
			} else if (isProgressPosition(position)) {
			} else if (isSamplePosition(position)) {
				// Reached only once loading has finished, because while loading,
				// isProgressPosition claims every position past the span first.
				try {
					item = sampleItems.get(
							position - (item_length + spanLength));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return item;
		}

		public boolean isItemPosition(final int position) {
			if (position >= 0 && position < listItems.length()) {
				return true;
			} else {
				return false;
			}
		}

		public boolean isSpanPosition(final int position) {
			if (position == listItems.length()) {
				return true;
			} else {
				return false;
			}
		}

		public boolean isProgressPosition(final int position) {
			if (progressBar.isEnabled()) {
				int item_length = listItems.length();
				// With 3 activated apps the loading row is position 4, though any later position
				// also matches.
				if (item_length + spanLength <= position) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		public boolean isSamplePosition(final int position) {
			int item_length = listItems.length();
			int sample_length = sampleItems.length();

			if (item_length + spanLength <= position &&
					position < item_length + spanLength + sample_length) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public int getCount() {
			// Before samples arrive, 3 activated apps give 3 + 0 + 1 + 1 = 5 rows, and after 2
			// samples load they give 3 + 2 + 1 + 0 = 6.
			int progress_length = 0;
			if (progressBar.isEnabled()) {
				progress_length = 1;
			}
			return listItems.length() + sampleItems.length() + spanLength + progress_length;
		}

		@Override
		public long getItemId(final int position) {
			return (long) position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			// Null for span and loading rows, which is what makes isEnabled false for them.
			JSONObject job = (JSONObject) getItem(position);
			View view;

			if (isEnabled(position)) {
				view = convertView;
				// The span and loading views are single shared instances, so a recycled one is
				// never filled in as an app cell and a fresh cell is inflated instead.
				if (view == null || view == progressView || view == spanView) {
					view = inflater.inflate(R.layout.cell_activation_app, parent, false);
				}
				ImageView icon;
				TextView name;
				icon = (ImageView) view.findViewById(R.id.icon);
				name = (TextView) view.findViewById(R.id.name);
				try {
					name.setText(job.getString("title"));

					// The entry's content field holds the icon as Base64-encoded image bytes.
					byte[] iconBytes = Base64.decode(job.getString("content"), Base64.DEFAULT);
					Bitmap iconBitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
					icon.setImageBitmap(iconBitmap);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				if (isProgressPosition(position)) {
					view = progressView;
				} else {
					view = spanView;
				}
			}

			return view;
		}

		@Override
		public boolean isEnabled(final int position) {
			// Only rows backed by a feed entry are clickable.
			return getItem(position) != null;
		}

	}

	private void loadSamples() {

		Context _self = getApplicationContext();
		YLAPIClient client = new YLAPIClient(_self);
		// The sample list path api/app is resolved to a full URL by getAbsoluteUrl.
		String url = YLAPIClient.getAbsoluteUrl(_self,"api/app");

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, final String content) {
						try {
							Log.d(TAG, "load samples complete");
							JSONObject jobj = new JSONObject(content);
							// A malformed reply is caught below and leaves the loading row in
							// place.
							adapter.setSampleItems(jobj.getJSONObject("feed").getJSONArray("entry"));
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
			};

			@Override
			public void onFailure(final Throwable error, final String content) {
				// A failed request drops the loading row and lists no samples.
				Log.d(TAG, "failor");
				error.printStackTrace();
				adapter.setSampleItems(new JSONArray());
				adapter.notifyDataSetChanged();
			}

		});

	}

}
