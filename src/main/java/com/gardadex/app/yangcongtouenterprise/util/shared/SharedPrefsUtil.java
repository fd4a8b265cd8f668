package com.gardadex.app.yangcongtouenterprise.util.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的键值（token、uid）
 */
public class SharedPrefsUtil {
	private static final String NAME = "yangcongtou";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getStringValue(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public static void putStringValue(Context context, String key, String value) {
		// commit writes synchronously and blocks the caller; its result is ignored.
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static void remove(Context context, String key) {
		getPrefs(context).edit().remove(key).commit();
	}
}
