/*
 * Shows a web page in a ProgressWebView, taking its URL, title and org code from the launching
 * Intent, and hands results back to the caller with setResult before it closes. For https pages on
 * the app host it exposes this activity to page script under the name "dalnezo", and it pushes
 * data into the page by running delayed javascript: calls through loadJs. Behaviour is chosen by
 * comparing url with fixed page addresses: the city-list page gets location wiring, the
 * appointment page receives its org code, and the city, login and appointment pages each return a
 * different result extra. The location state in lat, lng, province and cityName is seeded from
 * intent extras, overwritten by AMap fixes and mirrored into static Constants fields.
 */
package com.dalnezo.online.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.dalnezo.online.R;
import com.dalnezo.online.property.Constants;
import com.dalnezo.online.util.JSDealAndroidUtil;
import com.dalnezo.online.view.BaseDialog;
import com.dalnezo.online.view.ProgressWebView;

import java.util.List;

public class OtherActivity extends Activity implements View.OnClickListener {
    private static final String TAG = OtherActivity.class.getName();
    private ImageView iv_back;
    private TextView tv_title;
    private String url;
    private ProgressWebView mWebView;
    /**
     * Both start at 0, and onCreate treats a pair with either value 0 as no known location, so it
     * does not push it to the page.
     */
    private double lat;
    private double lng;
    /**
     * These become null when the intent lacks the extra, and escapeJs then sends the text "null"
     * to the page.
     */
    String province = "";
    String cityName = "";
    private String orgCode;
    private boolean loginStatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);

        mWebView = (ProgressWebView) findViewById(R.id.webview);
        //注意开启JavaScript的支持
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 启用DOM存储
        mWebView.getSettings().setDomStorageEnabled(true);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        url = getIntent().getStringExtra("url");
        orgCode = getIntent().getStringExtra("orgCode");
        if (!TextUtils.isEmpty(url)) {

            if (isAppPage(url)) {
                // The JS bridge "dalnezo" is added only for https pages on the app host, so pages
                // from any other scheme or host cannot call this activity's public methods; the view
                // takes it off again for a link to such a page.
                mWebView.addJavascriptInterface(new JSDealAndroidUtil(this), "dalnezo");
            }
            // loadUrl returns before the page has loaded, so every script call made from onCreate
            // below goes through the delay in loadJs.
            mWebView.loadUrl(url);
            mWebView.setFocusable(true);
            mWebView.setFocusableInTouchMode(true);

            // On the city-list page the location client is built but not started here, so the
            // first push uses the caller's coordinates and a fresh fix comes only after reLocation
            // starts the client.
            if ("https://m.mygymonline.cn/android/v2/html/org/cityList.html" //
                    .equals(url)) {
                initLocation();
                lat = getIntent().getDoubleExtra("lat", 0);
                lng = getIntent().getDoubleExtra("lng", 0);
                province = getIntent().getStringExtra("province");
                cityName = getIntent().getStringExtra("cityName");
                // The listener overwrites these static copies only after reLocation has set
                // Constants.reLocation.
                Constants.reLat = lat;
                Constants.reLng = lng;
                Constants.reProvince = province;
                Constants.reCityName = cityName;
                // For example, lat 23.1 with lng 0 skips the push and leaves the page without a
                // location.
                if (lat != 0 && lng != 0) {
                    loadLocation();
                }
            }
            if ("https://m.mygymonline.cn/android/v2/html/org/getAppointment.html" //
                    .equals(url)) {

                // For example, orgCode A'1 is sent as getCode('A\'1'), and a null orgCode is sent
                // as getCode('null').
                String format = String.format("javascript:getCode('" + escapeJs(orgCode) + "')");
                Log.v(TAG, "orgCode " + format);
                loadJs(format, mWebView, 2000);
            }

        }
    }

    /**
     * 事件loadLocation
     */
    private void loadLocation() {
        Log.v(TAG, "loadLocation " + lat + " : " + lng + "province " + province + " cityName " + cityName);
        // Coordinates are written as plain decimal text without escaping, for example
        // getLocation('23.12','113.25',...), while province and city go through escapeJs.
        String format = String.format("javascript:getLocation('" + lat + "','" + lng + "','" + escapeJs(province) + "','" + escapeJs(cityName) + "')");
        // The same 3000 ms wait also applies when the location listener calls this after a new
        // fix.
        loadJs(format, mWebView, 3000);
    }

    /**
     * Scheme and host are compared ignoring case, so an http page or a page on any other host
     * fails; a string with no scheme gives a null scheme, and the check returns false.
     */
    public static boolean isAppPage(String value) {
        Uri uri = Uri.parse(value);
        return "https".equalsIgnoreCase(uri.getScheme())
                && "m.mygymonline.cn".equalsIgnoreCase(uri.getHost());
    }

    // 转义反斜杠和单引号，避免参数破坏js字符串
    private static String escapeJs(String value) {
        // String.valueOf turns null into "null". Backslashes are doubled before quotes are
        // escaped, so the backslashes added for quotes are not doubled again; for example a'b\c
        // becomes a\'b\\c.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    private void loadJs(final String format, final WebView webView, long time) {
        // 页面加载需要时间，延迟执行js
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript exists only from KitKat on; older versions run the same
                // javascript: URL through loadUrl and report no result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(format, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.v(TAG, "onReceiveValue value=" + value);
                        }
                    });
                } else {
                    webView.loadUrl(format);
                }
            }
        }, time);

    }

    //    切换城市
    public void changeCity(String name) {
        // Only the city-list page returns the chosen name to the caller; on any other page the
        // call does nothing.
        if ("https://m.mygymonline.cn/android/v2/html/org/cityList.html" //
                .equals(url)) {
            Intent intent = new Intent();
            intent.putExtra("changeCity", name);
            OtherActivity.this.setResult(RESULT_OK, intent);// 注意这个RESULT_OK
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    public void useLogin(boolean status) {
        // The status is stored on every page, but only the login page returns it to the caller and
        // closes.
        loginStatus = status;
        if ("https://m.mygymonline.cn/android/v2/html/org/orgLogin.html" //
                .equals(url)) {
            Intent intent = new Intent();
            intent.putExtra("loginStatus", loginStatus);
            OtherActivity.this.setResult(RESULT_OK, intent);// 注意这个RESULT_OK
            finish();
        }
    }


    public void hasOrderLogin(boolean status) {
    }

    /**
     * 重新定位
     */
    public void reLocation() {

        XXPermissions.with(this).permission(Manifest.permission //
                .ACCESS_FINE_LOCATION).permission(Manifest.permission.ACCESS_COARSE_LOCATION).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> permissions, boolean allGranted) {
                // The method returns only when both permissions are denied; either one granted is
                // enough to start locating.
                if (ActivityCompat.checkSelfPermission(OtherActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat//
                        .checkSelfPermission(OtherActivity.this, //
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;
                Log.v(TAG, "startLocation");
                // This flag makes the listener copy the next fix into Constants; this class never
                // resets it.
                Constants.reLocation = true;
                // mLocationClient exists only after initLocation, which onCreate calls only for
                // the city-list page.
                mLocationClient.startLocation();
            }

            @Override
            public void noPermission(List<String> deniedPermissions, boolean never) {
                // A denial opens the app's permission settings instead of asking again.
                XXPermissions.gotoPermissionSettings(OtherActivity.this);
            }
        });

    }

    //得到的是混合定位，网络/GPS，不是纯GPS定位
    public AMapLocationListener mLocationListener;

    private void initLocation() {
//初始化定位


        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null fix is ignored, and the client keeps running.
                if (amapLocation != null) {
                    // A non-zero error code is logged and the attempt dropped: nothing reaches the
                    // page or Constants, and the client keeps trying.
                    if (amapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                        return;
                    }
                    lat = amapLocation.getLatitude();
                    lng = amapLocation.getLongitude();
                    province = amapLocation.getProvince();
                    cityName = amapLocation.getCity();
                    // The trailing 市 is dropped, for example 广州市 (length 3) becomes substring(0,
                    // 2), 广州.
                    if (!TextUtils//
                            .isEmpty(cityName) && cityName.endsWith("市")) {
                        int length = cityName.length();
                        cityName = cityName//
                                .substring(0, length - 1);
                    }
                    if (Constants.reLocation) {
                        Constants.reLat = lat;
                        Constants.reLng = lng;
                        Constants.reProvince = province;
                        Constants.reCityName = cityName;
                    }
                    Log.v(TAG, "amapLocation" + amapLocation.getLatitude() + " " + amapLocation//
                            .getLongitude() + " " + amapLocation//
                            .getProvince() + " " + amapLocation//
                            .getCity());
                    // Stopping after the first good fix means the 1000 ms interval gives one
                    // result per start.
                    loadLocation();
                    mLocationClient.stopLocation();
                }
            }
        };

        AMapLocationClient.setApiKey("YOUR_AMAP_API_KEY");
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置为高精度定位模式
        mLocationOption.setInterval(1000);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setHttpTimeOut(20000);
        mLocationOption.setLocationCacheEnable(false);
        mLocationOption.setDeviceModeDistanceFilter(0);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

    }

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    public void switchTab(int index) {
        // Only index 2 closes the page; other indexes are ignored.
        if (index == 2) {
            finish();
        }
    }

    @Override
    public void finish() {
        //        预约流程页面关闭时返回结果
        if ("https://m.mygymonline.cn/android/v2/html/org/appointmentInfo.html" //
                .equals(url) || "https://m.mygymonline.cn/android/v2/html/org/getAppointment.html".equals(url)) {
            Intent intent = new Intent();
            intent.putExtra("fromAppointment", true);
            OtherActivity.this.setResult(RESULT_OK, intent);// 注意这个RESULT_OK
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if initLocation ran, which happens only on the city-list page.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    public void phone(String phone) {
        // A null or empty number shows no dialog.
        if (!TextUtils.isEmpty(phone)) {
            BaseDialog.createPhoneDialog(this, phone);
        }
    }

    public void toGuide(String orgName, double lat, double lng) {
        // The dialog takes the coordinates first and the name last, which is the reverse of this
        // method's parameter order.
        BaseDialog.createGuiderDialog(this, lat, lng,orgName);
    }

}
