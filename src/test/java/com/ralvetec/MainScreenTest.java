/*
 * Drives the main screen RALVETECActivity under Robolectric. It covers the launch log and tab
 * switching, the version-update and keyboard-install prompts, the back-press warning, the exam
 * tab's path into books and papers, the user tab's web pages and logout, and the waiting dialog.
 * Each test gets a fresh activity from start(), which sets App.user_id and App.phone and marks
 * storage mounted before setup runs. Requests, dialogs and started screens appear only after setup
 * returns, so the helpers poll with StandIn.waitUntil. Tests read the intents recorded on the
 * activity's shadow instead of launching those screens.
 */
package com.ralvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvetec.adapter.BookAdapter;
import com.ralvetec.app.App;
import com.ralvetec.bean.TBook;
import com.ralvetec.bean.TVersion;
import com.ralvetec.ui.BookActivity;
import com.ralvetec.ui.ExamActivity;
import com.ralvetec.ui.ExamActivity2;
import com.ralvetec.ui.LoginActivity;
import com.ralvetec.ui.R;
import com.ralvetec.ui.RALVETECActivity;
import com.ralvetec.ui.WebViewActivity;
import com.ralvetec.utils.D2ZangWen;
import com.ralvetec.utils.TSharedPreferences;
import com.ralvetec.widget.WaitingDialog;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class MainScreenTest extends StandIn.AppTest {

	/**
	 * Kept beside the activity so a test can drive its lifecycle after setup, as the keyboard test
	 * does with pause and resume.
	 */
	private ActivityController<RALVETECActivity> controller;
	private RALVETECActivity activity;

	@Before
	public void start() {
		// Set before the activity is built, so the launch log posted during setup carries this
		// phone, which the tab test searches the request log for.
		App.user_id = "2001";
		App.phone = "13900002001";
		// Storage must read as mounted before setup, because the update test later reads the
		// downloaded package as a file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(RALVETECActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call yields the next one. The
	 * one-element array lets the lambda hand back the value it found, since a lambda cannot assign
	 * a local.
	 */
	private Intent nextStarted() {
		Intent[] next = new Intent[1];
		StandIn.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * The keyboard offer is told apart from other dialogs by being still showing and holding btn2.
	 * If several match, the last one in the shown list wins.
	 */
	private Dialog keyboardDialog() {
		Dialog[] found = new Dialog[1];
		StandIn.waitUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.findViewById(R.id.btn2) != null) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void postsTheLaunchLogAndSwitchesTabs() {
		// The post happens off the main flow, so the test waits until StandIn has recorded a
		// postLaunchLog request containing the phone set in start().
		StandIn.waitUntil(() -> !StandIn.requests("postLaunchLog", "13900002001").isEmpty());
		View container = activity.findViewById(R.id.fly_container);
		// The exam tab is the default, so its list is already in fly_container right after setup.
		assertNotNull(container.findViewById(R.id.lv_content));

		((RadioButton) activity.findViewById(R.id.rbtn_history)).setChecked(true);
		// Checking a tab's radio button swaps what fly_container holds, so the test waits for the
		// history view's rdg_root.
		StandIn.waitUntil(() -> container.findViewById(R.id.rdg_root) != null);
		((RadioButton) activity.findViewById(R.id.rbtn_user)).setChecked(true);
		StandIn.waitUntil(() -> container.findViewById(R.id.btnExit) != null && container.findViewById(R.id.btnExit).isShown());
		// rdg_root is still found but not shown. Switching tabs therefore hides the earlier view
		// rather than removing it.
		assertFalse(container.findViewById(R.id.rdg_root).isShown());
		((RadioButton) activity.findViewById(R.id.rbtn_exam)).setChecked(true);
		StandIn.waitUntil(() -> !container.findViewById(R.id.btnExit).isShown());
		assertTrue(container.findViewById(R.id.lv_content).isShown());
	}

	@Test
	public void aNewerVersionIsDownloadedAndInstalled() {
		// The version check replies after setup, so the test waits for an alert whose title
		// matches the update prompt.
		StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "版本更新啦".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting downloads the package and then starts an install intent for it.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data path is the downloaded file. Its name and 4096-byte length show the
		// whole download reached that file.
		File apk = new File(install.getData().getPath());
		assertEquals(RALVETECActivity.APK_NAME, apk.getName());
		assertEquals(4096, apk.length());
	}

	@Test
	public void theSameVersionAsksNothing() {
		StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Setup's own version check has already shown an alert, so that one is kept to compare
		// identity against later.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		TVersion same = new TVersion();
		same.version = 1;
		// PartsTest shows the package version is 1, so a reply of version 1 is not newer. If the
		// latest alert is still the same object, no new prompt was raised.
		activity.showData(activity.requestUrl.TAG_GETVERSION, same);
		assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void offersTheTibetanKeyboardThenItsSettingsAndPicker() {
		Dialog dialog = keyboardDialog();
		// The btn2 click closes the dialog, stores hasdownload as "1" and starts the install. The
		// later resumes move on from that value.
		dialog.findViewById(R.id.btn2).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("1", TSharedPreferences.getParam(activity, "hasdownload", ""));
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());

		// A resume while hasdownload is "1" opens the input-method settings and advances the value
		// to "2".
		controller.pause().resume();
		assertEquals("android.settings.INPUT_METHOD_SETTINGS", nextStarted().getAction());
		assertEquals("2", TSharedPreferences.getParam(activity, "hasdownload", ""));
		// The next resume resets the value to "0" and starts nothing more.
		controller.pause().resume();
		assertEquals("0", TSharedPreferences.getParam(activity, "hasdownload", ""));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theFirstBackPressOnlyWarns() {
		// A single press only shows a toast; the activity keeps running.
		activity.onBackPressed();
		assertNotNull(StandIn.toastText());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void examTabOpensBooksPapersAndTheTimedPaper() {
		// Four grade rows are listed. The last opens a timed paper directly, while the first opens
		// the book list for its grade.
		ListView grades = activity.findViewById(R.id.lv_content);
		assertEquals(4, grades.getAdapter().getCount());
		// Row 3 goes straight to ExamActivity2 with paper 35 and a time of 150.
		grades.performItemClick(null, 3, 3);
		Intent timed = nextStarted();
		assertEquals(ExamActivity2.class.getName(), timed.getComponent().getClassName());
		assertEquals("35", timed.getStringExtra("paper_id"));
		assertEquals("150", timed.getStringExtra("time"));

		grades.performItemClick(null, 0, 0);
		Intent books = nextStarted();
		assertEquals(BookActivity.class.getName(), books.getComponent().getClassName());
		assertEquals("1", books.getStringExtra("grade_id"));

		// The book screen is built from the captured intent, so it reads grade_id "1".
		BookActivity bookActivity = Robolectric.buildActivity(BookActivity.class, books).setup().get();
		ListView list = bookActivity.findViewById(R.id.lv_content);
		StandIn.waitUntil(() -> list.getAdapter() != null);
		// Book 1 with papers 11 and 12, then book 2 with paper 13.
		assertEquals(5, list.getAdapter().getCount());
		// Rows with isBook 1 are headings. Here rows 0 and 3 are books, so rows 1, 2 and 4 are
		// papers.
		assertEquals(1, ((TBook) list.getAdapter().getItem(0)).isBook);
		assertEquals("Reader One", ((TBook) list.getAdapter().getItem(0)).mName);
		assertEquals(1, ((TBook) list.getAdapter().getItem(3)).isBook);

		// A heading row starts nothing, and a paper row starts ExamActivity.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(bookActivity).getNextStartedActivity());
		list.performItemClick(null, 1, 1);
		Intent paper = shadowOf(bookActivity).getNextStartedActivity();
		assertEquals(ExamActivity.class.getName(), paper.getComponent().getClassName());
		assertEquals("11", paper.getStringExtra("paper_id"));
		assertEquals("Unit test 1 (bo)", paper.getStringExtra("name"));
		assertEquals("60", paper.getStringExtra("time"));
		// The expected text is built with dig2ZW instead of being written out, so it matches
		// however the screen renders 32.
		assertTrue(paper.getStringExtra("msg").contains(D2ZangWen.dig2ZW(32)));
	}

	@Test
	public void bookAdapterDrawsHeadingsAndPapersApart() {
		// Two rows that differ in the flag the adapter uses to choose a heading or a paper layout.
		BookAdapter adapter = new BookAdapter(activity, Arrays.asList(new TBook(0, "Book", "", 1, 0, 0),
				new TBook(11, "Paper", "", 0, 32, 60)));
		TextView heading = adapter.getView(0, null, null).findViewById(R.id.tv_name);
		TextView paper = adapter.getView(1, null, null).findViewById(R.id.tv_name);
		assertEquals("Book", heading.getText().toString());
		// Headings take the exam_topbar_bg colour and papers take black.
		assertEquals(activity.getResources().getColor(R.color.exam_topbar_bg), heading.getCurrentTextColor());
		assertEquals(activity.getResources().getColor(R.color.black), paper.getCurrentTextColor());
	}

	@Test
	public void userTabShowsPagesAndLogsOut() {
		// A stored user_id lets the logout step show it being cleared.
		TSharedPreferences.setParam(activity, "user_id", "2001");
		((RadioButton) activity.findViewById(R.id.rbtn_user)).setChecked(true);
		// Running the main looper lets the tab switch's posted work finish before tv_phone is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("13900002001", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());

		activity.findViewById(R.id.btnProducts).performClick();
		Intent page = nextStarted();
		// Both pages are opened through an intent whose url extra is StandIn.base() plus a fixed
		// path.
		assertEquals(StandIn.base() + "/xycommon/ralvetec/app_list.php", page.getStringExtra("url"));
		// WebViewActivity loads its url extra into the wb WebView.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals(page.getStringExtra("url"), shadowOf((android.webkit.WebView) web.findViewById(R.id.wb)).getLastLoadedUrl());
		activity.findViewById(R.id.btnSuggest).performClick();
		assertEquals(StandIn.base() + "/xycommon/ralvetec/suggest.php", nextStarted().getStringExtra("url"));

		// The first exit dialog is dismissed with btn2, which keeps the stored user_id.
		activity.findViewById(R.id.btnExit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn2).performClick();
		assertFalse(confirm.isShowing());
		assertEquals("2001", TSharedPreferences.getParam(activity, "user_id", ""));

		activity.findViewById(R.id.btnExit).performClick();
		// btn1 confirms the logout: the stored ids are emptied, LoginActivity starts and the
		// activity finishes.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		// The default "x" is not returned, so logout writes empty strings instead of removing the
		// keys.
		assertEquals("", TSharedPreferences.getParam(activity, "user_id", "x"));
		assertEquals("", TSharedPreferences.getParam(activity, "user_phone", "x"));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void waitingDialogShowsBothPromptsAndCannotBeCancelled() {
		// show with two texts is called on a dialog that has never been shown, to check that it
		// still fills the Chinese line.
		WaitingDialog fresh = new WaitingDialog(activity, "\u0f66\u0f92\u0f74\u0f42", "请稍候");
		fresh.show("\u0f56\u0f66\u0f92\u0f74\u0f42", "加载中");
		assertEquals("加载中", ((TextView) fresh.findViewById(R.id.textview_dialog_han)).getText().toString());
		WaitingDialog dialog = new WaitingDialog(activity, "\u0f66\u0f92\u0f74\u0f42", "请稍候");
		dialog.show();
		assertEquals("\u0f66\u0f92\u0f74\u0f42", ((TextView) dialog.findViewById(R.id.textview_dialog)).getText().toString());
		dialog.show("\u0f56\u0f66\u0f92\u0f74\u0f42", "加载中");
		assertEquals("加载中", ((TextView) dialog.findViewById(R.id.textview_dialog_han)).getText().toString());
		// A back press leaves the dialog showing, so it cannot be cancelled that way.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
	}
}
