/*
 * Builds a sectioned list of shop entries from a JSON array for an Android list view. setListItems
 * filters entries by a literal title match and, if a location is given, by distance, then groups
 * them by category into sections ordered by a comma-separated resource string. The adapter's
 * positions form a flat sequence: each section header is followed by its entries. getItem and
 * getView both walk that sequence to map a position to a header or an entry. setListItems must run
 * before the counts and positions mean anything.
 */
package li.yapp.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import li.yapp.sdk.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLShopSearchAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Section name to kept entries, in display order; only non-empty sections are stored.
	 */
	private LinkedHashMap<String, ArrayList<JSONObject>> sectionListItems;
	private Activity activity;
	/**
	 * Total entries across all sections, excluding headers; rebuilt by each setListItems call.
	 */
	private int count = 0;

	public YLShopSearchAdapter(Activity _activity) {
		activity = _activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sectionListItems = new LinkedHashMap<String, ArrayList<JSONObject>>();
	}

	public void setListItems(JSONArray listItems, String filterString, Location location) {
		count = 0;
		sectionListItems = new LinkedHashMap<String, ArrayList<JSONObject>>();
		LinkedHashMap<String, ArrayList<JSONObject>> yapps = new LinkedHashMap<String, ArrayList<JSONObject>>();
		// Each name in the comma-separated resource becomes a section key in that order, and
		// LinkedHashMap preserves it; "a,b" gives section a before section b.
		String sort[] = activity.getString(R.string.prefs_sort).split(",");
		for ( int i = 0; i < sort.length; i++ ) {
			yapps.put(sort[i], new ArrayList<JSONObject>());
		}

		// A JSONException skips only the current entry; the label lets the inner link loop reject
		// the whole entry.
		OUTSIDE: for (int i = 0; i < listItems.length(); i++) {
			try {
				JSONObject entry = listItems.getJSONObject(i);
				String titleString = entry.getString("title");
				// A non-empty filterString is compiled as plain text, and find() keeps the entry
				// if it occurs anywhere in the title.
				if (!filterString.equals("")) {
					Pattern p = Pattern.compile(filterString, Pattern.LITERAL);
					Matcher m = p.matcher(titleString);
					if (m.find() == false) {
						continue;
					}
				}
				if (location != null) {
					// 現在地と店舗の距離をとってくる
					JSONArray links = entry.getJSONArray("link");
					Boolean near = false;
					for (int j = 0; j < links.length(); j++) {
						JSONObject link = links.getJSONObject(j);
						String href = link.getString("_href");
						Uri uri = Uri.parse(href);
						String scheme = uri.getScheme();
						if (!scheme.equals("geo")) {
							continue;
						}
						// For "geo:35.6,139.7?q=x", splitting on ":" and "?" leaves "35.6,139.7",
						// giving latitude 35.6 and longitude 139.7.
						String latlngString = uri.toString().split(":")[1]
								.split("\\?")[0];
						String lat_lng[] = latlngString.split(",");
						LatLng latlng = new LatLng(Float.parseFloat(lat_lng[0]),
								Float.parseFloat(lat_lng[1]));
			            float dr[] = new float[3];
			            // distanceBetween writes the distance in metres into dr[0].
			            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
							latlng.latitude, latlng.longitude, dr);
			            // The entry is kept if any geo link lies under 5000 m away; the first such
			            // link ends the scan.
			            if (dr[0] < 5000) {
			            	near = true;
			            	break;
			            }
					}
					if (near == false) {
						continue OUTSIDE;
					}
				}
				JSONArray categories = entry.getJSONArray("category");
				// The third category object's "_term" picks the section; a term missing from the
				// sort list is only logged, so the entry is neither shown nor counted.
				String category = categories.getJSONObject(2).getString("_term");
				ArrayList<JSONObject> section = yapps.get(category);
				if (section != null) {
					section.add(entry);
					yapps.put(category, section);
					count++;
				} else {
					Log.d("test", category);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Empty sections are skipped so they get no header row; insertion order is kept.
		Iterator<Entry<String, ArrayList<JSONObject>>> it = yapps.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, ArrayList<JSONObject>> entry = it.next();
			ArrayList<JSONObject> list = entry.getValue();
			if (list.size() == 0) {
				continue;
			}
			sectionListItems.put(entry.getKey(), list);
		}
	}

	public void setListItems(JSONArray listItems, String filterString) {
		setListItems(listItems, filterString, null);
	}

	public void setListItems(JSONArray listItems, Location location) {
		setListItems(listItems, "", location);
	}

	@Override
	public JSONObject getItem(int position) {
		int count = 0;
		Iterator<Entry<String, ArrayList<JSONObject>>> it = sectionListItems.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, ArrayList<JSONObject>> entry = it.next();
			ArrayList<JSONObject> list = entry.getValue();
			if (count == position) {
				break;
			} else {
				count++;
			}

			Iterator<JSONObject> iterator = list.iterator();
			while (iterator.hasNext()) {
				JSONObject object = iterator.next();
				if (count == position) {
					return object;
				}
				count++;
			}
		}

		return null;
	}

	@Override
	public int getCount() {
		// Entries plus one header per section; the A/B example gives 3 + 2 = 5.
		return count + sectionListItems.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int count = 0;
		Iterator<Entry<String, ArrayList<JSONObject>>> it = sectionListItems
				.entrySet().iterator();
		View view = convertView;
		while (it.hasNext()) {
			Map.Entry<String, ArrayList<JSONObject>> entry = it.next();
			String c = entry.getKey();
			ArrayList<JSONObject> list = entry.getValue();
			if (count == position) {
				view = inflater.inflate(R.layout.cell_section, parent, false);
				getViewForSection(view, c);
				break;
			} else {
				count++;
			}

			Iterator<JSONObject> iterator = list.iterator();
			while (iterator.hasNext()) {
				JSONObject e = iterator.next();
				if (count == position) {
					view = inflater.inflate(R.layout.cell_shop, parent, false);
					getViewForRow(view, e);
					return view;
				}
				count++;
			}
		}

		return view;
	}

	/**
	 * If "title" or "summary" is missing, the exception also skips the styling calls that follow.
	 */
	private void getViewForRow(View view, JSONObject item) {
		// タイトルとテキスト
		TextView titleTextView = (TextView) view.findViewById(R.id.title);
		TextView textTextView = (TextView) view.findViewById(R.id.text);
		try {
			titleTextView.setText(item.getString("title"));
			textTextView.setText(item.getString("summary"));

			// デザイン修正
			YLCustomView.customListViewCell(activity, view);
			YLCustomView.customListViewCellText(activity, titleTextView);
			YLCustomView.customListViewCellDetailText(activity, textTextView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getViewForSection(View view, String item) {
		// セクション名
		TextView textTextView = (TextView) view.findViewById(R.id.title);
		textTextView.setText(item);

		// デザイン修正
		YLCustomView.customListViewCellDetailText(activity, textTextView);
		YLCustomView.customListViewSection(activity, view);
	}
}
