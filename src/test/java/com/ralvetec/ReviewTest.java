/*
 * Covers review after an exam. That includes the single-topic result screen ExamLogActivity, the
 * flipping review ExamLogActivity2, and the history tab's record list and wrong-title book with
 * paging by pulls. It also covers the adapters that draw log rows and marked blanks, and TExam's
 * parsing of log-detail and wrong-title replies. Records are created through TRequestUrl calls via
 * ExamTest.request, and each test uses its own user id from 5001 to 5006 to keep its records and
 * logged requests apart. Static helpers submit paper 11, simulate a released pull, count rows
 * behind the list's header wrapper and read which drawable a view's background came from.
 */
package com.ralvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aphidmobile.flip.FlipViewController;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvetec.adapter.ExamLogAdapter;
import com.ralvetec.adapter.TKInput2Adapter;
import com.ralvetec.app.App;
import com.ralvetec.bean.TExam;
import com.ralvetec.bean.TExamLog;
import com.ralvetec.bean.TTopic;
import com.ralvetec.ui.ExamLogActivity;
import com.ralvetec.ui.ExamLogActivity2;
import com.ralvetec.ui.HistoryLogFragment;
import com.ralvetec.ui.HistoryWrongTitleFragment;
import com.ralvetec.ui.R;
import com.ralvetec.ui.RALVETECActivity;
import com.ralvetec.utils.D2ZangWen;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ReviewTest extends StandIn.AppTest {

	/** Takes paper 11 for the user through TRequestUrl, choosing B (wrong) first, and submits it; returns the record id. */
	static int submitPaper11(String user, boolean withPhoto) throws Exception {
		// Fetching paper 11 for the user gives the topics and ids that the answers below fill in.
		TExam exam = (TExam) ExamTest.request(r -> r.getExam("11", user));
		// B is the wrong choice for topic 0. Topic 2's blanks are JSON with res "0" for both,
		// topic 3 gets a written answer, and topic 4's first subtopic gets A.
		exam.getTopic(0).mMyAnswer = "B";
		exam.getTopic(2).mMyAnswer = "[{\"order\":0,\"answer\":\"ka\",\"res\":\"0\"},{\"order\":1,\"answer\":\"\",\"res\":\"0\"}]";
		exam.getTopic(3).mMyAnswer = "written";
		exam.getSubTopic(exam.getTopic(4).mID).get(0).mMyAnswer = "A";
		// The photo is taken and attached to topic 5 before postExam, so the stored answer for
		// that essay points at an image.
		if (withPhoto) {
			ExamTest.takePhoto();
			ExamTest.request(r -> r.setPhotos(user, exam.mID, exam.getTopic(5).mID));
		}
		ExamTest.request(r -> r.postExam(user, exam));
		return exam.mID;
	}

	/** Does what a pull on the list does once released: calls the app's refresh listener in that mode. */
	static void pull(PullToRefreshListView list, PullToRefreshBase.Mode mode) throws Exception {
		list.setMode(mode);
		// The library keeps the listener in a private field, so reflection reaches it to call it
		// the way a released pull would. The mode is set first so the listener sees which end was
		// pulled, then reset to BOTH.
		java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) f.get(list)).onRefresh(list);
		list.setMode(PullToRefreshBase.Mode.BOTH);
	}

	static int rows(ListView list) {
		// Gives -1 while no adapter is set, so waits can tell "not loaded" from "loaded but
		// empty". The list's adapter is a header wrapper, so rows are counted on the wrapped
		// adapter.
		return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static int resId(View view) {
		// Robolectric's shadow records which resource id the background drawable was created from,
		// which tells the marked states apart.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * App.user_id is set before the build because the history fragments query for that user.
	 * Running the looper completes the tab switch.
	 */
	private RALVETECActivity historyTab(String user) {
		App.user_id = user;
		RALVETECActivity main = Robolectric.buildActivity(RALVETECActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.rbtn_history)).setChecked(true);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void resultsMarkEachTypeAndAddToTheWrongTitleBook() throws Exception {
		App.user_id = "5001";
		int record = submitPaper11("5001", true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamLogActivity.class).putExtra("water_id", "" + record);
		// The screen finds the record through the water_id extra, given as the record id in text.
		ExamLogActivity log = Robolectric.buildActivity(ExamLogActivity.class, intent).setup().get();
		StandIn.waitUntil(() -> log.findViewById(R.id.tv_score) != null);
		// A, the right answer, shows the select image, and B, the chosen wrong one, shows the
		// error image.
		assertEquals(R.drawable.iv_choose_a_select, resId(log.findViewById(R.id.rbtn_a)));
		assertEquals(R.drawable.iv_choose_b_error, resId(log.findViewById(R.id.rbtn_b)));
		assertEquals(D2ZangWen.dig2ZW(0), ((TextView) log.findViewById(R.id.tv_score)).getText().toString());
		assertEquals("chu is water", ((TextView) log.findViewById(R.id.tv_suggest)).getText().toString());

		// Adding to the wrong-title book hides the button and shows a toast once the reply
		// arrives.
		log.findViewById(R.id.btnAddWrongTitle).performClick();
		StandIn.waitUntil(() -> log.findViewById(R.id.btnAddWrongTitle).getVisibility() == View.GONE);
		assertNotNull(StandIn.toastText());

		// The index jumps to the fill-in topic: its blanks are marked from their res.
		log.findViewById(R.id.btnIndex).performClick();
		((GridView) log.findViewById(R.id.gview)).performItemClick(null, 2, 2);
		ListView blanks = log.findViewById(R.id.lv_content);
		// The first blank shows its answer "ka" and carries a right-side compound drawable as its
		// mark.
		EditText blank = blanks.getAdapter().getView(0, null, blanks).findViewById(R.id.edt_input);
		assertEquals("ka", blank.getText().toString());
		assertNotNull(blank.getCompoundDrawables()[2]);
		assertTrue(((TextView) log.findViewById(R.id.tv_suggest)).getText().toString().contains(".ka"));

		// A right swipe from the first topic wraps to the essay, whose photo is fetched.
		log.findViewById(R.id.btnIndex).performClick();
		((GridView) log.findViewById(R.id.gview)).performItemClick(null, 0, 0);
		// Back on topic 0, which is now in the book, the button reads INVISIBLE rather than the
		// GONE seen right after the click.
		assertEquals(View.INVISIBLE, log.findViewById(R.id.btnAddWrongTitle).getVisibility());
		// A 300-pixel rightward swipe from the first topic wraps to the last one, the essay.
		ExamTest.swipe(log.findViewById(R.id.root), 300, 0);
		assertNotNull(log.findViewById(R.id.img_zw));
		TExam stored = (TExam) ExamTest.request(r -> r.getExamDetailLog("" + record));
		// The stored essay answer is a URL starting with StandIn.base(). The rest of it is the
		// path whose request the screen must make to fetch the photo.
		String photo = stored.getTopic(5).mMyAnswer.substring(StandIn.base().length());
		StandIn.waitUntil(() -> !StandIn.requests(photo, "").isEmpty());
	}

	@Test
	public void historyPagesRecordsAndReviewsOne() throws Exception {
		// Eleven getExam calls for paper 12 plus the submitted paper give 12 records. The first
		// page shows 10, a pull from the end adds the other 2, and a pull from the start reloads
		// only the first 10.
		for (int i = 0; i < 11; i++) {
			ExamTest.request(r -> r.getExam("12", "5002"));
		}
		int newest = submitPaper11("5002", false);
		RALVETECActivity main = historyTab("5002");
		PullToRefreshListView ptr = main.findViewById(R.id.fly_container1).findViewById(R.id.lv_content);
		ListView list = ptr.getRefreshableView();
		StandIn.waitUntil(() -> rows(list) == 10);
		pull(ptr, PullToRefreshBase.Mode.PULL_FROM_END);
		StandIn.waitUntil(() -> rows(list) == 12);
		pull(ptr, PullToRefreshBase.Mode.PULL_FROM_START);
		StandIn.waitUntil(() -> rows(list) == 10);

		// Position 1 lands on the newest record, as the water_id check confirms.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ExamLogActivity2.class.getName(), intent.getComponent().getClassName());
		assertEquals("" + newest, intent.getStringExtra("water_id"));
		ExamLogActivity2 review = Robolectric.buildActivity(ExamLogActivity2.class, intent).setup().get();
		// root2 becomes visible only once the detail log has loaded.
		StandIn.waitUntil(() -> review.findViewById(R.id.root2).getVisibility() == View.VISIBLE);
		FlipViewController flip = review.findViewById(R.id.fc_content);
		assertEquals(R.drawable.iv_choose_b_error, resId(flip.getSelectedView().findViewById(R.id.rbtn_b)));
		// Index 2 is the fill-in topic, whose list holds one row per blank, two here.
		FlipExamTest.jump(review, 2);
		ListView blanks = flip.getSelectedView().findViewById(R.id.lv_content);
		assertEquals(2, blanks.getAdapter().getCount());

		// Topic 1 is not in the book yet, so its button shows. One click posts exactly one
		// postWrongTitle for this user, carrying topic 1102.
		FlipExamTest.jump(review, 1);
		assertEquals(View.VISIBLE, review.findViewById(R.id.btnAddWrongTitle).getVisibility());
		review.findViewById(R.id.btnAddWrongTitle).performClick();
		StandIn.waitUntil(() -> review.findViewById(R.id.btnAddWrongTitle).getVisibility() == View.GONE);
		assertEquals(1, StandIn.requests("postWrongTitle", "\"user_id\": \"5002\"").size());
		assertTrue(StandIn.requests("postWrongTitle", "\"user_id\": \"5002\"").get(0).contains("\"topic_id\": \"1102\""));
	}

	@Test
	public void wrongTitleBookOpensAndDeletesEntries() throws Exception {
		int record = submitPaper11("5003", false);
		TExam detail = (TExam) ExamTest.request(r -> r.getExamDetailLog("" + record));
		// Topics 0 and 4 are added to the book directly, giving the wrong-title list two entries.
		for (int i : new int[] { 0, 4 }) {
			TTopic t = detail.getTopic(i);
			ExamTest.request(r -> r.postWrongTitle(5003, t.mID, t.mExamWaterDetailID));
		}
		RALVETECActivity main = historyTab("5003");
		((RadioButton) main.findViewById(R.id.rdb_right)).setChecked(true);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fly_container1);
		assertTrue(fragment instanceof HistoryWrongTitleFragment);
		ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.lv_content)).getRefreshableView();
		StandIn.waitUntil(() -> rows(list) == 2);

		// Position 1 opens the review through an exam_water_detail_id extra instead of a water_id.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("1105", intent.getStringExtra("exam_water_detail_id"));
		ExamLogActivity2 review = Robolectric.buildActivity(ExamLogActivity2.class, intent).setup().get();
		FlipViewController flip = review.findViewById(R.id.fc_content);
		// The opened entry is a topic whose first row holds the reading passage's question.
		assertTrue(((TextView) ((ListView) flip.getSelectedView().findViewById(R.id.lv_content))
				.getAdapter().getView(0, null, null).findViewById(R.id.tv_question)).getText().toString().contains("Read the passage"));
		// An entry opened from the book leaves the add button INVISIBLE.
		assertEquals(View.INVISIBLE, review.findViewById(R.id.btnAddWrongTitle).getVisibility());

		// A long press asks for confirmation. btn2 keeps the entry, while btn1 removes it from the
		// list at once and the server's change is then polled for.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
		assertEquals(2, rows(list));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		assertEquals(1, rows(list));
		StandIn.waitUntil(() -> ((JSONObject) ExamTest.request(r -> r.getWrongTitleLog("5003", "0"))).optJSONArray("value").length() == 1);
	}

	/**
	 * Builds a log row with the given id, status and score, named "paper " plus the id.
	 */
	private static TExamLog log(int id, int status, int score) {
		TExamLog l = new TExamLog();
		l.mID = id;
		l.mStatus = status;
		l.mMyScore = score;
		l.mExamPaperName = "paper " + id;
		return l;
	}

	@Test
	public void aPageFromTheTopReplacesTheListAndALowerOneIsAppended() throws Exception {
		RALVETECActivity main = historyTab("5004");
		HistoryLogFragment logs = (HistoryLogFragment) main.getSupportFragmentManager().findFragmentById(R.id.fly_container1);
		PullToRefreshListView ptr = logs.getView().findViewById(R.id.lv_content);
		ListView list = ptr.getRefreshableView();
		// User 5004 has no records, so the first load leaves an empty list.
		StandIn.waitUntil(() -> rows(list) == 0);
		// A pull from the bottom with nothing loaded asks for the first page.
		pull(ptr, PullToRefreshBase.Mode.PULL_FROM_END);
		// The two requests are the load on opening and the pull. Their replies are replaced below
		// by pages fed straight into showData.
		StandIn.waitUntil(() -> StandIn.requests("getExamPaperLog", "\"user_id\": \"5004\"").size() == 2);
		// Pages are fed by hand. After 50 and 49, a page with 30 is appended, giving 3 rows, and
		// an empty page changes nothing. A page with 52, above the current top, replaces the list,
		// leaving 1 row.
		logs.showData(logs.requestUrl.TAG_GETEXAMPAPERLOG, new ArrayList<TExamLog>(Arrays.asList(log(50, 3, 1), log(49, 3, 1))));
		logs.showData(logs.requestUrl.TAG_GETEXAMPAPERLOG, new ArrayList<TExamLog>(Arrays.asList(log(30, 3, 1))));
		assertEquals(3, rows(list));
		logs.showData(logs.requestUrl.TAG_GETEXAMPAPERLOG, new ArrayList<TExamLog>());
		assertEquals(3, rows(list));
		logs.showData(logs.requestUrl.TAG_GETEXAMPAPERLOG, new ArrayList<TExamLog>(Arrays.asList(log(52, 3, 1))));
		assertEquals(1, rows(list));

		((RadioButton) main.findViewById(R.id.rdb_right)).setChecked(true);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		HistoryWrongTitleFragment wrong = (HistoryWrongTitleFragment) main.getSupportFragmentManager().findFragmentById(R.id.fly_container1);
		PullToRefreshListView wrongPtr = wrong.getView().findViewById(R.id.lv_content);
		ListView wrongList = wrongPtr.getRefreshableView();
		StandIn.waitUntil(() -> rows(wrongList) == 0);
		pull(wrongPtr, PullToRefreshBase.Mode.PULL_FROM_END);
		StandIn.waitUntil(() -> StandIn.requests("getWrongTitleLog", "\"user_id\": \"5004\"").size() == 2);
		// A wrong-title page template with two entries, whose F_WID values are filled in per page.
		String page = "{\"value\":[{\"F_ID\":1,\"F_Type\":1,\"F_WID\":%d},{\"F_ID\":2,\"F_Type\":3,\"F_WID\":%d}],\"subTopic\":[]}";
		wrong.showData(wrong.requestUrl.TAG_GETWRONGTITLE, new JSONObject(String.format(page, 50, 49)));
		// A page with 20 and 19 after 50 and 49 is appended, giving 4 rows.
		wrong.showData(wrong.requestUrl.TAG_GETWRONGTITLE, new JSONObject(String.format(page, 20, 19)));
		assertEquals(4, rows(wrongList));
		// An entry of an earlier page still reaches the detail screen after later pages, even an empty one.
		wrong.showData(wrong.requestUrl.TAG_GETWRONGTITLE, new JSONObject("{\"value\":[],\"subTopic\":[]}"));
		// The started intent carries every loaded page's entries as wrong_title_content, so both
		// F_WID 50 and 20 must be present.
		wrongList.performItemClick(null, 1, 1);
		String content = shadowOf(main).getNextStartedActivity().getStringExtra("wrong_title_content");
		assertTrue(content.contains("\"F_WID\":50") && content.contains("\"F_WID\":20"));
		// A page with 60 and 59, above the top, replaces the list with its 2 entries.
		wrong.showData(wrong.requestUrl.TAG_GETWRONGTITLE, new JSONObject(String.format(page, 60, 59)));
		assertEquals(2, rows(wrongList));
	}

	@Test
	public void examLogRowsShowEachStatus() {
		// Statuses 1 to 4. Only status 3 shows img_bg and the score in Tibetan digits; the others
		// hide it and show fixed text.
		ExamLogAdapter adapter = new ExamLogAdapter(historyTab("5005"), Arrays.asList(log(1, 1, 0), log(2, 2, 0), log(3, 3, 25), log(4, 4, 0)));
		View started = adapter.getView(0, null, null);
		View done = adapter.getView(2, null, null);
		// Recycling the scored row for status 2 returns the same view with img_bg set back to
		// INVISIBLE, so nothing carries over.
		View recycled = adapter.getView(1, done, null);
		assertEquals(View.INVISIBLE, started.findViewById(R.id.img_bg).getVisibility());
		assertEquals("\u0f56\u0f45\u0f7c\u0f66\u0f0b\u0f58\u0f7a\u0f51\u0f0b\u0f54\u0f0d", ((TextView) started.findViewById(R.id.tvStatus)).getText().toString());
		assertEquals(View.INVISIBLE, recycled.findViewById(R.id.img_bg).getVisibility());
		assertTrue(recycled == done);
		View scored = adapter.getView(2, null, null);
		assertEquals(View.VISIBLE, scored.findViewById(R.id.img_bg).getVisibility());
		assertEquals(D2ZangWen.dig2ZW(25), ((TextView) scored.findViewById(R.id.tvStatus)).getText().toString());
		assertEquals("paper 3", ((TextView) scored.findViewById(R.id.tvExamPaperName)).getText().toString());
		View other = adapter.getView(3, scored, null);
		assertEquals(View.INVISIBLE, other.findViewById(R.id.img_bg).getVisibility());
		assertEquals("\u0f55\u0fb1\u0f72\u0f62\u0f0b\u0f66\u0fb3\u0f7c\u0f42", ((TextView) other.findViewById(R.id.tvStatus)).getText().toString());
	}

	@Test
	public void markedBlanksShowOnlyTheirOwnAnswerAndMark() {
		// Two blanks, of which only order 0 has an answer, marked with res 1.
		TKInput2Adapter blanks = new TKInput2Adapter(RuntimeEnvironment.getApplication(), 2, "[{\"order\":0,\"answer\":\"ka\",\"res\":1}]");
		View row = blanks.getView(0, null, null);
		assertNotNull(((EditText) row.findViewById(R.id.edt_input)).getCompoundDrawables()[2]);
		// A row reused for blank 1 is cleared of blank 0's text and mark.
		EditText reused = blanks.getView(1, row, null).findViewById(R.id.edt_input);
		assertEquals("", reused.getText().toString());
		assertNull(reused.getCompoundDrawables()[2]);
	}

	@Test
	public void reviewScreensBearAMissingLogAndStartOnAnyTopicType() throws Exception {
		ExamLogActivity missing = Robolectric.buildActivity(ExamLogActivity.class).setup().get();
		// A null log reply must be handled without throwing.
		missing.showData(missing.requestUrl.TAG_GETEXAMPAPERDETAILLOG, null);

		App.user_id = "5006";
		TExam written = new TExam();
		// A single written topic with F_EID 77. The add button's post carries that value as
		// exam_water_detail_id.
		written.praseExamLogDetail(new JSONObject("{\"topics\":[{\"F_ID\":7,\"F_Type\":3,\"F_EID\":77}],\"subTopics\":[]}"));
		ExamLogActivity2 review = Robolectric.buildActivity(ExamLogActivity2.class).setup().get();
		review.showData(review.requestUrl.TAG_GETEXAMPAPERDETAILLOG, written);
		review.findViewById(R.id.btnAddWrongTitle).performClick();
		StandIn.waitUntil(() -> !StandIn.requests("postWrongTitle", "\"exam_water_detail_id\": \"77\"").isEmpty());

		ExamLogActivity2 empty = Robolectric.buildActivity(ExamLogActivity2.class).setup().get();
		// An exam with no topics leaves the add button INVISIBLE.
		empty.showData(empty.requestUrl.TAG_GETEXAMPAPERDETAILLOG, new TExam());
		assertEquals(View.INVISIBLE, empty.findViewById(R.id.btnAddWrongTitle).getVisibility());
	}

	@Test
	public void praseExamLogDetailAndWrongTitleLogRouteTopics() throws Exception {
		// The same topics and subtopics feed both parsers, which route them differently. Type 0 is
		// dropped, and F_IsInWT 2 becomes isInWrongTitle 1, while a missing flag gives 0.
		String topics = "[{\"F_ID\":1,\"F_Type\":1,\"F_MyAnswer\":\"B\",\"F_MyScore\":0,\"F_EID\":11,\"F_IsInWT\":2},"
				+ "{\"F_ID\":2,\"F_Type\":0},{\"F_ID\":3,\"F_Type\":1,\"F_HasSubTopic\":2,\"F_TopicID\":1},"
				+ "{\"F_ID\":4,\"F_Type\":4,\"F_EID\":14,\"F_WID\":7,\"F_ExamPaperName\":\"P\"}]";
		String subs = "[{\"F_ID\":6,\"F_Type\":3,\"F_TopicID\":9},{\"F_ID\":5,\"F_Type\":3,\"F_TopicID\":4,\"F_MyAnswer\":\"text\",\"F_MyScore\":3,\"F_Analy\":\"why\"}]";
		TExam detail = new TExam();
		detail.praseExamLogDetail(new JSONObject("{\"topics\":" + topics + ",\"subTopics\":" + subs + "}"));
		// The log-detail parse keeps two choice topics, the second at mOrder 3. It attaches only
		// the subtopic whose F_TopicID matches a parsed topic.
		assertEquals(2, detail.mXZList.size());
		assertEquals(1, detail.mSubXZList.size());
		assertEquals(1, detail.mXZList.get(0).isInWrongTitle);
		assertEquals(11, detail.mXZList.get(0).mExamWaterDetailID);
		assertEquals(0, detail.mXZList.get(1).isInWrongTitle);
		assertEquals(3, detail.mXZList.get(1).mOrder);
		assertEquals("text", detail.getSubTopic(4).get(0).mMyAnswer);
		// The analysis is dig2ZW(1), a space, the F_Analy text and a CRLF.
		assertEquals(D2ZangWen.dig2ZW(1) + " why\r\n", detail.getSubTopicAnaly(4));
		// A reply without its lists gives no topics.
		TExam empty = new TExam();
		// Replies missing their lists leave every list empty, and neither parser throws.
		empty.praseExamLogDetail(new JSONObject("{}"));
		empty.praseWrongTitleLog(new JSONObject("{}"));
		assertEquals(0, empty.mXZList.size());

		TExam wrong = new TExam();
		// The wrong-title parse reads "value" and "subTopic". Its second kept topic carries F_WID
		// as mWrongTitleID and the paper name.
		wrong.praseWrongTitleLog(new JSONObject("{\"value\":" + topics + ",\"subTopic\":" + subs + "}"));
		assertEquals(2, wrong.mXZList.size());
		assertEquals(7, wrong.mXZList.get(1).mWrongTitleID);
		assertEquals("P", wrong.mXZList.get(1).mExamPaperName);
		assertEquals(1, wrong.getSubTopic(4).size());
	}
}
