/*
 * Lists the user's exam logs with pull-to-refresh at both ends and opens ExamLogActivity2 for a
 * tapped log. onCreate asks for the first page, and every reply comes back through showDetailData,
 * which either starts the list, replaces it on a refresh, or appends a later page. headPull and
 * bottomPull send the same request and differ only in the id cursor.
 */
package com.ralvetec.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvetec.adapter.ExamLogAdapter;
import com.ralvetec.app.App;
import com.ralvetec.bean.TExamLog;

import java.util.List;

/**
 * 考试记录Fragment
 *
 */
public class HistoryLogFragment extends BaseFragment {

	/**
	 * Wraps mContentLv; set in onViewCreated and told after each reply that the refresh is
	 * complete.
	 */
	private PullToRefreshListView mPullToRefreshListView	= null;
	/**
	 * ListView
	 */
	private ListView			mContentLv;
	
	/**
	 * 数据适配器
	 */
	private ExamLogAdapter		mAdapter;
	
	/**
	 * 数据源
	 */
	private List<TExamLog>		mLvList;
	
	/**
	 * 创建Fragment
	 */
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestUrl.getExamPaperLog(App.user_id, "0");
	}
	
	protected void showDetailData(int tag, Object obj) {
		if (tag==requestUrl.TAG_GETEXAMPAPERLOG) {
			// The first reply's list becomes mLvList itself and backs the adapter, so later
			// changes to it show after notifyDataSetChanged.
			if (mLvList == null) {
				mLvList	= (List<TExamLog>) obj;
				mAdapter	= new ExamLogAdapter(getActivity(), mLvList);
				mContentLv.setAdapter(mAdapter);
			} else {
				List<TExamLog> mTemp	= (List<TExamLog>) obj;
				if (mTemp != null && mTemp.size() > 0) {
					// A page whose first id is not below the current first id is taken as a
					// refresh and replaces the list; a lower one is a later page and is appended.
					// Example: with ids 50 to 41 loaded, a head pull starting at 50 replaces them,
					// and a bottom pull from 41 returning 40 to 31 appends. An empty reply changes
					// nothing.
					if (mLvList.size() > 0 && mTemp.size() > 0 && mTemp.get(0).mID >= mLvList.get(0).mID){
						mLvList.clear();
					}
					mLvList.addAll(mTemp);
					mAdapter.notifyDataSetChanged();
				}
			}
			// Runs for empty replies too, so the refresh indicator ends either way.
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.onRefreshComplete();
			}
		}
	}
	
	private void headPull(){
		requestUrl.getExamPaperLog(App.user_id, "0");
    }
	
	private void bottomPull(){
		// The last loaded log's id is the paging cursor; "0" asks for the first page, as it does
		// while nothing is loaded.
		requestUrl.getExamPaperLog(App.user_id, mLvList == null || mLvList.isEmpty() ? "0"
				: mLvList.get(mLvList.size() - 1).mID+"");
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
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_history_log, null);
		return view;
	}
	
	/**
	 * 执行其他初始化
	 */
	public void onViewCreated (View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_content);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
                    headPull();
                } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
                    bottomPull();
                }
            }
        });
		mContentLv	= mPullToRefreshListView.getRefreshableView();
		mContentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// List positions run one ahead of mLvList, so position 1 opens the first log.
				TExamLog log= mLvList.get(arg2-1);
				Intent intent= new Intent();
				intent.setClass(getActivity(), ExamLogActivity2.class);
				// Passed as a string; ExamLogActivity2 sends it to getExamDetailLog.
				intent.putExtra("water_id", log.mID+"");
				getActivity().startActivity(intent);
			}
		});
		// The empty view is added beside the list in its parent and is shown while the list has no
		// rows.
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(lp);
		((ViewGroup) mContentLv.getParent()).addView(emptyView);
		mContentLv.setEmptyView(emptyView);
	}
}
