/*
 * Holds the outcome of one route calculation as plain mutable fields that are filled through the
 * setters and read back by the caller; nothing here checks or derives a value.
 */
package com.amap.api.navi.model;

/**
 * The outcome of a route calculation: its error code (0 for none) and the route ids.
 */
public class AMapCalcRouteResult {
	int errorCode;
	int calcRouteType;
	String errorDescription;
	String errorDetail;
	/**
	 * The array is stored and returned as given, not copied, so a change to the returned array
	 * also changes the ids this result reports.
	 */
	int[] routeid;

	public AMapCalcRouteResult() {
	}

	public AMapCalcRouteResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setCalcRouteType(int calcRouteType) {
		this.calcRouteType = calcRouteType;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	public String getErrorDetail() {
		return errorDetail;
	}

	public void setErrorDetail(String errorDetail) {
		this.errorDetail = errorDetail;
	}

	public int[] getRouteid() {
		return routeid;
	}

	public void setRouteid(int[] routeid) {
		this.routeid = routeid;
	}
}
