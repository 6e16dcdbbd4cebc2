/*
 * Loads the area hierarchy from the city.json asset, parses it with Gson into AreaBean provinces,
 * and flattens it into parallel lists: cityItems[i] holds the city names of province i, and
 * districtItems[i][j] holds the county names of city j in that province. run() reports back only
 * by posting an AreaCityEvent on the default EventBus. On success the event carries the three
 * lists; on any exception it is empty.
 */
package com.dalnezo.online.runnable;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.dalnezo.online.GymApplication;
import com.dalnezo.online.bean.AreaBean;
import com.dalnezo.online.event.AreaCityEvent;
import com.dalnezo.online.util.GetJsonDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AreaRunnable implements Runnable {
    private List<AreaBean> provinceItems = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityItems = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> districtItems = new ArrayList<>();

    @Override
    public void run() {
        String jsonData = new GetJsonDataUtil().getJson(GymApplication.getInstance(), "city.json");//获取assets目录下的json文件数据

        Gson gson = new Gson();
        try {

            ArrayList<AreaBean> areaList = gson.fromJson(jsonData, new TypeToken<ArrayList<AreaBean>>() {
            }.getType());

            /**
             * 添加省份数据
             */
            provinceItems = areaList;
            // 添加城市数据
            for (int i = 0; i < areaList.size(); i++) {
                ArrayList<String> cityItem = new ArrayList<>();
                ArrayList<ArrayList<String>> districtItem = new ArrayList<>();
                for (int j = 0; j < areaList.get(i).getCityInfoList().size(); j++) {
                    cityItem.add(areaList.get(i).getCityInfoList().get(j).getCityName());
                    ArrayList<String> d = new ArrayList<>();
                    d.addAll(areaList.get(i).getCityInfoList().get(j).getCountyNameList());
                    districtItem.add(d);
                }
                cityItems.add(cityItem);
                districtItems.add(districtItem);
            }
            EventBus.getDefault().post(new AreaCityEvent(provinceItems, cityItems, districtItems));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new AreaCityEvent());
        }
    }
}
