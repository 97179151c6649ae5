/*
 * Robolectric tests that take ExamActivity through whole papers as a user would. Each test starts
 * the screen with paper_id, name, msg and time extras, waits for the paper to load, and then
 * answers by checking radio buttons, typing into fields and sending synthetic swipes, ending on
 * the confirm and score dialogs. What was submitted is read back by sending TRequestUrl requests
 * outside any screen. The last three tests build TExam objects or JSON by hand to check getTopic,
 * praseObj and genPostJson. FlipExamTest reuses the static helpers swipe, takePhoto, request and
 * latestDialogWith.
 */
package com.ralvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvetec.adapter.TKInputAdapter;
import com.ralvetec.app.App;
import com.ralvetec.bean.TExam;
import com.ralvetec.bean.TExamLog;
import com.ralvetec.bean.TSubTopic;
import com.ralvetec.bean.TTopic;
import com.ralvetec.net.request.TRequestUrl;
import com.ralvetec.ui.ExamActivity;
import com.ralvetec.ui.ExamLogActivity;
import com.ralvetec.ui.R;
import com.ralvetec.utils.BitmapUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class ExamTest extends StandIn.AppTest {

	/** A fling over the view from its middle by (dx, dy) pixels in 20 ms. */
	static void swipe(View view, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		// All three events share down time t and start at (400, 400) whatever the view's size.
		// With dx -300 the MOVE lands at x 250 after 10 ms and the UP at x 100 after 20 ms.
		float x = 400, y = 400;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Writes a small JPEG as temp.jpeg at external storage's root, where the camera leaves its photo. */
	static void takePhoto() {
		// Storage is marked mounted before the 8 by 8 bitmap is saved; its pixels do not matter,
		// only that the file exists.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BitmapUtil.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "temp.jpeg");
	}

	/** Answers the app's request through TRequestUrl as the screens do, waiting for the reply. */
	static Object request(java.util.function.Consumer<TRequestUrl> call) {
		// The lambda cannot assign a local variable, so the reply goes into a one-element array.
		// The wait checks for non-null, so a reply whose data is null never counts as arrived.
		Object[] reply = new Object[1];
		// The TRequestUrl gets a lambda as its TShowData instead of an activity, and the tag is
		// ignored, so any reply to this request fills the slot.
		call.accept(new TRequestUrl((tag, data) -> reply[0] = data));
		StandIn.waitUntil(() -> reply[0] != null);
		return reply[0];
	}

	/** Waits for the owner's own showing dialog with the view, not one left showing by an earlier activity. */
	static Dialog latestDialogWith(Activity owner, int id) {
		Dialog[] found = new Dialog[1];
		// Each check re-reads the latest dialog into found[0]. The dialog must be showing, contain
		// the id and belong to owner, so a dialog still open from an earlier activity in the same
		// test is passed over.
		StandIn.waitUntil(() -> (found[0] = ShadowDialog.getLatestDialog()) != null && found[0].isShowing()
				&& found[0].findViewById(id) != null && ownerOf(found[0]) == owner);
		return found[0];
	}

	private static Context ownerOf(Dialog dialog) {
		Context context = dialog.getContext();
		// A dialog's context can be ContextWrapper layers around the activity, so base contexts
		// are unwrapped until an Activity appears. If none does, the last context is returned and
		// the owner comparison fails.
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context;
	}

	private ExamActivity start(String paper, String minutes) {
		// minutes goes into the time extra as text; tests pass "0" to start with no time left.
		Intent intent = new Intent().putExtra("paper_id", paper).putExtra("name", "Unit test")
				.putExtra("msg", "msg").putExtra("time", minutes);
		// setup() takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(ExamActivity.class, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), ExamActivity.class)).setup().get();
	}

	private String question(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_question)).getText().toString();
	}

	@Before
	public void user() {
		// Screens read App.user_id when posting; the log request in the first test asks for this
		// same 3001.
		App.user_id = "3001";
	}

	@Test
	public void takesThePaperPageByPageAndSubmitsIt() throws Exception {
		ExamActivity exam = start("11", "60");
		// The choice page's rbtn_a appears only after the paper has been shown, so every test
		// waits for it before touching the page.
		StandIn.waitUntil(() -> exam.findViewById(R.id.rbtn_a) != null);
		assertTrue(question(exam).contains("Choose the word for water"));
		((RadioButton) exam.findViewById(R.id.rbtn_a)).setChecked(true);

		// A 300 px left swipe on root moves one page forward. Paper 11 has six pages in this
		// order: a choice, a two-part question, two blanks, a written answer, a page of
		// sub-questions, and an essay.
		swipe(exam.findViewById(R.id.root), -300, 0);
		assertTrue(question(exam).contains("Answer both parts"));
		swipe(exam.findViewById(R.id.root), -300, 0);
		ListView blanks = exam.findViewById(R.id.lv_content);
		// Blank 0 is typed into a row the adapter builds; the stored answer for topic 2 later
		// holds it as JSON containing "answer":"ka".
		assertEquals(2, blanks.getAdapter().getCount());
		((EditText) blanks.getAdapter().getView(0, null, blanks).findViewById(R.id.edt_input)).setText("ka");
		swipe(exam.findViewById(R.id.root), -300, 0);
		((EditText) exam.findViewById(R.id.edt_answer)).setText("my answer");
		swipe(exam.findViewById(R.id.root), -300, 0);
		ListView reading = exam.findViewById(R.id.lv_content);
		// The sub-question page's list adapter is a HeaderViewListAdapter, so the inner adapter is
		// unwrapped to build its row 0 (a choice) and row 1 (a text answer).
		BaseAdapter subs = (BaseAdapter) ((HeaderViewListAdapter) reading.getAdapter()).getWrappedAdapter();
		((RadioButton) subs.getView(0, null, reading).findViewById(R.id.rbtn_a)).setChecked(true);
		((EditText) subs.getView(1, null, reading).findViewById(R.id.edt_answer)).setText("it is morning");
		// This swipe goes to the list rather than root, so the page must still turn when the
		// gesture starts on the list.
		swipe(exam.findViewById(R.id.lv_content), -300, 0);

		// The essay: a camera photo is uploaded and its src becomes the answer.
		assertTrue(question(exam).contains("Write an essay"));
		exam.findViewById(R.id.btnCamera).performClick();
		// Item 0 of the photo-source dialog is the camera, which starts an IMAGE_CAPTURE intent;
		// item 1, the gallery, is used in FlipExamTest.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(exam).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The photo file must exist before RESULT_OK is delivered. The result carries no data, so
		// the screen has to read the file that takePhoto wrote.
		takePhoto();
		shadowOf(exam).receiveResult(camera, Activity.RESULT_OK, null);
		// pBar shows while the photo uploads and turns invisible once the upload finishes; the
		// stored essay answer below checks the upload's result.
		assertEquals(View.VISIBLE, exam.findViewById(R.id.pBar).getVisibility());
		StandIn.waitUntil(() -> exam.findViewById(R.id.pBar).getVisibility() == View.INVISIBLE);

		// Past the last page it wraps to the first, answers kept; and back again.
		swipe(exam.findViewById(R.id.root), -300, 0);
		// One more left swipe from the essay wraps round to the choice page, whose A is still
		// checked; a right swipe then goes back to the essay.
		assertTrue(((RadioButton) exam.findViewById(R.id.rbtn_a)).isChecked());
		swipe(exam.findViewById(R.id.root), 300, 0);
		assertTrue(question(exam).contains("Write an essay"));

		// The index grid jumps to a topic.
		exam.findViewById(R.id.btnIndex).performClick();
		GridView grid = exam.findViewById(R.id.gview);
		assertEquals(6, grid.getAdapter().getCount());
		// Cell 3 is the written-answer page, so its text shows at once; one right swipe from there
		// reaches the blanks page, whose first blank still holds "ka".
		grid.performItemClick(null, 3, 3);
		assertEquals("my answer", ((EditText) exam.findViewById(R.id.edt_answer)).getText().toString());
		swipe(exam.findViewById(R.id.root), 300, 0);
		ListView kept = exam.findViewById(R.id.lv_content);
		assertEquals("ka", ((EditText) kept.getAdapter().getView(0, null, kept).findViewById(R.id.edt_input)).getText().toString());

		exam.findViewById(R.id.btnSubmit).performClick();
		// Submit first asks for confirmation, and btn2 there posts. The score dialog that follows
		// has tv_content, and its btn1 opens ExamLogActivity with the record's water_id.
		latestDialogWith(exam, R.id.btn2).findViewById(R.id.btn2).performClick();
		latestDialogWith(exam, R.id.tv_content).findViewById(R.id.btn1).performClick();
		Intent results = shadowOf(exam).getNextStartedActivity();
		assertEquals(ExamLogActivity.class.getName(), results.getComponent().getClassName());

		// The stand-in gives back what was answered, and the record's score is their sum.
		String waterId = results.getStringExtra("water_id");
		TExam stored = (TExam) request(r -> r.getExamDetailLog(waterId));
		assertEquals("A", stored.getTopic(0).mMyAnswer);
		assertTrue(stored.getTopic(2).mMyAnswer.contains("\"answer\":\"ka\""));
		assertEquals("my answer", stored.getTopic(3).mMyAnswer);
		// The essay answer is the uploaded photo's address, beginning with StandIn.base() followed
		// by /uploads/.
		assertTrue(stored.getTopic(5).mMyAnswer.startsWith(StandIn.base() + "/uploads/"));
		// Sub-question answers are fetched by the parent topic's mID and kept per sub-question in
		// order.
		List<TSubTopic> readingAnswers = stored.getSubTopic(stored.getTopic(4).mID);
		assertEquals("A", readingAnswers.get(0).mMyAnswer);
		assertEquals("it is morning", readingAnswers.get(1).mMyAnswer);
		@SuppressWarnings("unchecked")
		List<TExamLog> logs = (List<TExamLog>) request(r -> r.getExamPaperLog("3001", "0"));
		// The test expects this submission at index 0 of user 3001's log, with status 3 and a
		// score of 4.
		assertEquals(Integer.parseInt(waterId), logs.get(0).mID);
		assertEquals(3, logs.get(0).mStatus);
		assertEquals(4, logs.get(0).mMyScore);
	}

	/** Opens the results from the score dialog and fetches the exam as the server stored it. */
	private static TExam submitted(ExamActivity exam) {
		latestDialogWith(exam, R.id.tv_content).findViewById(R.id.btn1).performClick();
		String waterId = shadowOf(exam).getNextStartedActivity().getStringExtra("water_id");
		return (TExam) request(r -> r.getExamDetailLog(waterId));
	}

	@Test
	public void submitAndTimeOutKeepTheAnswerOnScreen() {
		ExamActivity exam = start("11", "60");
		StandIn.waitUntil(() -> exam.findViewById(R.id.rbtn_a) != null);
		// Three left swipes reach the written-answer page. Text typed there, with no page change
		// afterwards, must still be posted when submitting.
		for (int i = 0; i < 3; i++) {
			swipe(exam.findViewById(R.id.root), -300, 0);
		}
		((EditText) exam.findViewById(R.id.edt_answer)).setText("typed, then submitted");
		exam.findViewById(R.id.btnSubmit).performClick();
		latestDialogWith(exam, R.id.btn2).findViewById(R.id.btn2).performClick();
		assertEquals("typed, then submitted", submitted(exam).getTopic(3).mMyAnswer);

		// With time 0 the time-out dialog appears without any submit click. Its btn2 posts the
		// answers, again including the text typed on the page on screen.
		ExamActivity late = start("11", "0");
		StandIn.waitUntil(() -> late.findViewById(R.id.rbtn_a) != null);
		for (int i = 0; i < 3; i++) {
			swipe(late.findViewById(R.id.root), -300, 0);
		}
		((EditText) late.findViewById(R.id.edt_answer)).setText("typed as time ran out");
		latestDialogWith(late, R.id.btn2).findViewById(R.id.btn2).performClick();
		assertEquals("typed as time ran out", submitted(late).getTopic(3).mMyAnswer);

		// Time also runs out on the index page, which has no answer views; the answers are posted.
		ExamActivity onIndex = start("11", "0");
		StandIn.waitUntil(() -> onIndex.findViewById(R.id.rbtn_a) != null);
		swipe(onIndex.findViewById(R.id.root), -300, 0);
		swipe(onIndex.findViewById(R.id.root), -300, 0);
		onIndex.findViewById(R.id.btnIndex).performClick();
		latestDialogWith(onIndex, R.id.btn2).findViewById(R.id.btn2).performClick();
		assertEquals(6, submitted(onIndex).morderList.size());
	}

	@Test
	public void blanksKeepTheirOwnTextWhenRowsAreReusedOrCleared() {
		// Two blanks, with saved JSON for blank 0 only: position 0 starts with "ka" and position 1
		// with no text.
		TKInputAdapter blanks = new TKInputAdapter(org.robolectric.RuntimeEnvironment.getApplication(), 2,
				"[{\"order\":0,\"answer\":\"ka\",\"res\":\"0\"}]");
		View row = blanks.getView(0, null, null);
		EditText first = row.findViewById(R.id.edt_input);
		assertEquals("ka", first.getText().toString());
		first.setText("kha");
		// Row reuse: the view edited for blank 0 is rebound to blank 1 and must show blank 1's
		// empty text, not the "kha" left in its EditText. Rebinding it to position 0 brings "kha"
		// back.
		View reused = blanks.getView(1, row, null);
		assertEquals("", ((EditText) reused.findViewById(R.id.edt_input)).getText().toString());
		EditText again = blanks.getView(0, reused, null).findViewById(R.id.edt_input);
		assertEquals("kha", again.getText().toString());
		// Clearing a blank must be recorded too: getValues then serializes blank 0 with an empty
		// answer.
		again.setText("");
		assertTrue(blanks.getValues().startsWith("[{\"order\":0,\"answer\":\"\","));
	}

	@Test
	public void scoreDialogCountsTheRightChoices() {
		ExamActivity exam = start("12", "30");
		StandIn.waitUntil(() -> exam.findViewById(R.id.rbtn_a) != null);
		((RadioButton) exam.findViewById(R.id.rbtn_a)).setChecked(true);
		exam.findViewById(R.id.btnSubmit).performClick();
		Dialog ask = latestDialogWith(exam, R.id.btn2);
		ask.findViewById(R.id.btn2).performClick();
		// Waits until a dialog newer than the confirmation is the latest one; that dialog is the
		// score dialog read below.
		StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != ask);
		String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
		// With choice A picked on paper 12, both checks expect the numeral 1 inside the fixed text
		// of the score message.
		assertTrue(text.contains("\u0f0b1\u0f61\u0f7c\u0f51"));
		assertTrue(text.contains("\u0f54\u0f0b1\u0f60\u0f51\u0f74\u0f42"));
	}

	@Test
	public void backAsksBeforeLeaving() {
		ExamActivity exam = start("12", "30");
		StandIn.waitUntil(() -> exam.findViewById(R.id.rbtn_a) != null);
		// Pressing back opens a dialog instead of leaving. Its btn1 closes the dialog and keeps
		// the exam open; a second back followed by btn2 finishes the activity.
		exam.onBackPressed();
		Dialog ask = latestDialogWith(exam, R.id.btn1);
		assertFalse(exam.isFinishing());
		ask.findViewById(R.id.btn1).performClick();
		assertFalse(exam.isFinishing());
		exam.onBackPressed();
		latestDialogWith(exam, R.id.btn2).findViewById(R.id.btn2).performClick();
		assertTrue(exam.isFinishing());
	}

	@Test
	public void timeOutAndEmptyPapersSaySo() {
		// Time 0 shows the time-out dialog at once, and btn1 there leaves the exam.
		ExamActivity late = start("12", "0");
		StandIn.waitUntil(() -> late.findViewById(R.id.rbtn_a) != null);
		Dialog timeOut = latestDialogWith(late, R.id.btn1);
		timeOut.findViewById(R.id.btn1).performClick();
		assertTrue(late.isFinishing());

		// Paper 13 loads no topics, so no choice page is built. The dialog that shows has btn1,
		// and pressing its btn2 finishes the activity.
		ExamActivity empty = start("13", "30");
		Dialog noExam = latestDialogWith(empty, R.id.btn1);
		assertNull(empty.findViewById(R.id.rbtn_a));
		noExam.findViewById(R.id.btn2).performClick();
		assertTrue(empty.isFinishing());
	}

	@Test
	public void countdownShowsMinutesUnderAnHourAndHoursOver() {
		// Under an hour the countdown ends in mm:ss, so 30 minutes reads 30:00 and then 29:5x
		// within the first ten seconds. At 90 minutes an hour field is added: 1:30:00, then
		// 1:29:5x.
		ExamActivity shortExam = start("12", "30");
		StandIn.waitUntil(() -> shortExam.findViewById(R.id.tvTime) != null);
		StandIn.waitUntil(() -> ((TextView) shortExam.findViewById(R.id.tvTime)).getText().toString().matches(".* (29:5\\d|30:00)"));
		ExamActivity longExam = start("12", "90");
		StandIn.waitUntil(() -> longExam.findViewById(R.id.tvTime) != null);
		StandIn.waitUntil(() -> ((TextView) longExam.findViewById(R.id.tvTime)).getText().toString().matches(".* 1:(29:5\\d|30:00)"));
	}

	@Test
	public void onlyAFlatLongEnoughSwipeMoves() {
		ExamActivity exam = start("11", "60");
		StandIn.waitUntil(() -> exam.findViewById(R.id.rbtn_a) != null);
		// A flat 60 px swipe is too short and a 200 by 150 px swipe is too steep, so both stay on
		// the first page; a 200 by 60 px swipe is flat and long enough to move on.
		swipe(exam.findViewById(R.id.root), -60, 0);
		assertTrue(question(exam).contains("Choose the word for water"));
		swipe(exam.findViewById(R.id.root), -200, -150);
		assertTrue(question(exam).contains("Choose the word for water"));
		swipe(exam.findViewById(R.id.root), -200, -60);
		assertTrue(question(exam).contains("Answer both parts"));
	}

	@Test
	public void getTopicWalksTheFiveListsInOrder() {
		TExam exam = new TExam();
		// Two topics per list, with ids 1 to 10 in the order xz, tk, wd, yd, zw. getTopic(4) must
		// be id 5, the first wd topic, so getTopic indexes the lists end to end; indexes 10 and -1
		// give null.
		List<?>[] lists = { exam.mXZList, exam.mTKList, exam.mWDList, exam.mYDList, exam.mZWList };
		int id = 0;
		for (List<?> list : lists) {
			for (int i = 0; i < 2; i++) {
				TTopic t = new TTopic();
				t.mID = ++id;
				((List<TTopic>) list).add(t);
			}
		}
		for (int i = 0; i < 10; i++) {
			assertEquals(i + 1, exam.getTopic(i).mID);
		}
		assertNull(exam.getTopic(10));
		assertNull(exam.getTopic(-1));
	}

	@Test
	public void praseObjRoutesSubQuestions() throws Exception {
		TExam exam = new TExam();
		// xz item 2 has F_HasSubTopic 2 and F_TopicID 1, so it goes into mSubXZList under topic 1
		// rather than into mXZList. subYD item 6 attaches to topic 5, while item 8 points at topic
		// 9 and does not appear under 5. morderList keeps only top-level ids: 1, 3, 4, 5.
		exam.praseObj(new org.json.JSONObject("{\"id\":7,\"xz\":[{\"F_ID\":1,\"F_Type\":1,\"F_HasSubTopic\":1},"
				+ "{\"F_ID\":2,\"F_Type\":1,\"F_HasSubTopic\":2,\"F_TopicID\":1},{\"F_ID\":3,\"F_Type\":1}],"
				+ "\"tk\":[{\"F_ID\":4,\"F_Type\":2,\"F_TKCount\":3}],\"wd\":[],\"yd\":[{\"F_ID\":5,\"F_Type\":4}],\"zw\":[],"
				+ "\"subYD\":[{\"F_ID\":6,\"F_Type\":1,\"F_TopicID\":5,\"F_Order\":1},{\"F_ID\":8,\"F_Type\":3,\"F_TopicID\":9}]}"));
		assertEquals(7, exam.mID);
		assertEquals(2, exam.mXZList.size());
		assertEquals(1, exam.mSubXZList.size());
		assertEquals(1, exam.mSubXZList.get(0).mTopicID);
		assertEquals(3, exam.mTKList.get(0).mTKCount);
		assertEquals(1, exam.getSubTopic(5).size());
		assertEquals(6, exam.getSubTopic(5).get(0).mID);
		assertEquals(java.util.Arrays.asList(1, 3, 4, 5), exam.morderList);
	}

	@Test
	public void genPostJsonScoresChoicesAndReadingChoices() throws Exception {
		// content lists the top-level choice first, then the sub choice, then the reading sub
		// choice. Matching answers earn their mScore (2 and 5) and the mismatch earns 0; the
		// reading sub entry carries isSub 1, and myanswer is Base64-encoded.
		TExam exam = new TExam();
		TTopic right = new TTopic();
		right.mID = 1; right.mType = 1; right.mAnswer = "A"; right.mMyAnswer = "A"; right.mScore = 2;
		TTopic wrong = new TTopic();
		wrong.mID = 2; wrong.mType = 1; wrong.mAnswer = "B"; wrong.mMyAnswer = "C"; wrong.mScore = 2;
		TSubTopic sub = new TSubTopic();
		sub.mID = 3; sub.mType = 1; sub.mAnswer = "C"; sub.mMyAnswer = "C"; sub.mScore = 5;
		exam.mXZList.add(right);
		exam.mSubXZList.add(wrong);
		exam.mSubYDList.add(sub);
		org.json.JSONArray content = new org.json.JSONObject(exam.genPostJson()).getJSONArray("content");
		assertEquals(3, content.length());
		// A second call gives the same three entries, so genPostJson does not add to its earlier
		// output.
		assertEquals(3, new org.json.JSONObject(exam.genPostJson()).getJSONArray("content").length());
		assertEquals("2", content.getJSONObject(0).getString("myscore"));
		assertEquals("0", content.getJSONObject(1).getString("myscore"));
		assertEquals("5", content.getJSONObject(2).getString("myscore"));
		assertEquals(1, content.getJSONObject(2).getInt("isSub"));
		assertEquals("A", com.ralvetec.utils.Utils.Base64_DecodeStr(content.getJSONObject(0).getString("myanswer")));
	}
}
