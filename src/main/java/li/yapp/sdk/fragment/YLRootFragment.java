/*
 * Builds a tab bar from the links of the JSON passed as "entry", and shows the fragment for the
 * selected tab below it. onCreateView keeps each link with a non-empty _href that YLRouter maps to
 * a fragment class, makes one equal-width tab button per link, shows the bar only when there is
 * more than one tab, and selects the first tab. selectFragment highlights the chosen button,
 * creates a new instance of that tab's class and puts it into R.id.content_fragment. It passes
 * this fragment's own arguments Bundle with "link" set to the tab's JSON.
 */
package li.yapp.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

import li.yapp.sdk.R;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.config.YLRouter;
import li.yapp.sdk.model.YLRouteitem;
import li.yapp.sdk.view.YLCustomView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLRootFragment extends YLFragment
{
    /**
     * The fragment most recently created by selectFragment; a new instance is made on every tab
     * change.
     */
    YLBaseFragment currentFragment;
    private LinearLayout contentTablayout;

    /**
     * One item per usable link, in the order the links appear; tab buttons are indexed to match.
     */
    public ArrayList<YLRouteitem> tabItems;
    /**
     * This fragment's arguments Bundle, kept so selectFragment can reuse it for each child
     * fragment.
     */
    Bundle args;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_root, container, false);
        YLCustomView.customFragmentView(this, view);
        args = getArguments();

        String jsonString = args.getString("entry");

        // Tab Bar の設定
        contentTablayout = (LinearLayout) view.findViewById(R.id.content_tabbar);
        YLCustomView.customContentTabLayout(getActivity(), contentTablayout);
        // Hidden by default; it is shown below only when two or more tabs were built.
        contentTablayout.setVisibility(View.GONE);

        try
        {
            // tab item の作成
            tabItems = new ArrayList<>();

            JSONObject entry = new JSONObject(jsonString);
            Activity activity = getActivity();

            JSONArray arrayLink = entry.getJSONArray("link");
            for (int i = 0; i < arrayLink.length(); i++)
            {
                JSONObject link = arrayLink.getJSONObject(i);
                // Links with no _href or an empty one are skipped, as are those YLRouter maps to
                // no class.
                if (link.has("_href") && !link.getString("_href").equals(""))
                {
                    Class<?> fragmentClass = YLRouter.getFragmentClass(activity, link.getString("_href"));

                    if (fragmentClass != null)
                    {
                        YLRouteitem tabItem = new YLRouteitem();
                        if (link.has("_title"))
                        {
                            tabItem.title = link.getString("_title");
                        }
                        tabItem.clss = fragmentClass;
                        tabItem.entry = link;
                        tabItems.add(tabItem);
                    }
                }
            }

            // タブサイズを取得して、ボタンに設定します。
            final int tabSize = tabItems.size();
            // With no usable links, no buttons are made and no fragment is shown.
            if (tabSize > 0)
            {
                // For example, a 1080 px display with three tabs gives each button 360 px.
                final int width = (int) Math.floor(YLApplication.getDisplayWidth(activity) / tabSize);

                for (int tabIndex = 0; tabIndex < tabSize; tabIndex++)
                {

                    YLRouteitem tabItem = tabItems.get(tabIndex);

                    View contentTabIndicator = LayoutInflater.from(activity).inflate(R.layout.content_tab_indicator, null);

                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                    contentTabIndicator.setLayoutParams(params);
                    contentTablayout.addView(contentTabIndicator);

                    Button tabButton = (Button) contentTabIndicator.findViewById(R.id.content_tab_button);

                    Boolean isLast = tabSize - 1 == tabIndex;
                    YLCustomView.customContentTab(activity, tabButton, width, isLast);

                    tabButton.setTag(String.format("%d", tabIndex));

                    tabButton.setOnClickListener(
                            new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    Button selectedButton = (Button) v;
                                    int tabIndex = Integer.parseInt(selectedButton.getTag().toString());
                                    selectFragment(tabIndex);
                                }
                            }
                    );

                    tabButton.setText(tabItem.title);

                    YLCustomView.customListViewCellAccessoryText(activity, tabButton);

                }

                if (tabSize > 1)
                {
                    contentTablayout.setVisibility(View.VISIBLE);
                }

                // The first tab's fragment is shown even when the bar stays hidden for a single
                // tab.
                selectFragment(0);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return view;
    }

    private void selectFragment(int tabIndex)
    {

        for (int i = 0; i < contentTablayout.getChildCount(); i++)
        {
            View ti = contentTablayout.getChildAt(i);
            Button button = (Button) ti.findViewById(R.id.content_tab_button);
            button.setSelected(i == tabIndex);
        }

        // tabIndex must be a valid index into tabItems, which holds because each button's tag is
        // its loop index.
        YLRouteitem tabItem = tabItems.get(tabIndex);

        try
        {
            // The routed class must have an accessible no-argument constructor and be a
            // YLBaseFragment subclass for this cast to succeed.
            currentFragment = (YLBaseFragment) tabItem.clss.newInstance();
            // The same Bundle is given to every child fragment, with "link" overwritten to the
            // selected tab's JSON each time.
            args.putString("link", tabItem.entry.toString());
            currentFragment.setArguments(args);

            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Replacing removes whatever fragment the previous tab had put in the container.
            fragmentTransaction.replace(R.id.content_fragment, currentFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            fragmentTransaction.commit();
        }
        catch (java.lang.InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (Fragment.InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    public void onDestroy()
    {
        super.onDestroy();
    }

}
