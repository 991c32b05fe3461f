/*
 * Shows a feed of PR entries as rows with a title, an update time, an optional image and a summary
 * cut to 140 characters. onCreateView builds the list and adapter, calls reloadData to fetch the
 * feed from the inherited link's _href, and then attaches a click listener. A response, or a
 * cached copy when the request fails, replaces the adapter's entry array. A tap either routes the
 * entry inside the app or hands its first link to another app, depending on the link's host.
 */
package li.yapp.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import li.yapp.sdk.R;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.config.YLRouter;
import li.yapp.sdk.model.YLAPIClient;
import li.yapp.sdk.view.YLCustomView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLPrFragment extends YLBaseFragment {
    private static final String TAG = "YLPrFragment";
    private MyAdapter adapter;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pr, container, false);
        YLCustomView.customFragmentView(this, view);

        // The adapter is created before reloadData, whose callback writes into it.
        adapter = new MyAdapter(getActivity());

        listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(adapter);

        reloadData();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry's first link decides the destination; an entry without a link
                // array only logs the JSONException.
                JSONObject entry = adapter.getItem(position);
                try {
                    Uri uri = Uri.parse(entry.getJSONArray("link").getJSONObject(0).getString("_href"));
                    // Links on the configured api_host are routed inside the app. Any other URI,
                    // one without a host too, goes to whichever app handles ACTION_VIEW for it.
                    if (view.getContext().getString(R.string.api_host).equals(uri.getHost())) {
                        YLRouter.redirectToActivity(view.getContext(), entry);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    /**
     * Holds the feed entries as a JSONArray that reloadData replaces as a whole; each element is
     * bound into a cell_pr row.
     */
    private class MyAdapter extends BaseAdapter {
        private JSONArray listItems = new JSONArray();
        private LayoutInflater inflater;

        public MyAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setListItems(JSONArray listItems) {
            this.listItems = listItems;
        }

        @Override
        public JSONObject getItem(int position) {
            // Returns null, after logging the stack trace, when the position has no element or the
            // element is not a JSON object.
            JSONObject jsonObject = null;
            try {
                jsonObject = listItems.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public int getCount() {
            return listItems.length();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SimpleDateFormat")
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused; a new row is inflated only when none is given.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.cell_pr, parent, false);
            }

            Activity activity = getActivity();

            JSONObject entry = getItem(position);

            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView time = (TextView) view.findViewById(R.id.time);
            TextView text = (TextView) view.findViewById(R.id.text);

            try {
                name.setText(entry.getString("title"));
                // A missing updated key throws JSONException, which also skips the image, the
                // summary and the styling for that row.
                if (entry.getString("updated") != null && !entry.getString("updated").equals("")) {
                    // Parses a timestamp of the form yyyy-MM-ddTHH:mm:ss followed by a numeric
                    // zone offset, then reformats it for display. A value in another form clears
                    // the time, and the rest of the row is still filled.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");
                    // A fresh ParsePosition at 0 parses from the start of the text, and any text
                    // after the offset is ignored.
                    Date updateDate = simpleDateFormat.parse(entry.getString("updated"), new ParsePosition(0));
                    String timeString = updateDate == null ? "" : (String) DateFormat.format("yyyy/MM/dd kk:mm", updateDate);
                    time.setText(timeString);
                } else {
                    time.setText("");
                }

                // An entry whose _src is empty has its image hidden. The other branch sets VISIBLE
                // explicitly because a recycled row may have been hidden for an earlier entry.
                String src = entry.getJSONObject("content").getString("_src");
                if (src.equals("")) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    YLApplication.setImageWithUri(imageView, src);
                }
                String summary = entry.getString("summary");
                // Summaries longer than 140 characters keep their first 140 and gain "...". A
                // 200-character summary is shown as 143 characters, while one of exactly 140 is
                // shown unchanged.
                if (summary.length() > 140) {
                    text.setText(summary.substring(0, 140) + "...");
                } else {
                    text.setText(summary);
                }

                YLCustomView.customListViewCell(activity, view);
                YLCustomView.customListViewCellText(activity, name);
                YLCustomView.customListViewCellAccessoryText(activity, time);
                YLCustomView.customListViewCellDetailText(activity, text);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return view;
        }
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
                    // The raw body is cached under the URI joined with the serialized params
                    // before parsing, so a body that fails to parse is still stored.
                    client.storeCache(uriString + params.toString(), response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        jsonObject = jsonObject.getJSONObject("feed");

                        JSONArray jsonArray = jsonObject.getJSONArray("entry");

                        // The feed's entry array replaces the list as a whole; a missing feed or
                        // entry key is caught and leaves the previous list in place.
                        adapter.setListItems(jsonArray);
                        adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable e, String response) {
                    // On failure, a non-empty body from fetchCache for the bare URI is replayed
                    // through onSuccess with status 0 and parsed as a live response would be; with
                    // nothing cached, only the stack trace is logged.
                    String cache = client.fetchCache(uriString);
                    if (!cache.equals("")) {
                        Log.w(TAG, "network is offline. disk cache was used.");
                        this.onSuccess(0, cache);
                    } else {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    // Hides the dialog opened at the start of reloadData once the request ends,
                    // whether it succeeded or failed.
                    application.hideProgressDialog();
                }
            });

        } catch (JSONException e) {
            // If the link has no _href, no request is sent, so onFinish never runs and the dialog
            // is hidden here instead.
            application.hideProgressDialog();
            e.printStackTrace();
        }
    }

}
