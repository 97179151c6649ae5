/*
 * Shows the current exam's question index as a grid and returns the tapped position to the
 * activity that started it. The caller must set the static exam and count before starting it. The
 * result carries the position under "index" with RESULT_OK.
 */
package com.ralvetec.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralvetec.adapter.IndexAdapter;
import com.ralvetec.bean.TExam;

import java.util.List;

/**
 * 装载Index图标，点击切换
 * 
 */
public class IndexChangeActivity extends BaseActivity{
	
	/**
	 * The static fields are read only in onCreate, so the caller must set them before this
	 * activity starts.
	 */
	public static TExam  	mCurExam = null;     //当前试卷
	public static int 		mTotalCounts = 0;

	public static List<Integer> mOrderList = null;  //当前答题顺序
	/**
	 * Stays -1 when the back control is used, so the caller then receives -1 as the index.
	 */
	private int 			mCurPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_index);
		
		//添加返回事件
		findViewById(R.id.lly_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});
		
		GridView grid = (GridView)findViewById(R.id.gview);
		IndexAdapter adapter = new IndexAdapter(this, mCurExam, mTotalCounts);
		grid.setAdapter(adapter);
		
		//添加点击事件跳转功能
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				mCurPosition = position;
				goBack();
			}
		});
		
		//设置布局参数
		ViewGroup.LayoutParams lps = grid.getLayoutParams();
		// Fits as many 60dp cells as getXPx() allows. For example, 1000 px with 180 px cells gives
		// 5 columns and a 900 px grid, leaving no partial column.
		int nC = getXPx() / dip2px(60);
		lps.width = nC * dip2px(60);
		grid.setLayoutParams(lps);
		grid.setNumColumns(nC);
	}
	
	/**回退数据到做题界面*/
	private void goBack(){
		Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putInt("index", mCurPosition);
        intent.putExtras(bundle);
        IndexChangeActivity.this.setResult(Activity.RESULT_OK, intent);
        IndexChangeActivity.this.finish();
	}
}
