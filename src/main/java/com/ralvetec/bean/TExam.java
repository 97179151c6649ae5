/*
 * Turns exam JSON into topic lists split by section (xz, tk, wd, yd, zw), plus two side lists: xz
 * topics with hasSubTopic 2, and sub-questions kept in mSubYDList. praseObj loads a full paper,
 * section by section. praseExamLogDetail and praseWrongTitleLog load past answers, and put every
 * main topic into mXZList. getTopic reads all five sections as one flat sequence, and genPostJson
 * walks the same lists to build the submission body. Every parser appends and never clears, so
 * each call adds to what earlier calls loaded.
 */
package com.ralvetec.bean;

import com.ralvetec.utils.D2ZangWen;
import com.ralvetec.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TExam {

	public int mID;
	public List<TTopic> mWrongTitleList = new ArrayList<TTopic>();// 存放打开错题本的题目

	public List<TTopic> mSubXZList = new ArrayList<TTopic>();
	public List<TTopic> mXZList = new ArrayList<TTopic>();
	public List<TTopic> mWDList = new ArrayList<TTopic>();
	public List<TTopic> mTKList = new ArrayList<TTopic>();
	public List<TTopic> mYDList = new ArrayList<TTopic>();
	public List<TTopic> mZWList = new ArrayList<TTopic>();
	/**
	 * Sub-questions of every topic in one list, linked to their parent by mTopicID.
	 */
	public List<TSubTopic> mSubYDList = new ArrayList<TSubTopic>();

	/**
	 * Order numbers of the topics held in the main section lists; topics set aside in mSubXZList
	 * use up a number but are not recorded here.
	 */
	public List<Integer> morderList = new ArrayList<Integer>();

	/**
	 * Linear filter that keeps mSubYDList order; returns an empty list when the topic has no
	 * sub-questions.
	 */
	public List<TSubTopic> getSubTopic(int topicID) {

		List<TSubTopic> msl = new ArrayList<TSubTopic>();

		for (int i = 0; i < mSubYDList.size(); i++) {
			if (mSubYDList.get(i).mTopicID == topicID) {
				msl.add(mSubYDList.get(i));
			}
		}

		return msl;
	}

	public String getSubTopicAnaly(int topicID) {
		String res = "";
		// Numbered as the topic's own sub-questions are shown, from one within the topic.
		List<TSubTopic> subs = getSubTopic(topicID);
		for (int i = 0; i < subs.size(); i++) {

			// Only type-3 sub-questions add text, but the numbering counts all of them: types 1,
			// 3, 3 give entries numbered 2 and 3, and a topic with none gives "".
			if (subs.get(i).mType == 3) {
				res += D2ZangWen.dig2ZW(i + 1) + " " + subs.get(i).mAnaly + "\r\n";
			}
		}
		return res;
	}

	/**
	 * Steps through the sections in the order xz, tk, wd, yd, zw, subtracting each size. With
	 * sizes 3 and 2 for the first two, index 4 becomes 1 and returns mTKList.get(1). Negative or
	 * past-the-end indexes return null, and the side lists are never reached.
	 */
	public TTopic getTopic(int index) {
		TTopic data = null;
		if (index >= 0 && index < mXZList.size()) {
			data = mXZList.get(index);
		} else {
			index -= mXZList.size();
			if (index >= 0 && index < mTKList.size()) {
				data = mTKList.get(index);
			} else {
				index -= mTKList.size();
				if (index >= 0 && index < mWDList.size()) {
					data = mWDList.get(index);
				} else {
					index -= mWDList.size();
					if (index >= 0 && index < mYDList.size()) {
						data = mYDList.get(index);
					} else {
						index -= mYDList.size();
						if (index >= 0 && index < mZWList.size()) {
							data = mZWList.get(index);
						}
					}
				}
			}
		}
		return data;
	}

	public void praseObj(JSONObject res) {
		mID = res.optInt("id");

		// optJSONArray gives null for a missing key, which each loop's null check turns into no
		// entries; missing ints read as 0 and missing strings as "".
		JSONArray xzArray = res.optJSONArray("xz");
		JSONArray tkArray = res.optJSONArray("tk");
		JSONArray wdArray = res.optJSONArray("wd");
		JSONArray ydArray = res.optJSONArray("yd");
		JSONArray zwArray = res.optJSONArray("zw");
		JSONArray subYDArray = res.optJSONArray("subYD");

		JSONObject jsonObject;
		TTopic obj;

		int order = 0;

		for (int i = 0; xzArray != null && i < xzArray.length(); i++) {
			jsonObject = xzArray.optJSONObject(i);
			obj = new TTopic();
			// The counter advances before the sub-topic test, so a held-aside topic still uses up
			// a number: with three items where the second has hasSubTopic 2, orders are 1, 2, 3
			// and morderList gets 1, 3.
			obj.mOrder = ++order;

			obj.mID = jsonObject.optInt("F_ID");
			obj.mType = jsonObject.optInt("F_Type");
			obj.mQuestion = jsonObject.optString("F_Question");
			obj.mContent = jsonObject.optString("F_Content");
			obj.mAnswer = jsonObject.optString("F_Answer");
			obj.mScore = jsonObject.optInt("F_Score");
			obj.mAnaly = jsonObject.optString("F_Analy");

			// 子问题
			try {
				obj.hasSubTopic = jsonObject.optInt("F_HasSubTopic");
			} catch (Exception e) {

			}
			try {
				obj.mTopicID = jsonObject.optInt("F_TopicID");
			} catch (Exception e) {

			}
			// A missing F_HasSubTopic reads as 0, so the topic goes to mXZList.
			if (obj.hasSubTopic == 2) {
				mSubXZList.add(obj);
			} else {
				morderList.add(order);
				mXZList.add(obj);
			}
		}

		for (int i = 0; tkArray != null && i < tkArray.length(); i++) {
			jsonObject = tkArray.optJSONObject(i);
			obj = new TTopic();
			morderList.add(++order);
			obj.mOrder = order;
			obj.mID = jsonObject.optInt("F_ID");
			obj.mType = jsonObject.optInt("F_Type");
			obj.mQuestion = jsonObject.optString("F_Question");
			obj.mContent = jsonObject.optString("F_Content");
			obj.mAnswer = jsonObject.optString("F_Answer");
			obj.mScore = jsonObject.optInt("F_Score");
			obj.mAnaly = jsonObject.optString("F_Analy");
			// Only the tk and zw sections read F_TKCount.
			obj.mTKCount = jsonObject.optInt("F_TKCount");
			mTKList.add(obj);
		}

		for (int i = 0; wdArray != null && i < wdArray.length(); i++) {
			jsonObject = wdArray.optJSONObject(i);
			obj = new TTopic();
			morderList.add(++order);
			obj.mOrder = order;
			obj.mID = jsonObject.optInt("F_ID");
			obj.mType = jsonObject.optInt("F_Type");
			obj.mQuestion = jsonObject.optString("F_Question");
			obj.mContent = jsonObject.optString("F_Content");
			obj.mAnswer = jsonObject.optString("F_Answer");
			obj.mScore = jsonObject.optInt("F_Score");
			obj.mAnaly = jsonObject.optString("F_Analy");
			mWDList.add(obj);
		}

		for (int i = 0; ydArray != null && i < ydArray.length(); i++) {
			jsonObject = ydArray.optJSONObject(i);
			obj = new TTopic();
			morderList.add(++order);
			obj.mOrder = order;
			obj.mID = jsonObject.optInt("F_ID");
			obj.mType = jsonObject.optInt("F_Type");
			obj.mQuestion = jsonObject.optString("F_Question");
			obj.mContent = jsonObject.optString("F_Content");
			obj.mAnswer = jsonObject.optString("F_Answer");
			obj.mScore = jsonObject.optInt("F_Score");
			obj.mAnaly = jsonObject.optString("F_Analy");
			mYDList.add(obj);
		}

		for (int i = 0; zwArray != null && i < zwArray.length(); i++) {
			jsonObject = zwArray.optJSONObject(i);
			obj = new TTopic();
			morderList.add(++order);
			obj.mOrder = order;
			obj.mID = jsonObject.optInt("F_ID");
			obj.mType = jsonObject.optInt("F_Type");
			obj.mQuestion = jsonObject.optString("F_Question");
			obj.mContent = jsonObject.optString("F_Content");
			obj.mAnswer = jsonObject.optString("F_Answer");
			obj.mScore = jsonObject.optInt("F_Score");
			obj.mAnaly = jsonObject.optString("F_Analy");
			obj.mTKCount = jsonObject.optInt("F_TKCount");

			mZWList.add(obj);
		}

		for (int i = 0; subYDArray != null && i < subYDArray.length(); i++) {
			jsonObject = subYDArray.optJSONObject(i);
			TSubTopic subObj = new TSubTopic();
			subObj.mID = jsonObject.optInt("F_ID");
			subObj.mType = jsonObject.optInt("F_Type");
			subObj.mQuestion = jsonObject.optString("F_Question");
			subObj.mContent = jsonObject.optString("F_Content");
			subObj.mAnswer = jsonObject.optString("F_Answer");
			subObj.mScore = jsonObject.optInt("F_Score");
			subObj.mAnaly = jsonObject.optString("F_Analy");
			subObj.mTKCount = jsonObject.optInt("F_TKCount");

			subObj.mTopicID = jsonObject.optInt("F_TopicID");
			// Sub-questions take their order from F_Order, not from the running counter.
			subObj.mOrder = jsonObject.optInt("F_Order");
			mSubYDList.add(subObj);
		}

	}

	public void praseExamLogDetail(JSONObject res) {
		JSONObject jsonObject;
		TTopic obj;

		JSONArray topicsArray = res.optJSONArray("topics");
		JSONArray subTopicsArray = res.optJSONArray("subTopics");
		int order = 0;
		for (int i = 0; topicsArray != null && i < topicsArray.length(); i++) {
			jsonObject = topicsArray.optJSONObject(i);

			obj = new TTopic();
			obj.mType = jsonObject.optInt("F_Type");
			// Type-0 entries are dropped before taking a number, so types 1, 0, 2 get orders 1 and
			// 2.
			if (obj.mType == 0)
				continue;
			obj.mOrder = ++order;

			obj.mID = jsonObject.optInt("F_ID");

			obj.mQuestion = jsonObject.optString("F_Question");
			obj.mContent = jsonObject.optString("F_Content");
			obj.mAnswer = jsonObject.optString("F_Answer");
			obj.mScore = jsonObject.optInt("F_Score");
			obj.mAnaly = jsonObject.optString("F_Analy");
			obj.mTKCount = jsonObject.optInt("F_TKCount");

			obj.mMyAnswer = jsonObject.optString("F_MyAnswer");
			obj.mMyScore = jsonObject.optInt("F_MyScore");
			obj.mTeacherSuggest = jsonObject.optString("F_TeacherSuggest");

			obj.mExamWaterDetailID = jsonObject.optInt("F_EID");
			// Any positive F_IsInWT becomes 1, and zero or a missing value becomes 0.
			obj.isInWrongTitle = jsonObject.optInt("F_IsInWT") > 0 ? 1 : 0;
			// 子问题
			try {
				obj.hasSubTopic = jsonObject.optInt("F_HasSubTopic");
			} catch (Exception e) {

			}
			try {
				obj.mTopicID = jsonObject.optInt("F_TopicID");
			} catch (Exception e) {

			}
			// Every main topic of a log goes to mXZList whatever its type, so getTopic here only
			// walks mXZList plus any earlier loaded sections.
			if (obj.hasSubTopic == 2) {
				mSubXZList.add(obj);
			} else {
				morderList.add(order);
				mXZList.add(obj);
			}

		}

		for (int i = 0; subTopicsArray != null && i < subTopicsArray.length(); i++) {
			jsonObject = subTopicsArray.optJSONObject(i);
			TSubTopic subObj = new TSubTopic();
			subObj.mID = jsonObject.optInt("F_ID");
			subObj.mType = jsonObject.optInt("F_Type");
			subObj.mQuestion = jsonObject.optString("F_Question");
			subObj.mContent = jsonObject.optString("F_Content");
			subObj.mAnswer = jsonObject.optString("F_Answer");
			subObj.mScore = jsonObject.optInt("F_Score");
			subObj.mAnaly = jsonObject.optString("F_Analy");
			subObj.mTKCount = jsonObject.optInt("F_TKCount");
			subObj.mMyAnswer = jsonObject.optString("F_MyAnswer");
			subObj.mMyScore = jsonObject.optInt("F_MyScore");

			subObj.mTopicID = jsonObject.optInt("F_TopicID");
			subObj.mTeacherSuggest = jsonObject.optString("F_TeacherSuggest");
			subObj.mExamWaterDetailID = jsonObject.optInt("F_EID");
			mSubYDList.add(subObj);
		}
	}

	public void praseWrongTitleLog(JSONObject res) {
		JSONObject jsonObject;
		TTopic obj;

		// Same shape as praseExamLogDetail but under the keys "value" and "subTopic". It also
		// reads the wrong-title id and paper name, and skips F_IsInWT.
		JSONArray topicsArray = res.optJSONArray("value");
		JSONArray subTopicsArray = res.optJSONArray("subTopic");
		int order = 0;
		for (int i = 0; topicsArray != null && i < topicsArray.length(); i++) {
			jsonObject = topicsArray.optJSONObject(i);

			obj = new TTopic();
			obj.mType = jsonObject.optInt("F_Type");
			if (obj.mType == 0)
				continue;
			obj.mOrder = ++order;

			obj.mID = jsonObject.optInt("F_ID");

			obj.mQuestion = jsonObject.optString("F_Question");
			obj.mContent = jsonObject.optString("F_Content");
			obj.mAnswer = jsonObject.optString("F_Answer");
			obj.mScore = jsonObject.optInt("F_Score");
			obj.mAnaly = jsonObject.optString("F_Analy");
			obj.mTKCount = jsonObject.optInt("F_TKCount");

			obj.mMyAnswer = jsonObject.optString("F_MyAnswer");
			obj.mMyScore = jsonObject.optInt("F_MyScore");
			obj.mTeacherSuggest = jsonObject.optString("F_TeacherSuggest");

			obj.mExamWaterDetailID = jsonObject.optInt("F_EID");
			obj.mWrongTitleID = jsonObject.optInt("F_WID");
			obj.mExamPaperName = jsonObject.optString("F_ExamPaperName");
			// 子问题
			try {
				obj.hasSubTopic = jsonObject.optInt("F_HasSubTopic");
			} catch (Exception e) {

			}
			try {
				obj.mTopicID = jsonObject.optInt("F_TopicID");
			} catch (Exception e) {

			}
			if (obj.hasSubTopic == 2) {
				mSubXZList.add(obj);
			} else {
				morderList.add(order);
				mXZList.add(obj);
			}

		}

		for (int i = 0; subTopicsArray != null && i < subTopicsArray.length(); i++) {
			jsonObject = subTopicsArray.optJSONObject(i);
			TSubTopic subObj = new TSubTopic();
			subObj.mID = jsonObject.optInt("F_ID");
			subObj.mType = jsonObject.optInt("F_Type");
			subObj.mQuestion = jsonObject.optString("F_Question");
			subObj.mContent = jsonObject.optString("F_Content");
			subObj.mAnswer = jsonObject.optString("F_Answer");
			subObj.mScore = jsonObject.optInt("F_Score");
			subObj.mAnaly = jsonObject.optString("F_Analy");
			subObj.mTKCount = jsonObject.optInt("F_TKCount");
			subObj.mMyAnswer = jsonObject.optString("F_MyAnswer");
			subObj.mMyScore = jsonObject.optInt("F_MyScore");

			subObj.mTopicID = jsonObject.optInt("F_TopicID");
			subObj.mTeacherSuggest = jsonObject.optString("F_TeacherSuggest");
			subObj.mExamWaterDetailID = jsonObject.optInt("F_EID");
			mSubYDList.add(subObj);
		}
	}

	/**
	 * Builds {"content":[...]} with one object per answer. myscore is written as a quoted string,
	 * while topicid and topictype are bare numbers. isSub is 1 only for entries from mSubYDList.
	 */
	public String genPostJson() {
		StringBuilder sb = new StringBuilder("");
		// 子题目并入选择题一起计分
		// They join it once, so a second submit of the same exam counts them once.
		if (!mXZList.containsAll(mSubXZList))
			mXZList.addAll(mSubXZList);
		// With mSubXZList empty, containsAll is true and nothing is added.
		int myscore = 0; 
		for (int i = 0; i < mXZList.size(); i++) {
			TTopic obj = mXZList.get(i);
			myscore = 0; 
			// Exact string match earns the full mScore and anything else earns 0, so "A" against
			// "a" scores 0.
			if(obj.mAnswer.equals(obj.mMyAnswer)){
				myscore = obj.mScore;
			}
			sb.append("{\"topicid\":" + obj.mID + ",\"myanswer\":\"" + Utils.Base64_EncodeStr(obj.mMyAnswer)
					+ "\",\"myscore\":\"" + myscore + "\",\"topictype\":" + obj.mType+",\"isSub\":0},");
		}
		
		// These three sections send the stored mMyScore instead of comparing answers.
		for (int i = 0; i < mTKList.size(); i++) {
			TTopic obj = mTKList.get(i);
			sb.append("{\"topicid\":" + obj.mID + ",\"myanswer\":\"" + Utils.Base64_EncodeStr(obj.mMyAnswer)
					+ "\",\"myscore\":\"" + obj.mMyScore + "\",\"topictype\":" + obj.mType+",\"isSub\":0},");
		}
		
		for (int i = 0; i < mWDList.size(); i++) {
			TTopic obj = mWDList.get(i);
			sb.append("{\"topicid\":" + obj.mID + ",\"myanswer\":\"" + Utils.Base64_EncodeStr(obj.mMyAnswer)
					+ "\",\"myscore\":\"" + obj.mMyScore + "\",\"topictype\":" + obj.mType+",\"isSub\":0},");
		}
		
		for (int i = 0; i < mYDList.size(); i++) {
			TTopic obj = mYDList.get(i);
			sb.append("{\"topicid\":" + obj.mID + ",\"myanswer\":\"" + Utils.Base64_EncodeStr(obj.mMyAnswer)
					+ "\",\"myscore\":\"" + obj.mMyScore + "\",\"topictype\":" + obj.mType+",\"isSub\":0},");
		}
		
		for (int i = 0; i < mSubYDList.size(); i++) {   //阅读题子问题的成绩是根据答案正确算分，
			TSubTopic obj = mSubYDList.get(i);
			myscore = 0; 
			// Only type-1 sub-questions are compared; every other type is sent with score 0.
			if(obj.mType==1){
				if(obj.mAnswer.equals(obj.mMyAnswer)){
					myscore = obj.mScore;
				}				
			}
			sb.append("{\"topicid\":" + obj.mID + ",\"myanswer\":\"" + Utils.Base64_EncodeStr(obj.mMyAnswer)
					+ "\",\"myscore\":\"" + myscore + "\",\"topictype\":" + obj.mType+",\"isSub\":1},");
		}
		
		String contextStr = sb.toString();
		// Drops the trailing comma left by the last entry. At least one entry must exist: with
		// every list empty, length is 0 and substring(0, -1) throws.
		contextStr = Utils.replaceRN(contextStr.substring(0, contextStr.length() - 1));
		contextStr = "{\"content\":[" + contextStr + "]}";
		return contextStr;
	}
}
