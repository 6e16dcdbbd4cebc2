/*
 * Holds one usage event and renders it as a JSON object holding the module, version, type, the
 * app's package and a content string that is set after construction.
 */
package com.amap.api.navi.observer;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A usage event of the navigation part (load, calculation) for the log service.
 */
final class NaviLogEvent {
	private final String module;
	private final String version;
	private final String type;
	private final String packageName;
	private String content;

	NaviLogEvent(Context context, String module, String version, String type) {
		this.module = module;
		this.version = version;
		this.type = type;
		this.packageName = context.getPackageName();
	}

	void setContent(String content) {
		this.content = content;
	}

	/**
	 * While content is still null, org.json leaves the "content" key out.
	 */
	String toJson() throws JSONException {
		return new JSONObject().put("module", module).put("version", version).put("type", type)
				.put("package", packageName).put("content", content).toString();
	}
}
