/*
 * Base screen that creates a TRequestUrl bound to itself and receives replies through
 * TShowData.showData, which forwards them to showDetailData for subclasses to override. It also
 * offers helpers that read display metrics.
 */
package com.ralvetec.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ralvetec.event.TShowData;
import com.ralvetec.net.request.TRequestUrl;

public class BaseFragmentActivity extends FragmentActivity implements TShowData {

	public TRequestUrl requestUrl = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestUrl stays null until this runs, so subclasses must call super.onCreate before
		// they send any request.
		requestUrl = new TRequestUrl(this);
	}

	@Override
	public void showData(int showKey, Object data) {
		showDetailData(showKey, data);
	}

	protected void showDetailData(int showKey, Object data) {

	}

	// 取得x方向的dpi
	protected float getXDPI() {
		return getResources().getDisplayMetrics().xdpi;
	}

	// 取得y方向的dpi
	protected float getYDPI() {
		return getResources().getDisplayMetrics().ydpi;
	}

	// 获取屏幕宽
	protected int getXPx() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.0, which becomes 5 rather than 4.
		return (int) (dpValue * scale + 0.5f);
	}
}
