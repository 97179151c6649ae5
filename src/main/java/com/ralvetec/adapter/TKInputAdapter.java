/*
 * Collects typed answers for a fill-in topic in a list of numbered inputs and serialises them back
 * to JSON. A map from blank index to text is seeded in the constructor from the given JSON array,
 * updated by a TextWatcher on every edit, and read by getView and getValues. Because rows are
 * recycled, each input's tag holds the position it currently shows, and the watcher reads that tag
 * to know which entry to update.
 */
package com.ralvetec.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvetec.ui.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 填空题
public class TKInputAdapter extends BaseAdapter {

    private Context mContext;

    private int mCount = 0;

    private JSONArray mArray = null;

    /**
     * Current text per blank index, from 0 to mCount − 1, seeded from the given answers and kept
     * current by MyTextWatcher; it is the only store that getView and getValues read.
     */
    private Map<Integer, String> map = new HashMap<Integer, String>();

    public TKInputAdapter(Context context, int count, String json) {
        mContext = context;
        mCount = count;
        if (json != null) {
            try {
                mArray = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Every blank gets an entry, with "" where the JSON has none, so getValues emits mCount
        // objects even when the JSON is shorter. mArray must be parsed first, because getItem
        // reads it.
        for (int i = 0; i < mCount; i++) {
            map.put(i, (String) getItem(i));
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        try {
            if (mArray != null && mArray.length() > position) {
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

    /**
     * Serialises the map as a JSON array with one object per blank in index order, the text quoted
     * by JSONObject.quote and res fixed to the string "0". Each object is followed by a comma, and
     * the last one is trimmed. Example: texts "a" and "b" give
     * [{"order":0,"answer":"a","res":"0"},{"order":1,"answer":"b","res":"0"}].
     */
    public String getValues() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        int len = map.size();
        for (int i = 0; i < len; i++) {
            sb.append("{\"order\":" + i +",\"answer\":" + JSONObject.quote(map.get(i)) + ",\"res\":\"0\"},");
        }

        String text = sb.toString();
        text = text.substring(0, text.length() -1);
        text += "]";
        return text;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The watcher is attached once, when a row is first inflated, and stays with that EditText
        // through recycling. It finds the current blank through the tag, which is why the tag is
        // set on every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tk_input, null);
            holder.edtInput = (EditText) convertView.findViewById(R.id.edt_input);
            holder.tvOrder = (TextView) convertView.findViewById(R.id.tv_order);
            holder.edtInput.setTag(position);
            holder.edtInput.addTextChangedListener(new MyTextWatcher(holder));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // The tag must be updated before the setText below. setText fires afterTextChanged,
            // which stores the text under the tag's position, so a stale tag would copy this
            // blank's text into the previously shown blank.
            holder.edtInput.setTag(position);
        }

        holder.tvOrder.setText(new StringBuilder().append(position + 1).append(".").toString());

        holder.edtInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText) view).setCursorVisible(true);
                }
            }
        });


        // The map holds the given answers and what was typed since, so a row shown again, or a
        // recycled one, shows its own blank's text.
        holder.edtInput.setText(map.get(position));

        return convertView;
    }

    private class MyTextWatcher implements TextWatcher {
        private ViewHolder mHolder;

        public MyTextWatcher(ViewHolder holder) {
            this.mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores the edited text under the position now held in the input's tag.
            if (s == null) {
                return;
            }
            int position = (Integer) mHolder.edtInput.getTag();
            map.put(position, s.toString());
        }
    }

    private static class ViewHolder {
        public EditText edtInput;
        public TextView tvOrder;
    }
}
