/*
 * Fetches a JSON video feed and shows its entries in a list under a two-button tab header, with
 * tab 0 and tab 1 drawing the same entries in different row layouts. onCreateView builds the
 * header, wires the row click, selects tab 0 and calls reloadData. reloadData fills the adapter
 * from the feed at the inherited link's "_href" and may switch to the tab named by a "style"
 * category. selectedTabIndex is the shared state: selectTab writes it and MyAdapter.getView reads
 * it to choose the layout. Tapping a row hands the video id to a vnd.youtube intent, falls back to
 * the entry's link, and stops the app's music.
 */
package li.yapp.sdk.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import li.yapp.sdk.R;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.model.YLAPIClient;
import li.yapp.sdk.model.YLMusicPlayer;
import li.yapp.sdk.view.YLCustomView;
import li.yapp.sdk.view.YLImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLVideoFragment extends YLBaseFragment {

    private static final String TAG = "YLVideoFragment";
    private ListView listView;
    private MyAdapter adapter;
    /**
     * Read by MyAdapter.getView on every row and written only by selectTab, so change it through
     * selectTab to get a redraw.
     */
    int selectedTabIndex;

    /**
     * Header row holding one indicator per tab; selectTab walks its children by index, so child i
     * must stay tab i.
     */
    LinearLayout contentTablayout;
    String[] tabNames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);

        // カスタムテーマの適用
        YLCustomView.customFragmentView(this, rootView);

        adapter = new MyAdapter(getActivity());
        listView = (ListView)rootView.findViewById(R.id.list);

        // Set up the content tab bar
        contentTablayout = (LinearLayout)inflater.inflate(R.layout.content_tab_bar, listView, false);
        // The length of this array sets how many tab buttons are built, but getView only draws
        // rows for indexes 0 and 1.
        tabNames = new String[2];
        tabNames[0] = this.getString(R.string.video_tab_0);
        tabNames[1] = this.getString(R.string.video_tab_1);

        // Add tab
        final int tabCount = tabNames.length;
        // Each button gets an equal share of the display width; for example, a width of 721 with 2
        // tabs gives 360 per button.
        final int buttonWidth = (int)Math.floor(YLApplication.getDisplayWidth(getActivity()) / tabCount);
        for (int tabIndex = 0; tabIndex < tabCount; tabIndex++) {
            LinearLayout contentTabIndicator =
                    (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.content_tab_indicator, null);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            contentTabIndicator.setLayoutParams(layoutParams);
            contentTablayout.addView(contentTabIndicator);
            Button tabButton = (Button)contentTabIndicator.findViewById(R.id.content_tab_button);
            Boolean isLast = (tabCount - 1) == tabIndex;
            YLCustomView.customContentTab(getActivity(), tabButton, buttonWidth, isLast);
            // The index is stored as a string tag so that one listener body can parse it back for
            // whichever button was tapped.
            tabButton.setTag(String.format("%d", tabIndex));
            tabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button selectedButton = (Button)v;
                    int tabIndex = Integer.parseInt(selectedButton.getTag().toString());
                    selectTab(tabIndex);
                }
            });
            tabButton.setText(tabNames[tabIndex]);
            YLCustomView.customListViewCellAccessoryText(getActivity(), tabButton);
        }

        // Define tab
        listView.addHeaderView(contentTablayout);
        listView.setDividerHeight(0);

        listView.setAdapter(adapter);
        // Position 0 is the tab header, so selecting 1 puts the first feed row at the top.
        listView.setSelection(1);

        // Open the selected video in the YouTube app
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header, but the adapter does not; for example, tapping
                // position 3 with one header reads adapter row 2.
                final int selectedRow =
                        position - listView.getHeaderViewsCount();
                final JSONObject item = adapter.getItem(selectedRow);
                try {
                    final Uri uri = Uri.parse(item.getJSONArray("link").getJSONObject(0).getString("_href"));
                    // Splitting a path such as "/a/b123" on "/" gives ["", "a", "b123"], so index
                    // 2 is the second path segment, used as the video id.
                    final String videoId = uri.getPath().split("/")[2];
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
                    intent.putExtra("VIDEO_ID", videoId);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException exception) {
                        // No app takes vnd.youtube, so the video's own link opens instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }

                    // The app's music player, when it has one, is stopped after the video is
                    // launched so the two do not play at the same time.
                    YLApplication application = (YLApplication)YLVideoFragment.this.getActivity().getApplication();
                    if (application.hasMusic){
                        YLMusicPlayer musicPlayer = application.getMusicPlayer();
                        musicPlayer.stop();
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        });

        // Tab 0 is shown until the feed loads; reloadData may then switch tabs.
        selectTab(0);

        // load
        reloadData();

        return rootView;
    }

    /**
     * Marks only the button at tabIndex as selected and stores the index. Setting the adapter
     * again makes the ListView drop its recycled rows, whose layout belongs to the previous tab,
     * because getView reuses convertView without checking which layout it holds.
     */
    private void selectTab(int tabIndex) {
        for (int i = 0; i < contentTablayout.getChildCount(); i++) {
            View ti = contentTablayout.getChildAt(i);
            Button button = (Button)ti.findViewById(R.id.content_tab_button);
            button.setSelected(i == tabIndex);
        }
        selectedTabIndex = tabIndex;
        listView.setAdapter(adapter);
        listView.setSelection(1);
    }

    @Override
    protected void reloadData() {
        try {
            // The progress dialog shown here is hidden in onFinish, whether the request succeeds
            // or fails.
            final YLApplication application = (YLApplication)getActivity().getApplication();
            application.showProgressDialog(getActivity());
            final YLAPIClient client = new YLAPIClient(getActivity());
            final RequestParams params = new RequestParams();
            // The feed URL comes from the base class's link object; a missing "_href" throws a
            // JSONException that is caught below, and then no request is made.
            final String uriString = link.getString("_href");
            client.get(uriString, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    // The raw text is cached before parsing, so a body that later fails to parse
                    // is still written.
                    client.storeCache(uriString + params.toString(), response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONObject feed = obj.getJSONObject("feed");
                        JSONArray entry = feed.getJSONArray("entry");
                        adapter.setListItems(entry);
                        adapter.notifyDataSetChanged();
                        // 初期表示タブの読み込みのためのコード
                        JSONArray category = feed.getJSONArray("category");
                        for (int i = 0; i < category.length(); i++){
                            JSONObject categoryObject = category.getJSONObject(i);
                            String []paths = categoryObject.getString("_scheme").split("\\/");
                            if (paths[paths.length-1].equals("style")){
                                selectTab(Integer.parseInt(categoryObject.getString("_term")));
                                break;
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Throwable e, String response) {
                    // An empty string means there is no cache entry; otherwise the cached text is
                    // replayed through onSuccess with status 0.
                    final String content = client.fetchCache(uriString);
                    if (! content.equals("")) {
                        Log.w(TAG, "network is offline. disk cache was used.");
                        onSuccess(0, content);
                    } else {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFinish() {
                    application.hideProgressDialog();
                }
            });
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Serves rows straight from a JSONArray; it starts empty, so the list shows no rows until a
     * feed arrives.
     */
    private class MyAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        private JSONArray listItems = new JSONArray();

        public MyAdapter (Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Only swaps the reference; the caller must call notifyDataSetChanged afterwards.
         */
        public void setListItems(JSONArray listItems) {
            this.listItems = listItems;
        }

        /**
         * Returns null when the position is outside the array, because the JSONException is caught
         * and printed here.
         */
        @Override
        public JSONObject getItem(int position) {
            JSONObject jsonObject = null;
            try {
                jsonObject = this.listItems.getJSONObject(position);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            return jsonObject;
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
        public View getView(int position, View convertView, ViewGroup parent) {

            // The row layout depends on the fragment's current tab: tab 0 inflates cell_video with
            // a YLImageView, and tab 1 inflates cell_video_list with a plain ImageView.
            if(selectedTabIndex == 0){
                if (convertView == null){
                    // inflate layout
                    convertView = inflater.inflate(R.layout.cell_video, parent, false);
                }
                Activity activity = YLVideoFragment.this.getActivity();

                // get item
                JSONObject entry = this.getItem(position);

                // get view
                YLImageView imageView = (YLImageView)convertView.findViewById(R.id.icon);
                TextView textView = (TextView)convertView.findViewById(R.id.text);

                try {
                    // The thumbnail URL is the entry content's "_src" followed by "/0.jpg".
                    String urlString = String.format("%s/0.jpg", entry.getJSONObject("content").getString("_src"));
                    YLApplication.setImageWithUri(imageView, urlString);
                    textView.setText(entry.getString("title"));
                    // カスタムテーマの適用 (セルの枠)
                    YLCustomView.customListViewCell(activity, convertView);
                    // カスタムテーマの適用 (テキスト)
                    YLCustomView.customListViewCellText(activity, textView);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
            // Fills the same title and thumbnail as tab 0, using the second layout's view ids.
            if(selectedTabIndex == 1){
                if (convertView == null){
                    // inflate layout
                    convertView = inflater.inflate(R.layout.cell_video_list, parent, false);
                }
                Activity activity = YLVideoFragment.this.getActivity();

                // get item
                JSONObject entry = this.getItem(position);

                // get view
                ImageView imageView = (ImageView)convertView.findViewById(R.id.image_view);
                TextView textView = (TextView)convertView.findViewById(R.id.text);

                try {
                    String urlString = String.format("%s/0.jpg", entry.getJSONObject("content").getString("_src"));
                    YLApplication.setImageWithUri(imageView, urlString);
                    textView.setText(entry.getString("title"));
                    // カスタムテーマの適用 (セルの枠)
                    YLCustomView.customListViewCell(activity, convertView);
                    // カスタムテーマの適用 (テキスト)
                    YLCustomView.customListViewCellText(activity, textView);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
            return convertView;
        }
    }
}
