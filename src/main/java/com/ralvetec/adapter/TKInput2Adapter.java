/*
 * Shows a fill-in topic's recorded answers as a read-only list of numbered, disabled inputs, each
 * marked right or wrong from the stored record. The answers arrive as a JSON array string parsed
 * once in the constructor. Rows past the array's end, or every row if parsing failed, stay blank.
 * Row views are recycled through a ViewHolder kept in each row's tag.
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
import android.widget.TextView;

import com.ralvetec.ui.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 填空题 考试记录
public class TKInput2Adapter extends BaseAdapter {

	private Context mContext;
	
	/**
	 * Rows shown, as given by the caller; this may exceed the number of recorded answers.
	 */
	private int mCount = 0;
	
	/**
	 * Recorded answers, each an object with answer and res fields; stays null when json is null or
	 * unparseable.
	 */
	private JSONArray mArray = null;
	
	public TKInput2Adapter(Context context, int count, String json) {
		mContext = context;
		mCount = count;
		if(json != null) {
			try {
				mArray = new JSONArray(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the answer text for a position. It returns "" when there is no array, when the
		// position is past its end, or when the element is not an object, because the resulting
		// exception is swallowed.
		try {
			if(mArray != null && mArray.length() > position) {
				return mArray.optJSONObject(position).optString("answer");
			}
		} catch (Exception e) {
		}
		return "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    public int dip2px(float dipValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        // New rows get a ViewHolder stored in their tag; recycled rows reuse it instead of looking
        // the views up again.
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tk_input, null);
        	holder.edtInput = (EditText) convertView.findViewById(R.id.edt_input);
        	holder.tvOrder = (TextView) convertView.findViewById(R.id.tv_order);
        	holder.edtInput.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        	holder.edtInput.setTag(position);
        }
        
        holder.tvOrder.setText(new StringBuilder().append(position+1).append(".").toString());
        
        // A new listener replaces the previous one on each bind; it only makes the cursor visible
        // when the field gains focus.
        holder.edtInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View view, boolean hasFocus) {
		        if (hasFocus) {
		        	((EditText)view).setCursorVisible(true);
		        }
		    }
		});
        
        // Inputs are always disabled, because the list only displays a past record.
        holder.edtInput.setEnabled(false);
        // A recycled row is cleared first, so a blank with no entry shows no earlier answer or mark.
        holder.edtInput.setText("");
        holder.edtInput.setCompoundDrawables(null, null, null, null);
        try {
			if(mArray != null && mArray.length() > position) {
				JSONObject obj = mArray.optJSONObject(position);
				holder.edtInput.setText(obj.optString("answer"));
				// res 1 puts the ok icon at the input's right end and res 0 puts the error icon
				// there, each scaled to 30 × 28 dp; any other value leaves no icon. optInt yields
				// 0 when res is missing, so a record without res is marked wrong.
				if(obj.optInt("res") == 1) {
					Drawable[] drawables2 = holder.edtInput.getCompoundDrawables();
					drawables2[2] = mContext.getResources().getDrawable(R.drawable.iv_res_ok);
					drawables2[2].setBounds(new Rect(0, 0, dip2px(30f), dip2px(28f)));
					holder.edtInput.setCompoundDrawables(drawables2[0], drawables2[1], drawables2[2], drawables2[3]);
				} else if(obj.optInt("res") == 0) {
					Drawable[] drawables2 = holder.edtInput.getCompoundDrawables();
					drawables2[2] = mContext.getResources().getDrawable(R.drawable.iv_res_error);
					drawables2[2].setBounds(new Rect(0, 0, dip2px(30f), dip2px(28f)));
					holder.edtInput.setCompoundDrawables(drawables2[0], drawables2[1], drawables2[2], drawables2[3]);
				}
			}
		} catch (Exception e) {
		}
        
        return convertView;
	}

	private static class ViewHolder {
		public EditText edtInput;
		public TextView tvOrder;
	}
}
