/*
 * Keeps the whole fetched entry array in listItems and lets the adapter derive the shown rows from
 * it, filtered either by the search text or by a location. The feed is loaded through YLAPIClient
 * while the application's progress dialog shows. It is cached on success and replayed from the
 * cache on failure. Each new load reapplies the current search text. Row taps go through the
 * adapter; its section rows give null and are ignored.
 */
package li.yapp.sdk.fragment;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import li.yapp.sdk.R;
import li.yapp.sdk.YLShopDetailActivity;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.config.YLRouter;
import li.yapp.sdk.model.YLAPIClient;
import li.yapp.sdk.view.YLCustomView;
import li.yapp.sdk.view.YLShopSearchAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the shops of the feed at link._href in sections. The search bar filters them by title and
 * the location button keeps the shops near the device; a shop opens YLShopDetailActivity.
 */
public class YLShopFragment extends YLBaseFragment {
	private static final String TAG = "YLShopFragment";
	private ListView listView;
	private EditText searchBar;
	private YLShopSearchAdapter adapter;
	/**
	 * Starts empty, so a search or a location tap before the feed arrives works on no entries
	 * rather than on null.
	 */
	private JSONArray listItems = new JSONArray();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop, container, false);
		YLCustomView.customFragmentView(this, view);
		adapter = new YLShopSearchAdapter(getActivity());
		listView = (ListView)view.findViewById(R.id.list);
		listView.setAdapter(adapter);

		searchBar = (EditText)view.findViewById(R.id.search_bar);
		searchBar.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit filters the full listItems, not the rows shown last, so deleting
				// characters brings rows back.
				adapter.setListItems(listItems, s.toString());
				adapter.notifyDataSetChanged();
			}
		});

		Button locationButton = (Button)view.findViewById(R.id.search_location_button);
		locationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Null means no enabled provider holds a cached fix; no new fix is requested.
				Location location = lastKnownLocation();
				if (location == null) {
					Toast.makeText(getActivity(), getString(R.string.location_error), Toast.LENGTH_SHORT).show();
					return;
				}
				// The full listItems go to the adapter with the location; the search text is not
				// passed along.
				adapter.setListItems(listItems, location);
				adapter.notifyDataSetChanged();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Section rows have no entry.
				JSONObject entry = adapter.getItem(position);
				if (entry != null) {
					YLRouter.redirectToActivity(getActivity(), entry, YLShopDetailActivity.class);
				}
			}
		});

		reloadData();
		return view;
	}

	/**
	 * The device's last known location from the first enabled provider that has one, else null.
	 */
	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
		// getProviders(true) lists only enabled providers; when several have a fix, the first in
		// this order wins.
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null) {
				return location;
			}
		}
		return null;
	}

	@Override
	protected void reloadData() {
		final YLApplication app = (YLApplication)getActivity().getApplication();
		// Shown before the try, so both the request's onFinish and the JSONException branch have a
		// dialog to close.
		app.showProgressDialog(getActivity());
		try {
			final YLAPIClient client = new YLAPIClient(getActivity());
			final RequestParams params = new RequestParams();
			final String uriString = link.getString("_href");
			client.get(uriString, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String response) {
					client.storeCache(uriString + params.toString(), response);
					try {
						JSONObject object = new JSONObject(response);
						listItems = object.getJSONObject("feed").getJSONArray("entry");
						// The current search text is reapplied, so a reload keeps the filter the
						// user typed.
						adapter.setListItems(listItems, searchBar.getText().toString());
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable e, String errorResponse) {
					String cacheContent = client.fetchCache(uriString);
					if (!cacheContent.equals("")) {
						Log.w(TAG, "network is offline. disk cache was used.");
						// Status 0 replays the cached body through the normal parsing path, which
						// stores it again.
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
			// Without _href no request starts and onFinish never runs, so the dialog is closed
			// here.
			app.hideProgressDialog();
			e.printStackTrace();
		}
	}
}
