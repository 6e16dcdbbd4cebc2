/*
 * Holds one organisation for a map marker: position, name, address, distance text, phone, code and
 * an ordered flag, each with a plain getter and setter and no checks.
 */
package com.dalnezo.online.bean;

/**
 * An organisation shown as a marker on the map.
 */
public class MarkerInfo {
    /**
     * Coordinates stay 0.0 until set, so an unset marker sits at latitude 0, longitude 0.
     */
    private double lat;
    private double lng;
    private String name;
    private String addr;
    /**
     * Distance is kept as ready text, not a number, so it cannot be compared or sorted
     * numerically.
     */
    private String distance;
    private String phone;
    private String orgCode;
    private boolean ordered;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }
}
