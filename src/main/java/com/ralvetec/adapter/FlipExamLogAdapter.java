/*
 * Renders a finished exam's topics for review, one view per position, each showing the question,
 * the recorded answer, the earned score and the analysis text. getView looks up the TTopic at the
 * position in the shared TExam and picks a builder by mType, and by hasSubTopic for type 1. Every
 * builder inflates a fresh layout and formats numbers through D2ZangWen.dig2ZW. Fill-in topics
 * nest a TKInput2Adapter list, which setPullLvHeight sizes to its rows. Reading topics and
 * grouped-choice topics nest YD2Adapter or XZ2Adapter lists, fed from sub-topics held by the same
 * TExam.
 */
package com.ralvetec.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvetec.bean.TExam;
import com.ralvetec.bean.TTopic;
import com.ralvetec.ui.R;
import com.ralvetec.utils.D2ZangWen;
import com.ralvetec.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlipExamLogAdapter extends BaseAdapter {

    /**
     * Placeholder icon shown while an essay image loads, when its URI is empty and when loading
     * fails; loaded images are cached in memory and on disk. Used only by showZW.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.icon)
            .showImageForEmptyUri(R.drawable.icon)
            .showImageOnFail(R.drawable.icon)
            .cacheInMemory()
            .cacheOnDisc()
            .build();

    private Context mContext;

    /**
     * Number of rows reported by getCount, set once by the caller; getView asks mExam for a topic
     * at every position below it.
     */
    private int mTotalCount;

    /**
     * Source of every topic, sub-topic and sub-topic analysis the builders read, shared by all
     * rows.
     */
    private TExam mExam;


    public FlipExamLogAdapter(Context context, int count, TExam exam) {
        mContext = context;
        mTotalCount = count;
        mExam = exam;
    }

    @Override
    public int getCount() {
        return mTotalCount;
    }

    @Override
    public TTopic getItem(int position) {
        return mExam.getTopic(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call builds a brand-new view from the topic's mType. Type 1 goes to showXZ2 when
        // hasSubTopic is 1 and to showXZ otherwise; 2 goes to showTK, 3 to showWD, 4 to showYD and
        // 5 to showZW. convertView is replaced, never reused.
        TTopic mCurTopic = mExam.getTopic(position);
        if (mCurTopic != null) {
            if (mCurTopic.mType == 1) {
                if (mCurTopic.hasSubTopic == 1) {
                    convertView = showXZ2(mCurTopic, position);
                } else {
                    convertView = showXZ(mCurTopic, position);
                }
            } else if (mCurTopic.mType == 2) {
                convertView = showTK(mCurTopic, position);
            } else if (mCurTopic.mType == 3) {
                convertView = showWD(mCurTopic, position);
            } else if (mCurTopic.mType == 4) {
                convertView = showYD(mCurTopic, position);
            } else if (mCurTopic.mType == 5) {
                convertView = showZW(mCurTopic, position);
            }
        }
        // For a null topic or an mType outside 1 to 5, whatever convertView was passed in is
        // returned unchanged.
        return convertView;
    }

    // 选择题
    private View showXZ(TTopic mCurTopic, int mCurPosition) {
        // The layout is inflated with no parent, so its root layout attributes are not applied.
        // The question line is the order through dig2ZW, a dot, the question text and the
        // formatted score in brackets, all passed through Utils.replaceRN.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_log_xz, null);
        ((TextView) view.findViewById(R.id.tv_question)).setText(Utils
                .replaceRN(D2ZangWen.dig2ZW(mCurTopic.mOrder) + "."
                        + mCurTopic.mQuestion + "("
                        + D2ZangWen.dig2ZW(mCurTopic.mScore) + ")"));
        TextView mATv = (TextView) view.findViewById(R.id.tv_ca);
        TextView mBTv = (TextView) view.findViewById(R.id.tv_cb);
        TextView mCTv = (TextView) view.findViewById(R.id.tv_cc);
        try {
            // mContent is read as a JSON object whose keys c1, c2 and c3 hold the three option
            // texts. A missing key shows as empty text through optString, while unparseable
            // content leaves the option views as inflated.
            JSONObject jsonObject = new JSONObject(mCurTopic.mContent);
            mATv.setText(Utils.replaceRN(jsonObject.optString("c1")));
            mBTv.setText(Utils.replaceRN(jsonObject.optString("c2")));
            mCTv.setText(Utils.replaceRN(jsonObject.optString("c3")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The recorded answer may be stored with double quotes around it, so they are stripped
        // before comparing; a null or empty record stays "" and so matches no option.
        String mMyAnswer = "";
        if (mCurTopic.mMyAnswer != null && mCurTopic.mMyAnswer.length() > 0) {
            mMyAnswer = mCurTopic.mMyAnswer.replace("\"", "");
        }
        // The correct option is always marked as selected first, and a differing record then marks
        // the chosen option as an error. Example: mAnswer "B" with mMyAnswer "\"A\"" marks B
        // selected and A as an error; a record of "B" marks only B.
        if (mCurTopic.mAnswer.equals("A")) {
            ((ImageView) view.findViewById(R.id.rbtn_a))
                    .setBackgroundResource(R.drawable.iv_choose_a_select);
        } else if (mCurTopic.mAnswer.equals("B")) {
            ((ImageView) view.findViewById(R.id.rbtn_b))
                    .setBackgroundResource(R.drawable.iv_choose_b_select);
        } else if (mCurTopic.mAnswer.equals("C")) {
            ((ImageView) view.findViewById(R.id.rbtn_c))
                    .setBackgroundResource(R.drawable.iv_choose_c_select);
        }
        // An answer other than A, B or C, or no answer at all, adds no error mark.
        if (!mCurTopic.mAnswer.equals(mMyAnswer)) {
            if (mMyAnswer.equals("A")) {
                ((ImageView) view.findViewById(R.id.rbtn_a))
                        .setBackgroundResource(R.drawable.iv_choose_a_error);
            } else if (mMyAnswer.equals("B")) {
                ((ImageView) view.findViewById(R.id.rbtn_b))
                        .setBackgroundResource(R.drawable.iv_choose_b_error);
            } else if (mMyAnswer.equals("C")) {
                ((ImageView) view.findViewById(R.id.rbtn_c))
                        .setBackgroundResource(R.drawable.iv_choose_c_error);
            }
        }

        TextView mScoreTv = (TextView) view.findViewById(R.id.tv_score);
        TextView mSuggestTv = (TextView) view.findViewById(R.id.tv_suggest);
        mScoreTv.setText(D2ZangWen.dig2ZW((int) mCurTopic.mMyScore));
        // ScrollingMovementMethod lets a long analysis scroll inside its own TextView.
        mSuggestTv.setMovementMethod(new ScrollingMovementMethod());
        // Analysis shows as empty when it is null or the literal string "null"; otherwise its
        // double quotes are removed.
        mSuggestTv.setText(mCurTopic.mAnaly != null && !mCurTopic.mAnaly.equals("null") ? mCurTopic.mAnaly.replace("\"", "") : "");
        return view;
    }

    // 填空题
    private View showTK(TTopic mCurTopic, int mCurPosition) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_log_tk, null);
        ((TextView) view.findViewById(R.id.tv_question)).setText(Utils
                .replaceRN(D2ZangWen.dig2ZW(mCurTopic.mOrder) + "."
                        + mCurTopic.mQuestion + "("
                        + D2ZangWen.dig2ZW(mCurTopic.mScore) + ")"));
        // Blanks are shown by a nested read-only list built from the stored answers. Its height is
        // then fixed to the sum of its rows, so every blank is visible without the inner list
        // scrolling.
        ListView mContentLv = (ListView) view.findViewById(R.id.lv_content);
        TKInput2Adapter mAdapter = new TKInput2Adapter(mContext,
                mCurTopic.mTKCount, mCurTopic.mMyAnswer);
        mContentLv.setAdapter(mAdapter);
        setPullLvHeight(mContentLv, mAdapter);

        TextView mScoreTv = (TextView) view.findViewById(R.id.tv_score);
        TextView mSuggestTv = (TextView) view.findViewById(R.id.tv_suggest);
        mScoreTv.setText(D2ZangWen.dig2ZW((int) mCurTopic.mMyScore));
        mSuggestTv.setMovementMethod(new ScrollingMovementMethod());
        try {
            // Fill-in analysis is normally a JSON array of objects whose answer fields become
            // numbered lines. Example: [{"answer":"x"},{"answer":"y"}] yields dig2ZW(1) + ".x" and
            // then dig2ZW(2) + ".y", each ending in CRLF. If parsing fails or an element is not an
            // object, the catch falls back to the plain-text handling the other types use.
            JSONArray mArray = new JSONArray(mCurTopic.mAnaly);
            String text = "";
            if (mArray != null) {
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject obj = mArray.optJSONObject(i);
                    text += D2ZangWen.dig2ZW(i + 1) + "." + Utils.replaceRN(obj.optString("answer")) + "\r\n";
                }
                mSuggestTv.setText(text);
            }
        } catch (Exception e) {
            mSuggestTv.setText(mCurTopic.mAnaly != null && !mCurTopic.mAnaly.equals("null") ? mCurTopic.mAnaly.replace("\"", "") : "");
        }
        return view;
    }

    /**
     * Sizes a ListView to the full height of its rows. Each row is built with no recycled view,
     * measured and summed, and divider heights are added for the gaps between rows. Example: three
     * rows of 40 px with a 1 px divider give 120 + 2 × 1 = 122. It must run after the adapter is
     * set, because pull.getCount() reads it; any exception leaves the height untouched.
     */
    private void setPullLvHeight(ListView pull, BaseAdapter mAdapter) {
        try {
            int totalHeight = 0;
            int len = mAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listItem = mAdapter.getView(i, null, pull);
                // measure(0, 0) passes UNSPECIFIED for both axes, so each row reports its natural
                // height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = pull.getLayoutParams();
            params.height = totalHeight
                    + (pull.getDividerHeight() * (pull.getCount() - 1));
            pull.setLayoutParams(params);
        } catch (Exception e) {
        }
    }

    // 问答题
    private View showWD(TTopic mCurTopic, int mCurPosition) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_log_wd, null);
        ((TextView) view.findViewById(R.id.tv_question)).setText(Utils
                .replaceRN(D2ZangWen.dig2ZW(mCurTopic.mOrder) + "."
                        + mCurTopic.mQuestion + "("
                        + D2ZangWen.dig2ZW(mCurTopic.mScore) + ")"));
        // Quotes are stripped as in showXZ, and the answer is shown in a disabled EditText so it
        // cannot be edited.
        String mMyAnswer = "";
        if (mCurTopic.mMyAnswer != null && mCurTopic.mMyAnswer.length() > 0) {
            mMyAnswer = mCurTopic.mMyAnswer.replace("\"", "");
        }
        ((EditText) view.findViewById(R.id.edt_answer)).setText(mMyAnswer);
        ((EditText) view.findViewById(R.id.edt_answer)).setEnabled(false);

        // Expects the tip TextView to carry a left compound drawable from its layout. That
        // drawable is resized to a 25 dp square, because setCompoundDrawables draws each drawable
        // at the bounds set on it rather than at its intrinsic size.
        Drawable[] drawables1 = ((TextView) view.findViewById(R.id.tip)).getCompoundDrawables();
        drawables1[0].setBounds(new Rect(0, 0, dip2px(25f), dip2px(25f)));
        ((TextView) view.findViewById(R.id.tip)).setCompoundDrawables(drawables1[0], drawables1[1], drawables1[2], drawables1[3]);

        TextView mScoreTv = (TextView) view.findViewById(R.id.tv_score);
        TextView mSuggestTv = (TextView) view.findViewById(R.id.tv_suggest);
        mScoreTv.setText(D2ZangWen.dig2ZW((int) mCurTopic.mMyScore) );
        mSuggestTv.setMovementMethod(new ScrollingMovementMethod());
        mSuggestTv.setText(mCurTopic.mAnaly != null && !mCurTopic.mAnaly.equals("null") ? mCurTopic.mAnaly.replace("\"", "") : "");
        return view;
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: at density 2.0, 25 dp gives 25 × 2 +
     * 0.5 = 50.5, cast to 50; at density 1.5 it gives 38.
     */
    public int dip2px(float dipValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    // 阅读题
    private View showYD(TTopic mCurTopic, int mCurPosition) {
        // For a reading topic, the passage and question go in a header row above the sub-topic
        // list. The header is added before setAdapter, which older ListView versions require.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_log_yd, null);
        ListView lv = (ListView) view.findViewById(R.id.lv_content);
        View HeadView = LayoutInflater.from(mContext).inflate(R.layout.item_yd_head, null);
        ((TextView) HeadView.findViewById(R.id.tv_question)).setText(Utils
                .replaceRN(D2ZangWen.dig2ZW(mCurTopic.mOrder) + "."
                        + mCurTopic.mQuestion + "("
                        + D2ZangWen.dig2ZW(mCurTopic.mScore) + ")"));
        ((TextView) HeadView.findViewById(R.id.tv_content)).setText(Utils.replaceRN(mCurTopic.mContent));
        lv.addHeaderView(HeadView);
        // Both the sub-topics and their combined analysis come from mExam, keyed by this topic's
        // mID.
        YD2Adapter adapter = new YD2Adapter(mContext, mExam.getSubTopic(mCurTopic.mID));
        lv.setAdapter(adapter);

        TextView mScoreTv = (TextView) view.findViewById(R.id.tv_score);
        TextView mSuggestTv = (TextView) view.findViewById(R.id.tv_suggest);
        mScoreTv.setText(D2ZangWen.dig2ZW((int) mCurTopic.mMyScore));
        mSuggestTv.setMovementMethod(new ScrollingMovementMethod());
        mSuggestTv.setText(mExam.getSubTopicAnaly(mCurTopic.mID));
        return view;
    }

    // 组合选择题
    private View showXZ2(TTopic mCurTopic, int mCurPosition) {
        // Grouped choice reuses the reading layout. The list's first item is the parent topic,
        // followed by every entry of mExam.mSubXZList whose mTopicID equals this topic's mID, in
        // list order; a parent with no matches gives a one-item list.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_log_yd, null);
        ListView lv = (ListView) view.findViewById(R.id.lv_content);

        List<TTopic> mList = new ArrayList<TTopic>();
        mList.add(mCurTopic);
        for (int i = 0; i < mExam.mSubXZList.size(); i++) {
            if (mExam.mSubXZList.get(i).mTopicID == mCurTopic.mID) {
                mList.add(mExam.mSubXZList.get(i));
            }
        }

        XZ2Adapter adapter = new XZ2Adapter(mContext, mList);
        lv.setAdapter(adapter);

        TextView mScoreTv = (TextView) view.findViewById(R.id.tv_score);
        TextView mSuggestTv = (TextView) view.findViewById(R.id.tv_suggest);
        mScoreTv.setText(D2ZangWen.dig2ZW((int) mCurTopic.mMyScore));
        mSuggestTv.setMovementMethod(new ScrollingMovementMethod());
        mSuggestTv.setText(mCurTopic.mAnaly != null && !mCurTopic.mAnaly.equals("null") ? mCurTopic.mAnaly.replace("\"", "") : "");
        return view;
    }

    // 作文题
    private View showZW(TTopic mCurTopic, int mCurPosition) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_log_zw, null);
        ((TextView) view.findViewById(R.id.tv_question)).setText(Utils
                .replaceRN(D2ZangWen.dig2ZW(mCurTopic.mOrder) + "."
                        + mCurTopic.mQuestion + "("
                        + D2ZangWen.dig2ZW(mCurTopic.mScore) + ")"));
        TextView mScoreTv = (TextView) view.findViewById(R.id.tv_score);
        TextView mSuggestTv = (TextView) view.findViewById(R.id.tv_suggest);
        mScoreTv.setText(D2ZangWen.dig2ZW((int) mCurTopic.mMyScore));
        mSuggestTv.setMovementMethod(new ScrollingMovementMethod());
        mSuggestTv.setText(mCurTopic.mAnaly != null && !mCurTopic.mAnaly.equals("null") ? mCurTopic.mAnaly.replace("\"", "") : "");

        // The recorded answer is taken as an image URI and loaded asynchronously through the
        // shared ImageLoader with the placeholder options. With no answer, the image view keeps
        // what the layout gives it.
        if (mCurTopic.mMyAnswer != null && mCurTopic.mMyAnswer.length() > 0) {
            ImageView img = (ImageView) view.findViewById(R.id.img_zw);
            ImageLoader.getInstance().displayImage(mCurTopic.mMyAnswer, img, options);

        }

        return view;
    }


}
