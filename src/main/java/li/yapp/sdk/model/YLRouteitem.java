/*
 * Plain mutable record with public fields and no behavior; callers set and read the fields
 * directly.
 */
package li.yapp.sdk.model;

import org.json.JSONObject;

public class YLRouteitem {

    /** エントリー */
    public JSONObject entry;
    /** エントリーのtitle */
    public String title;
    /** 開くClass */
    public Class<?> clss;
    /** アイコンのリソースID */
    public int icon;
}
