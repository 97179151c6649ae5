/*
 * Lists wrong-answer topics: each row shows the question text after Utils.replaceRN, and a second
 * line made of a fixed label picked by mType, five spaces and the exam paper name. Rows are reused
 * through a ViewHolder kept in the view's tag, so the two TextView lookups run once per inflated
 * row.
 */
package com.ralvetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvetec.bean.TTopic;
import com.ralvetec.ui.R;
import com.ralvetec.utils.Utils;

import java.util.List;

/**
 * 错题集adapter
 * 
 */
public class WrongTitleAdapter extends BaseAdapter {

	/**
	 * Backing list read directly by getCount and getItem; the adapter keeps the caller's list
	 * itself, not a copy.
	 */
	private List<TTopic> mList;
	private Context mContext;

	public WrongTitleAdapter(Context context, List<TTopic> list) {
		mContext = context;
		mList = list;

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public TTopic getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only stays tied to a topic while the list order
		// does not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// views cached in a new holder; otherwise the holder saved by setTag is read back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_history_wrongtitle, null);
			holder.questionTV = (TextView) convertView.findViewById(R.id.tvExamPaperName);
			holder.msgTv = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TTopic obj = getItem(position);

		holder.questionTV.setText(Utils.replaceRN(obj.mQuestion));
		// Types 1 to 5 each pick their own label; for any other mType this call does not set the
		// msgTv text.
		if (obj.mType == 1) {
			holder.msgTv.setText("\u0f60\u0f51\u0f7a\u0f58\u0f66\u0f0b\u0f60\u0f47\u0f74\u0f42" + "     " + obj.mExamPaperName);
		} else if (obj.mType == 2) {
			holder.msgTv.setText("\u0f66\u0f9f\u0f7c\u0f44\u0f0b\u0f60\u0f47\u0f74\u0f42" + "     " + obj.mExamPaperName);
		} else if (obj.mType == 3) {
			holder.msgTv.setText("\u0f63\u0f53\u0f0b\u0f60\u0f51\u0f7a\u0f56\u0f66\u0f0d" + "     " + obj.mExamPaperName);
		} else if (obj.mType == 4) {
			holder.msgTv.setText("\u0f63\u0f9f\u0f0b\u0f40\u0fb3\u0f7c\u0f42\u0f0b\u0f51\u0f56\u0fb1\u0f7a\u0f0b\u0f5e\u0f72\u0f56\u0f0d" + "     " + obj.mExamPaperName);
		} else if (obj.mType == 5 ) {
			holder.msgTv.setText("\u0f62\u0fa9\u0f7c\u0f58\u0f0b\u0f61\u0f72\u0f42" + "     " + obj.mExamPaperName);
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView questionTV;
		public TextView msgTv;
	}

}
