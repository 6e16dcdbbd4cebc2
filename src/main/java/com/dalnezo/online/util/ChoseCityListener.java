/*
 * Callback that receives the CityMessage for the city the user chose.
 */
package com.dalnezo.online.util;

import com.dalnezo.online.bean.CityMessage;

public interface ChoseCityListener {
    public void afterChoseCity(CityMessage msg);
}
