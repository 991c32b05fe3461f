/*
 * Shows one entry, passed in as a JSON string under the "entry" argument, as a single list row
 * with title, summary and image. No network request is made. reloadData parses the argument, wraps
 * it in a one-element array and hands it to the adapter, which binds each element into a
 * cell_pr_detail row. The progress dialog is shown and hidden within the same call.
 */
package li.yapp.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import li.yapp.sdk.R;
import li.yapp.sdk.application.YLApplication;
import li.yapp.sdk.view.YLCustomView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLPrDetailFragment extends YLBaseFragment {
    private MyAdapter adapter;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pr_detail, container, false);
        YLCustomView.customFragmentView(this, view);

        // The adapter has to exist before reloadData runs, since reloadData fills it.
        adapter = new MyAdapter(getActivity());
        listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(adapter);

        reloadData();

        return view;
    }

    private class MyAdapter extends BaseAdapter {
        private JSONArray listItems = new JSONArray();
        private LayoutInflater inflater;

        public MyAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused; a new row is inflated only when none is given.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.cell_pr_detail, parent, false);
            }

            Activity activity = getActivity();

            JSONObject entry = getItem(position);

            TextView name = (TextView) view.findViewById(R.id.name);
            TextView text = (TextView) view.findViewById(R.id.text);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            // A missing title, summary or content._src stops the binding at that field and skips
            // the styling calls; the view is still returned.
            try {
                name.setText(entry.getString("title"));
                text.setText(entry.getString("summary"));
                YLApplication.setImageWithUri(image, entry.getJSONObject("content").getString("_src"));

                YLCustomView.customListViewCell(activity, view);
                YLCustomView.customListViewCellText(activity, name);
                YLCustomView.customListViewCellDetailText(activity, text);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    @Override
    protected void reloadData() {
        YLApplication application = (YLApplication) getActivity().getApplication();
        application.showProgressDialog(getActivity());

        String jsonString = getArguments().getString("entry");

        try {
            // Wrapping the single object in an array lets the list adapter show it as one row, so
            // getCount returns 1. If the argument is not valid JSON, the adapter keeps its empty
            // array and the list shows nothing.
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            adapter.setListItems(jsonArray);
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Parsing is synchronous, so this line runs after both the parsed path and the failed
        // path.
        application.hideProgressDialog();
    }

}
