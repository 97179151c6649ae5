/*
 * Shows the questions of one exam record as flippable pages, either fetched by its water_id or
 * parsed from wrong-title JSON passed in the intent. Both paths fill mCurExam and mTotalCounts,
 * then ShowQuestion builds the flip view, which keeps mCurPosition and mCurTopic current as pages
 * turn. The add-wrong-title button, the IndexChangeActivity jump and the TAG_POSTWRONGTITLE reply
 * all act on that current topic, and the buttons only get their listeners once ShowQuestion has
 * run.
 */
package com.ralvetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aphidmobile.flip.FlipViewController;
import com.ralvetec.adapter.FlipExamLogAdapter;
import com.ralvetec.app.App;
import com.ralvetec.bean.TExam;
import com.ralvetec.bean.TTopic;
import com.ralvetec.widget.MyToast;

import org.json.JSONObject;

public class ExamLogActivity2 extends BaseActivity {

	/**
	 * Request code for the IndexChangeActivity jump; onActivityResult acts only on this code, and
	 * only with RESULT_OK.
	 */
	private static final int REQUEST_CODE_INDEX_CHANGE = 3;
	
	/**
	 * Set to 1 when the screen is opened from the wrong-title list; the add-wrong-title button
	 * then stays hidden on every page.
	 */
	private int isWrongTitle = 0;

	private TExam mCurExam = null;

	/**
	 * Index of the shown page, from 0 to mTotalCounts - 1 once there are pages.
	 */
	private int mCurPosition = 0;
	
	/**
	 * Page count handed to the adapter: the sum of all five topic lists when fetched by water_id,
	 * only mXZList's size for wrong-title JSON.
	 */
	private int mTotalCounts = 0;

	private TTopic mCurTopic = null;

	private FlipViewController flipView = null;
	private FlipExamLogAdapter mFAdapter = null;
	/**
	 * Kept so onActivityResult can rerun the flip handling after a jump from the index screen.
	 */
	private FlipViewController.ViewFlipListener mFlipListener = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_flip_examlog);

		findViewById(R.id.lly_back1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// With "water_id", the exam log is fetched and shown when the TAG_GETEXAMPAPERDETAILLOG
		// reply arrives. Otherwise the wrong-title JSON comes in the intent and is shown at once,
		// with no request.
		if (getIntent().hasExtra("water_id")) {
			requestUrl.getExamDetailLog(getIntent().getStringExtra("water_id"));
		} else if (getIntent().hasExtra("exam_water_detail_id")) {
			// Compared with each topic's mID below to pick the starting page.
			int exam_water_detail_id= Integer.parseInt(getIntent()
					.getStringExtra("exam_water_detail_id"));
		
			isWrongTitle = 1;
			
			String json= getIntent().getStringExtra("wrong_title_content");
			
			try {
				JSONObject js= new JSONObject(json);
				mCurExam= new TExam();
				mCurExam.praseWrongTitleLog(js);
				
				if (mCurExam != null) {
					mTotalCounts = mCurExam.mXZList.size();
				}
				
				// Finds the page of the chosen topic; with no match mCurPosition stays 0. Example:
				// mIDs 7, 9 and 12 with id 9 give page 1.
				for(int i=0;i<mTotalCounts;i++)
				{
					if(mCurExam.mXZList.get(i).mID== exam_water_detail_id)
					{
						mCurPosition=i;
						break;
					}
				}
				
				// Reached only if parsing succeeds; any exception skips it, so the question view
				// is not built.
				ShowQuestion();
				
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Swaps root1 for root2 and builds the flip view over mCurExam; the adapter and the first
	 * selection read mTotalCounts and mCurPosition, so both must be set before this is called.
	 */
	private void ShowQuestion() {
		View  root1= findViewById(R.id.root1);
		View  root2= findViewById(R.id.root2);
		
		root1.setVisibility(View.GONE);
		root2.setVisibility(View.VISIBLE);
		
		mFAdapter = new FlipExamLogAdapter(ExamLogActivity2.this,
				mTotalCounts, mCurExam);
		flipView = (FlipViewController) findViewById(R.id.fc_content);
		flipView.setAdapter(mFAdapter);

		flipView.setSelection(mCurPosition);

		// The first page's topic, looked up across all five lists as the pages are. With no
		// pages, mCurTopic stays null.
		if (mTotalCounts > 0) {
			mCurTopic = mCurExam.getTopic(mCurPosition);
		}

		findViewById(R.id.lly_back2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		findViewById(R.id.btnIndex).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// IndexChangeActivity reads these static fields rather than intent extras, so they
				// are set before it starts.
				IndexChangeActivity.mOrderList = mCurExam.morderList;
				IndexChangeActivity.mCurExam = mCurExam;
				IndexChangeActivity.mTotalCounts = mTotalCounts;

				Intent intent = new Intent();
				intent.setClass(ExamLogActivity2.this,
						IndexChangeActivity.class);
				startActivityForResult(intent, REQUEST_CODE_INDEX_CHANGE);
			}
		});

		/*
		 * 添加错题搜
		 */
		findViewById(R.id.btnAddWrongTitle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// App.user_id has to parse as an int here; the topic sent is whichever
						// page was shown last.
						requestUrl.postWrongTitle(
								Integer.parseInt(App.user_id), mCurTopic.mID,
								mCurTopic.mExamWaterDetailID);
					}
				});
		
		// As on each flip, the button shows only for a topic that can still be added.
		if (isWrongTitle == 1 || mCurTopic == null || mCurTopic.isInWrongTitle == 1) {
			findViewById(R.id.btnAddWrongTitle).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.btnAddWrongTitle).setVisibility(View.VISIBLE);
		}
		
		flipView.setOnViewFlipListener(mFlipListener = new FlipViewController.ViewFlipListener() {
			@Override
			public void onViewFlipped(View arg0, int arg1) {
				// arg1 is the new page index; the topic is looked up the same way as in
				// ShowQuestion.
				mCurPosition = arg1;

				mCurTopic = mCurExam.getTopic(mCurPosition);

				if (isWrongTitle == 0) {
					if (mCurTopic.isInWrongTitle == 0) {
						findViewById(R.id.btnAddWrongTitle).setVisibility(
								View.VISIBLE);
					} else {
						findViewById(R.id.btnAddWrongTitle).setVisibility(
								View.INVISIBLE);
					}
				} else {
					findViewById(R.id.btnAddWrongTitle).setVisibility(
							View.INVISIBLE);
				}

			}
		});
	}

	@Override
	protected void showDetailData(int tag, Object obj) {
		if (tag == requestUrl.TAG_GETEXAMPAPERDETAILLOG) {
			// The reply object is the parsed exam; a null one leaves the screen as it was.
			mCurExam = (TExam) obj;

			if (mCurExam != null) {
				// Example: list sizes 3, 2, 10, 0 and 1 give 16 pages.
				mTotalCounts = mCurExam.mTKList.size()+mCurExam.mWDList.size()
						+mCurExam.mXZList.size()+mCurExam.mYDList.size()+
						mCurExam.mZWList.size();
			
				ShowQuestion();
			}
		} else if (tag == requestUrl.TAG_POSTWRONGTITLE) {
			// The TAG_POSTWRONGTITLE reply follows postWrongTitle. The flag keeps the button hidden
			// when this topic is flipped back to.
			mCurTopic.isInWrongTitle = 1;
			// GONE here, though a later flip sets VISIBLE or INVISIBLE from the flag, which is now
			// 1.
			findViewById(R.id.btnAddWrongTitle).setVisibility(View.GONE);
			MyToast.show(this, "\u0f53\u0f7c\u0f62\u0f0b\u0f60\u0f41\u0fb2\u0f74\u0f63\u0f0b\u0f51\u0fb2\u0f72\u0f0b\u0f42\u0f5e\u0f72\u0f0b\u0f66\u0fa3\u0f7c\u0f53\u0f0b\u0f54\u0f0d");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_INDEX_CHANGE:
				// 切换题目
				if (data != null) {
					// An index of -1 leaves the page unchanged.
					int index = data.getExtras().getInt("index");
					if (flipView != null && index != -1) {
						flipView.setSelection(index);
						// The page jumped to becomes the current topic, as after a flip.
						mFlipListener.onViewFlipped(flipView.getSelectedView(), index);
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// flipView is null until ShowQuestion runs, for example while the water_id request is
		// pending, so the call is skipped then.
		if (flipView != null) {
			flipView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (flipView != null) {
			flipView.onPause();
		}
	}
}
