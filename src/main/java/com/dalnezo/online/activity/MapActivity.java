/*
 * Shows a map screen that locates the device, shows a list of nearby places in an embedded web
 * page, and lets the user pick one for directions or a booking. Each location fix goes from the
 * AMap client to onLocationChanged. That method stores lat, lng, province and city, updates the
 * city label and calls getLocation in the list page through loadJs. getMarker takes shop data in
 * as parallel arrays and rebuilds shopInfoList and the map markers. A marker tap finds its
 * MarkerInfo by position and fills the detail panel, whose buttons act on mCurrentShopInfo. Login
 * state, the current city and relocation results are shared with other screens through static
 * fields of Constants, and screens opened with the TO_ request codes report back through
 * onActivityResult.
 */
package com.dalnezo.online.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.hpplay.common.utils.DensityUtil;
import com.hpplay.common.utils.ScreenUtil;
import com.dalnezo.online.R;
import com.dalnezo.online.bean.MarkerInfo;
import com.dalnezo.online.property.Constants;
import com.dalnezo.online.util.JSDealAndroidUtil;
import com.dalnezo.online.view.BaseDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own LocationSource, so the map's location layer starts and stops updates through
 * activate and deactivate. It is also the location listener that receives each fix.
 */
public class MapActivity extends Activity implements View.OnClickListener, AMapLocationListener, LocationSource {
    private static final String TAG = MapActivity.class.getName();

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell apart the
     * screen that returned.
     */
    public static final int TO_LOGIN = 1;
    public static final int TO_CHANGE_CITY = 2;
    public static final int TO_APPOINTMENT = 3;

    private MapView mapView;
    /**
     * Listener the map hands over in activate; each successful fix is forwarded to it so the
     * location dot moves. It is null between deactivate and the next activate.
     */
    private LocationSource.OnLocationChangedListener mLocationListener;

    private TextView tv_city;
    private TextView tv_msg;
    private TextView tv_near_title;
    private TextView tv_shop_name;
    private TextView tv_shop_addr;
    private TextView tv_phone;

    private View msg_layout;
    private View info_layout;

    private ImageView iv_close;
    private TextView btn_guide;
    private TextView btn_order;

    private LatLng curLatLng;
    String providerMsg;
    String province = "";
    String cityName = "";

    /**
     * Coordinates from the latest fix or from a relocation applied in onResume. 0 means none yet,
     * and in that case the marker click leaves the distance out of the address.
     */
    private double lat;
    private double lng;

    private AMap aMap;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private WebView nearWeb;
    private WebView bottomWeb;
    public NestedScrollView scroll;

    /**
     * Whether both fine and coarse location are granted; set in onCreate and overwritten by each
     * permission callback with its isAll flag.
     */
    private boolean hasPermission;
    /**
     * Last URL intercepted by GymWebViewClient; checked for the tab pages and logged when a page
     * finishes.
     */
    private String curUrl;
    private Marker mCurrentMemMarker;
    /**
     * Shop matched to the last tapped marker. It stays null until a tap matches a shop, so the
     * guide and order buttons do nothing before then.
     */
    private MarkerInfo mCurrentShopInfo;
    /**
     * Shops from the last getMarker call, in the order their markers were added; marker taps find
     * entries here by exact coordinates.
     */
    private ArrayList<MarkerInfo> shopInfoList = new ArrayList<>();
    /**
     * City label used when no permission is held or no city has been recorded yet.
     */
    private String defaultCityName = "北京";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        msg_layout = findViewById(R.id.msg_layout);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_near_title = (TextView) findViewById(R.id.tv_near_title);
        info_layout = findViewById(R.id.info_layout);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_shop_addr = (TextView) findViewById(R.id.tv_shop_addr);
        btn_guide = (TextView) findViewById(R.id.btn_guide);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        btn_order = (TextView) findViewById(R.id.btn_order);
        iv_close = (ImageView) findViewById(R.id.iv_close);

        msg_layout.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        btn_guide.setOnClickListener(this);
        btn_order.setOnClickListener(this);

        scroll = (NestedScrollView) findViewById(R.id.scroll);
        // The scroll listener needs API 23, so on older devices the title keeps its layout
        // visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 滚动超过 400dp 时显示顶部标题
            scroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // 400dp is converted to pixels for this screen, e.g. 1200px at 3x density;
                    // once the page scrolls past it, the list title shows.
                    if (scrollY > DensityUtil.dp2px(MapActivity.this, 400f)) {
                        Log.i(TAG, "nearWeb SCROLL top");
                        tv_near_title.setVisibility(View.VISIBLE);
                    } else {
                        Log.i(TAG, "nearWeb SCROLL not top");
                        tv_near_title.setVisibility(View.GONE);
                    }
                }
            });
        }

        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_city.setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
        // The map gets the screen height less 300dp, which leaves that strip for the web content.
        // On a 1920px screen at 3x density that is 1920 - 900 = 1020px.
        params.height = ScreenUtil.getScreenHeight(this) - DensityUtil.dp2px(this, 300f);
        mapView.setLayoutParams(params);

        initWeb();

        // A grant held from before shows the current city, once one is known.
        hasPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // The stored city is shown only when permission is already held and a city was recorded
        // earlier; otherwise the default city is shown.
        if (hasPermission && !TextUtils.isEmpty(Constants.curCityName)) {
            tv_city.setText(Constants.curCityName);
        } else {
            tv_city.setText(defaultCityName);
        }

        //初始化地图控制器对象
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 地图模式：普通模式、卫星模式

        // 设置定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        myLocationStyle.interval(2000);
        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(myLocationStyle);

        UiSettings settings = aMap.getUiSettings();
        settings.setMyLocationButtonEnabled(true); // 是否显示定位按钮
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        // Registering this activity as the source makes the map call activate when it wants fixes.
        // initLocation builds the client first so that the permission callback below finds it
        // non-null.
        aMap.setLocationSource(this);// 设置定位监听
        initLocation();

        // Asks for both permissions at startup. A grant of either one is enough to start locating,
        // while isAll records whether both came through. A refusal opens the app's permission
        // settings.
        XXPermissions.with(this).permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        hasPermission = isAll;
                        if (ActivityCompat.checkSelfPermission(MapActivity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(MapActivity.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                            Log.v("startLocation", "startLocation");

                            mLocationClient.startLocation();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        XXPermissions.gotoPermissionSettings(MapActivity.this);
                        Log.v(TAG, "noPermission ");
                    }
                });

        // Handles a marker tap: centres the map on the marker at zoom 15, swaps the list page for
        // the detail panel and fills the panel from the shop at the same coordinates.
        AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                mCurrentMemMarker = marker;
                marker.startAnimation();
                marker.showInfoWindow();
                setClickedMarkerAnim();

                //再点击显示不同的动画
                if (mCurrentMemMarker != null) {
                    mCurrentMemMarker.startAnimation();
                    setNotClickedMarkerAnim();

                    nearWeb.setVisibility(View.GONE);
                    info_layout.setVisibility(View.VISIBLE);

                    LatLng latLng = mCurrentMemMarker.getPosition();
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                    aMap.animateCamera(cameraUpdate);

                    for (int i = 0; i < shopInfoList.size(); i++) {
                        MarkerInfo markerInfo = shopInfoList.get(i);
                        // Shops are matched by exact double equality with the marker position;
                        // each marker was built from these same values in setMarkerShop. If two
                        // shops share a spot, the later one in the list wins.
                        if (markerInfo != null
                                && markerInfo.getLat() == latLng.latitude
                                && markerInfo.getLng() == latLng.longitude) {
                            mCurrentShopInfo = markerInfo;
                            tv_shop_name.setText(markerInfo.getName());
                            // The distance is shown only when both coordinates are non-zero, i.e.
                            // once a fix or relocation has set them.
                            if (lat != 0 && lng != 0) {
                                tv_shop_addr.setText(markerInfo.getAddr() + " 距离"
                                        + markerInfo.getDistance() + "km");
                            } else {
                                tv_shop_addr.setText(markerInfo.getAddr());
                            }
                            tv_phone.setText(markerInfo.getPhone());

                            // A booked shop gets the grey booked label; any other shop gets the
                            // blue booking button. onClick reads the same flag to choose between a
                            // notice and the booking page.
                            if (markerInfo.isOrdered()) {
                                btn_order.setText("已预约");
                                btn_order.setBackgroundResource(R.drawable.shape_gray_has_ordered);
                            } else {
                                btn_order.setText("预约试听");
                                btn_order.setBackgroundResource(R.drawable.shape_blue);
                            }

                        }
                    }
                }
                // Returning false leaves the map's default marker-click handling in place.
                return false;
            }
        };

        aMap.setOnMarkerClickListener(markerClickListener);

        // Only the finished-camera callback does anything, and it just logs the zoom level.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                Log.v(TAG, "当前地图缩放级别: " + position.zoom);
            }
        });

    }


    /**
     * Builds the client and its options only while mLocationClient is null, so repeated calls
     * reuse one client until deactivate discards it. Fixes are requested in high-accuracy mode
     * every 1000 ms.
     */
    private void initLocation() {
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mLocationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(1000);
            // Address lookup is needed so that each fix carries the province and city used for the
            // label and the list page.
            mLocationOption.setNeedAddress(true);
            mLocationOption.setHttpTimeOut(20000);
            // Cached results are off, so each fix comes from a new lookup.
            mLocationOption.setLocationCacheEnable(false);
            mLocationOption.setDeviceModeDistanceFilter(0);
            // 设置定位参数，包括定位模式、定位间隔等
            mLocationClient.setLocationOption(mLocationOption);

            mLocationClient.setLocationOption(mLocationOption);
        }
    }

    /**
     * Formats with two decimals and no required integer digit. For example, 3.14159 gives "3.14"
     * and 0.5 gives ".50".
     */
    private String floatFormat(float number) {
        DecimalFormat df = new DecimalFormat(".00");
        String rs = df.format(number);
        return rs;
    }

    /**
     * GPS定位结果向高德地图定位结果转换的方法
     *
     * @param location GPS定位结果
     * @return 高德定位结果
     */
    public AMapLocation fromGpsToAmap(Location location) {
        // Builds an AMap result from the raw location, then replaces only its latitude and
        // longitude with the converted point. If the conversion throws, the original GPS
        // coordinates come back unchanged.
        AMapLocation amapLocation = new AMapLocation(location);
        CoordinateConverter converter = new CoordinateConverter(this);
        // CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
        try {
            // 待转换坐标点 DPoint类型
            converter.coord(new DPoint(location.getLatitude(), location.getLongitude()));

            // 执行转换操作
            DPoint desLatLng = converter.convert();
            //高德定位结果 修改伪装坐标系
            amapLocation.setLatitude(desLatLng.getLatitude());
            amapLocation.setLongitude(desLatLng.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return amapLocation;
    }

    /**
     * Sets up the two embedded pages the same way: the nearby list, which receives the getLocation
     * calls, and the footer. Both run JavaScript with DOM storage, refuse mixed content on API 21
     * and up, and get a JSDealAndroidUtil bridge under the name dalnezo. GymWebViewClient later
     * adds or removes that bridge on each navigation.
     */
    private void initWeb() {
        nearWeb = (WebView) findViewById(R.id.near_webview);
        nearWeb.getSettings().setJavaScriptEnabled(true);
        nearWeb.getSettings().setDomStorageEnabled(true);
        nearWeb.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            nearWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        nearWeb.setWebViewClient(new GymWebViewClient());
        nearWeb.addJavascriptInterface(new JSDealAndroidUtil(this), "dalnezo");
        nearWeb.loadUrl("https://m.mygymonline.cn/android/v2/html/org/orgList.html");
        nearWeb.setFocusable(true);
        nearWeb.setFocusableInTouchMode(true);

        bottomWeb = (WebView) findViewById(R.id.bottom_webview);
        bottomWeb.getSettings().setJavaScriptEnabled(true);
        bottomWeb.getSettings().setDomStorageEnabled(true);
        bottomWeb.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        bottomWeb.setWebViewClient(new GymWebViewClient());
        bottomWeb.addJavascriptInterface(new JSDealAndroidUtil(this), "dalnezo");
        bottomWeb.loadUrl("https://m.mygymonline.cn/android/v2/html/org/orgFooter.html");
        bottomWeb.setFocusable(true);
        bottomWeb.setFocusableInTouchMode(true);
    }

    /**
     * Runs a script in the given view after delay milliseconds, posted to that view's message
     * queue. From API 19 it uses evaluateJavascript and logs the result; older versions load it as
     * a javascript: URL, which is why callers build the script in that form. A null view, as after
     * onDestroy, is ignored.
     */
    private void loadJs(final String script, final WebView webView, long delay) {
        Log.v(TAG, "loadJS " + script);
        if (webView == null) {
            return;
        }
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.v(TAG, "onReceiveValue value=" + value);
                        }
                    });
                } else {
                    webView.loadUrl(script);
                }
            }
        }, delay);
    }

    /**
     * Replaces the shop list and markers with new data passed as parallel arrays: element i of
     * each array describes the same shop. The length of lat sets the count, so every other array
     * must be at least that long. The list page is shown again, the detail panel hidden and the
     * map zoomed to 12 before setMarkerShop draws the markers.
     */
    public void getMarker(double[] lng, double[] lat, String[] name, String[] addr, String[] phone,
                          String[] orgCode, boolean[] isOrdered, String[] distance) {
        // 清掉一开始设置的 marker，重新设置
        this.clearMarkers("shop");
        if (shopInfoList == null || nearWeb == null || info_layout == null || aMap == null) {
            return;
        }
        shopInfoList.clear();
        nearWeb.setVisibility(View.VISIBLE);
        info_layout.setVisibility(View.GONE);

        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(12);
        aMap.moveCamera(cameraUpdate);

        for (int i = 0; i < lat.length; i++) {
            MarkerInfo info = new MarkerInfo();
            info.setLat(lat[i]);
            info.setLng(lng[i]);
            info.setName(name[i]);
            info.setAddr(addr[i]);
            info.setDistance(distance[i]);
            info.setPhone(phone[i]);
            info.setOrgCode(orgCode[i]);
            info.setOrdered(isOrdered[i]);
            shopInfoList.add(info);
        }

        setMarkerShop();
    }

    /**
     * Adds one marker per non-null shop, using the booked icon for booked shops, and tags each
     * marker shop. It then animates to the first shop at zoom 12; an empty list leaves the camera
     * where getMarker put it.
     */
    private void setMarkerShop() {
        for (int i = 0; i < shopInfoList.size(); i++) {
            MarkerInfo info = shopInfoList.get(i);
            if (info == null) continue;
            Marker marker;
            if (info.isOrdered()) {
                marker = aMap.addMarker(new MarkerOptions()
                        .position(new LatLng(info.getLat(), info.getLng()))
                        // 设置自定义的 makerIOCD选项
                        .icon(BitmapDescriptorFactory.fromBitmap(
                                BitmapFactory.decodeResource(getResources(), R.drawable.icon_marker_ordered)))
                        .draggable(true));

            } else {
                marker = aMap.addMarker(new MarkerOptions()
                        .position(new LatLng(info.getLat(), info.getLng()))
                        // 设置自定义的 makerIOCD选项
                        .icon(BitmapDescriptorFactory.fromBitmap(
                                BitmapFactory.decodeResource(getResources(), R.drawable.icon_marker_normal)))
                        .draggable(true));
            }
            marker.setObject("shop");

            marker.setClickable(true);
        }

        if (shopInfoList.isEmpty()) {
            return;
        }
        MarkerInfo info = shopInfoList.get(0);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(info.getLat(), info.getLng()), 12);
        aMap.animateCamera(cameraUpdate);
    }

    /**
     * Adds five markers at fixed coordinates, each drawn by getMyBitmap with the text 6 and tagged
     * num.
     */
    private void setMarkerWithNum() {
        double[] latArray = {36.986919, 36.886918, 35.786917, 35.986916, 38.986915};
        double[] lngArray = {116.453369, 116.953368, 116.653367, 116.053366, 116.153365};

        for (int i = 0; i < latArray.length; i++) {
            // 准备自定义的makrer
            LatLng latLng = new LatLng(latArray[i], lngArray[i]);
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    // 设置自定义的 makerIOCD选项
                    .icon(BitmapDescriptorFactory.fromBitmap(getMyBitmap("6")))
                    .draggable(true));
            marker.setObject("num");
            marker.setClickable(true);
        }
    }

    /**
     * 生成带字的bitmap
     */
    protected Bitmap getMyBitmap(String count) {
        // Draws count onto a bitmap made from the answer-choice drawable, at x 17 and baseline y
        // 35, in 22px text of the red text colour.
        Bitmap bitmap = BitmapDescriptorFactory.fromResource(R.drawable.polyv_answer_choice_select).getBitmap();
        Bitmap textBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight());

        Canvas canvas = new Canvas(textBitmap);
        TextPaint newPaint = new TextPaint();
        newPaint.setAntiAlias(true);
        newPaint.setTextSize(22);
        newPaint.setColor(getResources().getColor(R.color.center_bottom_text_color_red));
        canvas.drawText(count, 17, 35, newPaint);
        return textBitmap;
    }

    private void setClickedMarkerAnim() {
    }

    private void setNotClickedMarkerAnim() {
    }

    /**
     * Removes all overlays without consulting the object argument; the true flag keeps the
     * my-location layer on the map.
     */
    private void clearMarkers(String object) {
        // 清除地图上的全部覆盖物
        aMap.clear(true);
    }

    /**
     * Releases the map view, the location client and both web views. Nulling the web views makes
     * later loadJs calls return early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        if (nearWeb != null) {
            nearWeb.clearCache(true);
            nearWeb.destroy();
            nearWeb = null;
        }
        if (bottomWeb != null) {
            bottomWeb.clearCache(true);
            bottomWeb.destroy();
            bottomWeb = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view keeps its own state, so each lifecycle call here and below is forwarded to
        // it.
        mapView.onResume();
        // 应用其他界面传回的重新定位结果
        if (Constants.reLocation
                && Constants.reLat != 0
                && Constants.reLng != 0) {
            // A relocation left in Constants by another screen is applied once. Coordinates,
            // province and city replace the current ones, the list page is refreshed at once, and
            // the shared fields are reset so the next resume skips this block. If either
            // coordinate is 0, the relocation is treated as absent.
            lat = Constants.reLat;
            lng = Constants.reLng;
            province = Constants.reProvince;
            Log.v(TAG, "reCityName " + Constants.reCityName);
            refreshCityName(Constants.reCityName);
            refreshNearList(0);
            Constants.reLat = 0;
            Constants.reLng = 0;
            Constants.reProvince = "";
            Constants.reCityName = "";
            Constants.reLocation = false;
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Called by the map when its location layer starts. It keeps the listener and asks for
     * permissions again. initLocation runs before startLocation because deactivate destroys the
     * client and nulls it.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        Log.i(TAG, "activate");
        mLocationListener = listener;
        XXPermissions.with(this).permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        hasPermission = isAll;
                        if (ActivityCompat.checkSelfPermission(MapActivity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(MapActivity.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                            initLocation();
                            mLocationClient.startLocation();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        XXPermissions.gotoPermissionSettings(MapActivity.this);
                    }
                });
    }

    @Override
    public void deactivate() {
        Log.i(TAG, "deactivate");
        mLocationListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_guide:
                // Directions need a selected shop; before any marker tap this button does nothing.
                if (mCurrentShopInfo != null) {
                    BaseDialog.createGuiderDialog(this, mCurrentShopInfo.getLat(), mCurrentShopInfo.getLng(),
                            mCurrentShopInfo.getName());
                }
                break;
            case R.id.btn_order:
                // 预约
                if (mCurrentShopInfo != null) {
                    if (mCurrentShopInfo.isOrdered()) {
                        // 已预约：已登录时只做提示，未登录时跳转登录
                        if (Constants.userHasLogin) {
                            BaseDialog.createHasOrderedDialog(MapActivity.this);
                        } else {
                            Intent intent = new Intent(this, OtherActivity.class);
                            intent.putExtra("url", "https://m.mygymonline.cn/android/v2/html/org/orgLogin.html");
                            intent.putExtra("title", "登录");
                            startActivityForResult(intent, TO_LOGIN);
                        }
                    } else {
                        if (Constants.userHasLogin) {
                            Intent intent = new Intent(this, OtherActivity.class);
                            intent.putExtra("url", "https://m.mygymonline.cn/android/v2/html/org/getAppointment.html");
                            intent.putExtra("orgCode", mCurrentShopInfo.getOrgCode());
                            intent.putExtra("title", "预约试听");
                            startActivityForResult(intent, TO_APPOINTMENT);
                        } else {
                            Intent intent = new Intent(this, OtherActivity.class);
                            intent.putExtra("url", "https://m.mygymonline.cn/android/v2/html/org/orgLogin.html");
                            intent.putExtra("title", "登录");
                            startActivityForResult(intent, TO_LOGIN);
                        }
                    }
                }
                break;
            case R.id.iv_close:
                // 关闭详情，恢复列表
                nearWeb.setVisibility(View.VISIBLE);
                info_layout.setVisibility(View.GONE);

                CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(12);
                aMap.moveCamera(cameraUpdate);
                break;
            case R.id.msg_layout:
                // Opens the booking-information page; its result comes back under TO_APPOINTMENT,
                // which can refresh the list.
                Intent intent = new Intent(this, OtherActivity.class);
                intent.putExtra("url", "https://m.mygymonline.cn/android/v2/html/org/appointmentInfo.html");
                intent.putExtra("title", "预约信息");
                startActivityForResult(intent, TO_APPOINTMENT);
                break;
            case R.id.tv_city:
                // Passes the current position and names to the city page; the chosen city comes
                // back as changeCity under TO_CHANGE_CITY.
                Intent intent1 = new Intent(this, OtherActivity.class);
                intent1.putExtra("lat", lat);
                intent1.putExtra("lng", lng);
                intent1.putExtra("province", province);
                intent1.putExtra("cityName", cityName);
                intent1.putExtra("url", "https://m.mygymonline.cn/android/v2/html/org/cityList.html");
                intent1.putExtra("title", "选择城市");
                startActivityForResult(intent1, TO_CHANGE_CITY);
                break;
        }
    }

    /**
     * Updates the label, the field and the shared Constants.curCityName together, so a later
     * instance shows this city in onCreate.
     */
    private void refreshCityName(String cityName) {
        Log.v(TAG, "refreshCityName" + cityName);
        tv_city.setText(cityName);
        this.cityName = cityName;
        Constants.curCityName = this.cityName;
    }

    /**
     * Calls getLocation in the list page with both coordinates as strings and the quoted names.
     * For example, lat 39.9, lng 116.4, province Hebei and city Baoding give
     * javascript:getLocation('39.9','116.4','Hebei','Baoding').
     */
    private void refreshNearList(long delay) {
        Log.v(TAG, "refreshNearList curCityName " + cityName);
        String url = "javascript:getLocation('" + lat + "','" + lng + "'," + jsQuote(province) + "," + jsQuote(cityName) + ")";
        Log.v(TAG, "loadLocation " + lat + " : " + lng + " cityName " + cityName);
        loadJs(url, nearWeb, delay);
    }

    static String jsQuote(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 2).append('\'');
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '\'' || c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code refreshes the list page only for an OK result with data whose flag
        // holds: login true, a non-empty new city, or fromAppointment true. Any other result
        // changes nothing except the stored login flag.
        if (requestCode == TO_LOGIN) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Constants.userHasLogin = data.getBooleanExtra("loginStatus", false);
                if (Constants.userHasLogin) {
                    refreshNearList(0);
                }
            }
        } else if (requestCode == TO_CHANGE_CITY) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String cityName = data.getStringExtra("changeCity");
                if (!TextUtils.isEmpty(cityName)) {
                    refreshCityName(cityName);
                    refreshNearList(0);
                }
            }
        } else if (requestCode == TO_APPOINTMENT) {
            // 从预约相关界面返回后刷新附近列表
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean fromAppointment = data.getBooleanExtra("fromAppointment", false);
                if (fromAppointment) {
                    refreshNearList(0);
                }
            }
        }
    }

    /**
     * 定位结果通知，拿到定位结果后需要把定位结果传回给 LocationSource
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null result is ignored, and a failure only logs its code and message. On success, the
        // fix goes first to the map's listener, then into the fields, the city label and the list
        // page.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //定位成功回调信息，设置相关消息
                if (mLocationListener != null) {
                    mLocationListener.onLocationChanged(amapLocation);
                }
                lat = amapLocation.getLatitude();//获取纬度
                lng = amapLocation.getLongitude();//获取经度

                curLatLng = new LatLng(lat, lng);

                province = amapLocation.getProvince();//省
                cityName = amapLocation.getCity();//市
                // A trailing city suffix character is removed, so a name of n characters ending in
                // it keeps its first n - 1.
                if (!TextUtils.isEmpty(cityName) && cityName.endsWith("市")) {
                    int size = cityName.length();
                    cityName = cityName.substring(0, size - 1);
                }
                Log.v(TAG, "定位成功" + amapLocation.getLatitude() + " " + amapLocation.getLongitude() + " " + amapLocation.getProvince() + " " + amapLocation.getCity());
                refreshCityName(cityName);
                // The list page is called 2000 ms later, and the client is then stopped, so only
                // the first successful fix updates the screen until locating starts again.
                refreshNearList(2000);
                // 一旦拿到定位信息，不再刷新定位
                mLocationClient.stopLocation();
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
                Log.e(TAG, errText);
            }
        }
    }

    /**
     * Opens the booking page for orgCode when logged in, and the login page otherwise. This
     * matches the btn_order branch for a shop that is not yet booked.
     */
    public void toOrder(String orgCode) {
        Intent intent = new Intent(this, OtherActivity.class);
        if (Constants.userHasLogin) {
            intent.putExtra("url", "https://m.mygymonline.cn/android/v2/html/org/getAppointment.html");
            intent.putExtra("orgCode", orgCode);
            intent.putExtra("title", "预约试听");
            startActivityForResult(intent, TO_APPOINTMENT);
        } else {
            intent.putExtra("url", "https://m.mygymonline.cn/android/v2/html/org/orgLogin.html");
            intent.putExtra("title", "登录");
            startActivityForResult(intent, TO_LOGIN);
        }
    }

    /**
     * Shows the same directions dialog as the guide button, but for coordinates given by the
     * caller.
     */
    public void toGuide(String orgName, double orgLat, double orgLng) {
        BaseDialog.createGuiderDialog(this, orgLat, orgLng, orgName);
    }

    /**
     * For num above 0, shows the message banner with num formatted into the string resource; zero
     * or a negative number hides it.
     */
    public void getMsgNum(int num) {
        if (num > 0) {
            msg_layout.setVisibility(View.VISIBLE);
            tv_msg.setText(getResources().getString(R.string.text_msg_num, num));
        } else {
            msg_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 已预约：已登录时提示对话框，未登录时跳转登录
     */
    public void hasOrdered() {
        if (Constants.userHasLogin) {
            BaseDialog.createHasOrderedDialog(this);
        } else {
            Intent intent = new Intent(this, OtherActivity.class);
            intent.putExtra("url", "https://m.mygymonline.cn/android/v2/html/org/orgLogin.html");
            intent.putExtra("title", "登录");
            startActivityForResult(intent, TO_LOGIN);
        }
    }

    /**
     * Stores the shared login flag. False opens the login page; true does nothing more.
     */
    public void hasOrderLogin(boolean hasLogin) {
        Constants.userHasLogin = hasLogin;
        if (!Constants.userHasLogin) {
            Intent intent = new Intent(this, OtherActivity.class);
            intent.putExtra("url", "https://m.mygymonline.cn/android/v2/html/org/orgLogin.html");
            intent.putExtra("title", "登录");
            startActivityForResult(intent, TO_LOGIN);
        }
    }

    /**
     * Unlike refreshNearList, this sends zero coordinates and a single-space province along with
     * the quoted city. An empty name changes nothing except the log.
     */
    public void changeCity(String curCityName) {
        if (!TextUtils.isEmpty(curCityName)) {
            refreshCityName(curCityName);
            String url = "javascript:getLocation('0.0','0.0',' '," + jsQuote(curCityName) + ")";
            loadJs(url, nearWeb, 0);
        }
        Log.v(TAG, "changeCity " + curCityName);
    }

    /**
     * Keeps every navigation inside the view that started it, and closes this screen when a tab
     * page is reached.
     */
    class GymWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The bridge goes with app pages only: a page off the app host loads without it.
            if (OtherActivity.isAppPage(url)) {
                view.addJavascriptInterface(new JSDealAndroidUtil(MapActivity.this), "dalnezo");
            } else {
                view.removeJavascriptInterface("dalnezo");
            }
            // The URL is loaded in the same view and remembered, so onPageFinished logs it.
            view.loadUrl(url);
            curUrl = url;
            Log.v("shouldOverrideUrl", url);
            // 点击“我的”，“首页”，“找课程”时，关闭界面，返回首页并选中相应的 tab
            if (!TextUtils.isEmpty(curUrl)){
                // The tab code starts at 1 for home, becomes 3 for course and 4 for mine. The mine
                // check runs last, so a URL containing both course and mine gives 4. The code goes
                // back to the caller as tab, with RESULT_OK, before the screen finishes.
                if (curUrl.contains("/home.html")
                        || curUrl.contains("/mine.html")
                        || curUrl.contains("/course.html")) {
                    int which = 1;
                    if (curUrl.contains("/course.html")) {
                        which = 3;
                    }
                    if (curUrl.contains("/mine.html")) {
                        which = 4;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("tab", which);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            // 地址已自行加载
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String s) {
            super.onPageFinished(view, s);
            Log.v("onPageFinished", "" + curUrl);
        }
    }
}
