/*
 * Callbacks for product detail items: items loaded from a URL, one focused at an index, one
 * clicked.
 */
package li.yapp.sdk.delegate;

import org.json.JSONArray;
import org.json.JSONObject;

public interface YLProductDetailItemDelegate {
	public void productDetailItemDidLoad(String url, JSONArray detailItems);
	public void productDetailItemDidFocus(JSONObject detailItem, int index);
	public void productDetailItemDidClick(JSONObject detailItem);
}
