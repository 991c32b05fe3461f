/*
 * Shows a product feed as a vertical list in which each item fills the whole list view, and snaps
 * scrolling to one item at a time. onCreateView reads the "root_entry" JSON from the arguments and
 * calls reloadData, which fetches the feed named by that entry's first link, or uses the disk
 * cache if the request fails. The adapter stores the feed entries three times so the list seems to
 * wrap around. The scroll listener and reloadItemData share currentPosition: after a touch scroll
 * they snap to the nearest item and jump back into the middle copy. The delegate is told when the
 * feed loads, when an item gets focus and when an image is clicked.
 */
package li.yapp.sdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import li.yapp.sdk.R;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.delegate.YLProductDetailItemDelegate;
import li.yapp.sdk.model.YLAPIClient;
import li.yapp.sdk.view.YLCustomView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLProductDetailVerticalFragment extends Fragment
{
    private static final String TAG = "YLProductDetailVerticalFragment";
    /**
     * Receives the load, focus and click callbacks; every call site checks for null, so with no
     * delegate the fragment still works but reports nothing.
     */
    public YLProductDetailItemDelegate delegate = null;

    private ProgressBar viewProgressBar;

    private JSONObject rootEntry = new JSONObject();

    private ListView listView;
    private MyAdapter adapter;
    /**
     * Set when the user starts a touch scroll and cleared once the following idle state has been
     * handled, so idle events from setSelection or smoothScrollToPosition do not run the snap
     * logic again.
     */
    private boolean isTouching = false;
    /**
     * Adapter position of the focused item; written by the scroll listener and by reloadData, and
     * read by reloadItemData.
     */
    private int currentPosition = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_product_detail_vertical, container, false);
        YLCustomView.customFragmentView(this, view);
        viewProgressBar = (ProgressBar) view.findViewById(R.id.view_progress_bar);
        // Stays hidden until reloadData starts a request; onFinish hides it again.
        viewProgressBar.setVisibility(View.GONE);

        listView = (ListView) view.findViewById(R.id.list);
        // Snaps the list to a whole item when a touch scroll ends, keeping the focused position
        // inside the middle copy of the repeated entries.
        listView.setOnScrollListener(
                new AbsListView.OnScrollListener()
                {
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                    {
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState)
                    {
                        switch (scrollState)
                        {
                            case SCROLL_STATE_IDLE:
                            {
                                if (isTouching)
                                {
                                    // Each cell is as tall as the list, so at rest child 0 is the
                                    // first visible item and at most one other item shows below
                                    // it.
                                    ViewGroup item = (ViewGroup) view.getChildAt(0);
                                    int top = Math.abs(item.getTop());
                                    int bottom = Math.abs(item.getBottom());
                                    // abs(top) is the part of child 0 scrolled off the top and
                                    // abs(bottom) is the part still visible; for a 1000 px cell
                                    // with top -300 and bottom 700 the first visible item is kept,
                                    // and with top -600 and bottom 400 the next one is chosen.
                                    currentPosition = (top < bottom) ? view.getFirstVisiblePosition() : view.getFirstVisiblePosition() + 1;
                                    final int count = adapter.getCount();
                                    // jump back into the middle copy when scrolled into the first or last copy
                                    if (currentPosition < count / 3)
                                    {
                                        // With 5 feed items the count is 15. Positions 0 to 4 jump
                                        // to the same item at 5 to 9 and positions 10 to 14 to 5
                                        // to 9. With a single item the count is 1, so this branch
                                        // never applies and the next one always selects 0.
                                        currentPosition += count / 3;
                                        listView.setSelection(currentPosition);
                                        reloadItemData();
                                    }
                                    else if (currentPosition >= count / 3 * 2)
                                    {
                                        currentPosition -= count / 3;
                                        listView.setSelection(currentPosition);
                                        reloadItemData();
                                    }
                                    else
                                    {
                                        // Posting runs the smooth scroll on a later pass of the UI
                                        // thread's queue, after this scroll-state callback has
                                        // returned.
                                        listView.post(
                                                new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        view.smoothScrollToPosition(currentPosition);
                                                        reloadItemData();
                                                    }
                                                }
                                        );
                                    }
                                    // Cleared so the idle state reached after the smooth scroll
                                    // does not snap again.
                                    isTouching = false;
                                }
                                break;
                            }

                            case SCROLL_STATE_TOUCH_SCROLL:
                            {
                                isTouching = true;
                                break;
                            }

                            case SCROLL_STATE_FLING:
                            {
                                break;
                            }
                        }
                    }
                }
        );
        // The adapter is attached before reloadData runs, because onSuccess fills this adapter and
        // moves the selection in this list.
        adapter = new MyAdapter(getActivity());
        listView.setAdapter(adapter);

        Bundle args = getArguments();
        // If this string does not parse, the catch below leaves rootEntry empty, no request is
        // made and the list stays empty.
        String jsonString = args.getString("root_entry");
        try
        {
            rootEntry = new JSONObject(jsonString);
            reloadData();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    public void setDelegate(YLProductDetailItemDelegate delegate)
    {
        this.delegate = delegate;
    }

    public void reloadItemData()
    {
        // getItem returns null when currentPosition is outside the stored array, and then no focus
        // callback is sent.
        JSONObject entry = adapter.getItem(currentPosition);
        if (entry != null && delegate != null)
        {
            // The count passed here is the stored count, three times the feed's entries when there
            // is more than one, for example 15 for a 5-entry feed.
            delegate.productDetailItemDidFocus(entry, adapter.getCount());
        }
    }

    public void reloadData()
    {
        try
        {
            // The bar is shown before the link is read, so it is visible while the request is
            // pending and onFinish hides it.
            viewProgressBar.setVisibility(View.VISIBLE);
            // The feed URL comes from the _href of the first element of the entry's "link" array;
            // if that is missing the JSONException is caught at the end and no request is sent.
            JSONObject link = rootEntry.getJSONArray("link").getJSONObject(0);

            final YLAPIClient client = new YLAPIClient(getActivity());
            final RequestParams params = new RequestParams();
            final String uriString = link.getString("_href");
            client.get(
                    uriString,
                    params,
                    new AsyncHttpResponseHandler()
                    {
                        @Override
                        public void onSuccess(int statusCode, String content)
                        {
                            // The response is stored under the URL joined with the parameter
                            // string; onFailure reads the cache using the URL alone.
                            client.storeCache(uriString+params.toString(), content);
                            try
                            {
                                JSONObject feed = new JSONObject(content).getJSONObject("feed");
                                JSONArray listItems = feed.getJSONArray("entry");

                                adapter.setListItems(listItems);
                                adapter.notifyDataSetChanged();
                                // Starts at the first item of the middle copy: a 5-entry feed
                                // stored as 15 gives position 5, and a single entry gives 1 / 3 =
                                // 0.
                                currentPosition = adapter.getCount() / 3;
                                listView.setSelection(currentPosition);
                                if (delegate != null)
                                {
                                    // The delegate gets the feed's own entry array, not the
                                    // repeated copy held by the adapter.
                                    delegate.productDetailItemDidLoad(link.getString("_href"), listItems);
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
                            // When the request fails, non-empty cached content is passed through
                            // onSuccess with status 0, so the list fills exactly as it would after
                            // a network response.
                            String cachedContent = client.fetchCache(uriString);
                            if (!cachedContent.equals(""))
                            {
                                Log.w(TAG, "network is offline. disk cache was used.");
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
                            // Runs after success or failure alike, so the progress bar is hidden
                            // either way.
                            viewProgressBar.setVisibility(View.GONE);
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
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setListItems(JSONArray listItems)
        {
            // A new array replaces the old one, so reloading never adds to earlier data.
            this.listItems = new JSONArray();
            // items are repeated three times so the list can wrap around while scrolling
            int loopCount = (listItems.length() == 1) ? 1 : 3;
            for (int k = 0; k < loopCount; k++)
            {
                for (int i = 0; i < listItems.length(); i++)
                {
                    try
                    {
                        JSONObject item = listItems.getJSONObject(i);
                        // The same JSONObject is put into each copy, so the three copies share
                        // their item objects.
                        this.listItems.put(item);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public JSONObject getItem(int position)
        {
            JSONObject item = null;
            try
            {
                // A position outside the array throws, which is caught here, so the method returns
                // null instead.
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
            // Each copy of an entry has its own position, so ids stay distinct across the three
            // copies.
            return position;
        }

        @Override
        public int getCount()
        {
            return listItems.length();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent)
        {
            if (view == null)
            {
                view = inflater.inflate(R.layout.cell_product_detail, parent, false);
                // Each new cell is given the list's full width and height, so one item fills the
                // list; recycled cells keep this size.
                view.setLayoutParams(new AbsListView.LayoutParams(listView.getWidth(), listView.getHeight()));
            }
            final ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
            try
            {
                final JSONObject entry = listItems.getJSONObject(position);
                JSONObject link = entry.getJSONArray("link").getJSONObject(0);
                // The image URL is the _href of the entry's first link.
                YLApplication.setImageWithUri(imageView, link.getString("_href"));
                imageView.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                if (delegate != null)
                                {
                                    // The click reports the entry shown in this cell, which is
                                    // captured when the cell is bound.
                                    delegate.productDetailItemDidClick(entry);
                                }
                            }
                        }
                );
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            View[] views = {view};
            // Styling is applied on every bind, including to recycled cells.
            YLCustomView.customCollectionView(getActivity(), views);
            return view;
        }
    }
}
