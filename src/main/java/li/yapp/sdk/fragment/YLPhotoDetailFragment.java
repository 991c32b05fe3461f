/*
 * Loads a photo feed from this fragment's link and shows its entries as a list whose rows each
 * hold three image buttons. reloadData fetches the feed with a progress dialog and falls back to a
 * disk cache on failure, then hands the feed's entry array to the adapter. Tapping a photo routes
 * to that entry and passes the whole entry array under "list_items".
 */
package li.yapp.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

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

public class YLPhotoDetailFragment extends YLBaseFragment {
    private static final String TAG = "YLPhotoDetailFragment";

    private MyAdapter adapter;
    private ListView listView;

    /**
     * Read from a dimension resource in onCreateView. It sets the row padding and the gap between
     * buttons in getView.
     */
    private int defaultMargin;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);

        YLCustomView.customFragmentView(this, view);

        defaultMargin = (int) getActivity().getResources().getDimension(R.dimen.photo_collection_margin);

        adapter  = new MyAdapter(getActivity());

        listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                }
            }
        );

        // The adapter is already attached with an empty array, so the list shows no rows until the
        // request finishes.
        reloadData();

        return view;
    }

    @Override protected void reloadData() {
        try {
            YLApplication application = (YLApplication) getActivity().getApplication();
            // The dialog is hidden in onFinish, which runs after either success or failure.
            application.showProgressDialog(getActivity());

            YLAPIClient client = new YLAPIClient(getActivity());
            RequestParams params = new RequestParams();

            final String uriString = link.getString("_href");
            client.get(uriString, params, new AsyncHttpResponseHandler() {
                @Override public void onSuccess(int statusCode, String response) {
                    // The response is stored under the URL plus the request parameters. The
                    // failure path looks the cache up by the URL alone.
                    client.storeCache(uriString + params.toString(), response);

                    try {
                        JSONObject feed = new JSONObject(response).getJSONObject("feed");
                        JSONArray array = feed.getJSONArray("entry");
                        // The raw entry array replaces the adapter's data, and
                        // notifyDataSetChanged redraws the rows. A response without feed.entry
                        // throws and leaves the old data in place.
                        adapter.setListItems(array);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override public void onFailure(Throwable e, String response) {
                    String cachedResponse = client.fetchCache(uriString);

                    // The cached-response path runs only when a non-empty cached body exists. It
                    // then goes through onSuccess with status 0, so parsing and rebinding are
                    // shared.
                    if (! cachedResponse.equals("")) {
                        Log.w(TAG, "network is offline. disk cache was used.");
                        onSuccess(0, cachedResponse);
                    } else {
                        e.printStackTrace();
                    }
                }
                @Override public void onFinish() {
                    application.hideProgressDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Adapter
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private JSONArray listItems = new JSONArray();

        public MyAdapter(Activity activity) {
            super();
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // リストアイテムをセットする
        public void setListItems(JSONArray array) {
            this.listItems = array;
        }

        @Override public JSONObject getItem(int position) {
            // An out-of-range index makes getJSONObject throw; the exception is caught and null is
            // returned. getView relies on this to blank the unused slots in the last row.
            JSONObject entry = null;
            try {
                entry = listItems.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return entry;
        }

        // 指定したpositionにあるデータのIDを返す
        @Override public long getItemId(int position) {
            return position;
        }

        // 表示必要なアイテム数を返す
        @Override public int getCount() {
            return getCollectionRowCount();
        }

        int getCollectionRowCount() {
            int len = listItems.length();
            // Rounds up to whole rows. Example: 7 entries give 7 % 3 = 1, so 2 + 1 = 3 rows, and 6
            // entries give exactly 2.
            return (len % 3 == 0) ? len / 3 : (int) (Math.floor(len / 3) + 1);
        }

        // 指定したposition, parentのViewを返す
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            View.OnClickListener listener = null;

            // convertViewが空 = 新規Viewである
            if (view == null) view = inflater.inflate(R.layout.cell_photo_collection, parent, false);

            int top    = defaultMargin;
            int bottom = defaultMargin;

            // collectionの最終行(=表示件数-1)の下にだけ余白を作る
            if (getCollectionRowCount() - 1 == position) {
                bottom = defaultMargin;
            } else {
                bottom = 0;
            }
            view.setPadding(
                defaultMargin,
                top,
                defaultMargin,
                bottom
            );

            ImageButton[] buttons = {
                (ImageButton) view.findViewById(R.id.photo_0),
                (ImageButton) view.findViewById(R.id.photo_1),
                (ImageButton) view.findViewById(R.id.photo_2)
            };

            YLCustomView.customCollectionView(getActivity(), buttons);

            try {
                for (int i = 0; i < buttons.length; i++) {
                    ImageButton button = buttons[i];

                    // いったん非表示にする
                    button.setVisibility(View.INVISIBLE);

                    JSONObject entry = getItem(position * 3 + i);
                    if (entry == null) continue;

                    // 表示する
                    button.setVisibility(View.VISIBLE);

                    // 画像間の余白を作る、端っこにはつけない
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
                    // The last button in a row gets no right margin, so only the two inner gaps
                    // get defaultMargin.
                    params.rightMargin = ((i == buttons.length - 1) ? 0 : defaultMargin);
                    // 画像の回りにも余白を作る
                    button.setPadding(6, 6, 6, 6);

                    // ボタンに画像をセットする
                    JSONObject content = entry.getJSONObject("content");
                    // The grid loads each entry's content _src. The detail pager loads the first
                    // link's _href instead.
                    String imageUrlString = content.getString("_src");
                    YLApplication.setImageWithUri(button, imageUrlString);

                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, Object> extras = new HashMap<String, Object>();
                            // The whole entry array is passed, not just this row, so the next
                            // screen gets every photo along with the tapped entry.
                            extras.put("list_items", listItems);
                            YLRouter.redirectToActivity(v.getContext(), entry, extras);
                        }
                    };

                    // Overrideしたリスナーをつける
                    button.setOnClickListener(listener);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return view;
        }
    }
}
