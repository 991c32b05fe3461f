/*
 * Shows a swipeable full-screen pager of photo entries taken from the "list_items" JSON argument,
 * with a sliding info panel and a share dialog for the current photo. The adapter holds three
 * back-to-back copies of the list, and the pager is kept in the middle copy so swiping appears to
 * wrap around endlessly. When a swipe settles, showItemData rebinds the title, summary, share
 * action and panel layout to the new page. The isShowInfo flag is shared by the panel toggles and
 * moveItemInfo, and the modal image dims the page while the panel is open.
 */
package li.yapp.sdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

import li.yapp.sdk.R;
import li.yapp.sdk.YLFragmentActivity;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.model.YLShareItem;
import li.yapp.sdk.view.YLCustomView;
import li.yapp.sdk.view.YLShareMenuAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLPhotoAssetFragment extends YLBaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Created in onCreateView and read by showItemData and onPageScrollStateChanged, so it must be
     * set before either one runs.
     */
    private MyAdapter adapter;
    private JazzyViewPager viewPager;

    LinearLayout contentWrapper;
    View naviBarView;
    /**
     * True while the info panel is slid open. showItemData resets it to false each time a page
     * settles, because it lays the panel out collapsed.
     */
    Boolean isShowInfo = true;

    //情報領域
    private RelativeLayout itemInfo;
    //モーダルのイメージ
    private ImageView modalView;
    //情報領域の背景
    private View itemInfoBg;
    //情報領域のテキスト
    private TextView itemTitleView ;
    //table
    private TableLayout itemInfoTable;
    //情報領域の内容
    private TextView itemInfoSummary;
    //情報領域のinner
    private LinearLayout itemInfoInner;
    //ツールバー
    private LinearLayout toolBar;
    //アクションボタン
    private ImageButton actionButton;
    private ImageButton infoButton;

    /**
     * Not read or written anywhere in this class.
     */
    int modalAlpha = 0;
    @Override public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_asset, container, false);

        itemInfo = (RelativeLayout) view.findViewById(R.id.info);
        modalView = (ImageView) view.findViewById(R.id.modal_view);
        // A tap on the dimming overlay can only close the panel; opening is done by the title and
        // the info button.
        modalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowInfo) {
                    isShowInfo = false;
                    moveItemInfo(isShowInfo, 300);
                }
            }
        });
        itemInfoBg  = view.findViewById(R.id.info_background);
        itemTitleView = (TextView) view.findViewById(R.id.info_title);
        itemInfoTable = (TableLayout) view.findViewById(R.id.info_table);
        itemInfoSummary = (TextView) view.findViewById(R.id.info_summary);

        // Runs after the info views are looked up and before the pager is configured, so the
        // custom styling reaches the fragment's layout first.
        YLCustomView.customFragmentView(this, view);

        itemInfoInner = (LinearLayout) view.findViewById(R.id.info_inner);

        toolBar = (LinearLayout) view.findViewById(R.id.toolbar);

        actionButton = (ImageButton) view.findViewById(R.id.toolbar_action_button);
        infoButton   = (ImageButton) view.findViewById(R.id.toolbar_info_button);

        viewPager = (JazzyViewPager) view.findViewById(R.id.view_pager);

        //アニメーション エフェクト
        viewPager.setFadeEnabled(true);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        viewPager.setPageMargin(30);

        // The adapter's listItems starts empty, so getCount is 0 until setListItems runs inside
        // the try block below.
        adapter = new MyAdapter(getActivity());

        try {
            JSONArray array = new JSONArray(args.getString("list_items"));
            ArrayList<JSONObject> listItems = new ArrayList<JSONObject>();
            for (int i=0; i < array.length(); i++) {
                listItems.add(array.getJSONObject(i));
            }
            adapter.setListItems(listItems);
            // The adapter is attached only after its items are set, so the first layout already
            // sees the tripled count.
            viewPager.setAdapter(adapter);

            // 開始position
            int startPos = adapter.getCount() / 3;
            for (int i=0; i < listItems.size(); i++) {
                // Entries are matched by the first link's _href against this fragment's own link.
                // If nothing matches, the pager opens on the first item of the middle copy.
                if (listItems.get(i).getJSONArray("link").getJSONObject(0).getString("_href").equals(link.get("_href"))) {
                    startPos += i;
                    break;
                }
            }
            // The page is set without animation, and the listener is attached only afterwards, so
            // this initial jump does not call onPageScrollStateChanged.
            viewPager.setCurrentItem(startPos, false);
            showItemData(startPos);
            viewPager.setOnPageChangeListener(this);

            reloadData();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        YLFragmentActivity activity = (YLFragmentActivity) getActivity();
        // These views belong to the hosting activity, not this fragment. naviBarView is later
        // faded in and out by each page's image tap.
        naviBarView = activity.findViewById(R.id.navi_bar);
        contentWrapper = (LinearLayout) activity.findViewById(R.id.content_container);
        // Clears the padding on the activity's content container so the photo pages fill it edge
        // to edge.
        contentWrapper.setPadding(0, 0, 0, 0);

        return view;
    }

    /**
     * Rebinds the share button, title and summary to the entry at this adapter position. It then
     * re-measures the panel and sets its top margin so that, collapsed, only the title line sits
     * above the toolbar.
     */
    private void showItemData(int position) {
        final JSONObject entry = adapter.getItem(position);

        try {
            //画像のURLとタイプ
            final String imageUrlString = entry.getJSONArray("link").getJSONObject(0).getString("_href");
            final String mimeType       = entry.getJSONObject("content").getString("_type");

            // The listener captures this entry's URL and MIME type, so it is replaced on every
            // call to keep sharing tied to the current page.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Activity activity = getActivity();

                        ListView listView = new ListView(activity);
                        listView.setOnItemClickListener(YLShareItem.defaultOnItemClickListener(
                            activity,
                            entry.getString("title"),
                            "",
                            imageUrlString,
                            mimeType
                        ));

                        YLShareMenuAdapter adapter = new YLShareMenuAdapter(activity);
                        adapter.setListItems(YLShareItem.defaultListItems(activity));
                        listView.setAdapter(adapter);

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity)
                            .setTitle(getString(R.string.share_menu_title));
                        alertDialog.setView(listView).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            //情報
            itemTitleView.setText(entry.getString("title"));
            itemInfoSummary.setText(entry.getString("summary"));

            Activity activity = getActivity();

            //window 高さ
            int entire_height = YLApplication.getDisplayHeight(activity);
            //window width
            int entire_width  = YLApplication.getDisplayWidth(activity);

            //titleのサイズを固定
            itemTitleView.measure(View.MeasureSpec.makeMeasureSpec(entire_width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemInfoTable.measure(View.MeasureSpec.makeMeasureSpec(entire_width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            //背景領域のサイズ指定
            itemInfoInner.measure(View.MeasureSpec.makeMeasureSpec(entire_width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            toolBar.measure(View.MeasureSpec.makeMeasureSpec(entire_width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            //background領域の高さ指定
            ViewGroup.LayoutParams itemInfoBgParams = itemInfoBg.getLayoutParams();
            // The background and the panel are sized to the inner content's height, so the
            // backdrop covers exactly the title, table and summary.
            itemInfoBgParams.height = itemInfoInner.getMeasuredHeight();

            itemInfoBg.setLayoutParams(itemInfoBgParams);

            FrameLayout.LayoutParams itemInfoParams = (FrameLayout.LayoutParams) itemInfo.getLayoutParams();
            itemInfoParams.height = itemInfoInner.getMeasuredHeight();

            itemInfo.setLayoutParams(itemInfoParams);

            //情報表示切替
            isShowInfo = false;
            int itemInfoMargin = Math.round(20 * YLApplication.getDensity(getActivity()));
            // Example: display height 1280, title 60, toolbar 96 and density 2 give a 40 px
            // margin, so topMargin = 1280 - 60 - 96 - 40 = 1084.
            int topMargin = entire_height - itemTitleView.getMeasuredHeight() - toolBar.getMeasuredHeight() - itemInfoMargin;

            ViewGroup.MarginLayoutParams itemInfoParams_ = (ViewGroup.MarginLayoutParams) itemInfo.getLayoutParams();
            // Layout params are reassigned only when the margin changes, which avoids a layout
            // request when the value is the same.
            if (itemInfoParams_.topMargin != topMargin) {
                itemInfoParams_.setMargins(0, topMargin, 0, 0);
                itemInfo.setLayoutParams(itemInfoParams_);
            }
            // The title and the info button both toggle the flag and animate the panel the same
            // way.
            itemTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShowInfo = !isShowInfo;
                    moveItemInfo(isShowInfo, 300);
                }
            });
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShowInfo = !isShowInfo;
                    moveItemInfo(isShowInfo, 300);
                }
            });



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
    * 情報領域の表示
    *@param isOpen 表示状態(true open : false close)
    * */
    public void moveItemInfo(Boolean isOpen, int duration) {
        // itemInfoH is how far the panel slides: its inner height less the title and the 20 dp
        // margin that stay visible when collapsed. Example: inner 400, title 60, density 2 gives
        // 400 - 60 - 40 = 300 px.
        int itemInfoMargin = Math.round(20 * YLApplication.getDensity(getActivity()));
        int itemInfoH = itemInfoInner.getMeasuredHeight() - itemTitleView.getMeasuredHeight() - itemInfoMargin;

        TranslateAnimation translate;
        AlphaAnimation alphaAnim;

        // Closing slides the panel from the raised offset back down to 0 and fades the overlay
        // out. Opening slides it up by itemInfoH, and the overlay is made visible before its
        // fade-in starts.
        if (! isOpen) {
            translate = new TranslateAnimation(0, 0, -itemInfoH, 0);
            alphaAnim = new AlphaAnimation(1, 0);
        } else {
            translate = new TranslateAnimation(0, 0, 0, -itemInfoH);
            modalView.setVisibility(View.VISIBLE);
            alphaAnim = new AlphaAnimation(0, 1);
        }

        translate.setDuration(duration);
        // Fill-after keeps the panel drawn at its end offset. A view animation moves only the
        // drawing, so the laid-out margin from showItemData stays unchanged.
        translate.setFillAfter(true);
        translate.setFillBefore(true);

        itemInfo.startAnimation(translate);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay is hidden only once its fade-out ends. This keeps it catching taps
                // for the length of the animation.
                if (! isOpen) {
                    modalView.setVisibility(View.GONE);
                }
                itemInfo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        alphaAnim.setDuration(duration);
        modalView.startAnimation(alphaAnim);
    }

    /**
     * Adds nothing to the base class; it is called once from onCreateView after the pager is set
     * up.
     */
    @Override protected void reloadData() {
        super.reloadData();
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    @Override public void onPageSelected(int position) {}

    /**
     * Page content is refreshed on SETTLING, when getCurrentItem already reports the target page,
     * so the text changes while the swipe finishes.
     */
    @Override public void onPageScrollStateChanged(int state) {
        int position = viewPager.getCurrentItem();

        if (state == ViewPager.SCROLL_STATE_SETTLING) showItemData(position);

        // Leaving the middle copy jumps silently to the same image in the middle copy. With 4
        // items (count 12), position 3 jumps to 7 and position 8 jumps to 4. Both pairs show the
        // same image, so nothing visibly changes.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            int count = adapter.getCount();
            // Only the two outer copies trigger a jump; any position in [count/3, 2*count/3) stays
            // where it is.
            if (position < count / 3) {
                viewPager.setCurrentItem(count / 3 * 2 - 1, false);
                // A one-pixel fake drag runs right after the silent jump, through the pager's own
                // drag path.
                viewPager.beginFakeDrag();  // ドラッグ開始
                viewPager.fakeDragBy(1);    // ドラッグする量
                viewPager.endFakeDrag();    // ドラッグ終了
            } else if (position >= count / 3 * 2) {
                viewPager.setCurrentItem(count / 3, false);
                viewPager.beginFakeDrag();  // ドラッグ開始
                viewPager.fakeDragBy(1);    // ドラッグする量
                viewPager.endFakeDrag();    // ドラッグ終了
            }
        }
    }

    // Adapter
    private class MyAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private ArrayList<JSONObject> listItems = new ArrayList<JSONObject>();

        public MyAdapter(Context context) {
            super();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public JSONObject getItem(int position) {
            return this.listItems.get(position);
        }
        // リストアイテムを3周分セットする
        public void setListItems(ArrayList<JSONObject> items) {
            this.listItems = new ArrayList<JSONObject>();
            for (int i=0; i < 3; i++) {
                for (int j=0; j < items.size(); j++) {
                    JSONObject entry = items.get(j);
                    this.listItems.add(entry);
                }
            }
        }

        @Override public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and recreate every page whenever the adapter
            // reports a data change.
            return POSITION_NONE;
        }

        @Override public int getCount() {
            return listItems.size();
        }

        /**
         * The view is made visible before the 300 ms fade starts. fadeOut does the reverse,
         * setting GONE only when its animation ends.
         */
        private void fadeIn(final View view) {
            view.setVisibility(View.VISIBLE);
            //　透明度 0.0=>1.0
            AlphaAnimation anime = new AlphaAnimation(0f, 1f);
            anime.setDuration(300);
            view.startAnimation(anime);
        }

        private void fadeOut(final View view) {
            //　透明度 1.0 => 0.0
            AlphaAnimation anime = new AlphaAnimation(1f, 0f);
            anime.setDuration(300);
            anime.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }
            });
            view.startAnimation(anime);
        }

        /**
         * Create the page for the given position.
         */
        @Override public Object instantiateItem(ViewGroup container, final int position) {
            ViewPager pager = (ViewPager) container;
            View view = inflater.inflate(R.layout.pager_photo_asset, pager, false);
            try {
                // Pager
                final JSONObject entry = listItems.get(position);

                //画像
                ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a photo toggles the navigation bar, toolbar and info panel
                        // together, only while the overlay is hidden. The navigation bar's current
                        // visibility decides the direction.
                        if (modalView.getVisibility() != View.VISIBLE) {
                            if (naviBarView.getVisibility() == View.VISIBLE) {
                                fadeOut(naviBarView);
                                fadeOut(toolBar);
                                fadeOut(itemInfo);
                            } else {
                                fadeIn(naviBarView);
                                fadeIn(toolBar);
                                fadeIn(itemInfo);
                            }
                        }
                    }
                });

                JSONObject linkEntry = entry.getJSONArray("link").getJSONObject(0);
                String imageUrlString = linkEntry.getString("_href");
                YLApplication.setImageWithUri(imageView, imageUrlString);
                // Adding at index 0 puts the new page first in the pager's child list. The page is
                // added only if the JSON lookups above succeed.
                pager.addView(view, 0);    //ページ追加を行う

            } catch (JSONException e) {
                e.printStackTrace();
            }

            View[] views = {view};
            YLCustomView.customCollectionView(getActivity(), views);

            // JazzyViewPager needs this mapping to find the view for each position when it draws
            // the transition effect.
            viewPager.setObjectForPosition(view, position);

            return view;
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        /**
         * Removes the page view that instantiateItem added for this position.
         */
        @Override public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }
    }
}
