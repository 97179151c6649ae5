/*
 * Robolectric test of LoginActivity's SMS sign-in. A code is requested only for an eleven-digit
 * phone number, and while the code is pending the button counts down. A wrong code shows a toast
 * and stores nothing; the right code stores user_id and user_phone, finishes the screen and starts
 * RALVETECActivity.
 */
package com.ralvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.ralvetec.ui.LoginActivity;
import com.ralvetec.ui.R;
import com.ralvetec.ui.RALVETECActivity;
import com.ralvetec.utils.TSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends StandIn.AppTest {

	@Test
	public void signsInWithTheSmsCode() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText phone = activity.findViewById(R.id.edt_phone);
		Button getCode = activity.findViewById(R.id.btnGetVerCode);
		Button login = activity.findViewById(R.id.btnLogin);
		// Login stays disabled until a code has been requested.
		assertFalse(login.isEnabled());

		// Ten digits ask for nothing.
		phone.setText("1390000000");
		// Ten digits send no getVerCode request and leave the code button enabled.
		getCode.performClick();
		assertTrue(getCode.isEnabled());
		assertTrue(StandIn.requests("getVerCode", "1390000000\"").isEmpty());

		phone.setText("13900000002");
		getCode.performClick();
		// StandIn.smsCode gives the code issued for this number.
		String code = StandIn.smsCode("13900000002");
		StandIn.waitUntil(login::isEnabled);
		assertFalse(getCode.isEnabled());
		// While disabled, the code button shows a countdown such as "59 s".
		assertTrue(getCode.getText().toString().matches("\\d+ s"));

		EditText verCode = activity.findViewById(R.id.edt_verCode);
		// The wrong code is one more than the real one, modulo 10000 and zero-padded, so it always
		// differs and keeps four digits: "9999" becomes "0000".
		verCode.setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		login.performClick();
		StandIn.waitUntil(() -> "\u0f62\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0b\u0f68\u0f44\u0f0b\u0f62\u0f9f\u0f42\u0f66\u0f0b\u0f40\u0fb1\u0f72\u0f0b\u0f62\u0fa3\u0f58\u0f0b\u0f56\u0f5e\u0f42\u0f0b\u0f53\u0f7c\u0f62\u0f0b\u0f60\u0f51\u0f74\u0f42".equals(StandIn.toastText()));
		// A failed login leaves user_id at the "" default and starts no activity.
		assertEquals("", TSharedPreferences.getParam(activity, "user_id", ""));
		assertNull(shadowOf(activity).getNextStartedActivity());

		verCode.setText(code);
		login.performClick();
		StandIn.waitUntil(activity::isFinishing);
		// A successful login stores a numeric user_id and the phone number as typed.
		assertTrue(((String) TSharedPreferences.getParam(activity, "user_id", "")).matches("\\d+"));
		assertEquals("13900000002", TSharedPreferences.getParam(activity, "user_phone", ""));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RALVETECActivity.class.getName(), next.getComponent().getClassName());
	}
}
