package com.dalnezo.online.bean;

/**
 * One row of the city list.
 */
public class CityMessage {
    /**
     * The name shown in the row and handed to the page when picked.
     */
    private String cityName;

    public CityMessage(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }
}
