/*
 * Backs a list of TBook rows, each showing the item's mName in the item_book layout when isBook
 * equals 1 and in item_exampaper for any other value.
 */
package com.ralvetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvetec.bean.TBook;
import com.ralvetec.ui.R;

import java.util.List;

public class BookAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Held by reference from the constructor, so the count and rows follow whatever the caller's
	 * list holds at the next redraw.
	 */
	private List<TBook> mList;
	
	public BookAdapter(Context context, List<TBook> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public TBook getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		TBook obj = getItem(position);
		
		// Each call inflates a fresh row and never reuses convertView, so a row built with one
		// layout is never handed to an item that needs the other.
		mViewHolder = new ViewHolder();
		View mView = null;
		if (obj.isBook == 1) {
			mView = LayoutInflater.from(mContext).inflate(R.layout.item_book, null);
		} else {
			mView = LayoutInflater.from(mContext).inflate(R.layout.item_exampaper, null);
		}
		mViewHolder.nameTv = (TextView) mView.findViewById(R.id.tv_name);
		mView.setTag(mViewHolder);
		
		mViewHolder.nameTv.setText(obj.mName);
		return mView;
	}
	
	private static class ViewHolder {
		public TextView nameTv;
	}
}
