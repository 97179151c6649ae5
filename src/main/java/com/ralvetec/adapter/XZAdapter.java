/*
 * Lets the user answer multiple-choice topics: each row shows the numbered question with its
 * score, the three option texts from mContent's JSON, and three RadioButtons whose check listener
 * writes A, B or C into the topic's mMyAnswer. getView stores the row's holder on the topic
 * itself, and the listener reads it there to uncheck the other two buttons in that row. A fresh
 * row is inflated on every call.
 */
package com.ralvetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvetec.bean.TTopic;
import com.ralvetec.ui.R;
import com.ralvetec.utils.D2ZangWen;
import com.ralvetec.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择题作答adapter
 * 
 */
public class XZAdapter extends BaseAdapter {

	private List<TTopic> mList;
	private Context mContext;

	public XZAdapter(Context context, List<TTopic> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TTopic obj = getItem(position);
		ViewHolderXZ holder = new ViewHolderXZ();
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_yd_xz2, null);
		holder.questionTv = (TextView) convertView.findViewById(R.id.tv_question);
		holder.mARbtn = (RadioButton) convertView.findViewById(R.id.rbtn_a);
		holder.mBRbtn = (RadioButton) convertView.findViewById(R.id.rbtn_b);
		holder.mCRbtn = (RadioButton) convertView.findViewById(R.id.rbtn_c);

		
		// The number prefix is mOrder and the value in parentheses is mScore, both converted by
		// D2ZangWen.dig2ZW.
		holder.questionTv.setText(Utils.replaceRN(D2ZangWen.dig2ZW(obj.mOrder) + "." + obj.mQuestion + "(" + D2ZangWen.dig2ZW(obj.mScore) + ")"));

		holder.mARbtn.setOnCheckedChangeListener(new OnCheckChange());
		holder.mBRbtn.setOnCheckedChangeListener(new OnCheckChange());
		holder.mCRbtn.setOnCheckedChangeListener(new OnCheckChange());
		// Each tag holds the row position, which the listener parses back to find its topic; the
		// tags are set before the setChecked calls below because checking a button fires the
		// listener, which reads the tag.
		holder.mARbtn.setTag(position);
		holder.mBRbtn.setTag(position);
		holder.mCRbtn.setTag(position);
		try {
			JSONObject jsonObject = new JSONObject(obj.mContent);
			((TextView) convertView.findViewById(R.id.tv_ca)).setText(Utils.replaceRN(jsonObject.optString("c1")));
			((TextView) convertView.findViewById(R.id.tv_cb)).setText(Utils.replaceRN(jsonObject.optString("c2")));
			((TextView) convertView.findViewById(R.id.tv_cc)).setText(Utils.replaceRN(jsonObject.optString("c3")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Restores a saved answer of A, B or C by checking its button; a null or any other value
		// leaves all three unchecked.
		if (obj.mMyAnswer != null) {
			if (obj.mMyAnswer.equals("A")) {
				holder.mARbtn.setChecked(true);
			} else if (obj.mMyAnswer.equals("B")) {
				holder.mBRbtn.setChecked(true);
			} else if (obj.mMyAnswer.equals("C")) {
				holder.mCRbtn.setChecked(true);
			}
		}	
		// Gives OnCheckChange access to this row's buttons through the topic at the tagged
		// position.
		obj.holder = holder;
		convertView.setTag(holder);
		return convertView;
	}

	public int dip2px(float dipValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	private static class ViewHolderXZ {
		public TextView questionTv;
		public RadioButton mARbtn;
		public RadioButton mBRbtn;
		public RadioButton mCRbtn;
	}
	
	class OnCheckChange implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag is the Integer set in getView, so toString followed by parseInt recovers the
			// position; for example, a tag of 4 selects element 4 of mList.
			int position = Integer.parseInt(buttonView.getTag().toString());
			TTopic temp = mList.get(position);
			
			// Only a check changes the answer, so the setChecked(false) calls below re-enter this
			// listener with isChecked false and stop here; when the topic holds no holder of this
			// type, nothing is recorded.
			if(isChecked && temp.holder instanceof ViewHolderXZ){
				ViewHolderXZ viewHolderXZ = (ViewHolderXZ) temp.holder;
				switch (buttonView.getId()) {
				case R.id.rbtn_a:
					temp.mMyAnswer = "A";
					viewHolderXZ.mBRbtn.setChecked(false);
					viewHolderXZ.mCRbtn.setChecked(false);
					break;
				case R.id.rbtn_b:
					temp.mMyAnswer = "B";
					viewHolderXZ.mARbtn.setChecked(false);
					viewHolderXZ.mCRbtn.setChecked(false);
					break;
				case R.id.rbtn_c:
					temp.mMyAnswer = "C";
					viewHolderXZ.mARbtn.setChecked(false);
					viewHolderXZ.mBRbtn.setChecked(false);
					break;
				default:
					break;
				}
			}
		}
	}
}
