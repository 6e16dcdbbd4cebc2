package com.amap.api.navi.observer;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Wraps the data of a request and its response.
 */
public final class DataPacket {
	private byte[] body;
	/**
	 * Starts at -1 so a packet whose status was never set can be told apart.
	 */
	private int    status  = -1;
	private String url     = null;
	private int    code;
	private String message;

	/**
	 * Set the connection url
	 * 
	 * @param url
	 *            The connection url
	 */
	public final void setUrl(final String url) {
		this.url = url;
	}

	/**
	 * Set the request status
	 * 
	 * @param status
	 *            The request status
	 */
	public final void setStatus(final int status) {
		this.status = status;
	}

	public void setCode(int code){
		this.code = code;
	}

	public void setMessage(String message){
		this.message = message;
	}

	/**
	 * Get the response body
	 * 
	 * @return The response body
	 */
	public final byte[] getBody() {
		return body;
	}

	/**
	 * Set the response body
	 * 
	 * @param body
	 *            The response body
	 */
	public final void setBody(final byte[] body) {
		this.body = body;
	}

	/**
	 * The packet as JSON bytes: url, status, code, message, and the body in Base64.
	 */
	public final byte[] toBytes() {
		try {
			return new JSONObject().put("url", url).put("status", status).put("code", code).put("message", message)
					.put("body", body == null ? null : Base64.encodeToString(body, Base64.NO_WRAP))
					.toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			return null;
		}
	}

}
