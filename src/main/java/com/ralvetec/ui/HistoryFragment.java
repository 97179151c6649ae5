/*
 * Hosts two tabs switched by a pair of radio buttons: the exam-log list in HistoryLogFragment and
 * the wrong-title list in HistoryWrongTitleFragment. Both children sit in fly_container1 and are
 * created on their first selection, then hidden and shown rather than replaced, so each keeps its
 * instance and loaded list. onViewCreated puts the log tab up first; onCheckedChanged swaps tabs
 * afterwards, with hideFragments hiding whichever children exist before one is shown.
 */
package com.ralvetec.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class HistoryFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener{

	/**
	 * 选择RadioGroup
	 */
	private RadioGroup mRadioGroup;
	/**
	 * 考试记录
	 */
	private RadioButton mLeftRbtn;
	/**
	 * 错题收藏
	 */
	private RadioButton mRightRbtn;
	
	/**
	 * 考试记录Fragment
	 */
	private HistoryLogFragment mLogFragment;
	
	/**
	 * 错题搜集Fragment
	 */
	private HistoryWrongTitleFragment mWrongTitleFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 关联到Activity
	 */
	public void onAttach (Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * 创建当前Fragment的视图
	 */
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_history, null);
		return view;
	}
	
	/**
	 * 执行其他初始化
	 */
	public void onViewCreated (View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mRadioGroup	= (RadioGroup) view.findViewById(R.id.rdg_root);
		mLeftRbtn	= (RadioButton) view.findViewById(R.id.rdb_left);
		mRightRbtn	= (RadioButton) view.findViewById(R.id.rdb_right);
		mLeftRbtn.setOnCheckedChangeListener(this);
		mRightRbtn.setOnCheckedChangeListener(this);
		
		// The himalaya.ttf asset font is set on both buttons, and each label below gets the
		// style_zang appearance over its full length.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "himalaya.ttf");
		mLeftRbtn.setTypeface(typeFace);
		mRightRbtn.setTypeface(typeFace);
		
		SpannableString styledText	= new SpannableString("\u0f61\u0f72\u0f42\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f50\u0f7c\u0f0b\u0f60\u0f42\u0f7c\u0f51\u0f0d");
		styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_zang), 0, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mLeftRbtn.setText(styledText, TextView.BufferType.SPANNABLE);
		
		SpannableString styledText1	= new SpannableString("\u0f53\u0f7c\u0f62\u0f0b\u0f60\u0f41\u0fb2\u0f74\u0f63\u0f0b\u0f51\u0fb2\u0f72\u0f0b\u0f42\u0f5e\u0f72\u0f60\u0f72\u0f0b\u0f5a\u0f7c\u0f42\u0f66\u0f0d");
		styledText1.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_zang), 0, styledText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mRightRbtn.setText(styledText1, TextView.BufferType.SPANNABLE);
		
		// Uses the host activity's fragment manager; the log tab is created with argument value 1
		// on the first view creation and only shown again when the view is recreated.
		FragmentTransaction ft	= getActivity().getSupportFragmentManager().beginTransaction();
		hideFragments(ft);
		if (mLogFragment == null ) {
			mLogFragment	= new HistoryLogFragment();
			Bundle bundle	= new Bundle();
			bundle.putInt("value", 1);
			mLogFragment.setArguments(bundle);
			ft.add(R.id.fly_container1, mLogFragment);
		} else {
			ft.show(mLogFragment);
		}
		ft.commit();
	}
	
	/**
	 * 隐藏所有Fragment
	 */
	private void hideFragments (FragmentTransaction ft) {
		if (mLogFragment != null) {
			ft.hide(mLogFragment);
		}
		if (mWrongTitleFragment != null) {
			ft.hide(mWrongTitleFragment);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		FragmentTransaction ft	= getActivity().getSupportFragmentManager().beginTransaction();
		hideFragments(ft);
		switch (buttonView.getId()) {
		case R.id.rdb_left:
			if (buttonView.isChecked()) {
				if (mLogFragment == null) {
					mLogFragment	= new HistoryLogFragment();
					Bundle bundle	= new Bundle();
					bundle.putInt("value", 1);
					mLogFragment.setArguments(bundle);
					ft.add(R.id.fly_container1, mLogFragment);
				} else {
					ft.show(mLogFragment);
				}
				ft.commit();
			}
			break;
		case R.id.rdb_right:
			if (buttonView.isChecked()) {
				if (mWrongTitleFragment == null) {
					mWrongTitleFragment	= new HistoryWrongTitleFragment();
					Bundle bundle		= new Bundle();
					bundle.putInt("value", 2);
					mWrongTitleFragment.setArguments(bundle);
					ft.add(R.id.fly_container1, mWrongTitleFragment);
				} else {
					ft.show(mWrongTitleFragment);
				}
				ft.commit();
			}
			break;
		}
	}
}
