/*
 * Plain record of one past exam attempt, filled field by field.
 */
package com.ralvetec.bean;

public class TExamLog {

	public int mID;
	public String mExamPaperName;
	public int mMyScore;
	public String mCreateTime;
	public int mStatus;
	public String mDemo;
}
