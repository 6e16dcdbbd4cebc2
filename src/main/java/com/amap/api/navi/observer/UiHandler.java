package com.amap.api.navi.observer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands each message of the engine to the caller's NaviCallback on the main thread.
 *
 * Codes shared by driving and travel: 1 navi info, 9 navigation stopped, 17 TTS, 22 location,
 * 26 navigation started, 27 inner navi info, 28 route ids, 29 error code, 32 init succeeded,
 * 34 init failed, 36 GPS weak, 38 navigation stopped by the caller, 40 routes calculated,
 * 41 calculation failed, 43 route selected, 61 route selected by the user. The driving events with
 * no travel counterpart have the codes below, their data in obj.
 */
public class UiHandler extends Handler {
	/**
	 * Driving-only codes start at 100, clear of the shared codes, which end at 61.
	 */
	public static final int PARALLEL_ROAD = 100;
	public static final int RING = 101;
	public static final int EXIT_DIRECTION = 102;
	public static final int SHOW_CROSS = 103;
	public static final int HIDE_CROSS = 104;
	public static final int SHOW_LANE = 105;
	public static final int HIDE_LANE = 106;
	public static final int MANEUVER = 107;
	public static final int TMC_LIGHT_BAR = 108;
	public static final int FACILITIES = 109;
	public static final int VIA_PASS = 110;
	public static final int CAMERAS = 111;
	public static final int INTERVAL_CAMERA = 112;
	public static final int CONGESTION = 113;
	public static final int REROUTE = 114;
	public static final int SUGGEST_CHANGE_PATH = 115;
	public static final int CRUISE_FACILITIES = 116;
	public static final int CRUISE_TIME_AND_DIST = 117;
	public static final int CRUISE_CONGESTION = 118;
	public static final int ELEC_CAMERAS = 119;
	public static final int ROUTE_NOTIFY = 120;
	public static final int BACKUP_ROUTES = 121;
	public static final int MULTI_ROUTE = 122;
	public static final int SERVER_ERROR = 123;
	public static final int TRAFFIC_STATUS = 124;

	private NaviCallback callback;

	public UiHandler() {
		// Bound to the main looper, so messages sent from any thread are handled on the main
		// thread.
		super(Looper.getMainLooper());
	}

	/**
	 * Can be replaced or set to null at any time; a queued message goes to whichever callback is
	 * set when it runs.
	 */
	public void setNaviCallback(NaviCallback callback) {
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		// With no callback set, a message is dropped, not kept for later.
		if (callback != null) {
			callback.onNaviEvent(msg.what, msg.arg1, msg.obj);
		}
	}
}
