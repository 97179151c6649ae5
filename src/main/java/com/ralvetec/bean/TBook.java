/*
 * Plain holder for one exam paper's listing: id, names, purchase flag, total score and total time.
 */
package com.ralvetec.bean;

public class TBook {
	public int mExamPaperID;//试卷ID
	public int isBook;//0.没有买，1.买了
	public String mName;//名字
	public String mNameZang;//藏文名称
	public int totalScore = 0;//总成绩
	public int totalTime = 0;//总时间
	
	/**
	 * Arguments come in a different order from the fields: isB comes before score and time.
	 */
	public TBook(int eid,String name,String name_zang,int isB,int score,int time){
		mExamPaperID = eid;
		mName = name;
		mNameZang = name_zang;
		isBook = isB;
		totalScore = score;
		totalTime = time;
	}
}
