/*
 * Plain holder of a car's number and whether restrictions apply; the number stays null and the
 * flag false until their setters are called.
 */
package com.amap.api.navi.model;

/**
 * The car whose restrictions a driving route respects.
 */
public class AMapCarInfo {
	String carNumber;
	boolean restriction;

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public boolean isRestriction() {
		return restriction;
	}

	public void setRestriction(boolean restriction) {
		this.restriction = restriction;
	}
}
