/*
 * Base for panels hosted by a route activity: attach stores the activity and calls its showScr,
 * and subclasses supply init, view creation and data binding.
 */
package com.amap.api.navi.observer;

import android.os.Bundle;
import android.view.View;

import com.amap.api.navi.AmapRouteActivity;

public abstract class NaviPanel implements View.OnClickListener {

	protected AmapRouteActivity activity = null;

	public void attach(Bundle bundle, AmapRouteActivity activity) {
		this.activity = activity;
		this.activity.showScr();
	}

	public abstract void onInit();

	public abstract View createView();

	public abstract void bindData();

	public boolean canGoBack() {
		return true;
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onRelease() {
	}

	public final int dpToPx(float dp) {
		// Fractions are cut off first, so 1.9 dp converts as 1.
		return NaviUtils.dipToPixel(activity, (int) (dp));
	}

}
