package com.amap.api.navi.observer;

import android.net.Uri;

import java.util.Map;
import java.util.TreeMap;

/**
 * Parameters as a query string, sorted by name, e.g. {"ts": "1", "key": "k"} gives "key=k&ts=1".
 */
final class ParamEncoder {

	static String encode(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		// The TreeMap copy sorts by name, so the same parameters always give the same string.
		for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			// Uri.encode escapes '&' and '=' inside names and values, so the pairs stay apart.
			query.append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
		}
		return query.toString();
	}
}
