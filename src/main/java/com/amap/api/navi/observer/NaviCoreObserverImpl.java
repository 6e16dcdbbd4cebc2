/*
 * Carries callbacks from the native navigation core off the calling thread and on to the guidance
 * and route listeners. Each event callback packs its arguments, in a small holder object when
 * there is more than one, and posts them under a message code to ObserverHandler, which runs on
 * its own HandlerThread and forwards them in posting order. Network requests from the core go
 * instead to a shared executor as GuideTask or RouteTask. Their results return through the same
 * handler as codes 1 and 2 and are handed to the engine's networkCallback. The handler field is
 * the shared state: postMessage and destroy both lock on this object, and once destroy clears the
 * field, later posts are dropped.
 */
package com.amap.api.navi.observer;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.autonavi.ae.guide.model.CalcRouteInfo;
import com.autonavi.ae.guide.model.CrossImageInfo;
import com.autonavi.ae.guide.model.CruiseCongestionInfo;
import com.autonavi.ae.guide.model.CruiseFacilityInfo;
import com.autonavi.ae.guide.model.CruiseTimeAndDistInfo;
import com.autonavi.ae.guide.model.ExitDirectionInfo;
import com.autonavi.ae.guide.model.LaneInfo;
import com.autonavi.ae.guide.model.ManeuverInfo;
import com.autonavi.ae.guide.model.NaviFacility;
import com.autonavi.ae.guide.model.NaviInfo;
import com.autonavi.ae.guide.model.NaviTravelDistanceInfo;
import com.autonavi.ae.guide.model.ServerErrorInfo;
import com.autonavi.ae.guide.model.SoundInfo;
import com.autonavi.ae.pos.LocInfo;
import com.autonavi.ae.pos.LocParallelRoads;
import com.autonavi.amap.navicore.AMapNaviCoreObserver;
import com.autonavi.amap.navicore.model.CoreNaviCongestionInfo;
import com.autonavi.amap.navicore.model.NaviCameraInfo;
import com.autonavi.amap.navicore.model.RouteNotifyData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class NaviCoreObserverImpl implements AMapNaviCoreObserver {
	/**
	 * Receives every guidance event (location, voice, lanes, cameras, cruise data, GPS strength);
	 * may be null, and each dispatch checks it first.
	 */
	private GuideManager naviCallback;
	/**
	 * Receives route events (codes 5, 6 and 28 to 31); may be null, and each dispatch checks it.
	 */
	private RouteCallback routeCallback;
	/**
	 * Used to open assets and to build HTTP requests; stays null if the constructor returns early.
	 */
	private Context context = null;
	/**
	 * The engine that receives network results through networkCallback and the car-hailing type.
	 */
	private NaviCoreEngine settings;
	private HandlerThread handlerThread = null;
	private ObserverHandler handler = null;

	/**
	 * With a null context or engine it returns before any field is set. No thread is started,
	 * handler stays null, and every posted event is silently dropped.
	 */
	public NaviCoreObserverImpl(Context context, NaviCoreEngine engine, RouteCallback routeCallback, GuideManager guideManager) {
		if (context == null || engine == null) {
			return;
		}

		this.context = context;
		this.settings = engine;
		this.routeCallback = routeCallback;
		this.naviCallback = guideManager;
		this.handlerThread = new HandlerThread("AMapNaviCoreObserverImpl Thread");
		// The thread is started before getLooper is called, because HandlerThread only hands out
		// its looper once it is running.
		this.handlerThread.start();
		this.handler = new ObserverHandler(this.handlerThread.getLooper());
	}

	/**
	 * Synchronized with destroy, so a post cannot use the handler while it is being cleared.
	 * Callers include core callback threads and executor threads. With a null handler the event is
	 * discarded.
	 */
	private synchronized void postMessage(int what, Object obj) {
		if (this.handler != null) {
			this.handler.obtainMessage(what, obj).sendToTarget();
		}
	}

	/**
	 * Pending messages are removed before the handler field is nulled, so nothing queued is
	 * delivered and later posts become no-ops. Only then is the looper told to stop. Tasks still
	 * running on the executor post into the null handler and are dropped.
	 */
	public final synchronized void destroy() {
		try {
			if (this.handler != null) {
				this.handler.removeCallbacksAndMessages(null);
				this.handler = null;
			}

			if (this.handlerThread != null) {
				// quitSafely, available from API 18, lets messages already due finish; older
				// platforms fall back to quit, which drops them.
				if (Build.VERSION.SDK_INT >= 18) {
					this.handlerThread.quitSafely();
				} else {
					this.handlerThread.quit();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every callback below only posts. Each code, 3 to 33, must match a case in
	 * ObserverHandler.handleMessage, and the posted object must match the cast there. Otherwise
	 * the cast throws, the handler's catch prints it, and the event is lost.
	 */
	@Override
	public final void onLocInfoUpdate(LocInfo locInfo) {
		this.postMessage(3, locInfo);
	}

	@Override
	public final void onParallelRoadUpdate(LocParallelRoads roads) {
		this.postMessage(4, roads);
	}

	@Override
	public final void onNewRouteError(CalcRouteInfo routeInfo) {
		this.postMessage(5, routeInfo);
	}

	@Override
	public final void onNewRouteNotifyData(RouteNotifyData notifyData) {
		this.postMessage(6, notifyData);
	}

	@Override
	public final void onPlayTTS(SoundInfo soundInfo) {
		this.postMessage(7, soundInfo);
	}

	@Override
	public final void onPlayRing(int ringType) {
		// Primitives are boxed because Message.obj holds an Object; the handler unboxes them
		// again.
		this.postMessage(8, Integer.valueOf(ringType));
	}

	/**
	 * Answered at once from a static flag rather than through the handler, because the core needs
	 * the return value synchronously.
	 */
	@Override
	public final boolean isPlaying() {
		return NaviUtils.playing;
	}

	@Override
	public final void onUpdateNaviInfo(NaviInfo[] naviInfos, ExitDirectionInfo exitDirection, NaviTravelDistanceInfo travelDistance) {
		// A Message carries one object, so the three arguments travel together in NaviUpdateData.
		this.postMessage(9, new NaviUpdateData(naviInfos, exitDirection, travelDistance));
	}

	@Override
	public final void onShowCrossImage(CrossImageInfo crossImageInfo) {
		this.postMessage(10, crossImageInfo);
	}

	@Override
	public final void onHideCrossImage(int crossImageType) {
		this.postMessage(11, Integer.valueOf(crossImageType));
	}

	@Override
	public final void onShowNaviLaneInfo(LaneInfo laneInfo) {
		this.postMessage(12, laneInfo);
	}

	@Override
	public final void onHideNaviLaneInfo() {
		// No payload; case 13 ignores msg.obj.
		this.postMessage(13, null);
	}

	@Override
	public final void onShowNaviManeuver(ManeuverInfo maneuverInfo, boolean isShown) {
		this.postMessage(14, new ManeuverData(maneuverInfo, isShown));
	}

	@Override
	public final void onHasUpdateTMCLightBar() {
		this.postMessage(15, null);
	}

	@Override
	public final void onUpdateSAPA(NaviFacility[] facilities) {
		this.postMessage(16, facilities);
	}

	@Override
	public final void onNaviStop(int stopType) {
		// The handler adds one before forwarding, so a stopType of 0 reaches stopNavi as 1.
		this.postMessage(17, Integer.valueOf(stopType));
	}

	@Override
	public final void onUpdateViaPass(long viaPassIndex) {
		// Boxed as a Long here and narrowed to int when dispatched.
		this.postMessage(18, Long.valueOf(viaPassIndex));
	}

	@Override
	public final void onShowNaviCamera(NaviCameraInfo[] cameras) {
		this.postMessage(19, cameras);
	}

	@Override
	public final void onShowNaviIntervalCamera(NaviCameraInfo fromCamera, NaviCameraInfo toCamera, int cameraDistance) {
		this.postMessage(20, new IntervalCameraData(fromCamera, toCamera, cameraDistance));
	}

	@Override
	public final void onUpdateTMCCongestionInfo(CoreNaviCongestionInfo congestionInfo) {
		this.postMessage(21, congestionInfo);
	}

	@Override
	public final void onReroute(int rerouteType) {
		this.postMessage(22, Integer.valueOf(rerouteType));
	}

	@Override
	public final void onSuggestChangePath(long fromPathId, long toPathId, int changeReason, String changeMessage) {
		this.postMessage(23, new ChangePathData(fromPathId, toPathId, changeReason, changeMessage));
	}

	@Override
	public final void onUpdateCruiseFacility(CruiseFacilityInfo[] cruiseFacilities) {
		this.postMessage(24, cruiseFacilities);
	}

	@Override
	public final void onUpdateCruiseTimeAndDist(CruiseTimeAndDistInfo cruiseTimeAndDist) {
		this.postMessage(25, cruiseTimeAndDist);
	}

	@Override
	public final void onUpdateCruiseCongestionInfo(CruiseCongestionInfo cruiseCongestion) {
		this.postMessage(26, cruiseCongestion);
	}

	@Override
	public final void onUpdateElecCameraInfo(CruiseFacilityInfo[] elecCameras) {
		this.postMessage(27, elecCameras);
	}

	/**
	 * Reads a whole asset into memory in 1024-byte chunks. For a 2500-byte asset the reads return
	 * 1024, 1024 and 452, then -1, giving 2500 bytes. It returns null for a null or empty name,
	 * and on any Exception or OutOfMemoryError, including a null context.
	 */
	private byte[] readAssetBytes(String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return null;
		}

		InputStream input = null;
		ByteArrayOutputStream output = null;

		try {
			input = this.context.getAssets().open(fileName);
			output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];

			while (true) {
				int read;
				// The loop stops on end of stream (-1) and also on a read of 0, returning what has
				// been collected so far.
				if ((read = input.read(buffer, 0, 1024)) <= 0) {
					StringBuilder message = new StringBuilder();
					message.append("readAssets===>fileName:").append(fileName).append(", result success!!!!");
					return output.toByteArray();
				}

				output.write(buffer, 0, read);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			// Runs on the success return as well, so both streams are closed on every path.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return null;
	}

	/**
	 * Not routed through the handler: the HTTP work runs on the shared executor so the core's
	 * callback returns at once. The URL is host and path joined with no separator added. Route
	 * requests go to RouteTask, the rest to GuideTask. Each later posts its result as code 1 or 2.
	 */
	@Override
	public final void onRequestSend(boolean isRouteRequest, int requestType, int requestId, byte[] requestBody, String host, String path) {
		if (isRouteRequest) {
			ExecutorHolder.getExecutor().execute(new RouteTask(requestType, requestId, requestBody, host + path));
		} else {
			ExecutorHolder.getExecutor().execute(new GuideTask(requestType, requestId, requestBody, host + path));
		}

	}

	/**
	 * When the global car-hailing flag is off, NONE is sent whatever the argument. Otherwise the
	 * type's numeric value is passed to the engine. A null type or null engine throws inside the
	 * try, and the error is logged and swallowed.
	 */
	public final void setOnlineCarHailingType(AMapNaviOnlineCarHailingType type) {
		try {
			if (!CarHailingState.enabled) {
				type = AMapNaviOnlineCarHailingType.NONE;
			}

			this.settings.setOnlineCarHailingType(type.getValue());
		} catch (Throwable e) {
			ErrorLogger.logError(e, "AMapNaviCoreObserverImpl", "setAMapNaviOnlineCarHailingType");
			e.printStackTrace();
		}

	}

	@Override
	public final void onUpdateCurrentRoute(int routeId, boolean isRerouted) {
		// The rerouted flag rides along with the id, so case 28 can decide whether to also fire
		// notifyReroute.
		this.postMessage(28, new CurrentRouteData(routeId, isRerouted));
	}

	@Override
	public final void onUpdateBackupRoute(long[] backupRouteIds) {
		this.postMessage(29, backupRouteIds);
	}

	@Override
	public final void onUpdateMutiRouteData(int routeId, boolean isPrimary, String routeText) {
		// Packed so case 30 can forward all three values to routeCallback.
		this.postMessage(30, new MutiRouteData(routeId, isPrimary, routeText));
	}

	@Override
	public final void onUpdateNotMutiRouteData(int type, int routeIndex, int routeCount, String routeText) {
		// Packed into NotMutiRouteData; case 31 forwards the index, count and text.
		this.postMessage(31, new NotMutiRouteData(type, routeIndex, routeCount, routeText));
	}

	@Override
	public final void onUpdateGPSSignalStrength(int signalStrength) {
		this.postMessage(32, Integer.valueOf(signalStrength));
	}

	@Override
	public final void onNotRouteRestServerError(ServerErrorInfo serverErrorInfo) {
		this.postMessage(33, serverErrorInfo);
	}

	/**
	 * Prefixes the name with navi/, so "a.dat" is read from the asset path "navi/a.dat".
	 * NaviResourceInit.init runs before every read. Failures inside readAssetBytes already yield
	 * null; anything thrown outside it is logged and also yields null.
	 */
	@Override
	public final byte[] readResourceFile(String fileName) {
		try {
			String assetPath = "navi/" + fileName;
			NaviResourceInit.init();
			return this.readAssetBytes(assetPath);
		} catch (Throwable e) {
			ErrorLogger.logError(e, "AMapNaviCoreObserverImpl", "readResourceFile");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Holder for onUpdateNaviInfo's three arguments, read back in case 9. Like the other holders
	 * it is a non-static inner class, so it keeps a reference to the observer.
	 */
	private final class NaviUpdateData {
		NaviInfo[] naviInfos;
		ExitDirectionInfo exitDirection;
		NaviTravelDistanceInfo travelDistance;

		public NaviUpdateData(NaviInfo[] naviInfos, ExitDirectionInfo exitDirection, NaviTravelDistanceInfo travelDistance) {
			this.naviInfos = naviInfos;
			this.exitDirection = exitDirection;
			this.travelDistance = travelDistance;
		}
	}

	/**
	 * Holder for a maneuver and its shown flag, read in case 14.
	 */
	private final class ManeuverData {
		ManeuverInfo maneuverInfo;
		boolean isShown;

		public ManeuverData(ManeuverInfo maneuverInfo, boolean isShown) {
			this.maneuverInfo = maneuverInfo;
			this.isShown = isShown;
		}
	}

	/**
	 * Holder for an interval camera pair and the distance between them, read in case 20.
	 */
	private final class IntervalCameraData {
		NaviCameraInfo fromCamera;
		NaviCameraInfo toCamera;
		int cameraDistance;

		public IntervalCameraData(NaviCameraInfo fromCamera, NaviCameraInfo toCamera, int cameraDistance) {
			this.fromCamera = fromCamera;
			this.toCamera = toCamera;
			this.cameraDistance = cameraDistance;
		}
	}

	/**
	 * Holder for a suggested path change, read in case 23.
	 */
	private final class ChangePathData {
		long fromPathId;
		long toPathId;
		int changeReason;
		String changeMessage;

		public ChangePathData(long fromPathId, long toPathId, int changeReason, String changeMessage) {
			this.fromPathId = fromPathId;
			this.toPathId = toPathId;
			this.changeReason = changeReason;
			this.changeMessage = changeMessage;
		}
	}

	/**
	 * Bound to handlerThread's looper, so every listener call happens on that single thread, one
	 * at a time, in the order events were posted. The whole switch sits in a try, so one failing
	 * event only prints a stack trace and does not end the looper. Codes without a case are
	 * ignored.
	 */
	final class ObserverHandler extends Handler {
		ObserverHandler(Looper looper) {
			super(looper);
		}

		@Override
		public final void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					// Code 1 carries RouteTask results and code 2 carries GuideTask results; both
					// go the same way. The status passed is 100 when the response body is non-null
					// and 6 otherwise. The response info and extra data are forwarded unchanged.
					case 1:
					case 2:
						// A separate try, so a failure inside the engine callback prints here and
						// falls through to break.
						try {
							if (msg.obj != null && NaviCoreObserverImpl.this.settings != null) {
								GuideResult guideResult = (GuideResult) msg.obj;
								NaviCoreObserverImpl.this.settings.networkCallback(guideResult.requestId, guideResult.responseData != null ? 100 : 6, guideResult.responseData, guideResult.responseInfo, guideResult.extraData);
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
						break;
					case 3:
						LocInfo locInfo = (LocInfo) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.updateLocInfo(locInfo);
						}
						break;
					case 4:
						LocParallelRoads roads = (LocParallelRoads) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.updateParallelRoads(roads);
						}
						break;
					case 5:
						CalcRouteInfo routeInfo = (CalcRouteInfo) msg.obj;
						if (NaviCoreObserverImpl.this.routeCallback != null) {
							NaviCoreObserverImpl.this.routeCallback.onRouteError(routeInfo);
						}
						break;
					case 6:
						RouteNotifyData notifyData = (RouteNotifyData) msg.obj;
						if (NaviCoreObserverImpl.this.routeCallback != null) {
							NaviCoreObserverImpl.this.routeCallback.onRouteNotifyData(notifyData);
						}
						break;
					case 7:
						SoundInfo soundInfo = (SoundInfo) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.playTTS(soundInfo);
						}
						break;
					case 8:
						// Unboxing a null Integer would throw; the outer catch absorbs it.
						int ringType = (Integer) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.playRing(ringType);
						}
						break;
					case 9:
						NaviUpdateData naviUpdateData = (NaviUpdateData) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							// Navigation info and travel distance are delivered before the exit
							// direction, always as a pair.
							NaviCoreObserverImpl.this.naviCallback.updateNaviInfo(naviUpdateData.naviInfos, naviUpdateData.travelDistance);
							NaviCoreObserverImpl.this.naviCallback.updateExitDirection(naviUpdateData.exitDirection);
						}
						break;
					case 10:
						CrossImageInfo crossImageInfo = (CrossImageInfo) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.showCrossImage(crossImageInfo);
						}
						break;
					case 11:
						int crossImageType = (Integer) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.hideCrossImage(crossImageType);
						}
						break;
					case 12:
						LaneInfo laneInfo = (LaneInfo) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.showLaneInfo(laneInfo);
						}
						break;
					case 13:
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.hideLaneInfo();
						}
						break;
					case 14:
						ManeuverData maneuverData = (ManeuverData) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.showManeuver(maneuverData.maneuverInfo, maneuverData.isShown);
						}
						break;
					case 15:
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.updateTmcLightBar();
						}
						break;
					case 16:
						NaviFacility[] facilities = (NaviFacility[]) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.updateFacilities(facilities);
						}
						break;
					case 17:
						int stopType = (Integer) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							// Shifted by one, as posted in onNaviStop: 0 becomes 1, 1 becomes 2.
							NaviCoreObserverImpl.this.naviCallback.stopNavi(stopType + 1);
						}
						break;
					case 18:
						long viaPassIndex = (Long) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							// Narrowing cast: an index above Integer.MAX_VALUE wraps to a negative
							// int.
							NaviCoreObserverImpl.this.naviCallback.updateViaPass((int) viaPassIndex);
						}
						break;
					case 19:
						NaviCameraInfo[] cameras = (NaviCameraInfo[]) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.showCameras(cameras);
						}
						break;
					case 20:
						IntervalCameraData intervalCamera = (IntervalCameraData) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.showIntervalCamera(intervalCamera.fromCamera, intervalCamera.toCamera, intervalCamera.cameraDistance);
						}
						break;
					case 21:
						CoreNaviCongestionInfo congestionInfo = (CoreNaviCongestionInfo) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.updateCongestionInfo(congestionInfo);
						}
						break;
					case 22:
						int rerouteType = (Integer) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.reroute(rerouteType);
						}
						break;
					case 23:
						ChangePathData changePathData = (ChangePathData) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.suggestChangePath(changePathData.fromPathId, changePathData.toPathId, changePathData.changeReason, changePathData.changeMessage);
						}
						break;
					case 24:
						CruiseFacilityInfo[] cruiseFacilities = (CruiseFacilityInfo[]) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.updateCruiseFacilities(cruiseFacilities);
						}
						break;
					case 25:
						CruiseTimeAndDistInfo cruiseTimeAndDist = (CruiseTimeAndDistInfo) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.updateCruiseTimeAndDist(cruiseTimeAndDist);
						}
						break;
					case 26:
						CruiseCongestionInfo cruiseCongestion = (CruiseCongestionInfo) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.updateCruiseCongestion(cruiseCongestion);
						}
						break;
					case 27:
						CruiseFacilityInfo[] elecCameras = (CruiseFacilityInfo[]) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.updateElecCameras(elecCameras);
						}
						break;
					case 28:
						CurrentRouteData currentRouteData = (CurrentRouteData) msg.obj;
						if (NaviCoreObserverImpl.this.routeCallback != null) {
							// The current route is updated before notifyReroute, so a listener
							// reacting to the reroute already sees the new route id.
							NaviCoreObserverImpl.this.routeCallback.updateCurrentRoute(currentRouteData.routeId);
						}
						// The reroute notice is sent only when the core flagged the route change
						// as a reroute.
						if (currentRouteData.isRerouted && NaviCoreObserverImpl.this.routeCallback != null) {
							NaviCoreObserverImpl.this.routeCallback.notifyReroute();
						}
						break;
					case 29:
						long[] backupRouteIds = (long[]) msg.obj;
						if (NaviCoreObserverImpl.this.routeCallback != null) {
							NaviCoreObserverImpl.this.routeCallback.updateBackupRoutes(backupRouteIds);
						}
						break;
					case 30:
						MutiRouteData mutiRouteData = (MutiRouteData) msg.obj;
						if (NaviCoreObserverImpl.this.routeCallback != null) {
							NaviCoreObserverImpl.this.routeCallback.updateMutiRouteData(mutiRouteData.routeId, mutiRouteData.isPrimary, mutiRouteData.routeText);
						}
						break;
					case 31:
						NotMutiRouteData notMutiRouteData = (NotMutiRouteData) msg.obj;
						if (NaviCoreObserverImpl.this.routeCallback != null) {
							NaviCoreObserverImpl.this.routeCallback.updateNotMutiRouteData(notMutiRouteData.routeIndex, notMutiRouteData.routeCount, notMutiRouteData.routeText);
						}
						break;
					case 32:
						int signalStrength = (Integer) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							NaviCoreObserverImpl.this.naviCallback.updateGpsSignalStrength(signalStrength);
						}
						break;
					case 33:
						ServerErrorInfo serverErrorInfo = (ServerErrorInfo) msg.obj;
						if (NaviCoreObserverImpl.this.naviCallback != null) {
							// Dispatched through a static GuideManager method with the error info
							// as its only argument.
							GuideManager.handleServerError(serverErrorInfo);
						}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Executes one non-route request on an executor thread and posts the outcome as code 2. Types
	 * 2 and 4 send the body unchanged as a GuideSecureRequest with extra key, ts and scode
	 * parameters. Every other type first encodes the body with RequestCodec.encode("1.0", ...) and
	 * sends a plain GuideRequest.
	 */
	final class GuideTask implements Runnable {
		int requestType;
		int requestId;
		final byte[] requestBody;
		String requestUrl;

		public GuideTask(int requestType, int requestId, byte[] requestBody, String requestUrl) {
			this.requestType = requestType;
			this.requestId = requestId;
			this.requestBody = requestBody;
			this.requestUrl = requestUrl;
		}

		@Override
		public final void run() {
			try {
				byte[] requestBytes = this.requestBody;
				// The same type test appears again below; the two must stay in step, or an encoded
				// body could go out on the secure request or a raw one on the plain request.
				if (this.requestType != 2 && this.requestType != 4) {
					requestBytes = RequestCodec.encode("1.0", this.requestBody);
				}

				int requestType = this.requestType;
				Context context = NaviCoreObserverImpl.this.context;
				String url = this.requestUrl;
				HttpResponse httpResponse;
				if (requestType != 2 && requestType != 4) {
					httpResponse = HttpClient.execute(new GuideRequest(context, url, requestBytes, null));
				} else {
					// The map holds only the key when it is encoded for signing. ts and scode are
					// added afterwards, so they are not part of the signed string; ts is passed to
					// the signer separately.
					Map<String, String> map = new HashMap<>();
					map.put("key", AppKeyProvider.getAppKey(context));
					String timestamp = SignUtil.getTimestamp();
					String signCode = SignUtil.getSignCode(context, timestamp, ParamEncoder.encode(map));
					map.put("ts", timestamp);
					map.put("scode", signCode);
					httpResponse = HttpClient.execute(new GuideSecureRequest(context, url, requestBytes, null, map));
				}

				// A null response leaves returnData null, which the handler reports with status 6.
				byte[] returnData = null;
				if (httpResponse != null) {
					returnData = httpResponse.body;
				}

				String errorCode = RequestCodec.getResponseInfo(httpResponse);
				NaviCoreObserverImpl.this.postMessage(2, new GuideResult(this.requestId, returnData, errorCode, null));
			} catch (Throwable e) {
				// On any failure a result with no data is still posted under the same requestId,
				// so the engine gets its callback, with status 6.
				e.printStackTrace();
				ErrorLogger.logError(e, "gObserver", "GuideTask run(" + this.requestType + "," + this.requestId + ")");
				NaviCoreObserverImpl.this.postMessage(2, new GuideResult(this.requestId, null, null, null));
				return;
			}

		}
	}

	/**
	 * Executes one route request on an executor thread and posts the outcome as code 1. The body
	 * is decoded as UTF-8 and encoded again before sending. A null body throws here and takes the
	 * failure path.
	 */
	final class RouteTask implements Runnable {
		int requestType;
		int requestId;
		final byte[] requestBody;
		String requestUrl;

		public RouteTask(int requestType, int requestId, byte[] requestBody, String requestUrl) {
			this.requestType = requestType;
			this.requestId = requestId;
			this.requestBody = requestBody;
			this.requestUrl = requestUrl;
		}

		@Override
		public final void run() {
			try {
				String requestJsonStr = new String(this.requestBody, "UTF-8");
				DataPacket dataPacket = null;
				HttpResponse httpResponse;
				// Types 2 and 3 send the bytes without RequestCodec.encode; only type 3 also
				// parses the response into a DataPacket. All other types are encoded with "1.0".
				if (this.requestType == 2) {
					httpResponse = RequestCodec.sendRouteRequest(NaviCoreObserverImpl.this.context, this.requestUrl, this.requestType, requestJsonStr.getBytes("UTF-8"));
				} else if (this.requestType == 3) {
					httpResponse = RequestCodec.sendRouteRequest(NaviCoreObserverImpl.this.context, this.requestUrl, this.requestType, requestJsonStr.getBytes("UTF-8"));
					dataPacket = ErrorCodeMapper.parse(httpResponse);
				} else {
					byte[] requestBytes = RequestCodec.encode("1.0", requestJsonStr.getBytes("UTF-8"));
					httpResponse = RequestCodec.sendRouteRequest(NaviCoreObserverImpl.this.context, this.requestUrl, this.requestType, requestBytes);
				}

				byte[] returnData = null;
				if (httpResponse != null) {
					returnData = httpResponse.body;
				}

				// For type 3 the parsed packet's bytes become the result's extra data; for other
				// types extraData stays null.
				byte[] packetContent = null;
				if (dataPacket != null) {
					packetContent = dataPacket.toBytes();
				}

				String errorCode = RequestCodec.getResponseInfo(httpResponse);
				NaviCoreObserverImpl.this.postMessage(1, new GuideResult(this.requestId, returnData, errorCode, packetContent));
			} catch (Throwable e) {
				// Failures still post a null-data result for this requestId, so the engine's
				// networkCallback runs with status 6.
				e.printStackTrace();
				ErrorLogger.logError(e, "rObserver", "RouteTask run");
				NaviCoreObserverImpl.this.postMessage(1, new GuideResult(this.requestId, null, null, null));
				return;
			}

		}
	}

	/**
	 * Holder for onUpdateNotMutiRouteData's arguments, read back in case 31.
	 */
	private final class NotMutiRouteData {
		int type;
		int routeIndex;
		int routeCount;
		String routeText;

		public NotMutiRouteData(int type, int routeIndex, int routeCount, String routeText) {
			this.type = type;
			this.routeIndex = routeIndex;
			this.routeCount = routeCount;
			this.routeText = routeText;
		}
	}

	/**
	 * Holder for onUpdateMutiRouteData's arguments, all three forwarded in case 30.
	 */
	private final class MutiRouteData {
		int routeId;
		boolean isPrimary;
		String routeText;

		public MutiRouteData(int routeId, boolean isPrimary, String routeText) {
			this.routeId = routeId;
			this.isPrimary = isPrimary;
			this.routeText = routeText;
		}
	}

	/**
	 * Holder for onUpdateCurrentRoute's arguments; case 28 uses the id and the rerouted flag
	 * separately.
	 */
	private final class CurrentRouteData {
		int routeId;
		boolean isRerouted;

		public CurrentRouteData(int routeId, boolean isRerouted) {
			this.routeId = routeId;
			this.isRerouted = isRerouted;
		}
	}
}
