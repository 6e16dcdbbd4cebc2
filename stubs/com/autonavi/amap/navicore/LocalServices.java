package com.autonavi.amap.navicore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the services the navigation part talks to, which can't be had here: one HTTP server
 * on this machine's loopback. /poi answers a POI id look-up, in any case, from the POIs it is given
 * (infocode 10001 when the request lacks a key); /log keeps the usage events posted to it; any other path is
 * the route and guide service, which answers each request plainly with "answer:" and the body it
 * got. Each request is kept as "METHOD path?query".
 */
public class LocalServices implements AutoCloseable {
	private final HttpServer server;
	private final Map<String, JSONObject> pois = new LinkedHashMap<>();
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> logs = Collections.synchronizedList(new ArrayList<String>());

	public LocalServices() throws IOException {
		// Port 0 lets the system choose a free loopback port, so callers reach the server through
		// url().
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	public String url(String path) {
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	public void addPoi(String id, String name, double latitude, double longitude) {
		try {
			pois.put(id.toUpperCase(Locale.ROOT), new JSONObject().put("id", id).put("name", name).put("location", longitude + "," + latitude)
					.put("typecode", "141201").put("parent", ""));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
		byte[] body = read(exchange.getRequestBody());
		byte[] answer;
		try {
			if (path.equals("/poi")) {
				answer = searchPois(query).toString().getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/log")) {
				logs.add(new String(body, StandardCharsets.UTF_8));
				answer = "ok".getBytes(StandardCharsets.UTF_8);
			} else {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				out.write("answer:".getBytes(StandardCharsets.UTF_8));
				out.write(body);
				answer = out.toByteArray();
			}
		} catch (Exception e) {
			// A failure, such as a bad percent escape in the query, is still answered with status
			// 200 and the exception text as its body.
			answer = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private JSONObject searchPois(String query) throws Exception {
		Map<String, String> params = new LinkedHashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] parts = pair.split("=", 2);
			params.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
		}
		String key = params.get("key");
		if (key == null || key.isEmpty()) {
			return new JSONObject().put("status", "0").put("infocode", "10001").put("info", "INVALID_USER_KEY");
		}
		JSONArray found = new JSONArray();
		// Ids split on | and match ignoring case; a missing id parameter becomes the text null.
		for (String id : String.valueOf(params.get("id")).split("\\|")) {
			if (pois.containsKey(id.toUpperCase(Locale.ROOT))) {
				found.put(pois.get(id.toUpperCase(Locale.ROOT)));
			}
		}
		return new JSONObject().put("status", "1").put("infocode", "10000").put("info", "OK").put("pois", found);
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
