package com.amap.api.navi;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The screen the navigation panels attach to.
 */
public class AmapRouteActivity extends Activity {

	/**
	 * Keeps the screen on while a panel shows the route.
	 */
	public void showScr() {
		// The flag holds only while this window is shown; nothing in this class clears it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
