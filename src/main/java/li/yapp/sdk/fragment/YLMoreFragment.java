/*
 * Lists the tab bar entries flagged for the "more" screen, taken from the feed the application
 * already holds, and routes a tap on a row to that entry's destination. `reloadData` filters the
 * feed into `YLRouteitem`s, which `MyAdapter` renders as icon and title rows. `onResume` and
 * `onPause` toggle the application's `isMore` flag, and when music is enabled resume also
 * re-attaches the shared music player to the host's sound ball.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import li.yapp.sdk.R;
import li.yapp.sdk.YLMainActivity;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.config.YLRouter;
import li.yapp.sdk.model.YLMusicPlayer;
import li.yapp.sdk.model.YLRouteitem;
import li.yapp.sdk.view.YLCustomView;

import org.json.JSONArray;
import org.json.JSONObject;

public class YLMoreFragment extends YLFragment {
    private static final String TAG = "YLMoreFragment";
    public boolean isMusicFragment;

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_more, container, false);

        YLCustomView.customFragmentView(this, view); // カスタマイズ

        // Reset to false on every view creation, so the music player is switched to the non-music
        // mode when this screen resumes.
        this.isMusicFragment = false;
        this.listView = (ListView) view.findViewById(R.id.list);
        // A new adapter is built per view creation; `reloadData` only appends, so reusing an
        // adapter would duplicate rows.
        this.adapter = new MyAdapter(getActivity());
        this.reloadData();

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YLRouteitem item = (YLRouteitem) adapter.getItem(position);
                YLRouter.redirectToActivity(view.getContext(), item.entry);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        YLApplication application = (YLApplication) getActivity().getApplication();
        application.isMore = true;
        if (application.hasMusic) {
            YLMusicPlayer player = application.getMusicPlayer();
            // The host activity is cast to `YLMainActivity` below, so this fragment must be hosted
            // there whenever the application has music.
            player.changeMode(isMusicFragment);
            YLMainActivity activity = (YLMainActivity)getActivity();
            player.setCurrentSoundBall(activity.soundBall, activity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        YLApplication application = (YLApplication) getActivity().getApplication();
        application.isMore = false;
    }

    private MyAdapter adapter;
    private ListView listView;

    private class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<YLRouteitem> listItems;

        public MyAdapter(Context context) {
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.listItems = new ArrayList<YLRouteitem>();
        }

        public void addItem(YLRouteitem item) {
            listItems.add(item);
        }

        public Object getItem(int position) {
            return listItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Activity activity = getActivity();
            YLRouteitem item = (YLRouteitem) getItem(position);
            View view = convertView;
            if (view == null)
                view = inflater.inflate(R.layout.cell_more, parent, false);
            ImageView icon = (ImageView)view.findViewById(R.id.icon);
            TextView title = (TextView)view.findViewById(R.id.title);
            // `getIdentifier` returns 0 when no drawable matches the derived name, so such entries
            // show no icon.
            if (item.icon != 0) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(YLCustomView.customListIconColor(activity, item.icon)); // カスタマイズ
            }else {
                icon.setVisibility(View.GONE);
                // The drawable is cleared so a recycled row cannot keep the previous entry's icon
                // while hidden.
                icon.setImageDrawable(null);
            }
            title.setText(item.title);

            // リストアイテムカスタマイズ
            YLCustomView.customListViewCell(activity, view);
            YLCustomView.customListViewCellText(activity, title);
            return view;
        }
    }

    /**
     * Builds one row per tab bar entry that has a category whose "_term" is 1; any missing key or
     * non-numeric term throws out of the loop, so the adapter is neither refreshed nor attached to
     * the list.
     */
    private void reloadData() {
        Activity activity = getActivity();
        YLApplication application = (YLApplication) activity.getApplication();
        try {
            JSONObject tabbarFeed = application.getTabbarFeed().getJSONObject("feed");
            JSONArray tabbarItems = tabbarFeed.getJSONArray("entry");
            for (int i = 0; i < tabbarItems.length(); i++) {
                JSONObject tabbarItem = tabbarItems.getJSONObject(i);
                JSONArray categories = tabbarItem.getJSONArray("category");
                Boolean show = false;
                for (int j = 0; j < categories.length(); j++) {
                    JSONObject category = categories.getJSONObject(j);
                    // One matching category is enough; the rest are not checked.
                    if (category.getInt("_term") == 1) {
                        show = true;
                        Log.d(TAG, category.toString());
                        break;
                    }
                }
                if (!show)
                    continue;
                String iconPath = tabbarItem.getJSONObject("content").getString("_src");
                // Normalises the icon file name to a drawable name: "ico-foo.png" becomes
                // "ico_foo.png", then "ico_foo", then "foo", giving "drawable/ico_foo"; names
                // without the "ico" prefix get it added, so every lookup uses the same form.
                iconPath = "drawable/ico_" + iconPath.replace("-", "_").replace(".png", "").replace("ico_", "");
                int iconResourceId = activity.getResources().getIdentifier(iconPath, null, activity.getPackageName());
                YLRouteitem item = new YLRouteitem();
                item.title = tabbarItem.getString("title");
                item.icon = iconResourceId;
                // Each row stores the whole tab bar entry, which the click listener hands to
                // `YLRouter`.
                item.clss = YLRootFragment.class;
                item.entry = tabbarItem;
                adapter.addItem(item);
            }
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


}
