/*
 * Shows a long toast whose view is the inflated toast layout, with the message placed in its
 * ZangTextView.
 */
package com.ralvetec.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ralvetec.ui.R;

public class MyToast {

	/**
	 * 显示提醒信息
	 * 
	 * @param c 上下文
	 * @param message 提醒信息
	 * */
	public static void show(Context c, String message) {

		// The context is cast to Activity for its inflater, so c must be an Activity.
		View view = ((Activity) c).getLayoutInflater().inflate(R.layout.layout_toast,
				null);
		ZangTextView toastMessage = (ZangTextView) view
				.findViewById(R.id.toast_message);

		toastMessage.setText(message);

		Toast toastStart = new Toast(c);
		// Anchored at the bottom and raised 30 px.
		toastStart.setGravity(Gravity.BOTTOM, 0, 30);
		toastStart.setDuration(Toast.LENGTH_LONG);
		
		toastStart.setView(view);
		toastStart.show();
	}

}
