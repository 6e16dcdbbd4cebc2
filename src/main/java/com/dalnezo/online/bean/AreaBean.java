/*
 * One province from the bundled city data as Gson fills it: its cities, each with its district
 * names.
 */
package com.dalnezo.online.bean;

import java.util.List;

/**
 * One province of assets/city.json, read by Gson.
 */
public class AreaBean {
    /**
     * Stays null when the JSON has no such key.
     */
    private List<CityInfo> cityInfoList;

    public List<CityInfo> getCityInfoList() {
        return cityInfoList;
    }

    public static class CityInfo {
        private String cityName;
        private List<String> countyNameList;

        public String getCityName() {
            return cityName;
        }

        public List<String> getCountyNameList() {
            return countyNameList;
        }
    }
}
