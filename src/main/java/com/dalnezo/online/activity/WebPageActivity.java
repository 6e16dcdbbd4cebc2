/*
 * Hosts the web app's home, course and mine pages in one web view and answers the page's calls
 * through the bridge: opening a course's detail or a player, toggling the drawer, showing the
 * user, and picking a city. The city list is filled off the main thread and arrives as an
 * AreaCityEvent on the event bus, which is why the activity registers in onCreate and unregisters
 * in onDestroy. Tab 2 leaves for the map screen, whose result picks the next tab.
 */
package com.dalnezo.online.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.online.R;
import com.dalnezo.online.adapter.CityListAdapter;
import com.dalnezo.online.bean.CityMessage;
import com.dalnezo.online.event.AreaCityEvent;
import com.dalnezo.online.property.Constants;
import com.dalnezo.online.runnable.AreaRunnable;
import com.dalnezo.online.util.ChoseCityListener;
import com.dalnezo.online.util.JSDealAndroidUtil;
import com.dalnezo.online.view.ProgressWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: hosts the home, course and mine pages with the JavaScript bridge, the drawer with
 * the user, and the city list.
 */
public class WebPageActivity extends Activity implements ChoseCityListener {
    /**
     * Request code for the map screen; onActivityResult acts only on results carrying it.
     */
    public static final int TO_MAP = 1;
    /**
     * Base address of the app pages; each tab appends its file name.
     */
    static final String PAGES = "https://m.mygymonline.cn/android/v2/html/";

    private DrawerLayout drawerLayout;
    private ProgressWebView mWebView;
    private RecyclerView rvCity;
    private ImageView ivUserImg;
    private TextView tvUserName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ivUserImg = (ImageView) findViewById(R.id.iv_user_img);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        rvCity = (RecyclerView) findViewById(R.id.rv_city);
        rvCity.setLayoutManager(new LinearLayoutManager(this));

        mWebView = (ProgressWebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new JSDealAndroidUtil(this), "dalnezo");
        // Home is the first page, the same one tab 1 loads.
        mWebView.loadUrl(PAGES + "home.html");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Opens the course detail with the extras DetailActivity reads.
     */
    public void dealVid(int isBuy, String vid, String infoUrl, String bgUrl, String coverUrl, int status, String title,
                        int babyNum, int totalCourse, int updateCourse, String userId) {
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("isBuy", isBuy);
        intent.putExtra("vid", vid);
        intent.putExtra("info_url", infoUrl);
        intent.putExtra("bgUrl", bgUrl);
        intent.putExtra("coverUrl", coverUrl);
        intent.putExtra("status", status);
        intent.putExtra("title", title);
        intent.putExtra("babyNum", babyNum);
        intent.putExtra("totalCourse", totalCourse);
        intent.putExtra("updateCourse", updateCourse);
        startActivity(intent);
    }

    /**
     * Shows the user in the drawer and keeps the login state for the map screen.
     */
    public void setUserImg(final String userImg, String userName, boolean hasLogin) {
        // Kept in shared static state so the map screen can read it without a reference to this
        // activity.
        Constants.userHasLogin = hasLogin;
        tvUserName.setText(userName);
        // The image is fetched on a worker thread because network reads are not allowed on the
        // main thread; the name is set at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(userImg).openStream()) {
                    // decodeStream gives null for data it cannot read, which then clears the image
                    // view.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Views may only be touched on the main thread, so the bitmap is posted back
                    // to the image view.
                    ivUserImg.post(new Runnable() {
                        @Override
                        public void run() {
                            ivUserImg.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, such as a null or malformed URL or a dropped connection, is
                    // only logged and the old image stays.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void dealDrawers() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public void showCityList() {
        // The list is built later, in onAreaCityEvent, once the event arrives.
        new Thread(new AreaRunnable()).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAreaCityEvent(AreaCityEvent event) {
        // Provinces are flattened into one list in order; for two provinces with cities [a, b] and
        // [c] the rows are a, b, c. An event with no data gives an empty list that is still made
        // visible.
        List<CityMessage> cities = new ArrayList<>();
        for (List<String> provinceCities : event.cityItems) {
            for (String city : provinceCities) {
                cities.add(new CityMessage(city));
            }
        }
        rvCity.setAdapter(new CityListAdapter(this, cities, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's row views must carry their CityMessage as their tag.
                afterChoseCity((CityMessage) v.getTag());
            }
        }));
        rvCity.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterChoseCity(CityMessage msg) {
        rvCity.setVisibility(View.GONE);
        Constants.curCityName = msg.getCityName();
        // Tells the page the chosen city, with zero coordinates and a blank third argument, the
        // name quoted for JavaScript by MapActivity.jsQuote.
        mWebView.evaluateJavascript("javascript:getLocation('0.0','0.0',' ',"
                + MapActivity.jsQuote(Constants.curCityName) + ")", null);
    }

    public void playAction(String vid, String img, String name) {
        // No info_url is passed, so VisitPlayerActivity.showLesson loads no info page; only the
        // video and title show.
        Intent intent = new Intent(this, VisitPlayerActivity.class);
        intent.putExtra("vid", vid);
        intent.putExtra("title", name);
        startActivity(intent);
    }

    /**
     * Tab 1 is home, 3 course and 4 mine; tab 2 is the map screen, whose result names the tab to
     * show next.
     */
    public void switchTab(int index) {
        // Indexes other than 1 to 4 do nothing.
        if (index == 1) {
            mWebView.loadUrl(PAGES + "home.html");
        } else if (index == 2) {
            startActivityForResult(new Intent(this, MapActivity.class), TO_MAP);
        } else if (index == 3) {
            mWebView.loadUrl(PAGES + "course.html");
        } else if (index == 4) {
            mWebView.loadUrl(PAGES + "mine.html");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without a tab goes back to home; a cancelled map screen or one with no data
        // leaves the current page as it is.
        if (requestCode == TO_MAP && resultCode == RESULT_OK && data != null) {
            switchTab(data.getIntExtra("tab", 1));
        }
    }
}
