/*
 * Lists products from a feed, with a two-tab header that switches between a grid of three images
 * per row and a list of icon-and-title rows. onCreateView builds the tab bar as a list header,
 * attaches one adapter and calls reloadData, which fetches the feed from the inherited link, falls
 * back to the disk cache on failure, and may pick the tab from the feed's "style" category.
 * selectedTabIndex is shared by selectTab and the adapter: getCount and getView use it to choose
 * between row counts and cell layouts. Selecting an item opens it through YLRouter, with the whole
 * entry list passed along as "list_items".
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class YLProductFragment extends YLBaseFragment
{
    private static final String TAG = "YLProductFragment";

    private ListView listView;

    private MyAdapter adapter;

    /**
     * Spacing in pixels, read from the photo_collection_margin dimension, used for the grid's row
     * padding and gaps between images.
     */
    int defaultMargin;

    LinearLayout contentTablayout;

    /**
     * 0 shows the three-image grid and 1 shows the one-entry-per-row list; the adapter's getCount
     * and getView switch on this value.
     */
    int selectedTabIndex;

    String[] tabNames;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        YLCustomView.customFragmentView(this, view);
        defaultMargin = (int) (getActivity().getResources().getDimension(R.dimen.photo_collection_margin));

        adapter = new MyAdapter(getActivity());

        listView = (ListView) view.findViewById(R.id.list);
        listView.setDividerHeight(0);
        // The tab bar is inflated with the list as parent, so it gets list-compatible layout
        // params before it is added as a header.
        contentTablayout = (LinearLayout) inflater.inflate(R.layout.content_tab_bar, listView, false);
        tabNames = new String[]{
                getString(R.string.product_tab_0),
                getString(R.string.product_tab_1),
        };

        final int tabSize = tabNames.length;
        // Each tab gets an equal share of the display width; for example 1080 px with two tabs
        // gives 540 px per tab.
        final int width = (int) Math.floor(YLApplication.getDisplayWidth(getActivity()) / tabSize);

        for (int tabIndex = 0; tabIndex < tabSize; tabIndex++)
        {
            LinearLayout contentTabIndicator = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.content_tab_indicator, null);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            contentTabIndicator.setLayoutParams(params);

            contentTablayout.addView(contentTabIndicator);

            Button tabButton = (Button) contentTabIndicator.findViewById(R.id.content_tab_button);

            Boolean isLast = tabSize - 1 == tabIndex;
            YLCustomView.customContentTab(getActivity(), tabButton, width, isLast);

            // The tab's index is stored as a string in the button's tag and parsed back in the
            // click handler.
            tabButton.setTag(String.format("%d", tabIndex));

            tabButton.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Button selectedButton = (Button) v;
                            int tabIndex = Integer.parseInt(selectedButton.getTag().toString());
                            selectTab(tabIndex);
                        }
                    }
            );

            tabButton.setText(tabNames[tabIndex]);
            YLCustomView.customListViewCellAccessoryText(getActivity(), tabButton);
        }

        // The header takes list position 0, so adapter rows start at position 1.
        listView.addHeaderView(contentTablayout);

        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        // Position 1 is the first adapter row, so this scrolls the tab header just out of view.
        listView.setSelection(1);
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
                    {
                        // List positions count the header, so one header row is subtracted to get
                        // the adapter row.
                        int selectedRow = index - listView.getHeaderViewsCount();
                        JSONObject entry = adapter.getItem(selectedRow);

                        HashMap<String, Object> extras = new HashMap<String, Object>();
                        // The adapter's whole entry array is handed on, not just the clicked
                        // entry.
                        extras.put("list_items", adapter.getListItems());

                        YLRouter.redirectToActivity(view.getContext(), entry, extras);
                    }
                }
        );

        // Starts on the grid tab; once the feed arrives, its style category may switch the tab.
        selectTab(0);

        reloadData();

        return view;
    }

    private void selectTab(int tabIndex)
    {
        // Only the button at tabIndex is marked selected; every other tab is cleared.
        for (int i = 0; i < contentTablayout.getChildCount(); i++)
        {
            View ti = contentTablayout.getChildAt(i);
            Button button = (Button) ti.findViewById(R.id.content_tab_button);
            button.setSelected(i == tabIndex);
        }
        selectedTabIndex = tabIndex;

        // Setting the adapter again makes the list rebuild its rows, so rows inflated with the
        // other tab's cell layout are not reused.
        listView.setAdapter(adapter);

        listView.setSelection(1);

    }

    @Override
    protected void reloadData()
    {
        try
        {
            final YLApplication application = (YLApplication) getActivity().getApplication();
            // The application-level progress dialog stays up until onFinish, whether the request
            // succeeds or fails.
            application.showProgressDialog(getActivity());
            final YLAPIClient client = new YLAPIClient(getActivity());
            final RequestParams params = new RequestParams();

            // link is not declared in this class, so it comes from YLBaseFragment; if it has no
            // _href the JSONException is caught at the end and no request is sent.
            final String uriString = link.getString("_href");
            client.get(
                    uriString,
                    params,
                    new AsyncHttpResponseHandler()
                    {
                        @Override
                        public void onSuccess(int statusCode, String content)
                        {
                            // The response is cached under the URL joined with the parameter
                            // string; onFailure reads the cache using the URL alone.
                            client.storeCache(uriString+params.toString(), content);
                            try
                            {
                                JSONObject feed = new JSONObject(content).getJSONObject("feed");
                                JSONArray listItems = feed.getJSONArray("entry");
                                adapter.setListItems(listItems);
                                adapter.notifyDataSetChanged();

                                // The first category whose _scheme ends in a "style" path segment
                                // gives the tab to show: a _term of "1" selects the list tab. If
                                // the feed has no such category, the current tab stays.
                                JSONArray arrayCategory = feed.getJSONArray("category");
                                for (int i = 0; i < arrayCategory.length(); i++)
                                {
                                    JSONObject category = arrayCategory.getJSONObject(i);
                                    String scheme = category.getString("_scheme");
                                    String[] paths = scheme.split("\\/");
                                    if (paths[paths.length - 1].equals("style"))
                                    {
                                        selectTab(Integer.parseInt(category.getString("_term")));
                                        // Only the first matching category is used; a _term that
                                        // is not a number throws NumberFormatException, which the
                                        // catch below handles.
                                        return;
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e, String content)
                        {
                            String cachedContent = client.fetchCache(uriString);
                            if (!cachedContent.equals(""))
                            {
                                Log.w(TAG, "network is offline. disk cache was used.");
                                // Non-empty cached content goes through the same onSuccess path
                                // with status 0, so tab selection from the category still happens
                                // offline.
                                onSuccess(0, cachedContent);
                            }
                            else
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish()
                        {
                            // Runs after success or failure, so the dialog is closed either way.
                            application.hideProgressDialog();
                        }
                    }
            );
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private class MyAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private JSONArray listItems = new JSONArray();

        public MyAdapter(Context context)
        {
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        public void setListItems(JSONArray listItems)
        {
            // The given array is stored as is, and getListItems hands back that same array.
            this.listItems = listItems;
        }

        public JSONArray getListItems()
        {
            return listItems;
        }

        @Override
        public JSONObject getItem(int position)
        {
            JSONObject item = null;
            try
            {
                item = listItems.getJSONObject(position);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return item;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public int getCount()
        {
            int len = listItems.length();
            // In the grid tab each row holds three entries, so the count is rows rather than
            // entries.
            if (selectedTabIndex == 0)
            {
                len = getCollectionRowCount();
            }
            return len;
        }

        int getCollectionRowCount()
        {
            int len = listItems.length();
            // Rounds up: 6 entries give 2 rows, 7 give 3 rows, and 0 give 0 rows.
            return (len % 3 == 0) ? len / 3 : (int) (Math.floor(len / 3) + 1);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent)
        {
            Activity activity = getActivity();
            if (selectedTabIndex == 0)
            {
                if (view == null)
                {
                    view = inflater.inflate(R.layout.cell_photo_collection, parent, false);
                }
                // only the last row gets a bottom margin
                view.setPadding(defaultMargin, defaultMargin, defaultMargin, (getCollectionRowCount() - 1 == position) ? defaultMargin : 0);
                ImageButton[] photoViews = new ImageButton[]
                        {
                                (ImageButton) view.findViewById(R.id.photo_0),
                                (ImageButton) view.findViewById(R.id.photo_1),
                                (ImageButton) view.findViewById(R.id.photo_2)
                        };

                // Applied to all three buttons before any are filled, including those later
                // hidden.
                YLCustomView.customCollectionView(activity, photoViews);
                try
                {
                    for (int k = 0; k < photoViews.length; k++)
                    {
                        final ImageButton imageButton = photoViews[k];
                        // Each button starts hidden, so a recycled row shows no stale image.
                        imageButton.setVisibility(View.INVISIBLE);
                        // Row r covers entries 3r to 3r+2; with 7 entries, row 2 asks for 6, 7 and
                        // 8, and getItem returns null for 7 and 8, so only one button is shown.
                        final JSONObject entry = getItem((position * 3) + k);
                        if (entry != null)
                        {
                            imageButton.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageButton.getLayoutParams();
                            // The last button in the row has no right margin, so the row's own
                            // padding sets the right edge.
                            params.rightMargin = (k == photoViews.length - 1) ? 0 : defaultMargin;
                            imageButton.setPadding(6, 6, 6, 6);
                            YLApplication.setImageWithUri(imageButton, entry.getJSONObject("content").getString("_src"));
                            imageButton.setOnClickListener(
                                    new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            HashMap<String, Object> extras = new HashMap<String, Object>();
                                            // The click passes the entry for its own button
                                            // together with the full entry array.
                                            extras.put("list_items", listItems);
                                            YLRouter.redirectToActivity(v.getContext(), entry, extras);
                                        }
                                    }
                            );
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else if (selectedTabIndex == 1)
            {
                // In the list tab each row shows one entry, using the position directly.
                if (view == null)
                {
                    view = inflater.inflate(R.layout.cell_product_list, parent, false);
                }

                ImageView imageView = (ImageView) view.findViewById(R.id.icon);
                TextView textView = (TextView) view.findViewById(R.id.text);

                try
                {
                    JSONObject entry = getItem(position);
                    YLApplication.setImageWithUri(imageView, entry.getJSONObject("content").getString("_src"));
                    textView.setText(entry.getString("title"));

                    YLCustomView.customListViewCell(activity, view);
                    YLCustomView.customListViewCellText(activity, textView);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            // Returns the view as it came in when selectedTabIndex is neither 0 nor 1.
            return view;
        }
    }
}
