/*
 * Binds a list of TSubTopic sub-questions to list rows and writes the student's input back into
 * those same objects. getView picks one of two layouts by mType. Type 1 gets three radio buttons,
 * and an OnCheckChange listener stores "A", "B" or "C". Any other type gets an EditText, and a
 * watcher stores the typed text. Both listeners find their item through the row position kept in
 * the view's tag, so mList is the state they edit, and obj.holder links a type-1 item to its
 * current radio buttons.
 */
package com.ralvetec.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvetec.bean.TSubTopic;
import com.ralvetec.ui.R;
import com.ralvetec.utils.D2ZangWen;
import com.ralvetec.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YDAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept by reference, not copied, so answers the listeners write land in the caller's TSubTopic
	 * objects.
	 */
	private List<TSubTopic> mList;

	public YDAdapter(Context c, List<TSubTopic> list) {
		mContext = c;
		mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public TSubTopic getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return (long) position;
	}

	/**
	 * A fresh row is inflated on every call and convertView is never reused, so each row gets its
	 * own holder and listeners.
	 */
	public View getView(final int position, View convertView, ViewGroup viewgroup) {
		TSubTopic obj = getItem(position);
		View item;

		if (obj.mType == 1) {
			ViewHolderXZ holder = new ViewHolderXZ();
			item = LayoutInflater.from(mContext).inflate(R.layout.item_yd_xz2, null);
			holder.questionTv = (TextView) item.findViewById(R.id.tv_question);// 题目
			holder.mARbtn = (RadioButton) item.findViewById(R.id.rbtn_a);
			holder.mBRbtn = (RadioButton) item.findViewById(R.id.rbtn_b);
			holder.mCRbtn = (RadioButton) item.findViewById(R.id.rbtn_c);

			// The header is number, dot, question, then score in parentheses: for the third item
			// with score 2 it is dig2ZW(3) + "." + question + "(" + dig2ZW(2) + ")".
			holder.questionTv.setText(Utils.replaceRN(D2ZangWen.dig2ZW(position + 1) + "." + obj.mQuestion + "("
					+ D2ZangWen.dig2ZW(obj.mScore) + ")"));

			holder.mARbtn.setOnCheckedChangeListener(new OnCheckChange());
			holder.mBRbtn.setOnCheckedChangeListener(new OnCheckChange());
			holder.mCRbtn.setOnCheckedChangeListener(new OnCheckChange());

			// Tags must be set before the setChecked calls below, because setChecked fires
			// onCheckedChanged, which parses the tag as the list index.
			holder.mARbtn.setTag(position);
			holder.mBRbtn.setTag(position);
			holder.mCRbtn.setTag(position);

			try {
				// mContent is a JSON object whose c1, c2 and c3 give the texts of options A, B and
				// C; on a parse error those texts stay as the layout sets them.
				JSONObject jsonObject = new JSONObject(obj.mContent);
				((TextView) item.findViewById(R.id.tv_ca)).setText(Utils.replaceRN(jsonObject.optString("c1")));
				((TextView) item.findViewById(R.id.tv_cb)).setText(Utils.replaceRN(jsonObject.optString("c2")));
				((TextView) item.findViewById(R.id.tv_cc)).setText(Utils.replaceRN(jsonObject.optString("c3")));
			} catch (JSONException e) {

				e.printStackTrace();
			}
			// Restores a saved answer; any value other than exactly "A", "B" or "C" leaves all
			// three buttons unchecked.
			if (obj.mMyAnswer != null) {
				if (obj.mMyAnswer.equals("A")) {
					holder.mARbtn.setChecked(true);
				} else if (obj.mMyAnswer.equals("B")) {
					holder.mBRbtn.setChecked(true);
				} else if (obj.mMyAnswer.equals("C")) {
					holder.mCRbtn.setChecked(true);
				}
			}

			// OnCheckChange reaches this row's sibling buttons through this holder.
			obj.holder = holder;
			item.setTag(holder);
		} else {
			ViewHolderWD holder = new ViewHolderWD();
			item = LayoutInflater.from(mContext).inflate(R.layout.item_yd_wd, null);
			holder.questionTv = (TextView) item.findViewById(R.id.tv_question);// 题目
			holder.answerEdt = (EditText) item.findViewById(R.id.edt_answer);
			holder.questionTv.setText(Utils.replaceRN(D2ZangWen.dig2ZW(position + 1) + "." + obj.mQuestion + "("
					+ D2ZangWen.dig2ZW(obj.mScore) + ")"));

			// Set before the watcher is attached, so restoring the saved answer is not written
			// back through afterTextChanged.
			holder.answerEdt.setText(obj.mMyAnswer);
			holder.answerEdt.setTag(Integer.valueOf(position));

			Drawable[] drawable = ((TextView) item.findViewById(R.id.tip)).getCompoundDrawables();
			// A 25 dp square, e.g. 50 px at density 2.0; setCompoundDrawables draws with the
			// bounds already on the drawable, so they are set first.
			Rect r = new Rect(0, 0, dip2px(25), dip2px(25));
			drawable[0].setBounds(r);
			((TextView) item.findViewById(R.id.tip)).setCompoundDrawables(drawable[0], drawable[1], drawable[2],
					drawable[3]);

			class MyTextWatcher implements TextWatcher {
				private ViewHolderWD mHolder;

				public MyTextWatcher(ViewHolderWD holder) {
					mHolder = holder;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					if (s == null)
						return;

					// The index is read from the EditText's tag when the edit happens, not
					// captured when the watcher was made.
					int index = (Integer) mHolder.answerEdt.getTag();
					TSubTopic obj = (TSubTopic) mList.get(index);
					obj.mMyAnswer = s.toString();
				}

			}

			holder.answerEdt.addTextChangedListener(new MyTextWatcher(holder));
		}

		return item;
	}

	/**
	 * Keeps the three buttons mutually exclusive by hand: checking one records its letter and
	 * unchecks the other two. Those uncheck calls re-enter this listener with isChecked false,
	 * which does nothing, so there is no loop.
	 */
	class OnCheckChange implements CompoundButton.OnCheckedChangeListener {

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int index = Integer.parseInt(buttonView.getTag().toString());
			TSubTopic obj = (TSubTopic) mList.get(index);
			if (isChecked) {
				// When obj.holder is null or is not a ViewHolderXZ, the check event records
				// nothing.
				if (obj.holder instanceof ViewHolderXZ) {
					switch (buttonView.getId()) {
					case R.id.rbtn_a:
						obj.mMyAnswer = "A";
						// 取消互斥的
						((ViewHolderXZ) obj.holder).mBRbtn.setChecked(false);
						((ViewHolderXZ) obj.holder).mCRbtn.setChecked(false);
						break;
					case R.id.rbtn_b:
						obj.mMyAnswer = "B";
						// 取消互斥的
						((ViewHolderXZ) obj.holder).mARbtn.setChecked(false);
						((ViewHolderXZ) obj.holder).mCRbtn.setChecked(false);
						break;
					case R.id.rbtn_c:
						obj.mMyAnswer = "C";
						// 取消互斥的
						((ViewHolderXZ) obj.holder).mARbtn.setChecked(false);
						((ViewHolderXZ) obj.holder).mBRbtn.setChecked(false);
						break;
					}
				}
			}
		}

	}

	private static class ViewHolderWD {
		public TextView questionTv;
		public EditText answerEdt;
	}

	private static class ViewHolderXZ {
		public TextView questionTv;
		public RadioButton mARbtn;
		public RadioButton mBRbtn;
		public RadioButton mCRbtn;
	}

	/**
	 * Converts dp to px, rounding to nearest: at density 1.5, 25 dp gives 25 * 1.5 + 0.5 = 38.0,
	 * so 38.
	 */
	public int dip2px(float dipValue) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
