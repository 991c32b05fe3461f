/*
 * Builds the home screen by fetching a feed and handing its entries to one of two child fragments.
 * Which one is chosen depends on a style category in the feed. reloadData scans the categories for
 * the first whose scheme URI fragment starts with "!/style/". The term "horizontalstripe" selects
 * a list of image rows; any other term selects a timed slideshow. Both children receive the whole
 * entry array and send taps either to in-app routing or to an ACTION_VIEW intent, depending on the
 * link host. The list child sizes its rows from the measured base view inflated here.
 */
package li.yapp.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import li.yapp.sdk.R;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.config.YLRouter;
import li.yapp.sdk.model.YLAPIClient;
import li.yapp.sdk.view.YLCustomView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLHomeFragment extends YLBaseFragment {
    private final static String TAG = "YLHomeFragment";
    /**
     * Root view inflated in onCreateView; the list child reads its measured width and height to
     * size rows.
     */
    protected View glueView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.glueView = inflater.inflate(R.layout.fragment_home_base, container, false);

        // The fetch starts before the view is returned; the child fragment arrives later through a
        // transaction in the response callback.
        reloadData();

        return this.glueView;
    }

    @Override
    protected void reloadData() {
        try {
            final YLApplication application = (YLApplication) getActivity().getApplication();
            application.showProgressDialog(getActivity());
            final YLAPIClient client = new YLAPIClient(getActivity());

            final RequestParams params = new RequestParams();

            final String uriString = link.getString("_href");
            client.get(uriString, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    // The response is cached under the URI plus the params text before any
                    // parsing.
                    client.storeCache(uriString+params.toString(), content);

                    try {
                        JSONObject root = new JSONObject(content);
                        JSONObject feedObject = root.getJSONObject("feed");
                        JSONArray entryArray = feedObject.getJSONArray("entry");
                        // Both "entry" and "category" are required. If either is missing, the
                        // exception is only printed and no child fragment is shown.
                        JSONArray categories = feedObject.getJSONArray("category");
                        JSONObject category;
                        for (int i = 0; i < categories.length(); i++) {
                            category = categories.getJSONObject(i);
                            // Categories without _term are skipped. A matching category without
                            // _scheme throws, which ends the whole scan.
                            if (category.has("_term")) {
                                String term = category.getString("_term");
                                Uri uri = Uri.parse(category.getString("_scheme"));
                                String fragmentString = uri.getFragment();

                                // For example, a scheme ending in "#!/style/x" yields the fragment
                                // "!/style/x" and matches. A scheme without '#' yields null and is
                                // passed over.
                                if (fragmentString != null && fragmentString.startsWith("!/style/")) {

                                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    Fragment fr = null;

                                    // Only "horizontalstripe" picks the row list; "fade" and every
                                    // other term pick the slideshow.
                                    if (term.equals("horizontalstripe")) {
                                        fr = new YLHomeHorizontalView(entryArray);
                                    } else if (term.equals("fade")) {
                                        fr = new YLHomeVerticalView(entryArray);
                                    } else {
                                        fr = new YLHomeVerticalView(entryArray);
                                    }

                                    if (fr != null) {
                                        transaction.replace(R.id.fragment_home_base_layout, fr);
                                    }

                                    transaction.commit();
                                    // Returning here means only the first matching category counts
                                    // and only one transaction is committed.
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // Same fallback as a fresh response: cached text found under the bare URI is
                    // run through onSuccess with status 0; an empty cache only prints the error.
                    String cache = client.fetchCache(uriString);
                    if (!cache.equals("")) {
                        Log.w(TAG, "network is offline. disk cache was used.");
                        onSuccess(0, cache);
                    }
                    else {
                        error.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    // Closes the dialog after success or failure. If the link lacks _href, no
                    // request is sent and this does not run.
                    application.hideProgressDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Lists every entry as a row with title and image. Rows split the list height evenly, but
     * never drop below a 30-scaled-pixel floor, and each freshly inflated row slides in from the
     * right with a delay that grows with its position.
     */
    private class YLHomeHorizontalView extends Fragment {
        private JSONArray listItems;
        private HomeListItemAdapter listItemAdapter;
        /**
         * Computed once in onActivityCreated before the adapter is filled, then applied to each
         * row in getView.
         */
        private int viewHeight;
        private ProgressBar viewProgressBar;

        public YLHomeHorizontalView(JSONArray listItems) {
            this.listItems = listItems;
        }

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            final View view = inflater.inflate(R.layout.fragment_home_horizontal, container, false);

            YLCustomView.customFragmentView(this, view);

            viewProgressBar = (ProgressBar)view.findViewById(R.id.view_progress_bar);
            viewProgressBar.setVisibility(View.GONE);
            viewProgressBar.setVisibility(View.VISIBLE);

            return  view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Done here rather than in onCreateView because getView() returns the fragment's view
            // only after onCreateView has returned.
            ListView listView = (ListView) getView().findViewById(R.id.home_list);

            // The resource id 0 is never used, since getView inflates its own row layout.
            listItemAdapter = new HomeListItemAdapter(getActivity(), 0);
            listView.setAdapter(listItemAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The adapter was filled from listItems in the same order, so the click
                        // position indexes listItems directly.
                        JSONObject entry = listItems.getJSONObject(position);
                        JSONArray linkArray = entry.getJSONArray("link");
                        JSONObject linkObject = linkArray.getJSONObject(0);
                        String uriString = linkObject.getString("_href");

                        // An empty href makes the tap do nothing.
                        if (!uriString.equals("")) {
                            Uri uri = Uri.parse(uriString);

                            // Links on the api_host are routed inside the app, with the whole
                            // entry array passed as "list_items". Links on any other host, or
                            // without one, open through an ACTION_VIEW intent.
                            if (getActivity().getString(R.string.api_host).equals( uri.getHost() ) ) {
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("list_items", listItems);
                                YLRouter.redirectToActivity(getActivity(), entry, params);
                            } else {
                                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(i);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            View base = glueView;
            int listItemsCount = listItems.length();
            int minHeight = 30;
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The list is measured with exactly the base view's measured width and height, so its
            // measured height equals the base's, whatever its own layout asks for.
            listView.measure(
                    View.MeasureSpec.makeMeasureSpec(base.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(base.getMeasuredHeight(), View.MeasureSpec.EXACTLY)
            );
            viewHeight = 0;
            if (listItemsCount > 0) {
                // One divider is counted per entry. For example, a 1000 px list with 4 entries and
                // 2 px dividers loses 8 px, and 992 / 4 gives 248 px per row.
                int dividerHeight = listView.getDividerHeight() * listItemsCount;
                int listViewHeight = listView.getMeasuredHeight() - dividerHeight;
                viewHeight = listViewHeight / listItemsCount;
            }

            // The floor is 30 times scaledDensity; at 2.0 that is 60 px. With no entries
            // viewHeight stays 0, so the floor applies.
            if (viewHeight < minHeight * metrics.scaledDensity) {
                viewHeight = (int)(minHeight * metrics.scaledDensity);
            }

            // The adapter is filled only after viewHeight is set, so the first rows already get
            // their height.
            reloadData();
        }

        protected void reloadData() {
            try {
                for (int i = 0; i < listItems.length(); i++) {
                    listItemAdapter.add(listItems.getJSONObject(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            listItemAdapter.notifyDataSetChanged();
        }


        private class HomeListItemAdapter extends ArrayAdapter<JSONObject> {

            public HomeListItemAdapter(Context context, int resource) {
                super(context, resource);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RelativeLayout relativeLayout = (RelativeLayout) convertView;
                if (convertView == null) {
                    // The slide-in starts only for newly inflated rows, so recycled rows do not
                    // animate again while scrolling.
                    relativeLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_home_list, parent, false);

                    // 表示位置に応じてアニメーションの開始を遅らせる
                    int startOffset = (position < 8) ? position*300 : 300*8;
                    // Position 3 waits 900 ms; position 8 and every later one wait the capped 2400
                    // ms.
                    AnimationSet aniSet = slideInAnimation(startOffset);
                    relativeLayout.startAnimation(aniSet);
                }

                JSONObject entry = getItem(position);

                String title = null;
                String imageSrc = null;
                // If title is missing, both values stay null because the exception skips the image
                // lookup. If only content is missing, the title is still shown.
                try {
                    title = entry.getString("title");
                    imageSrc = entry.getJSONObject("content").getString("_src");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (title != null) {
                    TextView titleTextView = (TextView) relativeLayout.findViewById(R.id.title);
                    titleTextView.setText(title);
                }

                if (imageSrc != null) {
                    ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.image_view);
                    YLApplication.setImageWithUri(imageView, imageSrc);
                }

                // Layout params exist because the row was inflated with its parent. Setting the
                // height on every bind gives recycled rows viewHeight too.
                ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
                params.height = viewHeight;
                relativeLayout.setLayoutParams(params);

                return relativeLayout;
            }

            AnimationSet slideInAnimation(int startOffset)
            {
                // Starts shifted right by twice its own width and slides horizontally to its place
                // in 500 ms, overshooting slightly before settling.
                TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                ta.setDuration(500);
                ta.setInterpolator(new OvershootInterpolator());

                AnimationSet set = new AnimationSet(false);
                set.addAnimation(ta);
                set.setFillEnabled(true);
                // fillAfter keeps the row at its final position after the animation ends; the
                // start offset delays the whole set.
                set.setFillAfter(true);
                set.setStartOffset(startOffset);

                return set;
            }

            @Override
            public void add(JSONObject object) {
                super.add(object);
            }

        }

    }


    /**
     * A slideshow with one page per entry in a ViewAnimator and the current entry's title beside
     * it. A timer advances the page every 5 seconds. A fling on an image changes the page and
     * stops the timer, and a single tap opens the entry's link.
     */
    private class YLHomeVerticalView extends Fragment {
        /**
         * Index of the shown page. showNext and showPrevious keep it equal to the animator's
         * displayed child, with wrap-around at both ends.
         */
        private int page;
        private LayoutInflater inflater;
        private TextView titleTextView;
        private ViewAnimator viewAnimator;
        private JSONArray listItems;
        /**
         * Set by each image's touch listener before the event reaches the detector, so the tap
         * handler knows which entry was touched.
         */
        private JSONObject gesturingEntry;
        private Timer timer;
        private Handler handler;
        private GestureDetector gestureDetector;
        private ProgressBar viewProgressBar;

        private class GestureListener extends GestureDetector.SimpleOnGestureListener {
            /**
             * The distance is in pixels and the velocity in pixels per second, as the detector
             * reports them.
             */
            private static final int SWIPE_MIN_DISTANCE = 120;
            private static final int SWIPE_THRESHOLD_VELOCITY = 200;

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Uses the same host rule as the list rows: api_host links go through YLRouter
                // with the entry array as "list_items", and other links open through ACTION_VIEW.
                // An empty href is ignored.
                try {
                    JSONArray linkArray = gesturingEntry.getJSONArray("link");
                    JSONObject linkObject = linkArray.getJSONObject(0);
                    String uriString = linkObject.getString("_href");

                    if (!uriString.equals("")) {

                        Uri uri = Uri.parse(uriString);

                        if (getActivity().getString(R.string.api_host).equals( uri.getHost() ) ) {
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("list_items", listItems);
                            YLRouter.redirectToActivity(getActivity(), gesturingEntry, params);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Needs more than 120 px of horizontal travel and more than 200 px/s. Cancelling
                // the timer stops automatic advancing for the rest of this view, since only
                // reloadData creates a new Timer.
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // Fling left
                    timer.cancel();
                    showPrevious();
                } else  if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // Fling right
                    timer.cancel();
                    showNext();
                }
                return false;
            }
        }

        public YLHomeVerticalView(JSONArray listItems) {
            this.listItems = listItems;
        }

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_home_vertical, container, false);

            YLCustomView.customFragmentView(this, view);

            // Page 0 matches the animator's first child, which is shown first.
            page = 0;

            this.inflater = inflater;
            viewProgressBar = (ProgressBar)view.findViewById(R.id.view_progress_bar);
            viewProgressBar.setVisibility(View.GONE);

            viewAnimator = (ViewAnimator)view.findViewById(R.id.view_animator);
            titleTextView = (TextView)view.findViewById(R.id.title);
            // The first page also plays its in-animation when it appears.
            viewAnimator.setAnimateFirstView(true);
            // The detector must exist before reloadData, because the image touch listeners built
            // there feed it.
            gestureDetector = new GestureDetector(getActivity(), new GestureListener());
            reloadData();

            viewProgressBar.setVisibility(View.VISIBLE);

            return  view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Stops the timer so it no longer posts showNext once the view is gone.
            if (timer != null) {
                timer.cancel();
            }
        }

        private void showPrevious() {
            titleTextView.setText("");

            page--;

            Activity activity = getActivity();
            viewAnimator.setInAnimation(activity, R.anim.home_fade_in_back);
            viewAnimator.setOutAnimation(activity, R.anim.home_fade_out_back);

            // 0ページ目より戻った場合は最後のページを表示
            if (page < 0) {
                // For example, with 3 entries, going back from page 0 gives -1, so page becomes 2
                // and the animator jumps straight to the last child.
                page = listItems.length() - 1;
                viewAnimator.setDisplayedChild(page);
            }
            else {
                // Steps the animator one child back, matching the decrement above.
                viewAnimator.showPrevious();
            }

            try {
                JSONObject entry = listItems.getJSONObject(page);
                // The title is looked up only after page has been updated, including the wrap
                // case.
                titleTextView.setText(entry.getString("title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        private void showNext() {
            titleTextView.setText("");

            page++;

            Activity activity = getActivity();
            viewAnimator.setInAnimation(activity, R.anim.home_fade_in_forward);
            viewAnimator.setOutAnimation(activity, R.anim.home_fade_out_forward);

            // 最終ページにいる場合は0ページ目へ移動
            if (page == listItems.length()) {
                // For example, with 3 entries, advancing from page 2 gives 3, which equals the
                // length, so page resets to 0 and the animator jumps to its first child.
                page = 0;
                viewAnimator.setDisplayedChild(page);
            }
            else {
                viewAnimator.showNext();
            }

            try {
                JSONObject entry = listItems.getJSONObject(page);
                titleTextView.setText(entry.getString("title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        protected void reloadData() {

            try {
                for (int i = 0; i < listItems.length(); i++) {
                    // Each page is inflated against the animator only for layout params; it is
                    // added explicitly at the end of the loop, in entry order.
                    LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.pager_home, viewAnimator, false);
                    final JSONObject entry = listItems.getJSONObject(i);

                    if (i == 0) {
                        // Entry 0's title is shown up front because page 0 is displayed first.
                        titleTextView.setText(entry.getString("title"));
                    }

                    ImageView imageView = (ImageView)linearLayout.findViewById(R.id.image_view);
                    YLApplication.setImageWithUri(imageView, entry.getJSONObject("content").getString("_src"));

                    imageView.setOnTouchListener(new View.OnTouchListener(){

                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            // Returning true consumes the touch, so the image keeps receiving the
                            // gesture's later events; the detector needs them to recognise taps
                            // and flings.
                            gesturingEntry = entry;
                            gestureDetector.onTouchEvent(motionEvent);
                            return true;
                        }
                    });

                    viewAnimator.addView(linearLayout);
                }

                // Cancelling any previous timer stops a second reload from running two
                // auto-advance timers at once.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // The Handler is bound to the calling thread, the UI thread during onCreateView.
                // The Timer's background thread posts showNext through it, so views change on the
                // UI thread.
                handler = new Handler();

                TimerTask task = new TimerTask() {
                    @Override   
                    public void run() {
                        handler.post( new Runnable() {
                            public void run() {
                                showNext();
                            }
                        });
                    }
                };

                // The first advance comes after 5000 ms, then every 5000 ms at a fixed rate.
                timer.scheduleAtFixedRate(task, 5*1000, 5*1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
