/*
 * Runs a timed exam: onCreate requests the exam for the "paper_id" extra, and the inherited
 * requestUrl delivers each result to showDetailData by tag. TAG_GETEXAM swaps the start view for a
 * flip view backed by FlipExamAdapter and starts a countdown thread. That thread lowers the shared
 * mExamTime once a second and posts message 0 to mHandler, which runs showTime on the UI thread.
 * Submitting from askSubmit or askTimeEnd saves the open page and posts mCurExam, and TAG_POSTEXAM
 * then scores it. ShowQuestion must run before anything that uses mFAdapter or flipView.
 */
package com.ralvetec.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aphidmobile.flip.FlipViewController;
import com.ralvetec.adapter.FlipExamAdapter;
import com.ralvetec.app.App;
import com.ralvetec.bean.TExam;
import com.ralvetec.bean.TTopic;
import com.ralvetec.utils.BitmapUtil;

import java.io.File;

import org.json.JSONObject;

public class ExamActivity2 extends BaseFragmentActivity {
	
	/**
	 * Holds the loaded exam; it stays null until the TAG_GETEXAM result arrives, and later steps
	 * read its topic lists and mID.
	 */
	private TExam mCurExam = null;
	private int mCurPosition = 0;
	private int mTotalCounts = 0;
	
	private FlipViewController flipView = null;
	
	/**
	 * Remaining time in seconds; the default 3600 is replaced in onCreate by the "time" extra,
	 * which is read as minutes.
	 */
	private int mExamTime = 60*60;
	/** Set once the exam is submitted, so running out of time afterwards asks nothing. */
	private boolean mSubmitted = false;
	/**
	 * Created only in ShowQuestion, so the submit, time-end and photo paths that call it assume
	 * the exam has already loaded.
	 */
	private FlipExamAdapter mFAdapter = null;
	
	/**
	 * Request codes that onActivityResult switches on to tell a gallery pick, a camera shot and an
	 * index jump apart.
	 */
	private static final int REQUEST_CODE_PHOTO_GALLERY = 0;// 相册选取
	private static final int REQUEST_CODE_PHOTO_CAREMA = 1;// 相机拍照
	private static final int REQUEST_CODE_PHOTO_CUT = 2;// 拍照后裁剪
	
	private static final int REQUEST_CODE_INDEX_CHANGE = 3;
	private ProgressDialog mPd = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_flip_exam);
		// On the start view, back leaves at once; the question view's back button goes through
		// askBack instead.
		findViewById(R.id.lly_back1).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}});
		
		// The exam is only requested when "paper_id" is present. Without it, showDetailData never
		// gets TAG_GETEXAM and the start view stays up.
		if(this.getIntent().hasExtra("paper_id")) {
			String paper_id = this.getIntent().getStringExtra("paper_id");
			requestUrl.getExam(paper_id,App.user_id);
			
			TextView tvName = (TextView)findViewById(R.id.tv_name);
			TextView tvMsg = (TextView)findViewById(R.id.tv_msg);
			tvName.setVisibility(View.VISIBLE);
			tvMsg.setVisibility(View.VISIBLE);
			tvName.setText(getIntent().getStringExtra("name"));
			tvMsg.setText(getIntent().getStringExtra("msg"));
			// The extra is whole minutes, so for example "45" gives 45*60 = 2700 seconds; a
			// missing or non-numeric value makes parseInt throw here.
			mExamTime = Integer.parseInt(getIntent().getStringExtra("time"))*60;
		}
	}
	
	
	/**
	 * Called once the exam has topics: it hides root1, shows root2, binds the adapter to the flip
	 * view and starts the timer, then wires the question-view buttons.
	 */
	private void ShowQuestion() {
		View root1 = this.findViewById(R.id.root1);
		View root2 = this.findViewById(R.id.root2);
		
		root1.setVisibility(View.GONE);
		root2.setVisibility(View.VISIBLE);
		
	    flipView = (FlipViewController)this.findViewById(R.id.fc_content);
		// The adapter receives the total topic count summed in showDetailData, together with the
		// exam whose answers it fills in.
		mFAdapter = new FlipExamAdapter(this,mTotalCounts,mCurExam);
	    flipView.setAdapter(mFAdapter);    
	    setTime();
	    
	    findViewById(R.id.lly_back2).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				askBack();
			}});
	    
	    findViewById(R.id.btnIndex).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// IndexChangeActivity gets the exam through static fields set just before it
				// starts, and it answers with an "index" extra handled in onActivityResult.
				IndexChangeActivity.mOrderList = mCurExam.morderList;
				IndexChangeActivity.mCurExam = mCurExam;
				IndexChangeActivity.mTotalCounts = mTotalCounts;
				Intent intent = new Intent();
				intent.setClass(ExamActivity2.this,IndexChangeActivity.class);
				startActivityForResult(intent, REQUEST_CODE_INDEX_CHANGE);
			}});
	    
	    findViewById(R.id.btnSubmit).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				askSubmit();
			}});
	    
	    // Each flip hands the adapter the new position and view, so it can store the answer of the
	    // page being left.
	    flipView.setOnViewFlipListener(new FlipViewController.ViewFlipListener() {  
            @Override  
            public void onViewFlipped(View view, int position) {  
    			mFAdapter.saveAnswer(position,view);
            }
        });
	    
	}
	
	/**
	 * Confirm dialog for submitting. The second button posts the exam and blocks the screen until
	 * the TAG_POSTEXAM result arrives.
	 */
	private void askSubmit() {
		// The dialog is shown before its window content is replaced, because the window has to
		// exist before setContentView and the size attributes can be applied to it.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.layout_dialog);
		WindowManager.LayoutParams params =window.getAttributes();
		params.width = getXPx();
		params.height = dip2px(300);
		window.setAttributes(params);
		
		TextView tvTitle=(TextView) window.findViewById(R.id.tv_title);
		tvTitle.setText("\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0d");
		TextView tvContent=(TextView) window.findViewById(R.id.tv_content);
		tvContent.setText("\u0f58\u0f47\u0f74\u0f42\u0f0b\u0f56\u0f66\u0f92\u0fb2\u0f72\u0f63\u0f0b\u0f56\u0f62\u0f0b\u0f42\u0f4f\u0f53\u0f0b\u0f60\u0f41\u0f7a\u0f63\u0f0b\u0f51\u0f44\u0f0b\u0f50\u0f7a\u0f44\u0f66\u0f0b\u0f60\u0f51\u0f72\u0f60\u0f72\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0d");
		
		TextView btn1=(TextView) window.findViewById(R.id.btn1);
		btn1.setText("\u0f58\u0f74\u0f0b\u0f58\u0f50\u0f74\u0f51\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0b\u0f54\u0f0d");
		TextView btn2=(TextView) window.findViewById(R.id.btn2);
		btn2.setText("\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0d");
		btn1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}});
		btn2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mSubmitted = true;
				// The answer on the open page is saved first, because flips save only the page
				// being left and the last page would otherwise be missing from the post.
				mFAdapter.saveCurAnswer();
				requestUrl.postExam(App.user_id,mCurExam);
				alertDialog.dismiss();
				
				mPd = new ProgressDialog(ExamActivity2.this);  
				mPd.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式,风火轮  
				mPd.setMessage("");  
				// The progress dialog cannot be cancelled; only the TAG_POSTEXAM branch in
				// showDetailData dismisses it.
				mPd.setCancelable(false);
				mPd.show();
			}});
		
	}
	
	/**
	 * Asks before leaving mid-exam: the first button only closes the dialog, and the second
	 * finishes the activity without posting any answers.
	 */
	private void askBack() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.layout_dialog);
		WindowManager.LayoutParams params =window.getAttributes();
		params.width = getXPx();
		params.height = dip2px(300);
		window.setAttributes(params);
		
		TextView tvTitle=(TextView) window.findViewById(R.id.tv_title);
		tvTitle.setText("\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0d");
		TextView tvContent=(TextView) window.findViewById(R.id.tv_content);
		tvContent.setText("\u0f41\u0fb1\u0f7a\u0f51\u0f0b\u0f40\u0fb1\u0f72\u0f66\u0f0b\u0f66\u0f94\u0f7c\u0f53\u0f0b\u0f63\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0b\u0f42\u0f53\u0f7c\u0f44\u0f66\u0f0b\u0f51\u0f44\u0f0b\u0f0d\u0f0d");
		
		TextView btn1=(TextView) window.findViewById(R.id.btn1);
		btn1.setText("\u0f58\u0f74\u0f0b\u0f58\u0f50\u0f74\u0f51\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0b\u0f54\u0f0d");
		TextView btn2=(TextView) window.findViewById(R.id.btn2);
		btn2.setText("\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f58\u0f72\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0d");
		btn1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}});
		btn2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
	}
	

	/**
	 * Back always goes through the confirm dialog, on the start view as well as during the exam.
	 */
	@Override
	public void onBackPressed() {
		askBack();
	}
	
	/**
	 * Opened by showTime when the countdown reaches zero: the first button leaves without posting,
	 * and the second saves the open page and posts the exam.
	 */
	private void askTimeEnd() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.layout_dialog);
		WindowManager.LayoutParams params =window.getAttributes();
		params.width = getXPx();
		params.height = dip2px(300);
		window.setAttributes(params);
		
		TextView tvTitle=(TextView) window.findViewById(R.id.tv_title);
		tvTitle.setText("\u0f61\u0f72\u0f42\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0b\u0f54\u0f60\u0f72\u0f0b\u0f51\u0f74\u0f66\u0f0b\u0f5a\u0f7c\u0f51\u0f0b\u0f5f\u0f72\u0f53\u0f0b\u0f66\u0f7c\u0f44\u0f0b\u0f0d");
		TextView tvContent=(TextView) window.findViewById(R.id.tv_content);
		tvContent.setText("\u0f50\u0f7a\u0f44\u0f66\u0f0b\u0f60\u0f51\u0f72\u0f60\u0f72\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f63\u0f7a\u0f53\u0f0b\u0f42\u0fb1\u0f72\u0f0b\u0f51\u0f74\u0f66\u0f0b\u0f5a\u0f7c\u0f51\u0f0b\u0f5f\u0f72\u0f53\u0f0b\u0f66\u0f7c\u0f44\u0f0b\u0f56\u0f66\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0b\u0f42\u0f53\u0f7c\u0f44\u0f66\u0f0b\u0f51\u0f44\u0f0b\u0f0d");
		
		TextView btn1=(TextView) window.findViewById(R.id.btn1);
		btn1.setText("\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f58\u0f72\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0d");
		TextView btn2=(TextView) window.findViewById(R.id.btn2);
		btn2.setText("\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0d");
		btn1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		btn2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Like askSubmit, this saves the current page before posting, but it shows no
				// progress dialog, so the result dialog from TAG_POSTEXAM simply appears when it
				// arrives.
				mFAdapter.saveCurAnswer();
				requestUrl.postExam(App.user_id,mCurExam);
				alertDialog.dismiss();
			}});
	}
	
	private void showTime() {
		try {
			// At zero the time-end dialog opens, unless the exam was submitted, and the label still
			// updates to 00:00.
			if(mExamTime<=0 && !mSubmitted) {
				askTimeEnd();
			}
			// Below one hour the label shows only minutes and seconds, for example 2700 gives
			// 45:00 and 65 gives 01:05.
			int hour = mExamTime/3600;
			if(hour==0) {
				int minute = mExamTime/60;
				int second = mExamTime%60;
				
				String sTime = "\u0f63\u0fa1\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f51\u0f74\u0f66\u0f0b\u0f5a\u0f7c\u0f51\u0f0d   "+(minute>9?minute+"":"0"+minute)+":"+(second>9?second+"":"0"+second);
				((TextView)findViewById(R.id.tvTime)).setText(sTime);
			} else {
				// With an hour or more the hour is shown unpadded, for example 3725 gives hour 1,
				// remainder 125, so minute 2 and second 5, shown as 1:02:05.
				int l = mExamTime%3600;
				int minute = l/60;
				int second = l%60;
				
				String sTime = "\u0f63\u0fa1\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f51\u0f74\u0f66\u0f0b\u0f5a\u0f7c\u0f51\u0f0d   "+hour+":"+(minute>9?minute+"":"0"+minute)+":"+(second>9?second+"":"0"+second);
				((TextView)findViewById(R.id.tvTime)).setText(sTime);
			}
		}catch(Exception e) {
			
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * showTime runs on the UI thread even though the timer thread sends the messages.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0://time;
				showTime();
				break;
			}
		}
	};
	/**
	 * Decrements before the first sleep, so 3600 shows 59:59 right away. The thread ends after
	 * posting 0, which makes showTime open the time-end dialog exactly once; it also ends once the
	 * activity is finishing.
	 */
	private void setTime() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// isFinishing lets the thread stop after finish() has been called, so it does not
				// run on after the exam screen closes.
				while(mExamTime>0 && !isFinishing()) {
					try {
						mExamTime--;
						// The thread only posts a message and never touches views itself, because
						// views may be changed only on the UI thread.
						mHandler.obtainMessage(0).sendToTarget();
						sleep(1000);
					}catch(Exception e) {
						
					}
				}
			}
		}.start();
	}

	@Override
	protected void showDetailData(int tag, Object obj) {
		// TAG_GETEXAM means the exam has loaded. A null exam leaves mTotalCounts at 0, and both
		// that case and any exception end in noExam.
		if(tag==requestUrl.TAG_GETEXAM) {
			try {
				mCurExam = (TExam) obj;
				// The count is the sum of all five topic lists, for example sizes 10, 0, 20, 0 and
				// 1 give 31, which ShowQuestion passes to the adapter.
				if(mCurExam!=null)
					mTotalCounts = mCurExam.mTKList.size()+mCurExam.mWDList.size()+mCurExam.mXZList.size()+mCurExam.mYDList.size()+mCurExam.mZWList.size();
				
				if(mTotalCounts<=0) {
					noExam();
				} else {
					ShowQuestion();
				}
			} catch (Exception e) {
				noExam();
			}
		}
		else if(tag==requestUrl.TAG_POSTEXAM) {
			// TAG_POSTEXAM means the submission result. Only mXZList topics are scored, by exact
			// match of mAnswer against mMyAnswer, so mAnswer must not be null.
			int yes = 0;
			// For example 20 choice topics with 14 exact matches give yes = 14, and the text below
			// shows 20 and 14.
			for(int i=0;i<mCurExam.mXZList.size();i++) {
				TTopic t = mCurExam.mXZList.get(i);
				if(t.mAnswer.equals(t.mMyAnswer)){
					yes++;
				}
			}
			// This closes the blocking spinner opened by askSubmit; mPd is null when the post came
			// from askTimeEnd, hence the null check.
			if(mPd!=null&&mPd.isShowing()) mPd.dismiss();
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.show();
			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.layout_dialog);
			WindowManager.LayoutParams params =window.getAttributes();
			params.width = getXPx();
			// This dialog is taller, at 500 dip, than the others at 300 dip, to fit the longer
			// result text.
			params.height = dip2px(500);
			window.setAttributes(params);
			
			TextView tvTitle=(TextView) window.findViewById(R.id.tv_title);
			tvTitle.setText("\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0d");
			
			TextView tvContent=(TextView) window.findViewById(R.id.tv_content);
			String sTxt = "\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f66\u0fa4\u0fb2\u0f51\u0f0b\u0f5f\u0f72\u0f53\u0f0b\u0f50\u0f7a\u0f44\u0f66\u0f0b\u0f60\u0f51\u0f72\u0f60\u0f72\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f63\u0f7a\u0f53\u0f0b\u0f63\u0f0b\u0f51\u0fb2\u0f72\u0f0b\u0f42\u0f5e\u0f72\u0f0b"+mCurExam.mXZList.size()+"\u0f61\u0f7c\u0f51\u0f0d \u0f41\u0fb1\u0f7a\u0f51\u0f0b\u0f40\u0fb1\u0f72\u0f66\u0f0b\u0f63\u0f53\u0f0b\u0f60\u0f51\u0f7a\u0f56\u0f66\u0f0b\u0f60\u0f42\u0fb2\u0f72\u0f42\u0f0b\u0f54\u0f0b"+yes+"\u0f60\u0f51\u0f74\u0f42 \u0f51\u0fb2\u0f72\u0f0b\u0f42\u0f5e\u0f72\u0f0b\u0f42\u0f5e\u0f53\u0f0b\u0f62\u0fa3\u0f58\u0f66\u0f0b\u0f51\u0f42\u0f7a\u0f0b\u0f62\u0f92\u0f53\u0f0b\u0f53\u0f66\u0f0b\u0f56\u0f45\u0f7c\u0f66\u0f0b\u0f51\u0f42\u0f7c\u0f66\u0f0b\u0f54\u0f66\u0f0b\u0f66\u0f74\u0f53\u0f0b\u0f66\u0fa3\u0f44\u0f0b\u0f58\u0f7a\u0f51\u0f0b\u0f54\u0f62\u0f0b\u0f66\u0f92\u0f74\u0f42\u0f0b\u0f62\u0f7c\u0f42\u0f66\u0f0d "; 
			tvContent.setText(sTxt);
			
			TextView btn1=(TextView) window.findViewById(R.id.btn1);
			btn1.setText("\u0f56\u0f63\u0f9f\u0f0b\u0f59\u0f58\u0f0b\u0f56\u0fb1\u0f7c\u0f66\u0f0b\u0f51\u0f44\u0f0b\u0f0d");
			TextView btn2=(TextView) window.findViewById(R.id.btn2);
			btn2.setText("\u0f64\u0f7a\u0f66\u0f0b\u0f66\u0f7c\u0f44\u0f0b\u0f0d");
			// The first button opens ExamLogActivity for this exam, passing mID as a string
			// "water_id" extra, and both buttons close the exam screen.
			btn1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ExamActivity2.this,ExamLogActivity.class);
					intent.putExtra("water_id", mCurExam.mID+"");
					startActivity(intent);
					finish();
				}});
			btn2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}});
		}
		else if(tag==requestUrl.TAG_UPLOADIMAGE) {
			// TAG_UPLOADIMAGE means an uploaded photo answer. "index" arrives as a string, and
			// "src" becomes that topic's answer.
			try {
				JSONObject jObj = (JSONObject) obj;
				// For example {"index":"3","src":…} stores src as the answer of getTopic(3); a bad
				// index, a missing topic or a null exam is dropped by the empty catch.
				int index = Integer.parseInt(jObj.optString("index"));
				TTopic t = mCurExam.getTopic(index);
				t.mMyAnswer = jObj.optString("src");
				findViewById(R.id.pBar).setVisibility(View.INVISIBLE);
			}catch(Exception e) {
				
			}
		}
	}
	
	/**
	 * Shown when the exam failed to load or has no topics; both buttons finish the activity, since
	 * there is nothing to answer.
	 */
	private void noExam() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.layout_dialog);
		WindowManager.LayoutParams params =window.getAttributes();
		params.width = getXPx();
		params.height = dip2px(300);
		window.setAttributes(params);
		
		TextView tvTitle=(TextView) window.findViewById(R.id.tv_title);
		tvTitle.setText("\u0f51\u0fb2\u0f72\u0f0b\u0f42\u0f5e\u0f72\u0f0b\u0f60\u0f51\u0f7c\u0f53\u0f0b\u0f50\u0f74\u0f56\u0f0b\u0f58\u0f0b\u0f66\u0f7c\u0f44\u0f0b\u0f0d");
		TextView tvContent=(TextView) window.findViewById(R.id.tv_content);
		tvContent.setText("\u0f41\u0fb1\u0f7a\u0f51\u0f0b\u0f62\u0f44\u0f0b\u0f58\u0f42\u0fb1\u0f7c\u0f42\u0f66\u0f0b\u0f51\u0fb2\u0f42\u0f66\u0f0b\u0f66\u0f7c\u0f44\u0f0b\u0f0d \u0f51\u0fb2\u0f72\u0f0b\u0f42\u0f5e\u0f72\u0f0b\u0f51\u0f0b\u0f51\u0f74\u0f44\u0f0b\u0f41\u0f0b\u0f42\u0f66\u0f56\u0f0b\u0f56\u0fb1\u0f66\u0f0b\u0f5a\u0f62\u0f0b\u0f58\u0f7a\u0f51\u0f0d\u0f61\u0f74\u0f51\u0f0b\u0f59\u0f58\u0f0b\u0f66\u0f92\u0f74\u0f42\u0f0b\u0f62\u0f7c\u0f42\u0f66\u0f0d\u0f0d");
		
		TextView btn1=(TextView) window.findViewById(R.id.btn1);
		btn1.setText("\u0f42\u0f5e\u0f53\u0f0b\u0f63\u0f0b\u0f5a\u0f7c\u0f51\u0f0b\u0f63\u0f9f\u0f0b\u0f42\u0f53\u0f44\u0f0b\u0f51\u0f44\u0f0b\u0f0d");
		TextView btn2=(TextView) window.findViewById(R.id.btn2);
		btn2.setText("\u0f58\u0f72\u0f53\u0f0d");
		btn1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		btn2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled gallery, camera or index screen
		// leaves everything unchanged.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap=null;
			switch (requestCode) {
			case REQUEST_CODE_PHOTO_GALLERY:
				if(data!=null) {
					Uri uri = data.getData();
					bitmap = BitmapUtil.getBitmapFromUri(this,uri);
					// The picked image is also written as "temp.jpeg" before it goes to the
					// adapter, which gets requestUrl as well.
					BitmapUtil.saveBitmap(bitmap, "temp.jpeg");
					mFAdapter.setZWPhoto(bitmap,requestUrl);
				}
				break;
			case REQUEST_CODE_PHOTO_CAREMA:
				// The camera branch reads its image back from "temp.jpeg" in the external storage
				// root and not from the returned Intent.
				bitmap = BitmapUtil.getBitmapFromUri(this,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"temp.jpeg")));
				mFAdapter.setZWPhoto(bitmap,requestUrl);
				break;
			case REQUEST_CODE_INDEX_CHANGE:
				if(data!=null) {
					int index = data.getExtras().getInt("index");
					// An index of -1 means no topic was chosen, and flipView is null until the
					// exam has loaded, so either case leaves the page where it is.
					if(flipView!=null&&index!=-1) {
						flipView.setSelection(index);
						// After jumping, the page left is saved and the newly selected page, with its
						// position, becomes the current one, as after a flip.
						View view = flipView.getSelectedView();
						mFAdapter.saveAnswer(index, view);
					}
				}
				break;
			}
		}
	}

	/**
	 * The flip view gets the activity's resume and pause calls; before the exam loads flipView is
	 * null, so these calls are skipped.
	 */
	@Override
	protected void onResume() {
		super.onResume();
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
