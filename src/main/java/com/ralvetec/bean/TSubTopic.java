/*
 * Public-field record for one sub-question, linked to its parent by mTopicID, with content, three
 * choice strings, answer, analysis and the user's exam-result fields; holder takes any object.
 */
package com.ralvetec.bean;

public class TSubTopic {
	public int mID;
	public int mTopicID;
	public int mOrder;
	public int mType;
	public int mScore;
	public int mTKCount;
	public String mContent;
	public String mC1;
	public String mC2;
	public String mC3;
	public String mAnswer;
	public String mAnaly;
	public Object holder = null;

	public int mExamWaterDetailID;// 考试服务器ID
	public float mMyScore;// 考试成绩
	public String mMyAnswer;// 考试答案
	public String mTeacherSuggest;// 考试解析
	public String mQuestion;// 考试问题
	public int mWrongTitleID;// 错题服务器ID
}
