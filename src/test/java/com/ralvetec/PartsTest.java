/*
 * Checks standalone helpers: Tibetan digit conversion, Base64 with line breaks replaced before
 * sending, the app's toast, Tibetan-font widgets, applying the font across a view tree with
 * exclusions, and device-info helpers. LoginActivity is built only to provide a themed context for
 * inflating and creating views.
 */
package com.ralvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetec.ui.LoginActivity;
import com.ralvetec.ui.R;
import com.ralvetec.utils.D2ZangWen;
import com.ralvetec.utils.DeviceUtils;
import com.ralvetec.utils.TypeFace;
import com.ralvetec.utils.Utils;
import com.ralvetec.widget.MyToast;
import com.ralvetec.widget.ZangEditText;
import com.ralvetec.widget.ZangTextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PartsTest extends StandIn.AppTest {

	@Test
	public void tibetanDigitsAndBase64WithLineBreaks() {
		// dig2ZW yields one character per decimal digit, so 305 gives three.
		assertEquals("\u0f23\u0f20\u0f25", D2ZangWen.dig2ZW(305));
		// -7 gives a single character, so no minus sign is emitted.
		assertEquals("\u0f27", D2ZangWen.dig2ZW(-7));

		// The text mixes Tibetan, a CRLF and enough length that its Base64 form runs past one
		// 76-character chunk. That makes the encoder insert CRLF breaks.
		String text = "\u0f56\u0f7c\u0f51\u0f0b\u0f61\u0f72\u0f42 line one\r\nline two, long enough to pass the 76 characters of a chunk";
		String encoded = Utils.Base64_EncodeStr(text);
		assertTrue(encoded.contains("\r\n"));
		// replaceRN turns each CR and each LF into one space, so the length stays the same
		// ("a\r\nb" becomes "a  b"). The decoder still accepts the spaced text and returns the
		// original.
		String sent = Utils.replaceRN(encoded);
		assertEquals(encoded.length(), sent.length());
		assertFalse(sent.contains("\n"));
		assertEquals(text, Utils.Base64_DecodeStr(sent));
		// Empty input encodes to an empty string.
		assertEquals("", Utils.Base64_EncodeStr(""));
		assertEquals("a  b", Utils.replaceRN("a\r\nb"));
	}

	@Test
	public void widgetsToastAndFontsOnTheAppsScreens() {
		Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// StandIn.toastText reads back the text of the toast MyToast showed.
		MyToast.show(activity, "\u0f56\u0f66\u0f90\u0f74\u0f62");
		assertEquals("\u0f56\u0f66\u0f90\u0f74\u0f62", StandIn.toastText());

		// The toast layout's message view is a ZangTextView, which sets a typeface other than the
		// default when inflated.
		ZangTextView zang = (ZangTextView) activity.getLayoutInflater().inflate(R.layout.layout_toast, null).findViewById(R.id.toast_message);
		assertNotNull(zang.getTypeface());
		assertTrue(zang.getTypeface() != Typeface.DEFAULT);
		ZangEditText edit = new ZangEditText(activity, Robolectric.buildAttributeSet().build());
		assertTrue(edit.getTypeface() != Typeface.DEFAULT);

		LinearLayout root = new LinearLayout(activity);
		TextView plain = new TextView(activity);
		Button skipped = new Button(activity);
		root.addView(plain);
		root.addView(skipped);
		// The third argument lists views to leave alone. The plain TextView gets the font, and the
		// listed Button keeps its own typeface.
		TypeFace.setTibetFontForTextWidgets(activity, root, new android.view.View[] { skipped });
		assertTrue(plain.getTypeface() != null && plain.getTypeface() != skipped.getTypeface());

		// The resolution comes back as two numbers joined by '*'.
		assertTrue(DeviceUtils.getResolution(activity).matches("\\d+\\*\\d+"));
		// Version 1 is what theSameVersionAsksNothing relies on when it feeds a version-1 reply.
		assertEquals(Integer.valueOf(1), DeviceUtils.getPackageVersion(activity));
		assertNotNull(DeviceUtils.getOSMessage());
		assertNotNull(DeviceUtils.getPhoneModel());
	}
}
