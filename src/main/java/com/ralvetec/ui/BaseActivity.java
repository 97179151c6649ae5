/*
 * Base activity that builds a TRequestUrl bound to itself when created and forwards each showData
 * callback to the showDetailData hook, which does nothing here, so subclasses override the hook to
 * handle results. It also offers screen-size, dpi and dp/px conversion helpers that read the
 * application's display metrics.
 */
package com.ralvetec.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.ralvetec.event.TShowData;
import com.ralvetec.net.request.TRequestUrl;

public class BaseActivity extends Activity implements TShowData {

	public TRequestUrl requestUrl = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestUrl stays null until this runs, so subclasses must call super.onCreate before
		// using it.
		requestUrl = new TRequestUrl(this);
	}

	@Override
	public void showData(int showKey, Object data) {
		showDetailData(showKey, data);
	}

	/**
	 * Empty default, so a showData key with no override is silently ignored.
	 */
	protected void showDetailData(int showKey, Object data) {

	}

	// 取得x方向的dpi
	protected float getXDPI() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return getApplicationContext().getResources().getDisplayMetrics().xdpi;
	}

	// 取得y方向的dpi
	protected float getYDPI() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return getApplicationContext().getResources().getDisplayMetrics().ydpi;
	}

	protected int getXPx() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return getApplicationContext().getResources().getDisplayMetrics().widthPixels;
	}

	// 获取屏幕高
	protected int getYPx() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return getApplicationContext().getResources().getDisplayMetrics().heightPixels;

	}


	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input, e.g.
		// 11dp at density 1.5 gives 16.5 + 0.5 = 17.0, so 17px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Same rounding in reverse, e.g. 25px at density 2 gives 12.5 + 0.5 = 13.0, so 13dp.
		return (int) (pxValue / scale + 0.5f);
	}
}
