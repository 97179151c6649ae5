/*
 * Public-field record for one question: content, choices mC1 to mC3, answer and analysis, plus
 * exam-record and wrong-title fields. isInWrongTitle, hasSubTopic and mTopicID start at 0, while
 * mBitmap and holder start null.
 */
package com.ralvetec.bean;

import android.graphics.Bitmap;

public class TTopic {
	public int isInWrongTitle = 0;
	public int mID;
	public int mExamPaperID;// 服务器ID
	public int mExamWaterDetailID;// 考试服务器ID
	public String mExamPaperName;// 试卷名称
	public float mMyScore;// 考试成绩
	public String mMyAnswer;// 考试答案
	public String mTeacherSuggest;// 考试解析
	public String mQuestion;// 考试问题
	public int mWrongTitleID;// 错题服务器ID
	public int mTopicID = 0;

	public int hasSubTopic = 0;
	public int mType;
	public int mScore;
	public int mTKCount;
	public String mContent;
	public String mC1;
	public String mC2;
	public String mC3;
	public String mAnswer;
	public String mAnaly;
	public Bitmap mBitmap = null;
	public Object holder = null;
	public int mOrder=0;

}
