/*
 * Draws a navigation route on an AMap map as two polylines over the same points, one with traffic
 * textures and one with their unselected variants, and setDisplayState picks which shows.
 * updateTraffic walks the path's steps and links, collects runs of equal traffic status and passes
 * each to appendTexturePoints, which deduplicates points and extends both texture index lists in
 * step; ferry steps are appended directly with dotted textures and a marker. drawCarToFootLine
 * draws, as dotted lines, the leading links and the stretch from the car-to-foot point on, where
 * updateTraffic stops collecting coordinates. After destroy, traffic updates do nothing.
 */
package com.amap.api.navi.observer;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.R;
import com.amap.api.navi.model.AMapNaviForbiddenInfo;
import com.amap.api.navi.model.AMapNaviLimitInfo;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.NaviLimitOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 路线图层父类
 *
 */
public abstract class RouteOverlay {

	// 路线的主要和备选纹理
	protected BitmapDescriptor textureNormal = null;
	protected BitmapDescriptor textureGreen = null;
	protected BitmapDescriptor textureSlow = null;
	protected BitmapDescriptor textureBad = null;
	protected BitmapDescriptor textureGrayRed = null;
	protected BitmapDescriptor textureDottedGray = null;

	/**
	 * Used by routeLineAlt and the unselected dotted lines.
	 */
	protected BitmapDescriptor textureNoUnselected = null;
	protected BitmapDescriptor textureGreenUnselected = null;
	protected BitmapDescriptor textureSlowUnselected = null;
	protected BitmapDescriptor textureBadUnselected = null;
	protected BitmapDescriptor textureSeriousUnselected = null;
	protected BitmapDescriptor textureDottedGrayUnselected = null;

	protected BitmapDescriptor[] bubbleTextures = new BitmapDescriptor[3];
	// 当前路线
	protected Polyline routeLine = null;
	/**
	 * Draws the same points as routeLine but with the unselected textures; setDisplayState makes
	 * exactly one of the two visible.
	 */
	protected Polyline routeLineAlt = null;

	/**
	 * The options hold the route's points and per-point texture indices; every change is made on
	 * them and reaches the map only when setOptions is called on the matching line.
	 */
	protected PolylineOptions routeLineOptions = null;
	protected PolylineOptions routeLineOptionsAlt = null;

	protected List<Marker> markers = new ArrayList<Marker>();
	/**
	 * Placed at the first coordinate of each run of ferry steps; updateTraffic removes and redraws
	 * them on every call.
	 */
	protected List<Marker> ferryMarkers = new ArrayList<Marker>();

	/**
	 * Only statuses 0 to 5 have an entry; appendTexturePoints falls back to texture 0 for any
	 * other status, including -1.
	 */
	protected HashMap<Integer, BitmapDescriptor> textureMap = new HashMap<Integer, BitmapDescriptor>();

	protected Context context;
	protected AMapNaviPath path;
	protected AMap map;

	/**
	 * 22 dp in pixels; the dotted lines are drawn 10 pixels narrower.
	 */
	protected float lineWidth;

	/**
	 * Link type of the previous step, so a ferry marker is placed only where a ferry run begins.
	 */
	protected int lastLinkType = 0;

	/**
	 * Status of the run being collected in updateTraffic; -1 means no run yet, which also keeps
	 * the first link from flushing anything.
	 */
	protected int lastTrafficStatus = -1;

	/**
	 * Applied by the constructor and drawCarToFootLine to the lines they create, and by setZIndex
	 * to lines that already exist.
	 */
	private int zIndex = 0;

	protected NaviLimitOverlay limitOverlay;

	protected Polyline mainDottedLine;
	protected Polyline secondDottedLine;
	protected Polyline mainUnselectedLine;
	protected Polyline secondUnselectedLine;

	protected Marker carMarker;

	/**
	 * 1.0 means this route is selected and drawn with its normal textures; any other value shows
	 * the unselected lines. It is compared exactly, so 0.99 counts as unselected.
	 */
	float displayState = 1.0f;

	/**
	 * Set only at the end of destroy; updateTraffic and appendTexturePoints return at once when it
	 * is true.
	 */
	public boolean destroyed = false;

	/**
	 * Loads all textures, then adds both route polylines to the map with no points yet; points
	 * arrive later through updateTraffic or updatePoints. Any failure is logged and swallowed, so
	 * later fields may stay null.
	 */
	public RouteOverlay(AMap amap, AMapNaviPath path, Context context) {
		try {
			this.map = amap;
			this.path = path;
			this.context = context;
			lineWidth = NaviUtils.dipToPixel(context, 22);
			limitOverlay = new NaviLimitOverlay(this.context, amap);
			textureGreen = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ResourceHelper.getResources(), R.drawable.amap_navi_lbs_custtexture_green));
			textureNormal = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ResourceHelper.getResources(), R.drawable.amap_navi_lbs_custtexture));
			textureSlow = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ResourceHelper.getResources(), R.drawable.amap_navi_lbs_custtexture_slow));
			textureBad = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ResourceHelper.getResources(), R.drawable.amap_navi_lbs_custtexture_bad));
			textureGrayRed = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ResourceHelper.getResources(), R.drawable.amap_navi_lbs_custtexture_grayred));
			textureDottedGray = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ResourceHelper.getResources(), R.drawable.amap_navi_lbs_custtexture_dott_gray));

			textureNoUnselected = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ResourceHelper.getResources(), R.drawable.amap_navi_lbs_custtexture_no_unselected));
			textureGreenUnselected = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ResourceHelper.getResources(), R.drawable.amap_navi_lbs_custtexture_green_unselected));
			textureSlowUnselected = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ResourceHelper.getResources(), R.drawable.amap_navi_lbs_custtexture_slow_unselected));
			textureBadUnselected = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ResourceHelper.getResources(), R.drawable.amap_navi_lbs_custtexture_bad_unselected));
			textureSeriousUnselected = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ResourceHelper.getResources(), R.drawable.amap_navi_lbs_custtexture_serious_unselected));
			textureDottedGrayUnselected = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ResourceHelper.getResources(), R.drawable.amap_navi_lbs_custtexture_dott_gray_unselected));

			// traffic status -> texture; the unselected texture of a status sits 6 places later in the texture list
			textureMap.put(0, textureNormal);
			textureMap.put(1, textureGreen);
			textureMap.put(2, textureSlow);
			textureMap.put(3, textureBad);
			textureMap.put(4, textureGrayRed);
			textureMap.put(5, textureDottedGray);

			bubbleTextures[0] = BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(ResourceHelper.getResources(), R.drawable.amap_navi_bubble_midd1));
			bubbleTextures[1] = BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(ResourceHelper.getResources(), R.drawable.amap_navi_bubble_midd2));
			bubbleTextures[2] = BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(ResourceHelper.getResources(), R.drawable.amap_navi_bubble_midd3));

		// Both lines share this 12-entry list, so an index value names the same texture on either
		// line; they differ only in which indices they hold.
		List<BitmapDescriptor> textures = new ArrayList<BitmapDescriptor>();
		textures.add(textureNormal);
		textures.add(textureGreen);
		textures.add(textureSlow);
		textures.add(textureBad);
		textures.add(textureGrayRed);
		textures.add(textureDottedGray);

		textures.add(textureNoUnselected);
		textures.add(textureGreenUnselected);
		textures.add(textureSlowUnselected);
		textures.add(textureBadUnselected);
		textures.add(textureSeriousUnselected);
		textures.add(textureDottedGrayUnselected);

		if (routeLineOptions == null) {
			routeLineOptions = new PolylineOptions();
		}

		routeLineOptions.setCustomTextureList(textures);
		routeLineOptions.width(lineWidth);
		routeLineOptions.zIndex(zIndex);
		if (routeLine == null) {
			routeLine = this.map.addPolyline(routeLineOptions);
		} else {
			routeLine.setOptions(routeLineOptions);
		}

		if (routeLineOptionsAlt == null) {
			routeLineOptionsAlt = new PolylineOptions();
		}
		routeLineOptionsAlt.setCustomTextureList(textures);
		routeLineOptionsAlt.width(lineWidth);
		routeLineOptionsAlt.zIndex(zIndex);
		if (routeLineAlt == null) {
			routeLineAlt = this.map.addPolyline(routeLineOptionsAlt);
		} else {
			routeLineAlt.setOptions(routeLineOptionsAlt);
		}
		} catch (Throwable e) {
			NaviUtils.logException(e);
			ErrorLogger.logError(e, "RouteOverLay", "init(AMap amap, AMapNaviPath aMapNaviPath)");
		}
	}

	/**
	 * Collects two point sets from the path: the coordinates of the leading links that carry one
	 * of the two checked names with class 10, and every coordinate from the first one within
	 * 0.000005 degrees of the car-to-foot point onward, the latter only when that point lies more
	 * than 1000 from the start. Each non-empty set gets a selected and an unselected dotted line.
	 * Errors are printed and leave lines already added in place.
	 */
	protected final void drawCarToFootLine(AMap amap, AMapNaviPath path) {
		try {
			NaviLatLng footPoint = path.getCarToFootPoint();
			List<NaviLatLng> mainTemp = new ArrayList<NaviLatLng>();
			List<NaviLatLng> secondTemp = new ArrayList<NaviLatLng>();
			// Stays -1 when there is no foot point, so the > 1000 test never matches and the
			// second set stays empty.
			float carToInnerDis = -1;
			if(footPoint != null) {
				carToInnerDis= NaviUtils.calculateDistance(this.path.getStartPoint(), footPoint);
			}
			List<AMapNaviStep> steps = path.getSteps();
			// Becomes true at the first link that fails the leading-road test, so a matching link
			// later in the route is not drawn dotted.
			boolean secondAdd = false;
			int footPointIndex = -1;
			for (int i = 0; i < steps.size(); i++) {
				AMapNaviStep step = steps.get(i);
				List<AMapNaviLink> links = step.getLinks();
				for (int j = 0; j < links.size(); j++) {
					AMapNaviLink link = links.get(j);
					int linkClass = link.getRoadClass();
					String linkName = link.getRoadName();
					List<NaviLatLng> naviLatLngs = link.getCoords();
					// leading internal or unnamed roads of class 10 are drawn as a dotted line
					if (!secondAdd && ("内部道路".equals(linkName) || "无名道路".equals(linkName)) && linkClass == 10) {
						mainTemp.addAll(naviLatLngs);
					} else {
						if(footPoint != null){
							for (int k = 0; k < naviLatLngs.size(); k++) {
								NaviLatLng naviLatLng = naviLatLngs.get(k);
								if (carToInnerDis > 1000) {
									if (Math.abs(naviLatLng.getLatitude() - footPoint.getLatitude()) < 0.000005
											&& Math.abs(naviLatLng.getLongitude() - footPoint.getLongitude()) < 0.000005) {
										footPointIndex = k;
									}
								}
								// footPointIndex is not reset per link, so after the first match every
								// later point of later links is also added.
								if (footPointIndex >= 0) {
									secondTemp.add(naviLatLng);
								}
							}
						}
						secondAdd = true;
					}
				}

			}

			List<LatLng> latLngList = new ArrayList<LatLng>();
			List<LatLng> secondLatList = new ArrayList<LatLng>();
			for (NaviLatLng naviLatLng:mainTemp) {
				latLngList.add(toLatLng(naviLatLng));
			}

			for (NaviLatLng naviLatLng:secondTemp) {
				secondLatList.add(toLatLng(naviLatLng));
			}

			if(latLngList.size() > 0) {
				// Each set is drawn twice over the same points, gray while selected and unselected
				// gray otherwise, so a later displayState change only flips visibility.
				mainDottedLine = amap.addPolyline(new PolylineOptions().setDottedLine(true).addAll(latLngList).setCustomTexture(textureDottedGray).width(lineWidth-10));
				mainDottedLine.setZIndex(zIndex);
				mainDottedLine.setVisible(displayState == 1.0f);
				mainUnselectedLine = amap.addPolyline(new PolylineOptions().setDottedLine(true).addAll(latLngList).setCustomTexture(textureDottedGrayUnselected).width(lineWidth-10));
				mainUnselectedLine.setZIndex(zIndex);
				mainUnselectedLine.setVisible(displayState != 1.0f);
			}
			if(secondLatList.size() > 0) {
				secondDottedLine = amap.addPolyline(new PolylineOptions().setDottedLine(true).addAll(secondLatList).setCustomTexture(textureDottedGray).width(lineWidth-10));
				secondDottedLine.setZIndex(zIndex);
				secondDottedLine.setVisible(displayState == 1.0f);
				secondUnselectedLine = amap.addPolyline(new PolylineOptions().setDottedLine(true).addAll(secondLatList).setCustomTexture(textureDottedGrayUnselected).width(lineWidth-10));
				secondUnselectedLine.setZIndex(zIndex);
				secondUnselectedLine.setVisible(displayState != 1.0f);

			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds route points and texture indices from the path's steps, appending to whatever the
	 * options already hold; clearRoutePoints empties them. Synchronized with destroy and
	 * appendTexturePoints, so a teardown cannot interleave with a rebuild. It reads
	 * secondDottedLine, which only drawCarToFootLine sets, so that method must run first for the
	 * final-link test to see it.
	 */
	protected final synchronized void updateTraffic(List<AMapTrafficStatus> trafficStatuses) {
		try {
			if (destroyed) {
				return;
			}
			if (trafficStatuses == null || trafficStatuses.size() <= 0){
				return;
			}
			lastTrafficStatus = -1;
			// The ferry markers are drawn again with the line, from the first step on.
			for (Marker ferryMarker : ferryMarkers) {
				ferryMarker.remove();
			}
			ferryMarkers.clear();
			lastLinkType = 0;
			NaviLatLng footPoint = path.getCarToFootPoint();
			// Pending points of the current run of equal traffic status; appendTexturePoints moves
			// them into the options and clears this list.
			List<LatLng> templateLatLngs = new UniquePointList<LatLng>();
			List<AMapNaviStep> steps = path.getSteps();
			boolean secondAdd = false;
			boolean footPointReached = false;
			for (int i = 0; i < steps.size(); i++) {
				AMapNaviStep step = steps.get(i);
				List<AMapNaviLink> links = step.getLinks();
				// Only the first link of a step decides whether the whole step is handled as a
				// ferry.
				AMapNaviLink link = step.getLinks().get(0);
				// link type 1: ferry
				if (link.getLinkType() == 1) {
					// Flushes the run before the ferry; a single pending point is not flushed and
					// is dropped by the clear below.
					if (templateLatLngs.size() > 1) {
						appendTexturePoints(templateLatLngs, lastTrafficStatus);
					}

					// lastLinkType is already 1 for the second and later steps of a ferry run, so
					// consecutive ferry steps share one marker; step types 0,1,1,0,1 give markers
					// at the second and fifth steps.
					if (link.getLinkType() != lastLinkType) {

						NaviLatLng point = step.getCoords().get(0);

						LatLng ferryLatLng = new LatLng(point.getLatitude(), point.getLongitude());
						Marker ferryMarker = map.addMarker((new MarkerOptions()).position(ferryLatLng).anchor(0.5F, 0.5F)
								.icon(BitmapDescriptorFactory
										.fromBitmap(BitmapFactory.decodeResource(ResourceHelper.getResources(), R.drawable.amap_navi_bubble_car_ferry))));
						ferryMarkers.add(ferryMarker);
					}
					lastLinkType = link.getLinkType();
					// Ferry points skip appendTexturePoints and go straight onto both options with
					// indices 5 and 11, the dotted gray pair; only repeats of the immediately
					// preceding point in this step are skipped.
					List<LatLng> latLngList = new ArrayList<LatLng>();
					List<Integer> trafficTextureIndex = new ArrayList<Integer>();
					List<Integer> trafficTextureSelectedIndex = new ArrayList<Integer>();
					for (int m = 0; m < links.size(); m++) {
						AMapNaviLink naviLink = links.get(m);
						for (int l = 0; l < naviLink.getCoords().size(); l++) {
							LatLng latLng = new LatLng(
									naviLink.getCoords().get(l).getLatitude(),
									naviLink.getCoords().get(l).getLongitude(), false);
							if(latLngList.size() != 0 && latLngList.get(latLngList.size() - 1).equals(latLng)) {
								continue;
							}

							latLngList.add(latLng);
							trafficTextureIndex.add(5);
							trafficTextureSelectedIndex.add(11);
						}
					}
					routeLineOptions.addAll(latLngList);
					List<Integer> indexList = routeLineOptions.getCustomTextureIndex();
					indexList.addAll(trafficTextureIndex);
					routeLineOptions.setCustomTextureIndex(indexList);
					routeLineOptionsAlt.addAll(latLngList);
					List<Integer> indexListAlt = routeLineOptionsAlt.getCustomTextureIndex();
					indexListAlt.addAll(trafficTextureSelectedIndex);
					routeLineOptionsAlt.setCustomTextureIndex(indexListAlt);
					templateLatLngs.clear();
					// With the status reset, the first link after the ferry starts a new run
					// without flushing.
					lastTrafficStatus = -1;
					continue;
				}
				lastLinkType = link.getLinkType();
				float carToInnerDis = -1;
				if(footPoint != null) {
					carToInnerDis= NaviUtils.calculateDistance(path.getStartPoint(), footPoint);
				}

				for (int j = 0; j < links.size(); j++) {
					AMapNaviLink naviLink = links.get(j);
					int linkClass = naviLink.getRoadClass();
					String linkName = naviLink.getRoadName();

					int trafficStatus = naviLink.getTrafficStatus();
					// A status change closes the run: links with statuses 1, 1, 3 flush the first
					// two links' points with status 1 when the third is reached.
					if (templateLatLngs.size() > 0
							&& lastTrafficStatus != -1
							&& lastTrafficStatus != trafficStatus) {
						appendTexturePoints(templateLatLngs, lastTrafficStatus);
					}

					// Mirrors the leading-road test in drawCarToFootLine: those links are left to
					// its dotted line and add nothing here.
					if(secondAdd || (!"内部道路".equals(linkName) && !"无名道路".equals(linkName)) || linkClass != 10) {
						// After a foot point over 1000 m from the start is reached, no more
						// coordinates are added for any later link; drawCarToFootLine draws them
						// dotted.
						for (int k = 0; !footPointReached && k < naviLink.getCoords().size(); k++) {
							NaviLatLng naviLatLng  = naviLink.getCoords().get(k);
							LatLng latLng = new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude(), false);

							if(footPoint != null && carToInnerDis > 1000){
								// The matching point is kept, then collection stops, so the solid
								// line ends where the dotted line from drawCarToFootLine begins.
								if(Math.abs(latLng.latitude - footPoint.getLatitude()) < 0.000005 && Math.abs(latLng.longitude - footPoint.getLongitude()) < 0.000005) {
									templateLatLngs.add(latLng);
									footPointReached = true;
									break;
								}
							}

							// Skips a point equal to the previous one, and every point of the
							// route's final link, which is added in full at the end.
							if ((templateLatLngs.size() == 0 || !templateLatLngs
									.get(templateLatLngs.size() - 1)
									.equals(latLng))
									&& (i != steps.size() -1
									|| j != links.size() - 1)) {
								templateLatLngs.add(latLng);
							}
						}
						lastTrafficStatus = naviLink.getTrafficStatus();
						// On the final link of the final step, its coordinates and the pending run
						// are flushed with its status, unless the link has one of the two names or
						// class 10 while a second dotted line exists; in that case the pending
						// points are not added.
						if(i >= steps.size() - 1 && j >= links.size() - 1 && ((!"内部道路".equals(linkName) && !"无名道路".equals(linkName) && linkClass != 10) || secondDottedLine == null)) {
							appendLinkCoords(templateLatLngs, naviLink);
							appendTexturePoints(templateLatLngs, trafficStatus);
						}

						secondAdd = true;
					}
				}
			}
			// Drops the first index of each list, leaving one index fewer than points. If no index
			// was ever added, remove(0) throws and the catch skips both setOptions calls, so the
			// map keeps its old lines.
			List<Integer> indexListAlt = routeLineOptionsAlt.getCustomTextureIndex();
			indexListAlt.remove(0);
			routeLineAlt.setOptions(routeLineOptionsAlt);
			List<Integer> indexList = routeLineOptions.getCustomTextureIndex();
			indexList.remove(0);
			routeLine.setOptions(routeLineOptions);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends a link's coordinates, skipping any equal to the list's current last point; A, A, B
	 * after a list ending in A adds only B.
	 */
	private static void appendLinkCoords(List<LatLng> list, AMapNaviLink link) {
		for (NaviLatLng latLng : link.getCoords()) {
			LatLng latLng1 = new LatLng(latLng.getLatitude(), latLng.getLongitude(), false);
			if(list.size() != 0 && list.get(list.size() - 1).equals(latLng1)) {
				continue;
			}
			list.add(latLng1);
		}
	}

	protected abstract void removeOverlays();

	/**
	 * Appends the given points as one run with status 0, the normal texture (6 on the alt line),
	 * then pushes both options to the map; an empty list changes nothing.
	 */
	public final void updatePoints(List<NaviLatLng> latLngs) {
		List<LatLng> templateLatLngs = new ArrayList<LatLng>();
		for (NaviLatLng latLng : latLngs) {
			LatLng latLng1 = new LatLng(latLng.getLatitude(),
					latLng.getLongitude(), false);
			templateLatLngs.add(latLng1);
		}
		if (templateLatLngs.size() > 0) {
			appendTexturePoints(templateLatLngs, 0);
			routeLine.setOptions(routeLineOptions);
			routeLineAlt.setOptions(routeLineOptionsAlt);
		}
	}

	/**
	 * Rebuilds the point list through a UniquePointList and extends both index lists so each kept
	 * point has one texture index. Existing points are filtered first; then each newly accepted
	 * point gets the status on the main list and status + 6 on the alt list, or 0 and 6 when the
	 * status has no texture. Status 3 gives 3 and 9; status -1 gives 0 and 6. Finally latLngs is
	 * cleared, which starts the caller's next run empty.
	 */
	private synchronized void appendTexturePoints(List<LatLng> latLngs,
                                                  final int lastTrafficStatus) {
		if (destroyed) {
			return;
		}
		BitmapDescriptor textureValue = textureMap.get(lastTrafficStatus);
		List<LatLng> latLngList = routeLineOptions.getPoints();
		List<LatLng> latLngs1 = new UniquePointList<LatLng>();
		List<Integer> indexList = routeLineOptions.getCustomTextureIndex();
		List<Integer> indexListAlt = routeLineOptionsAlt.getCustomTextureIndex();
		for (LatLng latLng : latLngList) {
			// A point that stands on the line twice is dropped together with its texture indices.
			if (!latLngs1.add(latLng)) {
				// latLngs1.size() is the position the dropped point would have taken, so the index
				// there belongs to it; removing in place keeps every later index aligned with its
				// point.
				indexList.remove(latLngs1.size());
				indexListAlt.remove(latLngs1.size());
			}
		}

		List<Integer> textureIndex = new ArrayList<Integer>();
		List<Integer> textureIndexSelected = new ArrayList<Integer>();
		for (LatLng latLng : latLngs) {
			if (latLngs1.add(latLng)) {
				if (textureValue != null) {
					textureIndex.add(lastTrafficStatus);
					textureIndexSelected.add(lastTrafficStatus + 6);
				} else {
					textureIndex.add(0);
					textureIndexSelected.add(6);
				}
			}
		}
		routeLineOptions.setPoints(latLngs1);

		indexList.addAll(textureIndex);
		routeLineOptions.setCustomTextureIndex(indexList);

		routeLineOptionsAlt.setPoints(latLngs1);
		indexListAlt.addAll(textureIndexSelected);
		routeLineOptionsAlt.setCustomTextureIndex(indexListAlt);

		latLngs.clear();
	}

	/**
	 * 1.0 shows the route line, the gray dotted lines, the car marker and the limit, forbidden and
	 * incident markers; any other value shows routeLineAlt and the unselected dotted lines and
	 * removes those markers. Options and live lines are both set so that a later setOptions keeps
	 * the same visibility.
	 */
	public final void setDisplayState(float status) {
		try {
			displayState = status;
			if (status == 1.0f) {
				showRouteInfos();
			} else {
				if (limitOverlay != null) {
					limitOverlay.removeAllMarker();
				}
			}

			if(carMarker != null) {
				carMarker.setVisible(status == 1.0f);
			}

			if (routeLineOptions != null){
				routeLineOptions.visible(status == 1.0f);
			}
			if(routeLine != null) {
				routeLine.setVisible(status == 1.0f);
			}

			if (routeLineOptionsAlt != null){
				routeLineOptionsAlt.visible(status != 1.0f);
			}
			if(routeLineAlt != null) {
				routeLineAlt.setVisible(status != 1.0f);
			}

			if (mainDottedLine != null){
				mainDottedLine.setVisible(status == 1.0f);
			}
			if (secondDottedLine != null){
				secondDottedLine.setVisible(status == 1.0f);
			}
			if (mainUnselectedLine != null) {
				mainUnselectedLine.setVisible(status != 1.0f);
			}
			if (secondUnselectedLine != null) {
				secondUnselectedLine.setVisible(status != 1.0f);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores the value for lines that drawCarToFootLine creates later and applies it to both route
	 * lines, their options and whichever dotted lines exist.
	 */
	public final void setZIndex(int zIndex) {
		try {
			this.zIndex = zIndex;
			if (routeLineOptions != null) {
				routeLineOptions.zIndex(zIndex);
			}

			if(routeLine != null) {
				routeLine.setZIndex(zIndex);
			}

			if(routeLineOptionsAlt != null){
				routeLineOptionsAlt.zIndex(zIndex);
			}

			if(routeLineAlt != null) {
				routeLineAlt.setZIndex(zIndex);
			}

			if (mainDottedLine != null) {
				mainDottedLine.setZIndex(zIndex);
			}
			if (secondDottedLine != null) {
				secondDottedLine.setZIndex(zIndex);
			}
			if (mainUnselectedLine != null) {
				mainUnselectedLine.setZIndex(zIndex);
			}
			if (secondUnselectedLine != null) {
				secondUnselectedLine.setZIndex(zIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clears the limit overlay's markers and redraws limit, forbidden and incident info, each only
	 * when the path has it; after destroy path is null and nothing is drawn.
	 */
	public final void showRouteInfos() {
		try {
			if (limitOverlay != null && path != null) {
				limitOverlay.removeAllMarker();
				if (path.getLimitInfos() != null) {
					limitOverlay.drawLimitInfo(path.getLimitInfos());
				}
				if (path.getForbiddenInfos() != null) {
					limitOverlay.drawForbiddenInfo(path.getForbiddenInfos());
				}

				if (path.getTrafficIncidentInfo() != null){
					limitOverlay.drawIncidentInfo(path.getTrafficIncidentInfo());
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Empties points and texture indices together, so both lists stay the same length, and pushes
	 * the empty options to both route lines; the dotted lines are left as they are.
	 */
	protected final void clearRoutePoints() {
		if (routeLineOptions != null) {
			routeLineOptions.setPoints(new ArrayList<LatLng>());
			routeLineOptions.setCustomTextureIndex(new ArrayList<Integer>());
		}
		if (routeLine != null) {
			routeLine.setOptions(routeLineOptions);
		}
		if (routeLineOptionsAlt != null) {
			routeLineOptionsAlt.setPoints(new ArrayList<LatLng>());
			routeLineOptionsAlt.setCustomTextureIndex(new ArrayList<Integer>());
		}
		if (routeLineAlt != null) {
			routeLineAlt.setOptions(routeLineOptionsAlt);
		}
	}

	/**
	 * Null in, null out, so callers must handle a null result.
	 */
	protected static LatLng toLatLng(NaviLatLng naviLatLng) {
		if (naviLatLng == null) {
			return null;
		}
		return new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
	}

	/**
	 * Returns up to six ids in a fixed order, leaving out lines never created; after destroy the
	 * two route lines are no longer included.
	 */
	public final List<String> getPolylineIds() {
		List<String> ids = new ArrayList<String>();
		if (routeLine != null){
			ids.add(routeLine.getId());
		}
		if (routeLineAlt != null){
			ids.add(routeLineAlt.getId());
		}
		if (mainDottedLine != null) {
			ids.add(mainDottedLine.getId());
		}
		if (secondDottedLine != null) {
			ids.add(secondDottedLine.getId());
		}
		if (mainUnselectedLine != null) {
			ids.add(mainUnselectedLine.getId());
		}
		if (secondUnselectedLine != null) {
			ids.add(secondUnselectedLine.getId());
		}
		return ids;
	}

	/**
	 * Lets the subclass remove its overlays first, then removes both route lines, clears the
	 * texture map, destroys the limit overlay and drops the path. destroyed is set last, so if any
	 * step throws it stays false and updates keep running.
	 */
	public final synchronized void destroy() {
		try {
			removeOverlays();
			if (routeLine != null) {
				routeLine.remove();
				routeLine = null;
			}
			if (routeLineAlt != null){
				routeLineAlt.remove();
				routeLineAlt = null;
			}
			if (textureMap != null){
				textureMap.clear();
			}
			if (limitOverlay != null) {
				limitOverlay.destroy();
			}
			path = null;
			destroyed = true;
		} catch (Throwable e) {
			NaviUtils.logException(e);
			ErrorLogger.logError(e, "RouteOverLay", "destroy()");
		}

	}

	public static interface InfoCallback {
		void onLimitInfo(final AMapNaviLimitInfo info);

		void onForbiddenInfo(final AMapNaviForbiddenInfo info);
	}

}
