/*
 * Plain public-field record for one exam paper in a list; TRequestUrl.getExamPaper fills its book,
 * exam, grade, ID, order, time and total-score fields from F_-prefixed JSON keys.
 */
package com.ralvetec.bean;

public class TExamPaper {
	public String mBookCode;
	public String mBookName;
	public String mBookNameZang;
	public String mDemo;
	public String mExamCode;
	public String mExamName;
	public int mExamTime;
	public String mGradeCode;
	public String mGradeName;
	public String mGradeNameZang;
	public int mID;
	public int mOrder;
	public String mExamNameZang;
	public int mXZCount;
	public int mTKCount;
	public int mYDCount;
	public int mZWCount;
	public int mWDCount;
	public int mXZScore;
	public int mTKScore;
	public int mYDScore;
	public int mZWScore;
	public int mWDScore;
	public int mTotalScore;
	public int mType;
}
