package li.yapp.sdk.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import li.yapp.sdk.R;
import li.yapp.sdk.YLWebActivity;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.config.YLRouter;
import li.yapp.sdk.model.YLAPIClient;
import li.yapp.sdk.view.YLCustomView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLLegalFragment extends YLBaseFragment {
    private static final String TAG = "YLLegalFragment";

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_legal, container, false);
        // The adapter and both views are assigned before `reloadData` runs because its network
        // callbacks write to these fields.
        adapter = new MyAdapter(getActivity());
        listView = (ListView)view.findViewById(R.id.list);
        appCopyright = (TextView)view.findViewById(R.id.app_copyright);
        TextView fastmediaCopyright = (TextView)view.findViewById(R.id.fastmedia_copyright);

        ImageButton yappliBadge = (ImageButton)view.findViewById(R.id.yappli_badge);
        yappliBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://sdk-vendor.example/"));
                startActivity(intent);
            }
        });

        // リストアイテムカスタマイズ
        YLCustomView.customListViewCellDetailText(getActivity(), appCopyright);
        YLCustomView.customListViewCellDetailText(getActivity(), fastmediaCopyright);

        // The list gets no adapter here; it is attached inside the request's success callback, so
        // the list stays empty until a response or cached copy arrives.
        reloadData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter always adds one row after the fetched entries, so the last position
                // is the license row; with 3 entries the count is 4 and position 3 opens the
                // license page.
                if (position == adapter.getCount() - 1) {
                    Intent intent = new Intent(view.getContext(), YLWebActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }else {
                    JSONObject entry = adapter.getItem(position);
                    YLRouter.redirectToActivity(view.getContext(), entry);
                }
            }
        });

        return view;
    }

    @Override
    protected void reloadData() {
        // The progress dialog shown here is hidden in `onFinish` once the request ends, or in the
        // catch block when no request was started.
        final YLApplication application = (YLApplication) getActivity().getApplication();
        application.showProgressDialog(getActivity());
        try {
            final YLAPIClient client = new YLAPIClient(getActivity());
            final RequestParams params = new RequestParams();
            // `getString` throws when `link` has no "_href", which skips the request and lands in
            // the catch below.
            final String uriString = link.getString("_href");
            client.get(uriString, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    // The response is cached under the URL plus the parameter string before
                    // parsing, so it can be replayed later.
                    client.storeCache(uriString + params.toString(), response);
                    try {
                        JSONObject feed = new JSONObject(response).getJSONObject("feed");
                        JSONArray listItems = feed.getJSONArray("entry");
                        adapter.setListItems(listItems);
                        listView.setAdapter(adapter);

                        appCopyright.setText(getActivity().getString(R.string.copyright) + " " + feed.getString("rights"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // On a failed request a non-empty cached body is replayed through `onSuccess`
                    // with status 0, so offline loads go down the same parsing path as live ones.
                    String data = client.fetchCache(uriString);
                    if (!data.equals("")) {
                        Log.w(TAG, "network is offline. disk cache was used.");
                        this.onSuccess(0, data);
                    } else {
                        error.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    application.hideProgressDialog();
                }
            });
        } catch (JSONException e) {
            application.hideProgressDialog();
            e.printStackTrace();
        }
    }

    private ListView listView;
    private TextView appCopyright;
    private MyAdapter adapter;

    /**
     * Backs the legal list with the fetched JSON entries plus one synthetic trailing row that has
     * no JSON behind it.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private JSONArray listItems = new JSONArray();

        public MyAdapter(Context context) {
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setListItems(JSONArray list) {
            listItems = list;
        }

        /**
         * Returns null for the synthetic license position, which equals `listItems.length()`, and
         * also when an entry is not a JSON object.
         */
        public JSONObject getItem(int position) {
            if (position == listItems.length())
                return null;
            try {
                return listItems.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // The extra one is the license row; an empty feed still yields a count of 1.
            return listItems.length() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null)
                view = inflater.inflate(R.layout.cell_legal, parent, false);
            TextView title = (TextView)view.findViewById(R.id.title);
            if (position == listItems.length())
                title.setText(R.string.license);
            else {
                // The title is cleared first because a recycled row may still hold a previous
                // title, and entries without "title" would otherwise show it.
                title.setText("");
                JSONObject entry = getItem(position);
                try {
                    if (entry.has("title"))
                        title.setText(entry.getString("title"));
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return view;
        }

    }
}
