/*
 * Robolectric test of ExamActivity2, which shows the pages in a FlipViewController and opens
 * IndexChangeActivity for the question index. As user 4001 it takes paper 35 with 150 minutes. It
 * answers on flip pages, jumps through the index screen, attaches a gallery photo and submits. It
 * then checks the posted requests through StandIn.requests and the stored exam through
 * ExamTest.request.
 */
package com.ralvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aphidmobile.flip.FlipViewController;
import com.ralvetec.app.App;
import com.ralvetec.bean.TExam;
import com.ralvetec.ui.ExamActivity2;
import com.ralvetec.ui.IndexChangeActivity;
import com.ralvetec.ui.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class FlipExamTest extends StandIn.AppTest {

	/** Opens IndexChangeActivity as the exam asked for it, taps a cell (or leaves with -1) and hands its result back. */
	static void jump(Activity exam, int cell) {
		// The index button starts IndexChangeActivity rather than showing a grid in place. The
		// test builds that activity from the exact intent the exam started, then hands its result
		// code and intent back through receiveResult.
		exam.findViewById(R.id.btnIndex).performClick();
		Intent asked = shadowOf(exam).getNextStartedActivity();
		IndexChangeActivity index = Robolectric.buildActivity(IndexChangeActivity.class, asked).setup().get();
		GridView grid = index.findViewById(R.id.gview);
		if (cell < 0) {
			// Leaving through lly_back finishes without a choice; the exam must treat that result
			// as no change.
			index.findViewById(R.id.lly_back).performClick();
		} else {
			grid.performItemClick(null, cell, cell);
		}
		assertTrue(index.isFinishing());
		shadowOf(exam).receiveResult(asked, shadowOf(index).getResultCode(), shadowOf(index).getResultIntent());
	}

	@Test
	public void takesTheTimedPaperInTheFlipView() throws Exception {
		App.user_id = "4001";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamActivity2.class).putExtra("paper_id", "35")
				.putExtra("name", "timed").putExtra("msg", "msg").putExtra("time", "150");
		ExamActivity2 exam = Robolectric.buildActivity(ExamActivity2.class, intent).setup().get();
		// After loading, the flip layout root2 is visible and root1 is gone.
		StandIn.waitUntil(() -> exam.findViewById(R.id.root2).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, exam.findViewById(R.id.root1).getVisibility());
		FlipViewController flip = exam.findViewById(R.id.fc_content);
		// 150 minutes shows an hour field: 2:30:00, then 2:29:5x.
		StandIn.waitUntil(() -> ((TextView) exam.findViewById(R.id.tvTime)).getText().toString().matches(".* 2:(29:5\\d|30:00)"));

		((RadioButton) flip.getSelectedView().findViewById(R.id.rbtn_a)).setChecked(true);
		ExamTest.swipe(flip, -300, 0);
		ExamTest.swipe(flip, -300, 0);
		// getSelectedView is the page on screen, so lookups always reach the current page's views.
		ListView blanks = flip.getSelectedView().findViewById(R.id.lv_content);
		((EditText) blanks.getAdapter().getView(1, null, blanks).findViewById(R.id.edt_input)).setText("kha");
		ExamTest.swipe(flip, -300, 0);
		((EditText) flip.getSelectedView().findViewById(R.id.edt_answer)).setText("flip answer");
		ExamTest.swipe(flip, -300, 0);
		assertTrue(((TextView) flip.getSelectedView().findViewById(R.id.tv_question)).getText().toString().contains("Read the passage"));
		// A right swipe returns to the written-answer page, with its text kept.
		ExamTest.swipe(flip, 300, 0);
		assertEquals("flip answer", ((EditText) flip.getSelectedView().findViewById(R.id.edt_answer)).getText().toString());

		// Leaving the index without a choice changes nothing; a cell selects its page.
		jump(exam, -1);
		// The -1 jump leaves the written-answer page on screen.
		assertTrue(((TextView) flip.getSelectedView().findViewById(R.id.tv_question)).getText().toString().contains("Explain"));
		// Cell 0 selects the first page, whose A is still checked.
		jump(exam, 0);
		assertTrue(((RadioButton) flip.getSelectedView().findViewById(R.id.rbtn_a)).isChecked());
		// A right swipe from the first page must still show A checked.
		ExamTest.swipe(flip, 300, 0);
		assertTrue(((RadioButton) flip.getSelectedView().findViewById(R.id.rbtn_a)).isChecked());
		// Cell 5 selects the essay page.
		jump(exam, 5);

		// The essay photo from the gallery.
		flip.getSelectedView().findViewById(R.id.btnCamera).performClick();
		// Item 1 of the photo-source dialog is the gallery, which starts ACTION_PICK.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(exam).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		ExamTest.takePhoto();
		File photo = new File(Environment.getExternalStorageDirectory(), "picked.jpeg");
		// The photo is renamed so the screen has to use the Uri in the result data rather than the
		// camera's temp.jpeg.
		new File(Environment.getExternalStorageDirectory(), "temp.jpeg").renameTo(photo);
		shadowOf(exam).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// img_photo is visible as soon as the result arrives, before the upload finishes.
		assertEquals(View.VISIBLE, flip.getSelectedView().findViewById(R.id.img_photo).getVisibility());
		// An upload request whose body names topic 3506 must be sent.
		StandIn.waitUntil(() -> !StandIn.requests("upload", "\"topic_id\": \"3506\"").isEmpty());
		StandIn.waitUntil(() -> exam.findViewById(R.id.pBar).getVisibility() == View.INVISIBLE);

		// An answer typed on the page on screen is saved when submitting from it.
		jump(exam, 3);
		((EditText) flip.getSelectedView().findViewById(R.id.edt_answer)).setText("flip answer, edited");
		exam.findViewById(R.id.btnSubmit).performClick();
		ExamTest.latestDialogWith(exam, R.id.btn2).findViewById(R.id.btn2).performClick();
		// A ProgressDialog shows while the answers post and closes when the post finishes.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof ProgressDialog && wait.isShowing());
		StandIn.waitUntil(() -> !wait.isShowing());
		Dialog score = ExamTest.latestDialogWith(exam, R.id.tv_content);
		// In this dialog btn2 finishes the exam, instead of opening the results as btn1 does in
		// ExamTest.
		score.findViewById(R.id.btn2).performClick();
		assertTrue(exam.isFinishing());

		// Pulls exam_water_id out of the first postExam request for user 4001. If the pattern does
		// not match, replaceAll returns the whole request text.
		String waterId = StandIn.requests("postExam", "\"user_id\": \"4001\"").get(0).replaceAll(".*\"exam_water_id\": \"(\\d+)\".*", "$1");
		TExam stored = (TExam) ExamTest.request(r -> r.getExamDetailLog(waterId));
		assertEquals("A", stored.getTopic(0).mMyAnswer);
		assertTrue(stored.getTopic(2).mMyAnswer.contains("\"answer\":\"kha\""));
		assertEquals("flip answer, edited", stored.getTopic(3).mMyAnswer);
		assertTrue(stored.getTopic(5).mMyAnswer.startsWith(StandIn.base() + "/uploads/"));
		// The photo went only to the essay topic, so the reading topic's answer is not an address.
		assertFalse(stored.getTopic(4).mMyAnswer.startsWith("http"));
	}
}
