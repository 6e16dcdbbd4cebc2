/*
 * Posts a request body to the request's URL with fixed timeouts and returns the status code and
 * the whole answer body. execute sets the headers, writes the body, and then reads either the
 * normal stream or the error stream through readAll. It disconnects in every case.
 */
package com.amap.api.navi.observer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends a request as an HTTP POST and reads the whole answer.
 */
final class HttpClient {
	/**
	 * Milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Throws on a failed connection; an HTTP error status comes back as a response.
	 */
	static HttpResponse execute(GuideRequest request) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			if (request.headers != null) {
				for (Map.Entry<String, String> header : request.headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// The output stream is opened even when there is no body, so a null body still sends
			// an empty POST.
			try (OutputStream out = connection.getOutputStream()) {
				if (request.body != null) {
					out.write(request.body);
				}
			}
			int code = connection.getResponseCode();
			// A status of 400 or above is read from the error stream, which can be null, and then
			// the body is null.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			return new HttpResponse(code, in == null ? null : readAll(in));
		} finally {
			connection.disconnect();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int read; (read = input.read(buffer)) > 0; ) {
				out.write(buffer, 0, read);
			}
			return out.toByteArray();
		}
	}
}
