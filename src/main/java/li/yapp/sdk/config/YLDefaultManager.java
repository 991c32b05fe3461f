/*
 * Stores app settings as strings in the app's default SharedPreferences. Each getter and setter
 * wraps two helpers: defaults reads a key and saves its default on first read, and setDefaults
 * writes synchronously with commit.
 */
package li.yapp.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import li.yapp.sdk.R;

public class YLDefaultManager {
	
	public static String isCacheImage(Context ctx) {
		return defaults(ctx, "YLISCacheImage", "0");
	}
	public static void setIsCacheImage(Context ctx, String val) {
		setDefaults(ctx, val, "YLISCacheImage");
	}
	public static String getEmail(Context ctx) {
		return defaults(ctx, "YLEmail", null);
	}
	public static void setEmail(Context ctx, String val) {
		setDefaults(ctx, val, "YLEmail");
	}
	/**
	 * A non-empty activation_code resource takes precedence. Only when it is empty is the stored
	 * YLActivationCode value used, and that value may be null.
	 */
	public static String getActivationCode(Context ctx) {
		String activationCode = ctx.getString(R.string.activation_code);
		if (activationCode.equals("")) {
			activationCode = defaults(ctx, "YLActivationCode", null);
		}
		return activationCode;
	}
	public static void setActivationCode(Context ctx, String val) {
		setDefaults(ctx, val, "YLActivationCode");
	}
	
	// Geo-Fence
	public static String getLastGeoFenceTime(Context ctx, String id) {
		// Each id gets its own key, so id "7" reads "YLLastGeoFenceTime-7", which defaults to "0".
		return defaults(ctx, "YLLastGeoFenceTime-"+id, "0");
	}
	public static void setLastGeoFenceTime(Context ctx, String id, String val) {
		setDefaults(ctx, val, ("YLLastGeoFenceTime-"+id));
	}

	public static String defaults(Context ctx, String key, String defaultValue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		String val = sp.getString(key, null);
		// When the key is absent, the default is saved so later reads find it.
		if (val == null) {
			val = defaultValue;
			setDefaults(ctx, val, key);
		}
		return val;
	}
	public static void setDefaults(Context ctx, String val, String key) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		sp.edit().putString(key, val).commit();
	}
}
