/*
 * Renders one exam question per page, choosing a layout by the TTopic's mType: a three-option
 * radio question, a grouped list of such questions, a list of text inputs, a single text box, a
 * passage with a sub-question list, or a photo answer. Answers live on the TTopic objects of the
 * shared TExam. OnCheckChange writes radio choices at once. Typed answers reach the topic only
 * when saveAnswer or saveCurAnswer runs for that page. A photo starts from showZW's picker dialog
 * and is applied through setZWPhoto, which relies on mCurIndex and mCurView naming the page on
 * screen.
 */
package com.ralvetec.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvetec.app.App;
import com.ralvetec.bean.TExam;
import com.ralvetec.bean.TTopic;
import com.ralvetec.net.request.TRequestUrl;
import com.ralvetec.ui.R;
import com.ralvetec.utils.D2ZangWen;
import com.ralvetec.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlipExamAdapter extends BaseAdapter {
	/**
	 * Request codes passed to startActivityForResult so a gallery pick and a camera shot can be
	 * told apart by code in the activity's result.
	 */
	private static final int REQUEST_CODE_PHOTO_GALLERY = 0;
	private static final int REQUEST_CODE_PHOTO_CAREMA = 1;
	
	private Context mContext = null;
	private int mTotalCount = 0;
	private int mCurIndex = 0;
	private TExam mExam = null;
	/**
	 * mCurView and mCurIndex name the page currently shown; saveAnswer shifts them into mLastView
	 * and mLastIndex before saving the page left behind.
	 */
	private View mCurView = null;
	private View mLastView = null;
	private int mLastIndex = 0;
	
	public FlipExamAdapter(Context context, int total, TExam exam) {
		mContext = context;
		mTotalCount = total;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = convertView;
		TTopic mCurTopic = mExam.getTopic(position);
		// With no topic at this position, or with an mType outside 1 to 5, the incoming
		// convertView is returned unchanged.
		if (mCurTopic == null)
			return mView;
		
		// Type 1 with hasSubTopic equal to 1 is shown as a group of choice questions; every branch
		// inflates a new page and never reuses convertView.
		if (mCurTopic.mType == 1) {
			if (mCurTopic.hasSubTopic == 1) {
				mView = showXZ2(mCurTopic, position);
			}else {
				mView = showXZ(mCurTopic, position);
			}
		} else if (mCurTopic.mType == 2) {
			mView = showTK(mCurTopic, position);
		} else if (mCurTopic.mType == 3) {
			mView = showWD(mCurTopic, position);
		} else if (mCurTopic.mType == 4) {
			mView = showYD(mCurTopic, position);
		} else if (mCurTopic.mType == 5) {
			mView = showZW(mCurTopic, position);
		}	
		return mView;
	}
	
	private View showXZ(TTopic mCurTopic, int mCurPosition) {
		RadioButton mARbtn = null;
		RadioButton mBRbtn = null;
		RadioButton mCRbtn = null;
		View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_exam_xz, null);
		TextView qTv = (TextView) mView.findViewById(R.id.tv_question);
		// The heading is dig2ZW(order) + "." + question + "(" + dig2ZW(score) + ")" passed through
		// Utils.replaceRN; the other layouts build the same heading.
		qTv.setText(Utils.replaceRN(D2ZangWen.dig2ZW(mCurTopic.mOrder) + "." + mCurTopic.mQuestion + "(" + D2ZangWen.dig2ZW(mCurTopic.mScore) + ")"));
		mARbtn = (RadioButton) mView.findViewById(R.id.rbtn_a);
		mBRbtn = (RadioButton) mView.findViewById(R.id.rbtn_b);
		mCRbtn = (RadioButton) mView.findViewById(R.id.rbtn_c);
		// Listeners are attached before the saved answer is restored below, so restoring also runs
		// OnCheckChange, which writes the same letter back and unchecks the other two.
		mARbtn.setOnCheckedChangeListener(new OnCheckChange(mCurTopic, mView));
		mBRbtn.setOnCheckedChangeListener(new OnCheckChange(mCurTopic, mView));
		mCRbtn.setOnCheckedChangeListener(new OnCheckChange(mCurTopic, mView));
		
		JSONObject jsonObject = null;
		try {
			// mContent is a JSON object whose c1, c2 and c3 values fill options A, B and C; a
			// missing key gives an empty string, and unparsable content leaves the layout's own
			// option text.
			jsonObject = new JSONObject(mCurTopic.mContent);
			TextView mTV = (TextView) mView.findViewById(R.id.tv_ca);
			mTV.setText(Utils.replaceRN(jsonObject.optString("c1")));
			mTV = (TextView) mView.findViewById(R.id.tv_cb);
			mTV.setText(Utils.replaceRN(jsonObject.optString("c2")));
			mTV = (TextView) mView.findViewById(R.id.tv_cc);
			mTV.setText(Utils.replaceRN(jsonObject.optString("c3")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Only the exact strings A, B or C restore a choice; any other saved value leaves all
		// three unchecked.
		if (mCurTopic.mMyAnswer != null) {
			if (mCurTopic.mMyAnswer.equals("A")) {
				mARbtn.setChecked(true);
			} else if (mCurTopic.mMyAnswer.equals("B")) {
				mBRbtn.setChecked(true);
			} else if (mCurTopic.mMyAnswer.equals("C")) {
				mCRbtn.setChecked(true);
			}
		}
		return mView;
	}
	
	private View showTK(TTopic mCurTopic, int mCurPosition) {
		View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_exam_tk, null);
		TextView qTv = (TextView) mView.findViewById(R.id.tv_question);
		qTv.setText(Utils.replaceRN(D2ZangWen.dig2ZW(mCurTopic.mOrder) + "." + mCurTopic.mQuestion + "(" + D2ZangWen.dig2ZW(mCurTopic.mScore) + ")"));
		
		ListView mContentLv = null;
		mContentLv = (ListView) mView.findViewById(R.id.lv_content);
		// TKInputAdapter gets the input count and the saved answer; saveAnswer later reads the
		// edited values back through getValues.
		TKInputAdapter mAdapter = new TKInputAdapter(mContext, mCurTopic.mTKCount, mCurTopic.mMyAnswer);
		mContentLv.setAdapter(mAdapter);
		setPullLvHeight(mContentLv, mAdapter);
		return mView;
	}
	
	/**
	 * Measures each row with unspecified size, sums their heights and adds one divider between
	 * each pair: three rows of 40 px with 2 px dividers give 120 + 2 × 2 = 124 px. If anything
	 * throws, the list keeps its current height.
	 */
	private void setPullLvHeight(ListView pull, BaseAdapter mAdapter){   
        try {
        	int totalHeight = 0; 
		    int len = mAdapter.getCount();
		    for (int i = 0, listLen = len; i < listLen; i++){
		        View listItem = mAdapter.getView(i, null, pull);
		        listItem.measure(0, 0);
		        totalHeight += listItem.getMeasuredHeight();
		    }
		     
		    android.view.ViewGroup.LayoutParams params = pull.getLayoutParams();
		    params.height = totalHeight + (pull.getDividerHeight() * (pull.getCount() - 1));
		    pull.setLayoutParams(params);
        } catch (Exception e) {
        	
        }
    }
	
	private View showWD(TTopic mCurTopic, int mCurPosition) {
		View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_exam_wd, null);
		TextView qTv = (TextView) mView.findViewById(R.id.tv_question);
		qTv.setText(Utils.replaceRN(D2ZangWen.dig2ZW(mCurTopic.mOrder) + "." + mCurTopic.mQuestion + "(" + D2ZangWen.dig2ZW(mCurTopic.mScore) + ")"));
		EditText answerEdt = (EditText) mView.findViewById(R.id.edt_answer);
		// Restores the typed answer; edits stay only in the EditText until saveAnswer copies them
		// to mMyAnswer for type 3.
		answerEdt.setText(mCurTopic.mMyAnswer);
		Drawable drawable[]=((TextView)mView.findViewById(R.id.tip)).getCompoundDrawables();   
        drawable[0].setBounds(new Rect(0, 0, dip2px(25), dip2px(25))); //设置左图的大小 
        ((TextView)mView.findViewById(R.id.tip)).setCompoundDrawables(drawable[0], drawable[1],    
                drawable[2], drawable[3]);
		return mView;
	}
	
	/**
	 * Converts density-independent pixels to pixels, rounding to nearest: 25 dip at density 1.5
	 * gives 37.5 + 0.5 = 38.
	 */
	public int dip2px(float dipValue) { 
		final float scale = mContext.getResources().getDisplayMetrics().density; 
		return (int)(dipValue * scale + 0.5f); 
	}
	
	private View showYD(TTopic mCurTopic, int mCurPosition) {
		View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_exam_yd, null);
		ListView lv = (ListView) mView.findViewById(R.id.lv_content);
		View HeadView = LayoutInflater.from(mContext).inflate(R.layout.item_yd_head, null);
		TextView qTv = (TextView) HeadView.findViewById(R.id.tv_question);
		qTv.setText(Utils.replaceRN(D2ZangWen.dig2ZW(mCurTopic.mOrder) + "." + mCurTopic.mQuestion + "(" + D2ZangWen.dig2ZW(mCurTopic.mScore) + ")"));
		TextView contentTv = (TextView) HeadView.findViewById(R.id.tv_content);
		contentTv.setText(Utils.replaceRN(mCurTopic.mContent));
		lv.addHeaderView(HeadView);
		
		YDAdapter adapter = new YDAdapter(mContext, mExam.getSubTopic(mCurTopic.mID));
		lv.setAdapter(adapter);
		return mView;
	}
	
	private View showXZ2(TTopic mCurTopic, int mCurPosition) {
		View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_exam_yd, null);
		ListView lv = (ListView) mView.findViewById(R.id.lv_content);
		// The parent topic is row zero, followed in list order by every entry of mSubXZList whose
		// mTopicID equals its mID; the reading layout is reused for this list.
		List<TTopic> mList = new ArrayList<TTopic>();
		mList.add(mCurTopic);
		for (int i=0; i<mExam.mSubXZList.size(); i++) {
			if (mExam.mSubXZList.get(i).mTopicID == mCurTopic.mID)
				mList.add(mExam.mSubXZList.get(i));
		}
		XZAdapter adapter = new XZAdapter(mContext, mList);
		lv.setAdapter(adapter);
		return mView;
	}
	
	private View showZW(TTopic mCurTopic, int mCurPosition) {
		View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_exam_zw, null);
		TextView qTv = (TextView) mView.findViewById(R.id.tv_question);
		qTv.setText(Utils.replaceRN(D2ZangWen.dig2ZW(mCurTopic.mOrder) + "." + mCurTopic.mQuestion + "(" + D2ZangWen.dig2ZW(mCurTopic.mScore) + ")"));
		
		mView.findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPicturePicker(mContext);
			}
		});
		
		Drawable drawable[]=((TextView)mView.findViewById(R.id.btnCamera)).getCompoundDrawables();   
        drawable[0].setBounds(new Rect(0, 0, dip2px(25), dip2px(25))); //设置左图的大小 
        ((TextView)mView.findViewById(R.id.btnCamera)).setCompoundDrawables(drawable[0], drawable[1],    
                drawable[2], drawable[3]);
        // A bitmap already stored on the topic is shown again when the page is rebuilt; the
        // progress bar is hidden only once mMyAnswer is non-empty, otherwise it keeps its layout
        // visibility.
        if (mCurTopic.mBitmap != null) {
        	ImageView img = (ImageView) mView.findViewById(R.id.img_photo);
        	img.setVisibility(View.VISIBLE);
        	img.setImageBitmap(mCurTopic.mBitmap);
        	if (mCurTopic.mMyAnswer != null && mCurTopic.mMyAnswer.length() != 0)
        		mView.findViewById(R.id.pBar).setVisibility(View.INVISIBLE);
        } else {
        	mView.findViewById(R.id.img_photo).setVisibility(View.INVISIBLE);
        	mView.findViewById(R.id.pBar).setVisibility(View.INVISIBLE);
        }
        
		return mView;
	}
	
	/**
	 * Item 0 launches the camera with output to temp.jpeg in external storage under
	 * REQUEST_CODE_PHOTO_CAREMA, and item 1 opens an image pick under REQUEST_CODE_PHOTO_GALLERY.
	 * mContext must be a FragmentActivity, or the cast throws ClassCastException once an item is
	 * chosen.
	 */
	private void showPicturePicker(Context context) {
	 AlertDialog.Builder dialog = new AlertDialog.Builder(context);
 	 dialog.setTitle(mContext.getString(R.string.str_user_pic_from));
 	 dialog.setNegativeButton(mContext.getString(R.string.str_user_cancel), null);
 	 dialog.setItems(new String[] { mContext.getString(R.string.str_user_take_photo),
		 mContext.getString(R.string.str_user_pick), }, new DialogInterface.OnClickListener() {
	         @Override
	         public void onClick(DialogInterface dialog, int which) {
	            switch (which) {
	            case 0:
	            	Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
	                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment  
	                            .getExternalStorageDirectory(), "temp.jpeg")));  
	               ((FragmentActivity) mContext).startActivityForResult(openCameraIntent, REQUEST_CODE_PHOTO_CAREMA);
	                break;
	            case 1:
	            	Intent intent = new Intent(Intent.ACTION_PICK);
		            intent.setType("image/*");
		            ((FragmentActivity) mContext).startActivityForResult(intent, REQUEST_CODE_PHOTO_GALLERY);
	            	break;
	            }  
	         }  
	     });  
		dialog.create().show();   
	}
	
	/**
	 * Keeps A, B and C exclusive by hand: checking one records its letter in the topic and
	 * unchecks the other two. Those uncheck events arrive with isChecked false and are ignored, so
	 * unchecking never clears mMyAnswer.
	 */
	class OnCheckChange implements CompoundButton.OnCheckedChangeListener {
		private TTopic mCurTopic = null;
		private View mView = null;
		public OnCheckChange(TTopic topic, View view) {
			mCurTopic = topic;
			mView = view;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.rbtn_a:{
						mCurTopic.mMyAnswer = "A";
						((RadioButton)mView.findViewById(R.id.rbtn_b)).setChecked(false);
						((RadioButton)mView.findViewById(R.id.rbtn_c)).setChecked(false);
					}
					break;
				case R.id.rbtn_b:{
					mCurTopic.mMyAnswer = "B";
					((RadioButton)mView.findViewById(R.id.rbtn_a)).setChecked(false);
					((RadioButton)mView.findViewById(R.id.rbtn_c)).setChecked(false);
				}
				break;
				case R.id.rbtn_c:{
					mCurTopic.mMyAnswer = "C";
					((RadioButton)mView.findViewById(R.id.rbtn_a)).setChecked(false);
					((RadioButton)mView.findViewById(R.id.rbtn_b)).setChecked(false);
				}
				break;
				}
			}
		}
	}
	
	/**
	 * Called with the page now shown. The previous current page becomes the last page, and its
	 * typed answer is saved to its topic: from TKInputAdapter.getValues for type 2, or from the
	 * EditText for type 3. On the first call mLastView is null and nothing is saved.
	 */
	public void saveAnswer(int index, View view) {
		mLastView = mCurView;
		mLastIndex = mCurIndex;
		
		mCurIndex = index;
		mCurView = view;
		
		if (mLastView != null) {
			TTopic mCurTopic = mExam.getTopic(mLastIndex);
			if (mCurTopic == null)
				return;
			if (mCurTopic.mType == 2) {
				ListView lv = (ListView) mLastView.findViewById(R.id.lv_content);
				mCurTopic.mMyAnswer = ((TKInputAdapter)lv.getAdapter()).getValues();
			} else if (mCurTopic.mType == 3) {
				EditText edt = (EditText) mLastView.findViewById(R.id.edt_answer);
				mCurTopic.mMyAnswer = edt.getText().toString();
			}
		}
	}
	
	/**
	 * Saves the typed answer of the page on screen, as a flip away from it would, and keeps it
	 * current.
	 */
	public void saveCurAnswer() {
		saveAnswer(mCurIndex, mCurView);
	}
	
	public void saveCurView(View view) {
		mCurView = view;
	}
	
	/**
	 * mCurView must be the page on screen and mCurIndex its index, or the image lands on another
	 * topic. The bitmap is kept on the topic so showZW shows it again, request.setPhotos gets the
	 * user, exam and topic ids, and the progress bar is shown.
	 */
	public void setZWPhoto(Bitmap bitmap, TRequestUrl request) {
		TTopic mCurTopic = mExam.getTopic(mCurIndex);
		ImageView img = (ImageView) mCurView.findViewById(R.id.img_photo);
		img.setVisibility(View.VISIBLE);
		img.setImageBitmap(bitmap);
		mCurTopic.mBitmap = bitmap;
		request.setPhotos(App.user_id, mExam.mID, mCurTopic.mID);
		mCurView.findViewById(R.id.pBar).setVisibility(View.VISIBLE);
	}
}
