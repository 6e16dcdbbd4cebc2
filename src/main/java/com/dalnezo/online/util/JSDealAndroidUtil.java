/*
 * Bridge object exposed to WebView JavaScript. Each @JavascriptInterface method logs its arguments
 * and then queues a Runnable through runOnUiThread. That Runnable casts the wrapped activity to
 * WebPageActivity, IsBuyPlayerActivity, MapActivity or OtherActivity and forwards the call to the
 * method of the same name. If the current activity's type has no matching branch, the page call is
 * logged and otherwise dropped. The arguments are final locals so the queued Runnable can read
 * them after the JavaScript call has returned.
 */
package com.dalnezo.online.util;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dalnezo.online.activity.IsBuyPlayerActivity;
import com.dalnezo.online.activity.MapActivity;
import com.dalnezo.online.activity.OtherActivity;
import com.dalnezo.online.activity.WebPageActivity;

public class JSDealAndroidUtil extends Activity {
    /**
     * Host activity whose runtime type decides which handler each page call reaches; it is set
     * once in the constructor and held strongly.
     */
    private Activity mActivity;

    public JSDealAndroidUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * Goes to WebPageActivity or IsBuyPlayerActivity with all eleven values in the same order;
     * bgUrl and coverUrl are forwarded but not logged.
     */
    @JavascriptInterface
    public void clickAction(final int isBuy, final String vid, final String infoUrl, final String bgUrl, final String coverUrl, final int status, final String title, final int babyNum, final int totalCourse, final int updateCourse, final String userId) {

        Log.v("JSDealAndroidUtil", "clickAction " + "isBuy " + isBuy + "vid " + vid + "infoUrl " + infoUrl + " status " + status + " title " + title + " babyNum " + babyNum + " totalCourse " + totalCourse + " updateCourse " + updateCourse + " userId " + userId);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The two type checks are separate ifs, not else-if, so a host matching neither
                // type gets no call.
                if (mActivity instanceof WebPageActivity)
                    ((WebPageActivity) mActivity).dealVid(isBuy, vid, infoUrl, bgUrl, coverUrl,status,title,babyNum,totalCourse,updateCourse,userId);
                if (mActivity instanceof IsBuyPlayerActivity)
                    ((IsBuyPlayerActivity) mActivity).dealVid(isBuy, vid, infoUrl, bgUrl, coverUrl,status,title,babyNum,totalCourse,updateCourse,userId);
            }

        });
    }

    /**
     * Only a WebPageActivity host receives the page's user image, name and login flag.
     */
    @JavascriptInterface
    public void getUserImg(final String userImg, final String userName, final boolean hasLogin) {

        Log.v("JSDealAndroidUtil", "getUserImg " + userImg + " userName " + userName + " hasLogin " + hasLogin);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof WebPageActivity)
                    ((WebPageActivity) mActivity).setUserImg(userImg, userName, hasLogin);
            }

        });
    }

    /**
     * No arguments; WebPageActivity alone reacts to this request.
     */
    @JavascriptInterface
    public void dealDrawers() {
        Log.v("JSDealAndroidUtil", "dealDrawers ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof WebPageActivity)
                    ((WebPageActivity) mActivity).dealDrawers();
            }

        });
    }

    /**
     * Asks a WebPageActivity host to show its city list; on any other host it is a no-op.
     */
    @JavascriptInterface
    public void showCityList() {
        Log.v("JSDealAndroidUtil", "showCityList ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof WebPageActivity)
                    ((WebPageActivity) mActivity).showCityList();
            }

        });
    }

    /**
     * Playback request with video id, image and name, handled only by WebPageActivity.
     */
    @JavascriptInterface
    public void playAction(final String vid, final String img, final String name) {
        Log.v("JSDealAndroidUtil", "playAction " + "vid " + vid + "img " + img + "name " + name);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof WebPageActivity) {
                    ((WebPageActivity) mActivity).playAction(vid, img, name);
                }
            }
        });
    }

    /**
     * Index i of every array describes one marker, and the logging loop reads each array up to
     * lat.length. Every array must therefore be at least as long as lat, or an
     * ArrayIndexOutOfBoundsException is thrown before anything is queued. For example, a lat of
     * length 2 reads lng[0..1], name[0..1] and so on.
     */
    @JavascriptInterface
    public void getMarker(final double lng[], final double lat[], final String[] name, final String[] addr, final String[] phone, final String[] orgCode, final boolean[] isOrdered, final String[] distance) {
        Log.v("JSDealAndroidUtil", "getMarker ");
        for (int i = 0; i < lat.length; ++i) {
            Log.v("JSDealAndroidUtil", "getMarker " + lat[i] + " " + lng[i] + " " + name[i] + " " + addr[i] + " " + phone[i] + " " + orgCode[i] + " " + isOrdered[i] + " " + distance[i]);
        }
        // The same array objects are handed to MapActivity.getMarker, still in lng-then-lat order.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof MapActivity)
                    ((MapActivity) mActivity).getMarker(lng, lat, name, addr, phone, orgCode, isOrdered, distance);
            }
        });
    }

    /**
     * position is passed through unchanged; its meaning and range are set by the switchTab of
     * WebPageActivity or OtherActivity.
     */
    @JavascriptInterface
    public void switchTab(final int position) {
        Log.v("JSDealAndroidUtil", "position " + position);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof WebPageActivity)
                    ((WebPageActivity) mActivity).switchTab(position);
                if (mActivity instanceof OtherActivity)
                    ((OtherActivity) mActivity).switchTab(position);
            }

        });
    }

    /**
     * Only an OtherActivity host receives the new city name.
     */
    @JavascriptInterface
    public void changeCity(final String cityName) {
        Log.v("JSDealAndroidUtil", "changeCity " + cityName);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof OtherActivity)
                    ((OtherActivity) mActivity).changeCity(cityName);
            }

        });
    }

    /**
     * Login state delivered only to OtherActivity; compare hasOrderLogin, which also reaches
     * MapActivity.
     */
    @JavascriptInterface
    public void useLogin(final boolean hasLogin) {
        Log.v("JSDealAndroidUtil", "hasOrderLogin " + hasLogin);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof OtherActivity)
                    ((OtherActivity) mActivity).useLogin(hasLogin);
            }

        });
    }

    /**
     * The same flag goes to MapActivity or OtherActivity, whichever the host is.
     */
    @JavascriptInterface
    public void hasOrderLogin(final boolean hasLogin) {
        Log.v("JSDealAndroidUtil", "hasOrderLogin " + hasLogin);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof MapActivity)
                    ((MapActivity) mActivity).hasOrderLogin(hasLogin);
                if (mActivity instanceof OtherActivity)
                    ((OtherActivity) mActivity).hasOrderLogin(hasLogin);
            }
        });
    }

    /**
     * The org code is forwarded to a MapActivity host only.
     */
    @JavascriptInterface
    public void toOrder(final String orgCode) {
        Log.v("JSDealAndroidUtil", "toOrder " + orgCode);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof MapActivity)
                    ((MapActivity) mActivity).toOrder(orgCode);
            }
        });
    }

    /**
     * A notification with no data, handled only by MapActivity.
     */
    @JavascriptInterface
    public void hasOrdered() {
        Log.v("JSDealAndroidUtil", "hasOrdered ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof MapActivity)
                    ((MapActivity) mActivity).hasOrdered();
            }
        });
    }

    /**
     * Here lat comes before lng, the reverse of getMarker's argument order; both MapActivity and
     * OtherActivity can handle it.
     */
    @JavascriptInterface
    public void toGuide(final String shopName, final double lat, final double lng) {
        Log.v("JSDealAndroidUtil", "toGuide " + shopName);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof MapActivity)
                    ((MapActivity) mActivity).toGuide(shopName, lat, lng);
                if (mActivity instanceof OtherActivity)
                    ((OtherActivity) mActivity).toGuide(shopName, lat, lng);

            }
        });
    }

    /**
     * The message count is forwarded only to MapActivity.
     */
    @JavascriptInterface
    public void getMsgNum(final int msgNum) {
        Log.v("JSDealAndroidUtil", "getMsgNum " + msgNum);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof MapActivity)
                    ((MapActivity) mActivity).getMsgNum(msgNum);
            }
        });
    }

    /**
     * Relocation request, handled only by OtherActivity.
     */
    @JavascriptInterface
    public void reLocation() {
        Log.v("JSDealAndroidUtil", "reLocation ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof OtherActivity)
                    ((OtherActivity) mActivity).reLocation();
            }
        });
    }

    /**
     * The number itself is not logged, only the method name; OtherActivity handles the call.
     */
    @JavascriptInterface
    public void phone(final String phoneNum) {
        Log.v("JSDealAndroidUtil", "phone ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof OtherActivity)
                    ((OtherActivity) mActivity).phone(phoneNum);
            }
        });
    }
}
