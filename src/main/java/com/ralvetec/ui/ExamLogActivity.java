/*
 * Shows a finished exam one question at a time, with the correct answer, the user's answer, the
 * score awarded and the analysis. onCreate either requests the full answer log, which comes back
 * through showDetailData, or builds an exam only from mXZList out of JSON passed in the intent.
 * ShowQuestion maps mCurPosition to a topic and dispatches on its type to one of five show
 * methods. Each show method replaces the whole content view, so it binds its buttons and swipe
 * gesture again. Swipes move the position by one with wrap-around, the index grid jumps to any
 * position, and the add button posts the current topic, whose reply hides the button.
 */
package com.ralvetec.ui;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvetec.adapter.IndexAdapter;
import com.ralvetec.adapter.TKInput2Adapter;
import com.ralvetec.adapter.YD2Adapter;
import com.ralvetec.app.App;
import com.ralvetec.bean.TExam;
import com.ralvetec.bean.TTopic;
import com.ralvetec.utils.D2ZangWen;
import com.ralvetec.utils.Utils;
import com.ralvetec.widget.MyToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 考试结果
 * 
 */
public class ExamLogActivity extends BaseGuestureFragmentActivity {
	/**
	 * Loaded exam, null until the log arrives or the intent JSON parses; every show method reads
	 * from it.
	 */
	private TExam mCurExam = null;

	/**
	 * Zero-based index into the order used by TExam.getTopic; ShowQuestion wraps it into
	 * 0..mTotalCounts-1 before use.
	 */
	private int mCurPosition = 0;
	/**
	 * In log mode this is the sum of all five topic lists; in wrong-title mode it counts only
	 * mXZList.
	 */
	private int mTotalCounts = 0;

	/**
	 * Topic on screen; the add-button listeners read it when tapped, not when they were bound.
	 */
	private TTopic mCurTopic = null;

	/**
	 * Set to 1 when opened from the wrong-title set, which keeps the add button hidden on every
	 * question.
	 */
	private int isWrongTitle = 0;

	/**
	 * Image options for showZW: the icon appears while loading, for an empty address and on
	 * failure, and loaded images are cached in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.icon)
			.showImageForEmptyUri(R.drawable.icon)
			.showImageOnFail(R.drawable.icon).cacheInMemory().cacheOnDisc()
			.build();

	/**
	 * Starts with a placeholder layout whose back button closes the activity; a question layout
	 * replaces it once data is ready.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gen_exam);
		
		findViewById(R.id.lly_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		// Two entry modes: with water_id the full log is requested and arrives in showDetailData
		// under TAG_GETEXAMPAPERDETAILLOG; otherwise the wrong-title JSON passed in the intent is
		// parsed here.
		if (getIntent().hasExtra("water_id")) {
			//作答记录
			requestUrl.getExamDetailLog(getIntent().getStringExtra("water_id"));
		} 
		else if(getIntent().hasExtra("exam_water_detail_id"))
		{
			//错题集
			int exam_water_detail_id = Integer.parseInt(getIntent()
					.getStringExtra("exam_water_detail_id"));
			// Set before parsing, so the add button stays hidden in this mode even when the intent
			// was opened for a single wrong title.
			isWrongTitle = 1;
			String json = getIntent().getStringExtra("wrong_title_content");

			// Any exception in this block, such as missing or malformed JSON, ends the branch and
			// leaves the placeholder layout on screen.
			try {
				JSONObject js = new JSONObject(json);
				mCurExam = new TExam();
				mCurExam.praseWrongTitleLog(js);

				if (mCurExam != null)
					mTotalCounts = mCurExam.mXZList.size();
				// Starts on the entry whose mID equals the passed id; if none matches,
				// mCurPosition stays 0. For example, ids 10, 12 and 15 with id 12 give position 1.
				for (int i = 0; i < mTotalCounts; i++) {
					if (mCurExam.mXZList.get(i).mID == exam_water_detail_id) {
						mCurPosition = i;
						break;
					}
				}
				ShowQuestion();
			} catch (Exception e) {
			}
		}

	}
	/**
	 * Receives the results of requests made through requestUrl and tells them apart by tag.
	 */
	@Override
	protected void showDetailData(int tag, Object obj) {
		if (tag == requestUrl.TAG_GETEXAMPAPERDETAILLOG) {
			mCurExam = (TExam) obj;

			if (mCurExam != null) {
				// Counts topics across all five lists, so wrapping and the index grid cover the
				// whole paper; a null result leaves the placeholder layout.
				mTotalCounts = mCurExam.mTKList.size() + mCurExam.mWDList.size()
						+ mCurExam.mXZList.size() + mCurExam.mYDList.size()
						+ mCurExam.mZWList.size();

				ShowQuestion();
			}
		} 
		else if(tag == requestUrl.TAG_POSTWRONGTITLE)
		{
			// mCurTopic is set by then, because the add button only exists on a question layout.
			mCurTopic.isInWrongTitle = 1;
			findViewById(R.id.btnAddWrongTitle).setVisibility(View.GONE);
			// The TAG_POSTWRONGTITLE reply marks whichever topic is current when it arrives, so
			// returning to that topic keeps the add button hidden.
			MyToast.show(ExamLogActivity.this, "\u0f53\u0f7c\u0f62\u0f0b\u0f60\u0f41\u0fb2\u0f74\u0f63\u0f0b\u0f51\u0fb2\u0f72\u0f0b\u0f42\u0f5e\u0f72\u0f0b\u0f66\u0fa3\u0f7c\u0f53\u0f0b\u0f54\u0f0d");
		}
	}

	/**
	 * Replaces the question layout with a grid of positions; its back button returns to the
	 * current question instead of closing the activity.
	 */
	private void showIndex() {
		setContentView(R.layout.layout_index);

		findViewById(R.id.lly_back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ShowQuestion();
					}
				});
		
		findViewById(R.id.tvTime).setVisibility(View.GONE);

		GridView grid = (GridView) findViewById(R.id.gview);
		IndexAdapter adapter = new IndexAdapter(this, mCurExam, mTotalCounts);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Grid position equals topic position, so tapping cell n opens topic n.
				mCurPosition = arg2;
				ShowQuestion();
			}
		});

		ViewGroup.LayoutParams lps = grid.getLayoutParams();
		// The column count follows the screen width in 60dp cells, and the grid is as wide as those
		// cells. For example, a 1080 px screen at density 3 gives 1080 / 180 = 6 columns.
		int nC = getXPx() / dip2px(60f);
		lps.width = dip2px(60f) * nC;
		grid.setLayoutParams(lps);
		grid.setNumColumns(nC);

	}

	/**
	 * Wraps the position at both ends, so with 5 topics -1 becomes 4 and 5 becomes 0. A null topic
	 * or a type outside 1 to 5 leaves the current layout unchanged.
	 */
	private void ShowQuestion() {
		if (mCurPosition < 0)
			mCurPosition = mTotalCounts - 1;
		if (mCurPosition >= mTotalCounts)
			mCurPosition = 0;

		mCurTopic = mCurExam.getTopic(mCurPosition);

		if (mCurTopic != null) {

			if (mCurTopic.mType == 1)
				showXZ();
			else if (mCurTopic.mType == 2)
				showTK();
			else if (mCurTopic.mType == 3)
				showWD();
			else if (mCurTopic.mType == 4)
				showYD();
			else if (mCurTopic.mType == 5)
				showZW();

		}

	}

	/**
	 * Shows a three-option question.
	 */
	private void showXZ() {
		setContentView(R.layout.layout_log_xz);

		// 返回
		findViewById(R.id.lly_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 答题卡
		findViewById(R.id.btnIndex).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showIndex();
			}
		});
		
		// 错题集
		findViewById(R.id.btnAddWrongTitle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// App.user_id must parse as an int. The reply arrives in showDetailData under
				// TAG_POSTWRONGTITLE.
				requestUrl.postWrongTitle(Integer.parseInt(App.user_id),
						mCurTopic.mID, mCurTopic.mExamWaterDetailID);
			}
		});
		
		// INVISIBLE keeps the button's space in the layout, unlike the GONE used after a
		// successful post.
		if(isWrongTitle==1||mCurTopic.isInWrongTitle==1) {
			findViewById(R.id.btnAddWrongTitle).setVisibility(View.INVISIBLE);
		} 

		// 滑动
		DoInitGesture(this, findViewById(R.id.root));

		// 选择题
		((TextView) findViewById(R.id.tv_question))
				.setText(Utils.replaceRN(D2ZangWen.dig2ZW(mCurPosition + 1)
						+ "." + mCurTopic.mQuestion + "("
						+ D2ZangWen.dig2ZW(mCurTopic.mScore) + ")"));

		TextView mATv = (TextView) findViewById(R.id.tv_ca);
		TextView mBTv = (TextView) findViewById(R.id.tv_cb);
		TextView mCTv = (TextView) findViewById(R.id.tv_cc);

		// Options come from keys c1, c2 and c3 of the topic's JSON content; a missing key shows as
		// an empty string, and unparseable content leaves the option texts as the layout sets
		// them.
		try {
			JSONObject jsonObject = new JSONObject(mCurTopic.mContent);
			mATv.setText(Utils.replaceRN(jsonObject.optString("c1")));
			mBTv.setText(Utils.replaceRN(jsonObject.optString("c2")));
			mCTv.setText(Utils.replaceRN(jsonObject.optString("c3")));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String mMyAnswer = "";
		if (mCurTopic.mMyAnswer != null && mCurTopic.mMyAnswer.length() > 0) {
			// Double quotes are stripped, so a stored answer written as A inside quotes compares
			// equal to A.
			mMyAnswer = mCurTopic.mMyAnswer.replace("\"", "");
		}
		
		// The correct option is always drawn as selected; mAnswer must not be null here.
		if (mCurTopic.mAnswer.equals("A")) {
			((ImageView) findViewById(R.id.rbtn_a))
					.setBackgroundResource(R.drawable.iv_choose_a_select);
		} else if (mCurTopic.mAnswer.equals("B")) {
			((ImageView) findViewById(R.id.rbtn_b))
					.setBackgroundResource(R.drawable.iv_choose_b_select);
		} else if (mCurTopic.mAnswer.equals("C")) {
			((ImageView) findViewById(R.id.rbtn_c))
					.setBackgroundResource(R.drawable.iv_choose_c_select);
		}

		// Only a differing, non-empty answer of A, B or C gets the error image. For example,
		// correct B and given A marks B selected and A as an error, while an unanswered question
		// shows just B selected.
		if (!mCurTopic.mAnswer.equals(mMyAnswer)) {
			if (mMyAnswer.equals("A")) {
				((ImageView) findViewById(R.id.rbtn_a))
						.setBackgroundResource(R.drawable.iv_choose_a_error);
			} else if (mMyAnswer.equals("B")) {
				((ImageView) findViewById(R.id.rbtn_b))
						.setBackgroundResource(R.drawable.iv_choose_b_error);
			} else if (mMyAnswer.equals("C")) {
				((ImageView) findViewById(R.id.rbtn_c))
						.setBackgroundResource(R.drawable.iv_choose_c_error);
			}

		}

		TextView mScoreTv = (TextView) findViewById(R.id.tv_score);
		TextView mSuggestTv = (TextView) findViewById(R.id.tv_suggest);

		// The int cast drops any fraction before formatting, so 2.5 points shows as 2.
		mScoreTv.setText(D2ZangWen.dig2ZW((int) mCurTopic.mMyScore));

		mSuggestTv.setMovementMethod(new ScrollingMovementMethod());
		// A null analysis or the literal text null shows as empty; otherwise double quotes are
		// removed.
		mSuggestTv.setText(mCurTopic.mAnaly==null||mCurTopic.mAnaly.equals("null")?"":mCurTopic.mAnaly.replace("\"", ""));

	}

	/**
	 * Shows a fill-in question whose list of blanks is built from mTKCount and the stored answer.
	 */
	private void showTK() {
		setContentView(R.layout.layout_log_tk);

		// 滑动
		DoInitGesture(this, findViewById(R.id.root));

		// 返回
		findViewById(R.id.lly_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 答题卡
		findViewById(R.id.btnIndex).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showIndex();
			}
		});
		
		// 错题集
		findViewById(R.id.btnAddWrongTitle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
					requestUrl.postWrongTitle(Integer.parseInt(App.user_id),
							mCurTopic.mID, mCurTopic.mExamWaterDetailID);
			}
		});
		
		if(isWrongTitle==1||mCurTopic.isInWrongTitle==1) {
			findViewById(R.id.btnAddWrongTitle).setVisibility(View.INVISIBLE);
		}  

		// 填空题
		((TextView) findViewById(R.id.tv_question))
				.setText(Utils.replaceRN(D2ZangWen.dig2ZW(mCurPosition + 1)
						+ "." + mCurTopic.mQuestion + "("
						+ D2ZangWen.dig2ZW(mCurTopic.mScore) + ")"));
		
		
		 ListView mContentLv = (ListView)findViewById(R.id.lv_content);
		 TKInput2Adapter mAdapter = new TKInput2Adapter(ExamLogActivity.this, mCurTopic.mTKCount,mCurTopic.mMyAnswer);
		 // The list is sized to its full content, so all blanks appear without the list scrolling
		 // on its own.
		 mContentLv.setAdapter(mAdapter); setPullLvHeight(mContentLv,mAdapter);

		TextView mScoreTv = (TextView) findViewById(R.id.tv_score);
		TextView mSuggestTv = (TextView) findViewById(R.id.tv_suggest);

		mScoreTv.setText(D2ZangWen.dig2ZW((int) mCurTopic.mMyScore));

		
		mSuggestTv.setMovementMethod(new ScrollingMovementMethod());
		
		  
		 try
		 {
			 // The analysis is expected as a JSON array of objects with an answer key, shown one
			 // per line and numbered from 1 through dig2ZW. Text that is not an array, or an
			 // element that is not an object, ends in the catch, and the analysis is then shown as
			 // plain text instead.
			 JSONArray mArray =new JSONArray(mCurTopic.mAnaly);
			 
			 
	  
			 String str = "";
			 
			if(mArray!=null){
				for (int i=0;i<mArray.length();i++){ 
				    JSONObject obj = mArray.optJSONObject(i);  
					str += D2ZangWen.dig2ZW(i + 1) + "."+ Utils.replaceRN(obj.optString("answer")) + "\r\n";
					
					}
				mSuggestTv.setText(str);
			}
			 
		 }
		 catch(Exception ex)
		 {
		 mSuggestTv.setText(mCurTopic.mAnaly==null||mCurTopic.mAnaly.equals("null")?"":mCurTopic.mAnaly.replace("\"", "")); 
		 }
	 }
	 
	/**
	 * Sets the list height to the sum of every row measured unconstrained plus one divider between
	 * each pair of rows: three 40px rows with 2px dividers give 120 + 4 = 124. Rows are built
	 * fresh from the adapter rather than reused. Any failure leaves the height as it was.
	 */
	private void setPullLvHeight(ListView pull,BaseAdapter mAdapter){
	      try {
	         int totalHeight = 0; 
	         int len = mAdapter.getCount();
	         for (int i = 0; i < len; i++) {
	             View listItem = mAdapter.getView(i, null, pull);
	             listItem.measure(0, 0);
	             totalHeight += listItem.getMeasuredHeight() ; 
	         }  
	         android.view.ViewGroup.LayoutParams params = pull.getLayoutParams();
	         params.height = pull.getDividerHeight() * (pull.getCount() - 1) + totalHeight;
	         pull.setLayoutParams(params);
	      } catch (Exception e) {
	      }
	}

	/**
	 * Shows a written answer read-only, in a disabled field.
	 */
	private void showWD() {

		setContentView(R.layout.layout_log_wd);

		// 滑动
		DoInitGesture(this, findViewById(R.id.root));

		// 返回
		findViewById(R.id.lly_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 答题卡
		findViewById(R.id.btnIndex).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showIndex();
			}
		});
		
		// 错题集
		findViewById(R.id.btnAddWrongTitle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
					requestUrl.postWrongTitle(Integer.parseInt(App.user_id),
							mCurTopic.mID, mCurTopic.mExamWaterDetailID);
			}
		});
		
		if(isWrongTitle==1||mCurTopic.isInWrongTitle==1) {
			findViewById(R.id.btnAddWrongTitle).setVisibility(View.INVISIBLE);
		}  

		((TextView) findViewById(R.id.tv_question))
				.setText(Utils.replaceRN(D2ZangWen.dig2ZW(mCurPosition + 1)
						+ "." + mCurTopic.mQuestion + "("
						+ D2ZangWen.dig2ZW(mCurTopic.mScore) + ")"));

		// The answer has its double quotes stripped the same way as in showXZ; a null or empty
		// answer shows an empty field.
		String mMyAnswer = "";
		if (mCurTopic.mMyAnswer != null && mCurTopic.mMyAnswer.length() > 0) {
			mMyAnswer = mCurTopic.mMyAnswer.replace("\"", "");
		}
		EditText mAnswerTv = (EditText) findViewById(R.id.edt_answer);
		mAnswerTv.setText(mMyAnswer);
		mAnswerTv.setEnabled(false);

		// 设置提示框大小
		final Drawable drawables[] = ((TextView) findViewById(R.id.tip))
				.getCompoundDrawables();
		// 设置左侧drawable的大小
		drawables[0].setBounds(new Rect(0, 0, dip2px(25f), dip2px(25f)));
		((TextView) findViewById(R.id.tip)).setCompoundDrawables(drawables[0],
				drawables[1], drawables[2], drawables[3]);

		TextView mScoreTv = (TextView) findViewById(R.id.tv_score);
		TextView mSuggestTv = (TextView) findViewById(R.id.tv_suggest);

		mScoreTv.setText(D2ZangWen.dig2ZW((int) mCurTopic.mMyScore));

		mSuggestTv.setMovementMethod(new ScrollingMovementMethod());
		mSuggestTv.setText(mCurTopic.mAnaly==null||mCurTopic.mAnaly.equals("null")?"":mCurTopic.mAnaly.replace("\"", ""));
	}

	/**
	 * Reading question: the passage and stem form the list header, and the sub-questions, fetched
	 * from mCurExam by this topic's mID, form the rows. The swipe gesture is attached to the list
	 * rather than the root.
	 */
	private void showYD() {

		setContentView(R.layout.layout_log_yd);

		// 滑动
		DoInitGesture(this, findViewById(R.id.lv_content));
		 

		// 返回
		findViewById(R.id.lly_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 答题卡
		findViewById(R.id.btnIndex).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showIndex();
			}
		});
		
		

		// 错题集
		findViewById(R.id.btnAddWrongTitle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
					requestUrl.postWrongTitle(Integer.parseInt(App.user_id),
							mCurTopic.mID, mCurTopic.mExamWaterDetailID);
			}
		});
		
		if(isWrongTitle==1||mCurTopic.isInWrongTitle==1) {
			findViewById(R.id.btnAddWrongTitle).setVisibility(View.INVISIBLE);
		}  

		// 题干作为列表头，小题作为列表项
		ListView lv = (ListView) findViewById(R.id.lv_content);
		View HeadView = LayoutInflater.from(this).inflate(R.layout.item_yd_head, null);

		((TextView)HeadView.findViewById(R.id.tv_question)).setText(Utils.replaceRN(D2ZangWen.dig2ZW(mCurPosition + 1)
				+ "." + mCurTopic.mQuestion + "("
				+ D2ZangWen.dig2ZW(mCurTopic.mScore) + ")"));
		((TextView)HeadView.findViewById(R.id.tv_content)).setText(Utils.replaceRN(mCurTopic.mContent));
		// The header is added before setAdapter, which ListView requires on older platform
		// versions.
		lv.addHeaderView(HeadView);

		YD2Adapter adapter = new YD2Adapter(ExamLogActivity.this,
				mCurExam.getSubTopic(mCurTopic.mID));
		lv.setAdapter(adapter);

		TextView mScoreTv = (TextView) findViewById(R.id.tv_score);
		TextView mSuggestTv = (TextView) findViewById(R.id.tv_suggest);

		mScoreTv.setText(D2ZangWen.dig2ZW((int) mCurTopic.mMyScore));

		mSuggestTv.setMovementMethod(new ScrollingMovementMethod());
		mSuggestTv.setText(mCurTopic.mAnaly==null||mCurTopic.mAnaly.equals("null")?"":mCurTopic.mAnaly.replace("\"", ""));

	}

	/**
	 * Composition question whose stored answer is an image address, loaded with options; with no
	 * answer, the image view keeps what the layout sets.
	 */
	private void showZW() {
		setContentView(R.layout.layout_log_zw);

		// 滑动 
		DoInitGesture(this, findViewById(R.id.root));

		// 返回
		findViewById(R.id.lly_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 答题卡
		findViewById(R.id.btnIndex).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showIndex();
			}
		});
		
		// 错题集
		findViewById(R.id.btnAddWrongTitle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			 
					requestUrl.postWrongTitle(Integer.parseInt(App.user_id),
							mCurTopic.mID, mCurTopic.mExamWaterDetailID);
			}
		});
		
		if(isWrongTitle==1||mCurTopic.isInWrongTitle==1) {
			findViewById(R.id.btnAddWrongTitle).setVisibility(View.INVISIBLE);
		}  

		// 滑动
		DoInitGesture(this, findViewById(R.id.root));

		((TextView) findViewById(R.id.tv_question))
				.setText(Utils.replaceRN(D2ZangWen.dig2ZW(mCurPosition + 1)
						+ "." + mCurTopic.mQuestion + "("
						+ D2ZangWen.dig2ZW(mCurTopic.mScore) + ")"));

		TextView mScoreTv = (TextView) findViewById(R.id.tv_score);
		TextView mSuggestTv = (TextView) findViewById(R.id.tv_suggest);

		mScoreTv.setText(D2ZangWen.dig2ZW((int) mCurTopic.mMyScore));

		mSuggestTv.setMovementMethod(new ScrollingMovementMethod());
		mSuggestTv.setText(mCurTopic.mAnaly==null||mCurTopic.mAnaly.equals("null")?"":mCurTopic.mAnaly.replace("\"", ""));

		// 作答内容为图片地址
		if (mCurTopic.mMyAnswer != null && mCurTopic.mMyAnswer.length() > 0) {
			ImageView img = (ImageView) findViewById(R.id.img_zw);
			ImageLoader.getInstance().displayImage(mCurTopic.mMyAnswer,
					img, options);

		}

	}

	/**
	 * A left swipe moves to the next question and a right swipe to the previous one; ShowQuestion
	 * handles the wrap at either end.
	 */
	@Override
	protected void OnGestureLeft() {
		super.OnGestureLeft();
		mCurPosition++;
		ShowQuestion();
	}

	@Override
	protected void OnGestureRight() {
		super.OnGestureRight();
		mCurPosition--;
		ShowQuestion();
	}

}
