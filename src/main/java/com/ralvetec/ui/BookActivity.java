/*
 * Lists a grade's exam papers grouped by book. It requests the papers for the intent's grade_id,
 * and when the TAG_GETEXAMPAPER reply arrives it builds a flat row list: a header row for each
 * book, followed by that book's papers. Tapping a paper row starts ExamActivity with the paper's
 * id, its name, a message built from its score and time, and the time itself. Tapping a header row
 * does nothing.
 */
package com.ralvetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvetec.adapter.BookAdapter;
import com.ralvetec.bean.TBook;
import com.ralvetec.bean.TExamPaper;
import com.ralvetec.utils.D2ZangWen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 某年级的书和试卷列表
 */
public class BookActivity extends BaseActivity {

	/**
	 * Rows in display order, with book headers (isBook 1) mixed in among paper rows (isBook 0).
	 * Click positions index straight into this list, so it must match what the adapter shows.
	 */
	private List<TBook> mLvList = new ArrayList<TBook>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_book);

		findViewById(R.id.lly_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		ListView lv = (ListView) findViewById(R.id.lv_content);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The click position maps directly onto mLvList because the adapter is built from
				// this same list.
				TBook book = mLvList.get(position);
				// 书的标题行不可点击
				if (book.isBook == 1) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(BookActivity.this, ExamActivity.class);
				intent.putExtra("paper_id", "" + book.mExamPaperID);
				intent.putExtra("name", book.mNameZang);
				// The message joins fixed text with totalScore and totalTime, both rendered by
				// dig2ZW; the time is also passed separately as a plain decimal string, so 60
				// becomes "60".
				intent.putExtra("msg", "\u0f50\u0f7a\u0f44\u0f66\u0f0b\u0f60\u0f51\u0f72\u0f60\u0f72\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0b\u0f63\u0f7a\u0f53\u0f0b\u0f63\u0f0b\u0f66\u0f90\u0f62\u0f0b\u0f58\u0f0b"
						+ D2ZangWen.dig2ZW(book.totalScore) + "\u0f61\u0f7c\u0f51\u0f0d \u0f51\u0f74\u0f66\u0f0b\u0f5a\u0f7c\u0f51\u0f0b\u0f66\u0f90\u0f62\u0f0b\u0f46\u0f0b"
						+ D2ZangWen.dig2ZW(book.totalTime) + "\u0f61\u0f72\u0f53\u0f0d");
				intent.putExtra("time", "" + book.totalTime);
				startActivity(intent);
			}
		});

		// The reply arrives later through showDetailData with the TAG_GETEXAMPAPER tag.
		requestUrl.getExamPaper(getIntent().getStringExtra("grade_id"));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void showDetailData(int tag, Object obj) {
		if (tag == requestUrl.TAG_GETEXAMPAPER) {
			// 按书分组：每本书一个标题行，其后是该书的试卷
			Map<String, List<TExamPaper>> books = new LinkedHashMap<String, List<TExamPaper>>();
			// The LinkedHashMap keeps books in the order their first paper appears: papers A1, B1,
			// A2 give header A, A1, A2, then header B, B1.
			for (TExamPaper paper : (List<TExamPaper>) obj) {
				if (!books.containsKey(paper.mBookCode)) {
					books.put(paper.mBookCode, new ArrayList<TExamPaper>());
				}
				books.get(paper.mBookCode).add(paper);
			}
			// The list is cleared before rebuilding, so a repeated reply does not duplicate rows.
			mLvList.clear();
			for (List<TExamPaper> papers : books.values()) {
				// The header takes the book names from the group's first paper, with id, score and
				// time set to 0. A group is only created when a paper is added to it, so get(0)
				// never fails.
				mLvList.add(new TBook(0, papers.get(0).mBookName, papers.get(0).mBookNameZang, 1, 0, 0));
				for (TExamPaper p : papers) {
					mLvList.add(new TBook(p.mID, p.mExamName, p.mExamNameZang, 0, p.mTotalScore, p.mExamTime));
				}
			}
			((ListView) findViewById(R.id.lv_content)).setAdapter(new BookAdapter(this, mLvList));
		}
	}
}
