/*
 * Checks with Gson whether a string parses as JSON; null or empty counts as bad, and a parse
 * failure is logged and reported as false.
 */
package com.base.commons.helper;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class JsonUtils {
	public static boolean isBadJson(String json) {
		return !isGoodJson(json);
	}

	public static boolean isGoodJson(String json) {
		if (TextUtils.isEmpty(json))
			return false;

		try {
			new JsonParser().parse(json);
			return true;
		} catch (JsonParseException e) {
			Log.e("JSON", "bad json");
			return false;
		}
	}
}
