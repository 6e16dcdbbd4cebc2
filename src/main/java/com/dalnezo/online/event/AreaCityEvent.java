package com.dalnezo.online.event;

import com.dalnezo.online.bean.AreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Provinces, their cities and the cities' districts, aligned by index; all empty when the data
 * could not be read.
 */
public class AreaCityEvent {
    public final List<AreaBean> provinceItems;
    /**
     * cityItems.get(i) holds the cities of provinceItems.get(i); districtItems.get(i).get(j) holds
     * the districts of that city.
     */
    public final ArrayList<ArrayList<String>> cityItems;
    public final ArrayList<ArrayList<ArrayList<String>>> districtItems;

    public AreaCityEvent(List<AreaBean> provinceItems, ArrayList<ArrayList<String>> cityItems,
                         ArrayList<ArrayList<ArrayList<String>>> districtItems) {
        this.provinceItems = provinceItems;
        this.cityItems = cityItems;
        this.districtItems = districtItems;
    }

    /**
     * Receivers get empty lists here, never null.
     */
    public AreaCityEvent() {
        this(new ArrayList<AreaBean>(), new ArrayList<ArrayList<String>>(),
                new ArrayList<ArrayList<ArrayList<String>>>());
    }
}
