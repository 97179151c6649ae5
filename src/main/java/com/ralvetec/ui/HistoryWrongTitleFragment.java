/*
 * Lists the user's collected wrong-title topics with pull-to-refresh paging, opens a tapped one in
 * ExamLogActivity2, and deletes one after a long-press dialog. Replies arrive in showDetailData,
 * which parses each JSONObject into a TExam and shows its mXZList, while serverJson keeps the
 * matching raw JSON so the detail screen can rebuild the same topics. A reply whose first
 * mWrongTitleID is not below the current first replaces both list and text; a lower one is a later
 * page appended to both.
 */
package com.ralvetec.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvetec.adapter.WrongTitleAdapter;
import com.ralvetec.app.App;
import com.ralvetec.bean.TExam;
import com.ralvetec.bean.TTopic;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错题收藏Fragment
 *
 */
public class HistoryWrongTitleFragment extends BaseFragment {

	private PullToRefreshListView mPullToRefreshListView	= null;
	
	/**
	 * ListView
	 */
	private ListView			mContentLv;
	/**
	 * 数据适配器
	 */
	private WrongTitleAdapter		mAdapter;
	/**
	 * 数据源
	 */
	private List<TTopic>		mLvList;
	
	/**
	 * Raw text of the loaded replies, handed to ExamLogActivity2 so it can parse the topics itself.
	 * A reply that replaces the list replaces it, and an appended page is added to it.
	 */
	private String serverJson= "";
	
	/**
	 * 创建Fragment
	 */
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestUrl.getWrongTitleLog(App.user_id, "0");
	}
	
	protected void showDetailData(int tag, Object obj) {
		if (tag==requestUrl.TAG_GETWRONGTITLE) {
			if (mLvList == null) {
				
				// Stored before parsing so the text matches the list built from it.
				serverJson= obj.toString();
				
				TExam mExam = new TExam();
				// A TAG_GETWRONGTITLE reply carries a JSONObject; the list shown here is its
				// mXZList.
				mExam.praseWrongTitleLog((JSONObject) obj);

				mLvList	= mExam.mXZList;
				mAdapter	= new WrongTitleAdapter(getActivity(), mLvList);
				mContentLv.setAdapter(mAdapter);
			} else {
				// Later replies are parsed into a new TExam; only its mXZList is kept.
				TExam mExam = new TExam();
				mExam.praseWrongTitleLog((JSONObject) obj);
				if (mExam.mXZList!= null && mExam.mXZList.size() > 0) {
					
					// Example: with mWrongTitleIDs 30 to 21 loaded, a head pull starting at 30
					// replaces the list, and a page starting at 20 is appended. An empty page
					// changes neither the list nor serverJson.
					if(mLvList.size()>0&&mExam.mXZList.size()>0&&mExam.mXZList.get(0).mWrongTitleID>= mLvList.get(0).mWrongTitleID)
					{
						mLvList.clear();
					}
					else
					{
						// An appended page's topics join the earlier ones in the text for the
						// detail screen, so an entry from any loaded page can be found there.
						try {
							// Merges the page's value and subTopic arrays into the stored JSON; a
							// key missing from the page is skipped, while stored text that fails
							// to parse or lacks a key throws, and obj stays the page alone.
							JSONObject all = new JSONObject(serverJson);
							for (String key : new String[] { "value", "subTopic" }) {
								JSONArray page = ((JSONObject) obj).optJSONArray(key);
								for (int i = 0; page != null && i < page.length(); i++) {
									all.getJSONArray(key).put(page.opt(i));
								}
							}
							obj = all;
						} catch (JSONException e) {
						}
					}
					
					mLvList.addAll(mExam.mXZList);
					mAdapter.notifyDataSetChanged();
					// On a refresh obj is still the new reply, so the text is replaced; on an
					// append it is the merged JSON.
					serverJson= obj.toString();
				}
			}
			// Runs for empty replies too, so the refresh indicator ends either way.
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.onRefreshComplete();
			}
		}
	}
	
	private void headPull(){
		requestUrl.getWrongTitleLog(App.user_id, "0");
    }
	
	private void bottomPull(){
		// The last item's mWrongTitleID is the paging cursor; "0" requests the first page, as it
		// does while nothing is loaded.
		requestUrl.getWrongTitleLog(App.user_id, mLvList == null || mLvList.isEmpty() ? "0"
				: mLvList.get(mLvList.size() - 1).mWrongTitleID+"");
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
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_history_wrongtitle, null);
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
				// Positions run one ahead of mLvList. The topic's mID and all loaded JSON are
				// passed; ExamLogActivity2 parses the JSON and opens at the page whose mID
				// matches.
				TTopic log= mLvList.get(arg2-1);
				Intent intent= new Intent();
				intent.setClass(getActivity(), ExamLogActivity2.class);
				intent.putExtra("exam_water_detail_id", log.mID+"");
				intent.putExtra("wrong_title_content", serverJson);
				getActivity().startActivity(intent);
			}
		});
		mContentLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

				alertDialog.show();
				// 注意此处要放在show之后 否则会报异常
				Window window = alertDialog.getWindow();
				window.setContentView(R.layout.layout_dialog);
				WindowManager.LayoutParams params = window.getAttributes();
				// Sized getXPx() wide and 200 dp tall through dip2px.
				params.width = getXPx();
				params.height = dip2px(200);
				window.setAttributes(params);
	
				TextView tv_title	= (TextView) window.findViewById(R.id.tv_title);
				tv_title.setText("\u0f51\u0fb2\u0f72\u0f0b\u0f42\u0f5e\u0f72\u0f0b\u0f53\u0f7c\u0f62\u0f0b\u0f56\u0f0b\u0f42\u0f59\u0f44\u0f0b\u0f66\u0f7a\u0f63\u0f0d");
				TextView tv_content	= (TextView) window.findViewById(R.id.tv_content);
				tv_content.setText("\u0f51\u0fb2\u0f72\u0f0b\u0f42\u0f5e\u0f72\u0f0b\u0f53\u0f7c\u0f62\u0f0b\u0f56\u0f0b\u0f42\u0f59\u0f44\u0f0b\u0f66\u0f7a\u0f63\u0f0b\u0f41\u0f66\u0f0b\u0f63\u0f7a\u0f53\u0f0d\u0f0d");
	
				TextView btn1 = (TextView) window.findViewById(R.id.btn1);
				btn1.setText("\u0f42\u0f4f\u0f53\u0f0b\u0f41\u0f7a\u0f63\u0f0d ");
	
				TextView btn2 = (TextView) window.findViewById(R.id.btn2);
				btn2.setText("\u0f58\u0f72\u0f53\u0f0d");
	
				// btn1 sends the delete request by mWrongTitleID and removes the row at once
				// without waiting for a reply; serverJson still holds the topic's text.
				btn1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						// arg2 is final so this handler can read it; arg2 - 1 maps the list
						// position onto mLvList.
						TTopic topic= mLvList.get(arg2-1);
						requestUrl.deleteWrongTitle(App.user_id, topic.mWrongTitleID+"");
						
						mLvList.remove(arg2-1);
						mAdapter.notifyDataSetChanged();
						alertDialog.dismiss();
					}
				});
	
				// btn2 only closes the dialog.
				btn2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				
				// Returning true consumes the long press, so no item click follows it.
				return true;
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
