/*
 * Shows a feed of photo entries as a list of image-and-title rows, or opens a detail view directly
 * when the feed holds exactly one entry. onCreateView builds the list and its adapter, then calls
 * reloadData. reloadData fetches the feed from the inherited link's _href through YLAPIClient and
 * falls back to a cached copy when the request fails. The adapter's entry array is filled by the
 * response callback and read by the click listener, which hands it to YLRouter along with the
 * tapped entry. A progress dialog is shown when the request starts and hidden in onFinish.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import li.yapp.sdk.R;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.config.YLRouter;
import li.yapp.sdk.model.YLAPIClient;
import li.yapp.sdk.view.YLCustomView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLPhotoFragment extends YLBaseFragment {
    private static final String TAG = "YLPhotoFragment";
    private MyAdapter adapter;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        YLCustomView.customFragmentView(this, view);

        // The adapter has to exist before reloadData runs, because the response callback writes
        // into it.
        adapter = new MyAdapter(getActivity());
        listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject entry = adapter.getItem(position);

                HashMap<String,Object> extras = new HashMap<String, Object>();
                // The whole feed array travels with the tapped entry, so the next screen receives
                // every item and not just the one clicked.
                extras.put("list_items", adapter.listItems);

                YLRouter.redirectToActivity(getActivity(), entry, extras);
            }
        });

        reloadData();

        return view;
    }

    /**
     * Backs the list with a JSONArray of feed entries. setListItems replaces the array as a whole
     * rather than merging into it, and each caller follows it with notifyDataSetChanged so the
     * list redraws.
     */
    private class MyAdapter extends BaseAdapter {
        private JSONArray listItems = new JSONArray();
        private LayoutInflater inflater;
        private Activity activity;

        public MyAdapter(Activity activity) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.activity = activity;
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
            // The id is simply the position, so it does not identify an entry across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: an existing convertView is reused, and a new row is inflated only
            // when the list has none to offer.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.cell_photo_list, parent, false);
            }

            ImageView imageView = (ImageView)view.findViewById(R.id.icon);
            TextView text = (TextView)view.findViewById(R.id.text);

            // If an entry lacks content._src or title, the JSONException skips the remaining
            // steps, including the styling calls, and the view is returned as it stands.
            try {
                JSONObject entry = getItem(position);

                YLApplication.setImageWithUri(imageView, entry.getJSONObject("content").getString("_src"));

                text.setText(entry.getString("title"));

                YLCustomView.customListViewCell(activity, view);
                YLCustomView.customListViewCellText(activity, text);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    @Override
    protected void reloadData() {
        try {
            final YLApplication application = (YLApplication)getActivity().getApplication();
            application.showProgressDialog(getActivity());
            final YLAPIClient client = new YLAPIClient(getActivity());
            final RequestParams params = new RequestParams();
            final String uriString = link.getString("_href");
            client.get(uriString, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    // The raw body is cached under the request URI joined with the serialized
                    // params before it is parsed, so a body that later fails to parse is still
                    // stored.
                    client.storeCache(uriString + params.toString(), response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        jsonObject = jsonObject.getJSONObject("feed");

                        JSONArray jsonArray = jsonObject.getJSONArray("entry");

                        // A feed with exactly one entry skips the list. That entry's first link is
                        // serialized into the inherited args bundle under "link", and
                        // YLPhotoDetailFragment replaces whatever is in content_fragment. Any
                        // other count, zero included, fills the list.
                        if (jsonArray.length() == 1) {
                            JSONObject entry = jsonArray.getJSONObject(0);
                            YLPhotoDetailFragment fragment = YLPhotoDetailFragment.class.newInstance();
                            args.putString("link", entry.getJSONArray("link").getJSONObject(0).toString());
                            fragment.setArguments(args);
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.content_fragment, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                            fragmentTransaction.commit();
                        } else {
                            adapter.setListItems(jsonArray);
                            adapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable e, String response) {
                    // On failure, a non-empty body returned by fetchCache for the bare URI is
                    // replayed through onSuccess with status 0 and parsed as a live response would
                    // be; with nothing cached, only the stack trace is logged.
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
                    application.hideProgressDialog();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
