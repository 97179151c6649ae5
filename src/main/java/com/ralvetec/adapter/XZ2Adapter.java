/*
 * Shows answered multiple-choice topics: each row shows the numbered question with its score and
 * the three option texts from the JSON in mContent. On the A, B and C images, the correct answer
 * gets a selected drawable and a differing own answer gets an error drawable. getView inflates a
 * new row on every call.
 */
package com.ralvetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetec.bean.TTopic;
import com.ralvetec.ui.R;
import com.ralvetec.utils.D2ZangWen;
import com.ralvetec.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择题adapter（显示正确答案与错选）
 * 
 */
public class XZ2Adapter extends BaseAdapter {

	private List<TTopic> mList;
	private Context mContext;

	public XZ2Adapter(Context context, List<TTopic> list) {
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
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_yd_xz, null);
		holder.questionTv = (TextView) convertView.findViewById(R.id.tv_question);
		holder.mARbtn = (ImageView) convertView.findViewById(R.id.rbtn_a);
		holder.mBRbtn = (ImageView) convertView.findViewById(R.id.rbtn_b);
		holder.mCRbtn = (ImageView) convertView.findViewById(R.id.rbtn_c);

		holder.questionTv.setText(Utils.replaceRN(D2ZangWen.dig2ZW(obj.mOrder) + "." + obj.mQuestion + "(" + D2ZangWen.dig2ZW(obj.mScore) + ")"));

		// The own answer defaults to empty and has double quotes stripped, so a stored value of A
		// wrapped in quotes compares as plain A.
		String mMyAnswer = "";
		if (obj.mMyAnswer != null && obj.mMyAnswer.length() > 0) {
			mMyAnswer = obj.mMyAnswer.replace("\"", "");
		}
		if (obj.mAnswer.equals("A")) {
			holder.mARbtn
					.setBackgroundResource(R.drawable.iv_choose_a_select);
		} else if (obj.mAnswer.equals("B")) {
			holder.mBRbtn
					.setBackgroundResource(R.drawable.iv_choose_b_select);
		} else if (obj.mAnswer.equals("C")) {
			holder.mCRbtn
					.setBackgroundResource(R.drawable.iv_choose_c_select);
		}
		// Example: if the answer is B and the own answer is A, B is marked selected and A is
		// marked as an error; if both are B, only the selected drawable is set. An empty own
		// answer matches no option, so only the correct one is marked. mAnswer must be non-null
		// because equals is called on it.
		if (!obj.mAnswer.equals(mMyAnswer)) {
			if (mMyAnswer.equals("A")) {
				holder.mARbtn.setBackgroundResource(R.drawable.iv_choose_a_error);
			} else if (mMyAnswer.equals("B")) {
				holder.mBRbtn.setBackgroundResource(R.drawable.iv_choose_b_error);
			} else if (mMyAnswer.equals("C")) {
				holder.mCRbtn.setBackgroundResource(R.drawable.iv_choose_c_error);
			}
		}
		
		// optString gives an empty string for a missing c1, c2 or c3 key; if mContent is not valid
		// JSON, the exception is printed and the option texts keep the layout defaults.
		try {
			JSONObject jsonObject = new JSONObject(obj.mContent);
			((TextView) convertView.findViewById(R.id.tv_ca)).setText(Utils.replaceRN(jsonObject.optString("c1")));
			((TextView) convertView.findViewById(R.id.tv_cb)).setText(Utils.replaceRN(jsonObject.optString("c2")));
			((TextView) convertView.findViewById(R.id.tv_cc)).setText(Utils.replaceRN(jsonObject.optString("c3")));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Converts dp to pixels by screen density and rounds to nearest: with density 2.0, 25 dp gives
	 * 25*2+0.5 = 50.5, cast to 50.
	 */
	public int dip2px(float dipValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	private static class ViewHolderXZ {
		public TextView questionTv;
		public ImageView mARbtn;
		public ImageView mBRbtn;
		public ImageView mCRbtn;
	}
}
