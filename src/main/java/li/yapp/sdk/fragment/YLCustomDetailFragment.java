/*
 * Fetches a feed in the background while the application's progress dialog shows. Each successful
 * response is stored in the client's cache, and the feed's first entry fills a title view and a
 * WebView. On a network failure, any cached body is replayed through the same success path.
 * onFinish closes the dialog when the request ends.
 */
package li.yapp.sdk.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import li.yapp.sdk.R;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.model.YLAPIClient;
import li.yapp.sdk.view.YLCustomView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the first entry of the feed at link._href: its title, and its summary as HTML with the
 * line breaks kept.
 */
public class YLCustomDetailFragment extends YLBaseFragment {
	private static final String TAG = "YLCustomDetailFragment";
	private TextView titleTextView;
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_custom_detail, container, false);
		YLCustomView.customFragmentView(this, view);
		titleTextView = (TextView) view.findViewById(R.id.title);
		webView = (WebView) view.findViewById(R.id.webview);
		// The views are assigned before reloadData because its callbacks write into them.
		reloadData();
		return view;
	}

	@Override
	protected void reloadData() {
		final YLApplication application = (YLApplication) getActivity().getApplication();
		application.showProgressDialog(getActivity());
		try {
			final YLAPIClient client = new YLAPIClient(getActivity());
			final RequestParams params = new RequestParams();
			final String uriString = link.getString("_href");
			client.get(uriString, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String response) {
					// The body is stored before parsing, so it is cached even if it later fails to
					// parse.
					client.storeCache(uriString + params.toString(), response);
					try {
						JSONObject entry = new JSONObject(response).getJSONObject("feed")
								.getJSONArray("entry").getJSONObject(0);
						titleTextView.setText(entry.getString("title"));
						String html = YLAPIClient.unescapeLinesAsBRs(entry.getString("summary"));
						webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable e, String response) {
					String cache = client.fetchCache(uriString);
					if (!cache.equals("")) {
						Log.w(TAG, "network is offline. disk cache was used.");
						// Status 0 marks the cached replay; onSuccess stores it again and renders
						// it as if it came from the network.
						onSuccess(0, cache);
					} else {
						e.printStackTrace();
					}
				}

				@Override
				public void onFinish() {
					application.hideProgressDialog();
				}
			});
		} catch (JSONException e) {
			// A link without _href throws before any request starts, so no onFinish runs; the
			// dialog has to be closed here.
			application.hideProgressDialog();
			e.printStackTrace();
		}
	}
}
