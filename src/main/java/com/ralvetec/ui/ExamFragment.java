/*
 * Shows a fixed list of four grade entries in a ListView and sends a tap to one of two screens.
 * onCreateView inflates the layout. onViewCreated then fills mLvList, wraps it in a GradeAdapter
 * and installs the click listener, so the list and adapter exist only once the view has been
 * created. The click handler reads the entry back from mLvList by position, which relies on the
 * adapter showing that same list in the same order.
 */
package com.ralvetec.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvetec.adapter.GradeAdapter;
import com.ralvetec.bean.TGrade;

import java.util.ArrayList;
import java.util.List;

public class ExamFragment extends BaseFragment {

	private ListView mContentLv;
	private GradeAdapter mAdapter;
	/**
	 * Backing list shared by the adapter and the click handler; a new list is built on each
	 * onViewCreated call.
	 */
	private List<TGrade> mLvList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root element's layout parameters are not resolved
		// against container.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_exam, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mContentLv = (ListView) view.findViewById(R.id.lv_content);

		mLvList = new ArrayList<TGrade>();
		mLvList.add(new TGrade(1, "高一藏语文模拟", "\u0f63\u0f7c\u0f0b\u0f62\u0f72\u0f58\u0f0b\u0f51\u0f44\u0f0b\u0f54\u0f7c\u0f60\u0f72\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f51\u0f54\u0f7a\u0f0d"));
		mLvList.add(new TGrade(2, "高二藏语文模拟", "\u0f63\u0f7c\u0f0b\u0f62\u0f72\u0f58\u0f0b\u0f42\u0f49\u0f72\u0f66\u0f0b\u0f54\u0f60\u0f72\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f51\u0f54\u0f7a\u0f0d"));
		mLvList.add(new TGrade(3, "高三藏语文模拟", "\u0f63\u0f7c\u0f0b\u0f62\u0f72\u0f58\u0f0b\u0f42\u0f66\u0f74\u0f58\u0f0b\u0f54\u0f60\u0f72\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f51\u0f54\u0f7a\u0f0d"));
		mLvList.add(new TGrade(4, "高考藏语文模拟", "\u0f58\u0f50\u0f7c\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f51\u0f54\u0f7a\u0f0d"));
		mAdapter = new GradeAdapter(getActivity(), mLvList);
		mContentLv.setAdapter(mAdapter);

		mContentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// position indexes mLvList directly, so tapping the fourth row gives position 3
				// and the entry whose mResID is 4.
				TGrade grade = mLvList.get(position);

				// The college entrance exam entry opens a timed paper directly; other grades open their book list
				if (grade.mResID == 4) {
					// Every extra is put as a String, including the paper id and the time value.
					Intent intent = new Intent();
					intent.setClass(getActivity(), ExamActivity2.class);
					intent.putExtra("paper_id", "35");
					intent.putExtra("msg", "\u0f50\u0f7a\u0f44\u0f66\u0f0b\u0f60\u0f51\u0f72\u0f60\u0f72\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f63\u0f7a\u0f53\u0f0b\u0f63\u0f0b\u0f66\u0f90\u0f62\u0f0b\u0f58\u0f0b\u0f21\u0f25\u0f20\u0f61\u0f7c\u0f51\u0f0d \u0f51\u0f74\u0f66\u0f0b\u0f5a\u0f7c\u0f51\u0f0b\u0f66\u0f90\u0f62\u0f0b\u0f46\u0f0b\u0f21\u0f25\u0f20\u0f61\u0f72\u0f53\u0f0d") ;
					intent.putExtra("name", "\u0f58\u0f50\u0f7c\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f51\u0f54\u0f7a\u0f0d") ;
					intent.putExtra("time",  "150");
					getActivity().startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(getActivity(), BookActivity.class);
					// String concatenation turns the id into text, so grade 2 is sent as "2"; with
					// the list built above, only ids 1 to 3 reach this branch.
					intent.putExtra("grade_id", "" + grade.mResID);
					getActivity().startActivity(intent);
				}

			}
		});
	}
}
