/*
 * Binds a list of TGrade items to rows of the item_grade layout, putting each grade's mName and
 * mNameZang into two text views. A row's text views are looked up once, kept in a ViewHolder
 * stored as the row's tag, and reused whenever the list recycles that row.
 */
package com.ralvetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvetec.bean.TGrade;
import com.ralvetec.ui.R;

import java.util.List;

/**
 * 年级列表adapter
 */
public class GradeAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Held as passed in, not copied, and read on every getCount and getItem call; a null list
	 * fails at the first getCount.
	 */
	private List<TGrade> mList;

	public GradeAdapter(Context context, List<TGrade> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public TGrade getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the root layout parameters from item_grade are
			// not applied to the row.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grade, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.nameZangTv = (TextView) convertView.findViewById(R.id.tv_name_zang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TGrade obj = getItem(position);
		holder.nameTv.setText(obj.mName);
		holder.nameZangTv.setText(obj.mNameZang);
		return convertView;
	}

	private static class ViewHolder {
		public TextView nameTv;
		public TextView nameZangTv;
	}
}
