/*
 * Fragment version of the base activity: it builds a TRequestUrl bound to this fragment in
 * onCreate and routes showData to the empty showDetailData hook for subclasses. It also gives
 * screen-width and dp-to-px helpers.
 */
package com.ralvetec.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

import com.ralvetec.event.TShowData;
import com.ralvetec.net.request.TRequestUrl;

public class BaseFragment extends Fragment implements TShowData {

	public TRequestUrl requestUrl = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestUrl = new TRequestUrl(this);
	}
	
	@Override
	public void showData(int showKey, Object data) {
		showDetailData(showKey,data);
	}
	
	protected void showDetailData(int showKey,Object data) {
		
	}
	
	protected int getXPx() {
		DisplayMetrics dm = new DisplayMetrics();
		// Goes through getActivity(), so this only works while the fragment is attached to an
		// activity.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
		return getActivity().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
	}
	
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Rounds to nearest, e.g. 11dp at density 1.5 gives 17px.
		return (int) (dpValue * scale + 0.5f);
	}
}
