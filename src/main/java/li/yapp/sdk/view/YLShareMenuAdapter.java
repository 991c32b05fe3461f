/*
 * A list adapter that shows share targets as rows, each with a title and an icon on the left.
 * setListItems must be called before the list asks for rows, since the count and the items are
 * read straight from that list.
 */
package li.yapp.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import li.yapp.sdk.R;
import li.yapp.sdk.model.YLShareItem;

public class YLShareMenuAdapter extends BaseAdapter {
	private ArrayList<YLShareItem> listItems;
	private LayoutInflater inflater;
	
	public YLShareMenuAdapter(Context context) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setListItems(ArrayList<YLShareItem> listItems) {
		this.listItems = listItems;
	}
	
	@Override
	public YLShareItem getItem(int position) {
		return this.listItems.get(position);
	}

	@Override
	public int getCount() {
		return this.listItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if(view == null) {
			// Recycled rows are reused as they are; both text and icon are overwritten on each
			// call, so nothing from an earlier position remains.
			view = inflater.inflate(R.layout.cell_share_menu, parent, false);		
		}
		
		YLShareItem shareItem = getItem(position);
		
		TextView textView = (TextView) view.findViewById(R.id.share_menu_text);
		textView.setText(shareItem.title);
		
		// shareItem.icon is a drawable resource id placed on the left; 0 leaves the other three
		// sides without a drawable.
		textView.setCompoundDrawablesWithIntrinsicBounds(shareItem.icon, 0, 0, 0);

		return view;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow position rather than item.
		return position;
	}	
}
