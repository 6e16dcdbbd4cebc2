package com.dalnezo.online.property;

/**
 * State shared by the screens: a re-location made on the city page, the chosen city and the login
 * state.
 */
public class Constants {
    public static double reLat;
    public static double reLng;
    public static String reProvince = "";
    public static String reCityName = "";
    public static boolean reLocation;
    /**
     * Starts empty; afterChoseCity sets it.
     */
    public static String curCityName = "";
    /**
     * Set from the page through setUserImg.
     */
    public static boolean userHasLogin;
}
