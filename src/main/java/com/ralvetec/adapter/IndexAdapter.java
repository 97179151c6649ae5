/*
 * Feeds the exam's question-index grid with one cell per position up to the given total. Each cell
 * is labelled with its 1-based number as rendered by D2ZangWen.dig2ZW. getItem fetches the TTopic
 * from the exam, but getView uses only the position.
 */
package com.ralvetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvetec.bean.TExam;
import com.ralvetec.bean.TTopic;
import com.ralvetec.ui.R;
import com.ralvetec.utils.D2ZangWen;

/**
 * 题目索引adapter，每个题目位置一个格子
 */
public class IndexAdapter extends BaseAdapter {
	private Context mContext = null;
	private TExam mExam = null;
	/**
	 * The cell count comes from the caller rather than from mExam, so it can differ from the
	 * number of topics the exam holds.
	 */
	private int mTotalCount = 0;

	public IndexAdapter(Context context, TExam exam, int total) {
		mContext = context;
		mExam = exam;
		mTotalCount = total;
	}

	@Override
	public int getCount() {
		return mTotalCount;
	}

	@Override
	public TTopic getItem(int position) {
		return mExam.getTopic(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The view is not tagged, so findViewById runs on every bind; position 0 is labelled
			// with dig2ZW(1).
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_index, null);
		}
		((TextView) convertView.findViewById(R.id.tv_index)).setText(D2ZangWen.dig2ZW(position + 1));
		return convertView;
	}
}
