/*
 * Lists exam history entries, one TExamLog per row, showing the paper name, the creation time and
 * a status cell whose text, colour and background image depend on mStatus. Rows are recycled. A
 * row is inflated and its views cached in a ViewHolder only when convertView is null. Every call
 * then refills all the cached views from the entry at that position.
 */
package com.ralvetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetec.bean.TExamLog;
import com.ralvetec.ui.R;
import com.ralvetec.utils.D2ZangWen;

import java.util.List;

public class ExamLogAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Positions map straight onto this list, and getItemId returns the position itself.
	 */
	private List<TExamLog> mList;
	
	public ExamLogAdapter(Context context, List<TExamLog> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public TExamLog getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row already carries its ViewHolder as its tag, so findViewById runs once per
		// inflated row rather than once per bind.
		View mView = convertView;
		if (mView == null) {
			ViewHolder mViewHolder = new ViewHolder();
			mView = LayoutInflater.from(mContext).inflate(R.layout.item_history_log, null);
			mViewHolder.examPaperNameTV = (TextView) mView.findViewById(R.id.tvExamPaperName);
			mViewHolder.createTimeTv = (TextView) mView.findViewById(R.id.tvTime);
			mViewHolder.statusTimeTv = (TextView) mView.findViewById(R.id.tvStatus);
			mViewHolder.bgImg = (ImageView) mView.findViewById(R.id.img_bg);
			// Setting the tag here is what lets the getTag call below serve both fresh and
			// recycled rows.
			mView.setTag(mViewHolder);
		}
		
		ViewHolder holder = (ViewHolder) mView.getTag();
		TExamLog obj = getItem(position);
		holder.examPaperNameTV.setText(obj.mExamPaperName);
		holder.createTimeTv.setText(obj.mCreateTime);
		// Each status branch sets visibility, colour and text together, so a recycled row keeps
		// nothing from its earlier entry. Statuses 1 and 2 show fixed labels; status 3 shows the
		// background image and the score; any other status shows the last label.
		if (obj.mStatus == 1) {
			holder.bgImg.setVisibility(View.INVISIBLE);
			holder.statusTimeTv.setTextColor(mContext.getResources().getColor(R.color.exam_topbar_bg));
			holder.statusTimeTv.setText("\u0f56\u0f45\u0f7c\u0f66\u0f0b\u0f58\u0f7a\u0f51\u0f0b\u0f54\u0f0d");
		} else if (obj.mStatus == 2) {
			holder.bgImg.setVisibility(View.INVISIBLE);
			holder.statusTimeTv.setTextColor(mContext.getResources().getColor(R.color.exam_topbar_bg));
			holder.statusTimeTv.setText("\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f56\u0f45\u0f7c\u0f66\u0f0b\u0f56\u0f5e\u0f72\u0f53\u0f0b\u0f54\u0f0d");
		} else if (obj.mStatus == 3) {
			holder.bgImg.setVisibility(View.VISIBLE);
			holder.statusTimeTv.setTextColor(mContext.getResources().getColor(R.color.white));
			// Status 3 puts the score through D2ZangWen.dig2ZW before display, the same routine
			// the exam pages use for order and score numbers.
			holder.statusTimeTv.setText(D2ZangWen.dig2ZW(obj.mMyScore));
		} else {
			holder.bgImg.setVisibility(View.INVISIBLE);
			holder.statusTimeTv.setTextColor(mContext.getResources().getColor(R.color.testcolor_2));
			holder.statusTimeTv.setText("\u0f55\u0fb1\u0f72\u0f62\u0f0b\u0f66\u0fb3\u0f7c\u0f42");
		}
		return mView;
	}
	
	private static class ViewHolder {
		public TextView examPaperNameTV;
		public TextView createTimeTv;
		public TextView statusTimeTv;
		public ImageView bgImg;
	}
}
