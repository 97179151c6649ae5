/*
 * Shows the sub-topics of a question together with their answers. Rows with mType 1 use the choice
 * layout, which marks the correct option as selected and a differing own answer as an error; every
 * other mType uses the written-answer layout, with the own answer shown in a disabled EditText.
 * Rows are numbered by position plus one instead of a stored order, and each call inflates a new
 * row and puts the matching holder in its tag.
 */
package com.ralvetec.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetec.bean.TSubTopic;
import com.ralvetec.ui.R;
import com.ralvetec.utils.D2ZangWen;
import com.ralvetec.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小题（选择题与问答题）答案展示adapter
 * 
 */
public class YD2Adapter extends BaseAdapter {

	private List<TSubTopic> mList;
	private Context mContext;

	public YD2Adapter(Context context, List<TSubTopic> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public TSubTopic getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TSubTopic obj = getItem(position);
		// Only mType 1 takes the choice layout; 0, 2 or any other value falls to the
		// written-answer branch.
		if (obj.mType == 1) {
			ViewHolderXZ holder = new ViewHolderXZ();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_yd_xz, null);
			holder.questionTv = (TextView) convertView.findViewById(R.id.tv_question);
			holder.mARbtn = (ImageView) convertView.findViewById(R.id.rbtn_a);
			holder.mBRbtn = (ImageView) convertView.findViewById(R.id.rbtn_b);
			holder.mCRbtn = (ImageView) convertView.findViewById(R.id.rbtn_c);

			holder.questionTv.setText(Utils.replaceRN(D2ZangWen.dig2ZW(position + 1) + "." + obj.mQuestion + "("
					+ D2ZangWen.dig2ZW(obj.mScore) + ")"));

			// Quotes are stripped so the comparison below works on the bare letter; with answer C
			// and own answer A, C gets the selected drawable and A the error one.
			String mMyAnswer = "";
			if (obj.mMyAnswer != null && obj.mMyAnswer.length() > 0) {
				mMyAnswer = obj.mMyAnswer.replace("\"", "");
			}
			if (obj.mAnswer.equals("A")) {
				holder.mARbtn.setBackgroundResource(R.drawable.iv_choose_a_select);
			} else if (obj.mAnswer.equals("B")) {
				holder.mBRbtn.setBackgroundResource(R.drawable.iv_choose_b_select);
			} else if (obj.mAnswer.equals("C")) {
				holder.mCRbtn.setBackgroundResource(R.drawable.iv_choose_c_select);
			}
			if (!obj.mAnswer.equals(mMyAnswer)) {
				if (mMyAnswer.equals("A")) {
					holder.mARbtn.setBackgroundResource(R.drawable.iv_choose_a_error);
				} else if (mMyAnswer.equals("B")) {
					holder.mBRbtn.setBackgroundResource(R.drawable.iv_choose_b_error);
				} else if (mMyAnswer.equals("C")) {
					holder.mCRbtn.setBackgroundResource(R.drawable.iv_choose_c_error);
				}
			}

			try {
				// Missing c1 to c3 keys give empty texts through optString; invalid JSON is
				// printed and leaves the layout defaults in place.
				JSONObject jsonObject = new JSONObject(obj.mContent);
				((TextView) convertView.findViewById(R.id.tv_ca)).setText(Utils.replaceRN(jsonObject.optString("c1")));
				((TextView) convertView.findViewById(R.id.tv_cb)).setText(Utils.replaceRN(jsonObject.optString("c2")));
				((TextView) convertView.findViewById(R.id.tv_cc)).setText(Utils.replaceRN(jsonObject.optString("c3")));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			convertView.setTag(holder);
		} else {
			ViewHolderWD holder = new ViewHolderWD();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_yd_wd, null);
			holder.questionTv = (TextView) convertView.findViewById(R.id.tv_question);
			holder.answerEdt = (EditText) convertView.findViewById(R.id.edt_answer);

			holder.questionTv.setText(Utils.replaceRN(D2ZangWen.dig2ZW(position + 1) + "." + obj.mQuestion + "("
					+ D2ZangWen.dig2ZW(obj.mScore) + ")"));
			// The own answer is shown without quotes, or as empty text when none was stored.
			String mMyAnswer = "";
			if (obj.mMyAnswer != null && obj.mMyAnswer.length() > 0) {
				mMyAnswer = obj.mMyAnswer.replace("\"", "");
			}
			holder.answerEdt.setText(mMyAnswer);
			holder.answerEdt.setTag(position);

			TextView tip = ((TextView) convertView.findViewById(R.id.tip));
			// getCompoundDrawables returns the left, top, right and bottom drawables in that
			// order. The left one is resized to a 25 dp square and all four are set back, since
			// setCompoundDrawables draws each at its own bounds. The tip view in the layout must
			// have a left drawable, or da[0] is null.
			Drawable[] da = tip.getCompoundDrawables();
			da[0].setBounds(new Rect(0, 0, dip2px(25), dip2px(25)));
			tip.setCompoundDrawables(da[0], da[1], da[2], da[3]);
			// Disabling the field makes the written answer display-only in this view.
			holder.answerEdt.setEnabled(false);
		}

		return convertView;
	}

	/**
	 * With density 1.5, 25 dp gives 25*1.5+0.5 = 38.0, so 38 pixels; adding 0.5 makes the int cast
	 * round to nearest for positive values.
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

	private static class ViewHolderWD {
		public TextView questionTv;
		public EditText answerEdt;
	}
}
