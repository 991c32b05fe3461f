package li.yapp.sdk.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import li.yapp.sdk.R;
import li.yapp.sdk.YLFragmentBaseActivity;

import org.json.JSONObject;

public class YLRouter {
	private static final String TAG = "YLRouter";
	
	/**
	 * Builds a fragment class name from the link path. The leading "/" makes segment 0 empty, so
	 * indexes start at 1. "/asset/..." maps to YLPhotoAssetFragment. Otherwise,
	 * "/x/list/book_shelf" without an id query gives YLBookShelfFragment, and with ?id= or type
	 * "content" it gives YLBookShelfDetailFragment. Returns null when the class is not found or
	 * the path has too few segments.
	 */
	public static Class<?> getFragmentClass(Context ctx, String linkUrl) {
		Class<?> ret = null;
		String className = null;
		try {
			Uri uri = Uri.parse(linkUrl);
			String[] urlSplits = uri.getPath().split("/");
			if (urlSplits[1].equals("asset")) {
				className = ctx.getString(R.string.sdk_package_name)
						+ ".fragment.YLPhotoAssetFragment";
			} else {
			String type = urlSplits[2];
			String controller = urlSplits[3];
			className = ctx.getString(R.string.sdk_package_name) + ".fragment.YL" + toUpperCaseFirst(controller);
				if ((uri.getQueryParameter("id") == null) && (!type.equals("content"))) {
					className += "Fragment";
				} else {
					className += "DetailFragment";
				}
			}
			Log.d(TAG, String.format("redirect to [%s] %s", className, uri.toString()));
			ret = Class.forName(className);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, String.format("Class name not found [%s]", className));
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			// A path with too few segments names no fragment.
		}
		return ret;
	}
	public static void redirectToActivity(Context ctx, JSONObject entry) {
		redirectToActivity(ctx, entry, null, null); 
	}
	public static void redirectToActivity(Context ctx, JSONObject entry, HashMap<String, Object> extras) {
		redirectToActivity(ctx, entry, null, extras); 
	}
	public static void redirectToActivity(Context ctx, JSONObject entry, Class<?> classObj) {
		redirectToActivity(ctx, entry, classObj,null); 
	}
	/**
	 * A null classObj opens YLFragmentBaseActivity. Each extras value is passed as its toString(),
	 * so receivers read strings and every value must be non-null.
	 */
	public static void redirectToActivity(Context ctx, JSONObject entry, Class<?> classObj, HashMap<String, Object> extras) {
		Intent intent;
		if (classObj != null) {
			intent = new Intent(ctx, classObj);
			Log.d(TAG, String.format("redirect to [%s]", classObj.toString()));
		} else {
			intent = new Intent(ctx, YLFragmentBaseActivity.class);
		}
		intent.putExtra("entry", entry.toString());
		if (extras != null) {
			for (Map.Entry<String, Object> extra : extras.entrySet()) {
				intent.putExtra(extra.getKey(), extra.getValue().toString());
			}
		}
		ctx.startActivity(intent);
	}
	/**
	 * "book_shelf" becomes "BookShelf", with the underscores dropped. A leading or doubled
	 * underscore yields an empty segment, and chars[0] then throws.
	 */
	private static String toUpperCaseFirst(String string) {
		String[] splits = string.split("_");
        String resultString = "";
        for (String split : splits) {
        	char[] chars = split.toCharArray();
            chars[0] = Character.toUpperCase(chars[0]);
            resultString += new String(chars);

        }
        return resultString;
	}
}
