/*
 * Fetches the details of a list of POI ids in one GET request and turns the JSON answer into
 * PoiItem objects keyed by id. Transport failures, parsing failures and non-success statuses all
 * surface as a PoiSearchException carrying a code from that class's table.
 */
package com.amap.api.navi.observer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.amap.api.navi.services.search.model.LatLonPoint;
import com.amap.api.navi.services.search.model.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks POI ids up at the POI service: GET {poi_url}?id=ID1|ID2&key=KEY, answered with JSON
 * {"status", "infocode", "info", "pois": [{"id", "name", "location": "lon,lat", "typecode",
 * "parent", "entr_location"}]}. The address comes from the "poi_url" setting (settings
 * "amap_navi").
 */
final class PoiSearcher {
	static final String DEFAULT_URL = "https://restapi.amap.com/v3/place/detail";
	private final Context context;

	PoiSearcher(Context context) {
		this.context = context;
	}

	/**
	 * The POIs found, by id; ids the service doesn't know are missing from the map.
	 */
	Map<String, PoiItem> search(PoiRequest request) throws PoiSearchException {
		// When poi_url is unset, DEFAULT_URL is used.
		String base = context.getSharedPreferences("amap_navi", Context.MODE_PRIVATE).getString("poi_url", DEFAULT_URL);
		// The ids are joined with "|" and encoded as one value, so ids B1 and B2 give id=B1%7CB2.
		String url = base + "?id=" + Uri.encode(TextUtils.join("|", request.getPoiIds()))
				+ "&key=" + Uri.encode(AppKeyProvider.getAppKey(context));
		JSONObject answer;
		// The catch order matters: timeouts and unknown hosts are IOException subclasses, so they
		// must be matched first. An HTTP error status makes getInputStream throw an IOException,
		// which gives 1806. A body that isn't JSON falls through to 1900.
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			try {
				answer = new JSONObject(new String(HttpClient.readAll(connection.getInputStream()), StandardCharsets.UTF_8));
			} finally {
				connection.disconnect();
			}
		} catch (SocketTimeoutException e) {
			throw new PoiSearchException(1802, e.toString());
		} catch (UnknownHostException e) {
			throw new PoiSearchException(1804, e.toString());
		} catch (IOException e) {
			throw new PoiSearchException(1806, e.toString());
		} catch (Exception e) {
			throw new PoiSearchException(1900, e.toString());
		}
		// Only status "1" counts as success. Any other status has its infocode mapped, so 10044,
		// for example, becomes 1010.
		if (!"1".equals(answer.optString("status"))) {
			throw new PoiSearchException(toErrorCode(answer.optInt("infocode")), answer.optString("info"));
		}
		Map<String, PoiItem> found = new HashMap<>();
		JSONArray pois = answer.optJSONArray("pois");
		// A missing pois array gives an empty map, and a repeated id keeps the last item.
		for (int i = 0; pois != null && i < pois.length(); i++) {
			JSONObject poi = pois.optJSONObject(i);
			PoiItem item = new PoiItem(poi.optString("id"), toPoint(poi.optString("location")),
					poi.optString("name"), poi.optString("address"));
			item.setEnter(toPoint(poi.optString("entr_location")));
			item.setTypeCode(poi.optString("typecode"));
			item.setParentid(poi.optString("parent"));
			found.put(item.getPoiId(), item);
		}
		return found;
	}

	private static int toErrorCode(int infoCode) {
		switch (infoCode) {
			case 10001:
				return 1002;
			case 10007:
				return 1008;
			case 10009:
				return 1009;
			case 10003:
			case 10044:
				return 1010;
			default:
				return 1900;
		}
	}

	/**
	 * "lon,lat" as a point; null for anything else.
	 */
	private static LatLonPoint toPoint(String location) {
		// Longitude comes first: "116.4,39.9" gives latitude 39.9 and longitude 116.4. An empty
		// string splits into one part and gives null.
		String[] parts = location.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			return new LatLonPoint(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
