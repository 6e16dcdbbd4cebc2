package com.amap.api.navi.observer;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * Posts usage events to the log service at the address the "log_url" setting gives (settings
 * "amap_navi"); without one, events stay on the device.
 */
final class NaviLogUploader {

	static void upload(final NaviLogEvent event, final Context context) {
		final String url = context.getSharedPreferences("amap_navi", Context.MODE_PRIVATE).getString("log_url", null);
		// With no address there is no upload and no work for the executor.
		if (url == null) {
			return;
		}
		// The request runs off the calling thread; the answer is ignored and failures are only
		// logged, never thrown to the caller.
		ExecutorHolder.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpClient.execute(new GuideRequest(context, url, event.toJson().getBytes(StandardCharsets.UTF_8), null));
				} catch (Exception e) {
					ErrorLogger.logError(e, "NaviLogUploader", "upload");
				}
			}
		});
	}
}
