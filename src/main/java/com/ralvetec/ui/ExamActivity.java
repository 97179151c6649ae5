/*
 * Runs a timed exam: onCreate requests the paper named by the "paper_id" extra and turns the
 * "time" extra from minutes into seconds, and showDetailData receives the loaded exam, starts the
 * countdown thread and renders the topic at mCurPosition. Each topic type replaces the whole
 * layout through setContentView, so saveAnswer must copy the on-screen answer into mCurTopic
 * before another topic or the index grid is shown. The countdown thread lowers mExamTime and posts
 * to mHandler, which redraws the clock on the UI thread. Submitting posts the exam and the reply
 * opens a score dialog; type 5 topics take a photo that is uploaded, and the upload reply stores
 * the returned path as the answer.
 */
package com.ralvetec.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvetec.adapter.IndexAdapter;
import com.ralvetec.adapter.TKInputAdapter;
import com.ralvetec.adapter.YDAdapter;
import com.ralvetec.app.App;
import com.ralvetec.bean.TExam;
import com.ralvetec.bean.TTopic;
import com.ralvetec.utils.BitmapUtil;
import com.ralvetec.utils.D2ZangWen;
import com.ralvetec.utils.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamActivity extends BaseGuestureFragmentActivity {

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE_PHOTO_CAREMA = 1;
	/**
	 * Used by crop.
	 */
	private static final int REQUEST_CODE_PHOTO_CUT = 2;
	private static final int REQUEST_CODE_PHOTO_GALLERY = 0;

	/**
	 * Null until the TAG_GETEXAM reply arrives; every rendering and scoring path reads the exam's
	 * lists and getTopic through it.
	 */
	private TExam mCurExam = null;
	/**
	 * Index passed to mCurExam.getTopic; gestures may push it one step out of range, and
	 * ShowQuestion wraps it back into 0..mTotalCounts-1.
	 */
	private int mCurPosition = 0;
	/**
	 * Sum of the five topic list sizes, computed once when the exam loads; 0 means nothing can be
	 * shown.
	 */
	private int mTotalCounts = 0;
	/**
	 * Topic whose views are currently on screen; saveAnswer and OnCheckChange write the user's
	 * answer into it.
	 */
	private TTopic mCurTopic = null;
	/**
	 * Remaining seconds, one hour by default; onCreate replaces it from the "time" extra, e.g.
	 * "90" gives 5400.
	 */
	private int mExamTime = 60 * 60;
	/** Set once the exam is submitted, so running out of time afterwards asks nothing. */
	private boolean mSubmitted = false;

	/**
	 * Created on the main thread with the activity, so handleMessage runs there and may touch
	 * views; the countdown thread only sends messages with what 0 and never touches views itself.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showTime();
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gen_exam);

		findViewById(R.id.lly_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Without a "paper_id" extra no request is made and no timer starts, so the screen keeps
		// the base layout.
		if (getIntent().hasExtra("paper_id")) {
			// The exam arrives later in showDetailData under TAG_GETEXAM; until then mCurExam
			// stays null.
			requestUrl.getExam(getIntent().getStringExtra("paper_id"),
					App.user_id);

			TextView tvName = (TextView) findViewById(R.id.tv_name);
			TextView tvMsg = (TextView) findViewById(R.id.tv_msg);
			tvName.setVisibility(View.VISIBLE);
			tvMsg.setVisibility(View.VISIBLE);

			tvName.setText(getIntent().getStringExtra("name"));
			tvMsg.setText(getIntent().getStringExtra("msg"));
			// A missing or non-numeric "time" extra makes parseInt throw here, before the screen
			// is usable.
			mExamTime = Integer.parseInt(getIntent().getStringExtra("time"));
			// Minutes to seconds: "45" becomes 2700.
			mExamTime *= 60;

		}

	}

	/**
	 * Builds the submit confirmation by hand: the layout is set on the dialog window only after
	 * show(), because AlertDialog installs its own content while it is being shown and would
	 * replace an earlier one.
	 */
	private void askSubmit() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.layout_dialog);
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = getXPx();
		p.height = dip2px(300);
		window.setAttributes(p);

		TextView title = (TextView) window.findViewById(R.id.tv_title);
		title.setText("\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0d");

		TextView content = (TextView) window.findViewById(R.id.tv_content);
		content.setText("\u0f58\u0f47\u0f74\u0f42\u0f0b\u0f56\u0f66\u0f92\u0fb2\u0f72\u0f63\u0f0b\u0f56\u0f62\u0f0b\u0f42\u0f4f\u0f53\u0f0b\u0f60\u0f41\u0f7a\u0f63\u0f0b\u0f51\u0f44\u0f0b\u0f50\u0f7a\u0f44\u0f66\u0f0b\u0f60\u0f51\u0f72\u0f60\u0f72\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0d");

		TextView btn1 = (TextView) window.findViewById(R.id.btn1);
		btn1.setText("\u0f58\u0f74\u0f0b\u0f58\u0f50\u0f74\u0f51\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0b\u0f54\u0f0d");

		TextView btn2 = (TextView) window.findViewById(R.id.btn2);
		btn2.setText("\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0d");

		// The first button only closes the dialog and leaves the exam running.
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the answer still on screen into mCurTopic first, otherwise the last edit
				// of a type 2 or 3 topic would not be sent.
				saveAnswer();
				// Set before posting so that when the timer later reaches zero showTime does not
				// open the end-of-time dialog.
				mSubmitted = true;
				// The server reply comes back to showDetailData as TAG_POSTEXAM, which shows the
				// score dialog.
				requestUrl.postExam(App.user_id, mCurExam);
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Same hand-built dialog as askSubmit; its second button finishes the activity without saving
	 * or posting, so any answers are dropped.
	 */
	private void askBack() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.layout_dialog);
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = getXPx();
		p.height = dip2px(300);
		window.setAttributes(p);

		TextView title = (TextView) window.findViewById(R.id.tv_title);
		title.setText("\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0d");

		TextView content = ((TextView) window.findViewById(R.id.tv_content));
		content.setText("\u0f41\u0fb1\u0f7a\u0f51\u0f0b\u0f40\u0fb1\u0f72\u0f66\u0f0b\u0f66\u0f94\u0f7c\u0f53\u0f0b\u0f63\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0b\u0f42\u0f53\u0f7c\u0f44\u0f66\u0f0b\u0f51\u0f44\u0f0b\u0f0d\u0f0d");

		TextView btn1 = (TextView) window.findViewById(R.id.btn1);
		btn1.setText("\u0f58\u0f74\u0f0b\u0f58\u0f50\u0f74\u0f51\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0b\u0f54\u0f0d");

		TextView btn2 = (TextView) window.findViewById(R.id.btn2);
		btn2.setText("\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f58\u0f72\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0d");

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Replaces the default finish so the back key first asks through askBack.
	 */
	@Override
	public void onBackPressed() {
		askBack();
	}

	/**
	 * Opened from showTime when the remaining time reaches zero; the first button leaves without
	 * posting, the second saves the on-screen answer and posts the exam like askSubmit.
	 */
	private void askTimeEnd() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.layout_dialog);
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = getXPx();
		p.height = dip2px(300);
		window.setAttributes(p);

		TextView title = (TextView) window.findViewById(R.id.tv_title);
		title.setText("\u0f61\u0f72\u0f42\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0b\u0f54\u0f60\u0f72\u0f0b\u0f51\u0f74\u0f66\u0f0b\u0f5a\u0f7c\u0f51\u0f0b\u0f5f\u0f72\u0f53\u0f0b\u0f66\u0f7c\u0f44\u0f0b\u0f0d");

		TextView content = ((TextView) window.findViewById(R.id.tv_content));
		content.setText("\u0f50\u0f7a\u0f44\u0f66\u0f0b\u0f60\u0f51\u0f72\u0f60\u0f72\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f63\u0f7a\u0f53\u0f0b\u0f42\u0fb1\u0f72\u0f0b\u0f51\u0f74\u0f66\u0f0b\u0f5a\u0f7c\u0f51\u0f0b\u0f5f\u0f72\u0f53\u0f0b\u0f66\u0f7c\u0f44\u0f0b\u0f56\u0f66\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0b\u0f42\u0f53\u0f7c\u0f44\u0f66\u0f0b\u0f51\u0f44\u0f0b\u0f0d");

		TextView btn1 = (TextView) window.findViewById(R.id.btn1);
		btn1.setText("\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f58\u0f72\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0d");

		TextView btn2 = (TextView) window.findViewById(R.id.btn2);
		btn2.setText("\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0d");

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAnswer();
				requestUrl.postExam(App.user_id, mCurExam);
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Renders mExamTime as h:mm:ss when an hour or more remains and as mm:ss otherwise; it runs on
	 * each timer tick and again each time a topic or index layout is set.
	 */
	private void showTime() {
		try {
			// At zero the end-of-time dialog opens, unless the exam was submitted, and the 0:00 text
			// is still drawn below it. Layout changes after that call this again, so each one
			// reopens the dialog.
			if (mExamTime <= 0 && !mSubmitted) {
				askTimeEnd();
			}
			// Example: 3725 seconds gives hour 1, then 125 seconds left over, m 2 and s 5, shown
			// as 1:02:05.
			int hour = mExamTime / 3600;
			if (hour == 0) {
				// Example: 545 seconds gives m 9 and s 5; both are below 10 and are padded, shown
				// as 09:05.
				int m = mExamTime / 60;
				int s = mExamTime % 60;
				((TextView) findViewById(R.id.tvTime)).setText("\u0f63\u0fa1\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f51\u0f74\u0f66\u0f0b\u0f5a\u0f7c\u0f51\u0f0d   "
						+ (m > 9 ? m + "" : ("0" + m)) + ":"
						+ (s > 9 ? s + "" : ("0" + s)));
			} else {
				// Remainder after whole hours, split into minutes and seconds below.
				int h = mExamTime % 3600;
				int m = h / 60;
				int s = h % 60;
				((TextView) findViewById(R.id.tvTime)).setText("\u0f63\u0fa1\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f51\u0f74\u0f66\u0f0b\u0f5a\u0f7c\u0f51\u0f0d   "
						+ hour
						+ ":"
						+ (m > 9 ? m + "" : ("0" + m))
						+ ":"
						+ (s > 9 ? s + "" : ("0" + s)));

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Starts a background thread that takes one second off mExamTime about every second and asks
	 * the handler to redraw. The loop ends once the time reaches 0 or the activity is finishing.
	 */
	private void setTime() {
		// Must be started once per loaded exam; a second call would run another thread on the same
		// counter and double the rate.
		new Thread() {
			public void run() {
				super.run();
				// isFinishing stops the loop once the activity is closing, so no more messages are
				// posted to a finished screen.
				while (mExamTime > 0 && !isFinishing()) {
					try {
						// Decremented before the message is sent, so the first redraw already
						// shows one second less, e.g. 3600 is drawn as 59:59.
						mExamTime--;
						mHandler.obtainMessage(0).sendToTarget();
						// About one second per tick; the interval is not exact because of
						// scheduling, so the clock may drift slightly.
						sleep(1000);
					} catch (Exception e) {
					}
				}
			};
		}.start();
	}

	/**
	 * TAG_GETEXAM delivers the loaded exam, TAG_POSTEXAM follows a submission, and
	 * TAG_UPLOADIMAGE carries the result of a photo upload.
	 */
	@Override
	protected void showDetailData(int tag, Object obj) {
		// A failed cast, a null list or any other exception while loading falls to the catch below
		// and shows the no-exam dialog.
		if (tag == requestUrl.TAG_GETEXAM) {
			try {
				mCurExam = (TExam) obj;
				if (mCurExam != null) {
					// Counted over all five lists, so positions run from 0 to this total minus 1.
					mTotalCounts = mCurExam.mTKList.size()
							+ mCurExam.mWDList.size() + mCurExam.mXZList.size()
							+ mCurExam.mYDList.size() + mCurExam.mZWList.size();
				}
				// A null exam leaves mTotalCounts at 0 and also ends here.
				if (mTotalCounts <= 0) {
					noExam();
				} else {
					// The timer starts only once there is at least one topic to show.
					setTime();
					ShowQuestion();
				}

			} catch (Exception e) {
				noExam();
			}
		} else if (tag == requestUrl.TAG_POSTEXAM) {
			// Scores only the mXZList topics: a topic counts when its mAnswer equals mMyAnswer, so
			// an unanswered topic with a null mMyAnswer never counts. Example: 10 such topics with
			// 7 matches show 10 and 7 in the dialog.
			int counts = 0;
			for (int i = 0; i < mCurExam.mXZList.size(); i++) {
				TTopic t = mCurExam.mXZList.get(i);

				if (t.mAnswer.equals(t.mMyAnswer)) {
					counts++;
				}

			}
			// Same hand-built dialog pattern as askSubmit, at 500dp tall for the longer result
			// text.
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.show();
			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.layout_dialog);
			WindowManager.LayoutParams p = window.getAttributes();
			p.width = getXPx();
			p.height = dip2px(500);
			window.setAttributes(p);

			TextView title = (TextView) window.findViewById(R.id.tv_title);
			title.setText("\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0d");

			TextView content = ((TextView) window.findViewById(R.id.tv_content));
			content.setText("\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f51\u0f0b\u0f5f\u0f72\u0f53\u0f0b\u0f50\u0f7a\u0f44\u0f66\u0f0b\u0f60\u0f51\u0f72\u0f60\u0f72\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f63\u0f7a\u0f53\u0f0b\u0f63\u0f0b\u0f51\u0fb2\u0f72\u0f0b\u0f42\u0f5e\u0f72\u0f0b"
					+ mCurExam.mXZList.size()
					+ "\u0f61\u0f7c\u0f51\u0f0d \u0f41\u0fb1\u0f7a\u0f51\u0f0b\u0f40\u0fb1\u0f72\u0f66\u0f0b\u0f63\u0f53\u0f0b\u0f60\u0f51\u0f7a\u0f56\u0f66\u0f0b\u0f60\u0f42\u0fb2\u0f72\u0f42\u0f0b\u0f54\u0f0b"
					+ counts
					+ "\u0f60\u0f51\u0f74\u0f42 \u0f51\u0fb2\u0f72\u0f0b\u0f42\u0f5e\u0f72\u0f0b\u0f42\u0f5e\u0f53\u0f0b\u0f62\u0fa3\u0f58\u0f66\u0f0b\u0f51\u0f42\u0f7a\u0f0b\u0f62\u0f92\u0f53\u0f0b\u0f53\u0f66\u0f0b\u0f56\u0f45\u0f7c\u0f66\u0f0b\u0f51\u0f42\u0f7c\u0f66\u0f0b\u0f54\u0f66\u0f0b\u0f66\u0f74\u0f53\u0f0b\u0f66\u0fa3\u0f44\u0f0b\u0f58\u0f7a\u0f51\u0f0b\u0f54\u0f62\u0f0b\u0f66\u0f92\u0f74\u0f42\u0f0b\u0f62\u0f7c\u0f42\u0f66\u0f0d ");

			TextView btn1 = (TextView) window.findViewById(R.id.btn1);
			btn1.setText("\u0f56\u0f63\u0f9f\u0f0b\u0f59\u0f58\u0f0b\u0f56\u0fb1\u0f7c\u0f66\u0f0b\u0f51\u0f44\u0f0b\u0f0d");

			TextView btn2 = (TextView) window.findViewById(R.id.btn2);
			btn2.setText("\u0f64\u0f7a\u0f66\u0f0b\u0f66\u0f7c\u0f44\u0f0b\u0f0d");

			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens ExamLogActivity with the exam ID as a string extra, then closes this
					// screen so back does not return to the finished exam.
					Intent intent = new Intent();
					intent.setClass(ExamActivity.this, ExamLogActivity.class);
					intent.putExtra("water_id", "" + mCurExam.mID);
					startActivity(intent);
					finish();
				}
			});

			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else if (tag == requestUrl.TAG_UPLOADIMAGE) {
			// The reply's own "index" selects the topic, not mCurTopic, so the path lands on the
			// right topic even if the user has moved on. A non-numeric index throws, is caught,
			// and the progress bar stays visible.
			try {
				JSONObject jObj = (JSONObject) obj;
				int index = Integer.parseInt(jObj.optString("index"));
				TTopic t = mCurExam.getTopic(index);
				// Storing the returned "src" as the answer is what later lets showZW hide the
				// progress bar for this topic.
				t.mMyAnswer = jObj.optString("src");
				findViewById(R.id.pBar).setVisibility(View.INVISIBLE);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Shown when the exam could not be loaded or has no topics; both buttons close the activity.
	 */
	private void noExam() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.layout_dialog);
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = getXPx();
		p.height = dip2px(300);
		window.setAttributes(p);

		TextView title = (TextView) window.findViewById(R.id.tv_title);
		title.setText("\u0f51\u0fb2\u0f72\u0f0b\u0f42\u0f5e\u0f72\u0f0b\u0f60\u0f51\u0f7c\u0f53\u0f0b\u0f50\u0f74\u0f56\u0f0b\u0f58\u0f0b\u0f66\u0f7c\u0f44\u0f0b\u0f0d");

		TextView content = ((TextView) window.findViewById(R.id.tv_content));
		content.setText("\u0f41\u0fb1\u0f7a\u0f51\u0f0b\u0f62\u0f44\u0f0b\u0f58\u0f42\u0fb1\u0f7c\u0f42\u0f66\u0f0b\u0f51\u0fb2\u0f42\u0f66\u0f0b\u0f66\u0f7c\u0f44\u0f0b\u0f0d \u0f51\u0fb2\u0f72\u0f0b\u0f42\u0f5e\u0f72\u0f0b\u0f51\u0f0b\u0f51\u0f74\u0f44\u0f0b\u0f41\u0f0b\u0f42\u0f66\u0f56\u0f0b\u0f56\u0fb1\u0f66\u0f0b\u0f5a\u0f62\u0f0b\u0f58\u0f7a\u0f51\u0f0d\u0f61\u0f74\u0f51\u0f0b\u0f59\u0f58\u0f0b\u0f66\u0f92\u0f74\u0f42\u0f0b\u0f62\u0f7c\u0f42\u0f66\u0f0d\u0f0d"

		);

		TextView btn1 = (TextView) window.findViewById(R.id.btn1);
		btn1.setText("\u0f42\u0f5e\u0f53\u0f0b\u0f63\u0f0b\u0f5a\u0f7c\u0f51\u0f0b\u0f63\u0f9f\u0f0b\u0f42\u0f53\u0f44\u0f0b\u0f51\u0f44\u0f0b\u0f0d");

		TextView btn2 = (TextView) window.findViewById(R.id.btn2);
		btn2.setText("\u0f58\u0f72\u0f53\u0f0d");

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Wraps the position first: with 8 topics a right swipe from 0 gives -1 and becomes 7, and a
	 * left swipe from 7 gives 8 and becomes 0.
	 */
	private void ShowQuestion() {
		if (mCurPosition < 0) {
			mCurPosition = mTotalCounts - 1;
		}
		if (mCurPosition >= mTotalCounts) {
			mCurPosition = 0;
		}
		// Must run before mCurTopic is reassigned, since it reads the views still on screen into
		// the topic they belong to.
		saveAnswer();
		mCurTopic = mCurExam.getTopic(mCurPosition);
		// A null topic or an unknown type renders nothing, so the previous layout stays on screen.
		if (mCurTopic != null) {
			if (mCurTopic.mType == 1) {// 选择题
				showXZ();
			} else if (mCurTopic.mType == 2) {// 条块题
				showTK();
			} else if (mCurTopic.mType == 3) {// 问答题
				showWD();
			} else if (mCurTopic.mType == 4) {// 阅读题
				showYD();
			} else if (mCurTopic.mType == 5) {// 作文题
				showZW();
			}
		}
	}

	/**
	 * Same dispatch as ShowQuestion without wrapping or saving; the index page uses it, where
	 * showIndex already saved and the grid supplies the position.
	 */
	private void showQ2() {
		mCurTopic = mCurExam.getTopic(mCurPosition);
		if (mCurTopic != null) {
			if (mCurTopic.mType == 1) {// 选择题
				showXZ();
			} else if (mCurTopic.mType == 2) {// 条块题
				showTK();
			} else if (mCurTopic.mType == 3) {// 问答题
				showWD();
			} else if (mCurTopic.mType == 4) {// 阅读题
				showYD();
			} else if (mCurTopic.mType == 5) {// 作文题
				showZW();
			}
		}
	}

	private void showIndex() {
		// Saves before the grid layout replaces the answer views; once it is set, saveAnswer finds
		// gview and skips.
		saveAnswer();
		setContentView(R.layout.layout_index);
		// Redraws the clock at once, since the new layout's timer text is otherwise blank until
		// the next tick.
		showTime();
		findViewById(R.id.lly_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back on the index returns to the same topic, because mCurPosition is unchanged.
				showQ2();
			}
		});
		GridView grid = (GridView) findViewById(R.id.gview);

		IndexAdapter adapter = new IndexAdapter(this, mCurExam, mTotalCounts);

		grid.setAdapter(adapter);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The grid cell position is used directly as the topic position.
				mCurPosition = arg2;
				showQ2();
			}
		});

		ViewGroup.LayoutParams lps = grid.getLayoutParams();
		// Column count fits whole 60dp cells into the width from getXPx, and the grid is narrowed
		// to exactly that many cells. Example: 1080px with 60dp = 165px gives 6 columns and a
		// 990px grid.
		int nC = getXPx() / dip2px(60);
		lps.width = dip2px(60) * nC;
		grid.setLayoutParams(lps);
		grid.setNumColumns(nC);
	}

	// 选择题
	private RadioButton mARbtn;
	/**
	 * The three option buttons are looked up again on each showXZ, because every setContentView
	 * creates new views.
	 */
	private RadioButton mBRbtn;
	private RadioButton mCRbtn;

	/**
	 * Each topic screen follows the same order: set the layout, draw the clock, attach gestures to
	 * the new root, then wire back, index and submit.
	 */
	private void showXZ() {
		setContentView(R.layout.layout_exam_xz);
		showTime();
		DoInitGesture(this, findViewById(R.id.root));

		findViewById(R.id.lly_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				askBack();
			}
		});
		findViewById(R.id.btnIndex).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showIndex();
			}
		});

		findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				askSubmit();
			}
		});

		((TextView) findViewById(R.id.tv_question))
				.setText(Utils.replaceRN(D2ZangWen.dig2ZW(mCurPosition + 1)
						+ "." + mCurTopic.mQuestion + "("
						+ D2ZangWen.dig2ZW(mCurTopic.mScore) + ")"));

		// Listeners are attached before the saved answer is restored, so restoring fires them and
		// writes the same letter back into mMyAnswer.
		mARbtn = (RadioButton) findViewById(R.id.rbtn_a);
		mBRbtn = (RadioButton) findViewById(R.id.rbtn_b);
		mCRbtn = (RadioButton) findViewById(R.id.rbtn_c);

		mARbtn.setOnCheckedChangeListener(new OnCheckChange());
		mBRbtn.setOnCheckedChangeListener(new OnCheckChange());
		mCRbtn.setOnCheckedChangeListener(new OnCheckChange());
		try {
			// mContent holds a JSON object whose "c1", "c2" and "c3" entries fill the three option
			// labels; invalid JSON leaves the labels as the layout defines them.
			JSONObject jsonObject = new JSONObject(mCurTopic.mContent);
			((TextView) findViewById(R.id.tv_ca)).setText(Utils
					.replaceRN(jsonObject.optString("c1")));
			((TextView) findViewById(R.id.tv_cb)).setText(Utils
					.replaceRN(jsonObject.optString("c2")));
			((TextView) findViewById(R.id.tv_cc)).setText(Utils
					.replaceRN(jsonObject.optString("c3")));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A null answer leaves every option unchecked.
		if (mCurTopic.mMyAnswer != null) {
			if (mCurTopic.mMyAnswer.equals("A")) {
				mARbtn.setChecked(true);
			} else if (mCurTopic.mMyAnswer.equals("B")) {
				mBRbtn.setChecked(true);
			} else if (mCurTopic.mMyAnswer.equals("C")) {
				mCRbtn.setChecked(true);
			}
		}
	}

	/**
	 * 选择监听
	 */
	class OnCheckChange implements CompoundButton.OnCheckedChangeListener {

		/**
		 * Unchecks the other two buttons by hand so at most one stays checked; each uncheck calls
		 * back with isChecked false, which is ignored, so there is no loop. The choice is written
		 * into mCurTopic at once, which is why saveAnswer has no type 1 branch.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.rbtn_a:
					mCurTopic.mMyAnswer = "A";
					((RadioButton) findViewById(R.id.rbtn_b)).setChecked(false);
					((RadioButton) findViewById(R.id.rbtn_c)).setChecked(false);
					break;
				case R.id.rbtn_b:
					mCurTopic.mMyAnswer = "B";
					((RadioButton) findViewById(R.id.rbtn_a)).setChecked(false);
					((RadioButton) findViewById(R.id.rbtn_c)).setChecked(false);
					break;
				case R.id.rbtn_c:
					mCurTopic.mMyAnswer = "C";
					((RadioButton) findViewById(R.id.rbtn_a)).setChecked(false);
					((RadioButton) findViewById(R.id.rbtn_b)).setChecked(false);
					break;
				}
			}
		}
	}

	// 条块题
	private void showTK() {
		// The adapter is built from the topic's input count and its saved answer; saveAnswer later
		// reads the current entries back through getValues.
		setContentView(R.layout.layout_exam_tk);
		showTime();
		DoInitGesture(this, findViewById(R.id.root));

		findViewById(R.id.lly_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				askBack();
			}
		});
		findViewById(R.id.btnIndex).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showIndex();
			}
		});

		findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				askSubmit();
			}
		});

		((TextView) findViewById(R.id.tv_question))
				.setText(Utils.replaceRN(D2ZangWen.dig2ZW(mCurPosition + 1)
						+ "." + mCurTopic.mQuestion + "("
						+ D2ZangWen.dig2ZW(mCurTopic.mScore) + ")"));

		ListView mContentLv = (ListView) findViewById(R.id.lv_content);

		TKInputAdapter mAdapter = new TKInputAdapter(this,
				mCurTopic.mTKCount, mCurTopic.mMyAnswer);
		mContentLv.setAdapter(mAdapter);

		// Sizes the list to the full height of all its rows.
		setPullLvHeight(mContentLv, mAdapter);
	}

	/**
	 * 设置ListView的高度
	 * 
	 * @param pull
	 */
	private void setPullLvHeight(ListView pull, BaseAdapter mAdapter) {
		// Measures every row with unspecified size and adds one divider between each pair.
		// Example: 3 rows of 100px with 2px dividers give 300 + 2 * 2 = 304px.
		try {
			int totalHeight = 0;
			int len = mAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = mAdapter.getView(i, null, pull);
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
	private void showWD() {
		// The saved text is put back into the answer field; saveAnswer reads the field again on
		// the next switch.
		setContentView(R.layout.layout_exam_wd);
		showTime();
		DoInitGesture(this, findViewById(R.id.root));
		findViewById(R.id.lly_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				askBack();
			}
		});
		findViewById(R.id.btnIndex).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showIndex();
			}
		});

		findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				askSubmit();
			}
		});

		((TextView) findViewById(R.id.tv_question))
				.setText(Utils.replaceRN(D2ZangWen.dig2ZW(mCurPosition + 1)
						+ "." + mCurTopic.mQuestion + "("
						+ D2ZangWen.dig2ZW(mCurTopic.mScore) + ")"));

		((EditText) findViewById(R.id.edt_answer)).setText(mCurTopic.mMyAnswer);

		// Expects the tip view to have a left compound drawable; otherwise drawables[0] is null
		// and this throws.
		Drawable[] drawables = ((TextView) findViewById(R.id.tip))
				.getCompoundDrawables();

		drawables[0].setBounds(new Rect(0, 0, dip2px(25), dip2px(25)));// 是指显示图片大小,前两个是控制图片显示的位置(在方框内显示),后面两个是控制显示图片的大小
		((TextView) findViewById(R.id.tip)).setCompoundDrawables(drawables[0],
				drawables[1], drawables[2], drawables[3]);

	}

	// 阅读题
	private void showYD() {
		// Gestures go to the list rather than a root view, and the question and passage sit in a
		// header row of that list.
		setContentView(R.layout.layout_exam_yd);
		showTime();
		DoInitGesture(this, findViewById(R.id.lv_content));
		findViewById(R.id.lly_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				askBack();
			}
		});
		findViewById(R.id.btnIndex).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showIndex();
			}
		});

		findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				askSubmit();
			}
		});

		ListView lv = (ListView) findViewById(R.id.lv_content);

		View HeadView = LayoutInflater.from(this).inflate(
				R.layout.item_yd_head, null);

		((TextView) HeadView.findViewById(R.id.tv_question))
				.setText(Utils.replaceRN(D2ZangWen.dig2ZW(mCurPosition + 1)
						+ "." + mCurTopic.mQuestion + "("
						+ D2ZangWen.dig2ZW(mCurTopic.mScore) + ")"));

		((TextView) HeadView.findViewById(R.id.tv_content)).setText(Utils
				.replaceRN(mCurTopic.mContent));
		// Added before setAdapter, since older Android versions reject a header added after the
		// adapter is set.
		lv.addHeaderView(HeadView);

		// The rows come from getSubTopic with this topic's ID; saveAnswer has no type 4 branch.
		YDAdapter adapter = new YDAdapter(this,
				mCurExam.getSubTopic(mCurTopic.mID));
		lv.setAdapter(adapter);
	}

	// 作文题
	private void showZW() {
		// Besides the usual buttons, this screen restores the photo state of the topic.
		setContentView(R.layout.layout_exam_zw);
		showTime();
		DoInitGesture(this, findViewById(R.id.root));
		findViewById(R.id.lly_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				askBack();
			}
		});
		findViewById(R.id.btnIndex).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showIndex();
			}
		});

		findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				askSubmit();
			}
		});

		((TextView) findViewById(R.id.tv_question))
				.setText(Utils.replaceRN(D2ZangWen.dig2ZW(mCurPosition + 1)
						+ "." + mCurTopic.mQuestion + "("
						+ D2ZangWen.dig2ZW(mCurTopic.mScore) + ")"));

		// Opens the camera or gallery chooser; the result arrives in onActivityResult.
		findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPicturePicker(ExamActivity.this);
			}
		});
		Drawable[] drawables = ((Button) findViewById(R.id.btnCamera))
				.getCompoundDrawables();

		drawables[0].setBounds(new Rect(0, 0, dip2px(25), dip2px(25)));
		((Button) findViewById(R.id.btnCamera)).setCompoundDrawables(
				drawables[0], drawables[1], drawables[2], drawables[3]);

		// A bitmap with a non-empty answer means the upload reply has already stored a path, so
		// the bar is hidden; with a bitmap but no answer yet, the bar keeps the visibility the
		// layout sets.
		if (mCurTopic.mBitmap != null) {
			ImageView img = (ImageView) findViewById(R.id.img_photo);
			img.setVisibility(View.VISIBLE);
			img.setImageBitmap(mCurTopic.mBitmap);

			if (mCurTopic.mMyAnswer != null && mCurTopic.mMyAnswer.length() != 0) {
				findViewById(R.id.pBar).setVisibility(View.INVISIBLE);
			}
		} else {
			findViewById(R.id.img_photo).setVisibility(View.INVISIBLE);
			findViewById(R.id.pBar).setVisibility(View.INVISIBLE);
		}
	}

	/*
	 * 外部回调
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored; both handled cases assume mCurTopic is still
		// the type 5 topic on screen.
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			// 相册
			case REQUEST_CODE_PHOTO_GALLERY:
				if (data == null) {// 取消相册
				} else {
					// The picked image is decoded, saved under "temp.jpeg" through BitmapUtil,
					// shown, and kept on the topic so showZW can show it again.
					Uri uri = data.getData();
					Bitmap bitmap2 = BitmapUtil.getBitmapFromUri(this, uri);
					String filename = "temp.jpeg";
					BitmapUtil.saveBitmap(bitmap2, filename);

					ImageView img = (ImageView) findViewById(R.id.img_photo);
					img.setVisibility(View.VISIBLE);
					img.setImageBitmap(bitmap2);
					mCurTopic.mBitmap = bitmap2;

					// Starts the upload for this user, exam and topic; the TAG_UPLOADIMAGE reply
					// stores the path and hides the bar shown next.
					requestUrl.setPhotos(App.user_id, mCurExam.mID,
							mCurTopic.mID);

					findViewById(R.id.pBar).setVisibility(View.VISIBLE);
				}
				break;
			// 相机
			case REQUEST_CODE_PHOTO_CAREMA:
				// The camera app wrote the photo to the external-storage file named in the
				// picker's "output" extra, so it is read back from that same file.
				ImageView img = (ImageView) findViewById(R.id.img_photo);
				img.setVisibility(View.VISIBLE);
				Bitmap bitmap = BitmapUtil
						.getBitmapFromUri(
								this,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"temp.jpeg")));
				img.setImageBitmap(bitmap);
				mCurTopic.mBitmap = bitmap;
				requestUrl.setPhotos(App.user_id, mCurExam.mID, mCurTopic.mID);

				findViewById(R.id.pBar).setVisibility(View.VISIBLE);
				break;

			}
		}

	}

	/**
	 * Item 0 starts the camera and item 1 the gallery picker; cancel just closes the dialog.
	 */
	private void showPicturePicker(Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(getString(R.string.str_user_pic_from));
		dialog.setNegativeButton(getString(R.string.str_user_cancel), null);
		dialog.setItems(
				new String[] { getString(R.string.str_user_take_photo),
						getString(R.string.str_user_pick) },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// 相机
						case 0:
							Intent getImageByCamera = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							// "output" is the extra name the camera app reads for where to write
							// the full photo, which onActivityResult then reads back.
							getImageByCamera.putExtra("output", Uri
									.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											"temp.jpeg")));

							startActivityForResult(getImageByCamera,
									REQUEST_CODE_PHOTO_CAREMA);
							break;
						// 相册
						case 1:
							Intent getImage = new Intent(Intent.ACTION_PICK);
							getImage.setType("image/*");
							startActivityForResult(getImage,
									REQUEST_CODE_PHOTO_GALLERY);
							break;
						default:
							break;
						}
					}
				});
		dialog.create().show();
	}

	/**
	 * 保存结果
	 */
	private void saveAnswer() {
		// The index page has no answer views: showIndex saved the answer before opening it.
		if (mCurTopic != null && findViewById(R.id.gview) == null) {
			// Type 1 is saved by OnCheckChange as it changes and type 5 by the upload reply, so
			// only types 2 and 3 need reading from views here.
			if (mCurTopic.mType == 2) {// 条块Adapter
				ListView lv = (ListView) findViewById(R.id.lv_content);
				// Assumes the list still holds the type 2 adapter that showTK set.
				mCurTopic.mMyAnswer = ((TKInputAdapter) lv.getAdapter())
						.getValues();
			} else if (mCurTopic.mType == 3) {// 问答
				EditText edt = (EditText) findViewById(R.id.edt_answer);
				mCurTopic.mMyAnswer = edt.getText().toString();
			} else if (mCurTopic.mType == 5) {// 作文题

			}
		}
	}

	/**
	 * Asks for a square crop sized by getXDPI and getYDPI, with the image returned inside the
	 * result intent under REQUEST_CODE_PHOTO_CUT.
	 */
	public void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", getXDPI());
		intent.putExtra("outputY", getYDPI());
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_PHOTO_CUT);
	}

	/**
	 * A left swipe moves to the next topic; ShowQuestion saves the current answer and wraps past
	 * the last one to 0.
	 */
	@Override
	protected void OnGestureLeft() {
		super.OnGestureLeft();
		mCurPosition++;
		ShowQuestion();
	}

	/**
	 * A right swipe moves to the previous topic; from 0 ShowQuestion wraps to the last one.
	 */
	@Override
	protected void OnGestureRight() {
		super.OnGestureRight();
		mCurPosition--;
		ShowQuestion();
	}

}
