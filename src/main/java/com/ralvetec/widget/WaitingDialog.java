package com.ralvetec.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.ralvetec.ui.R;

public class WaitingDialog extends Dialog {
	private static final String TAG = "WaitingDialog";

	private ZangTextView textViewPrompt;
private TextView textViewPromptHan;
	private String prompt_zang;
	private String prompt_han;
	/**
	 * The prompts are only stored here; the views receive them in onCreate.
	 */
	public WaitingDialog(Context context, String prompt_zang, String prompt_han) {
		super(context, R.style.waitingDialogStyle);
		this.prompt_zang = prompt_zang;
		this.prompt_han = prompt_han;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_waiting);
		textViewPrompt = (ZangTextView) findViewById(R.id.textview_dialog);
		textViewPrompt.setText(prompt_zang);
		
		textViewPromptHan = (TextView) findViewById(R.id.textview_dialog_han);
		textViewPromptHan.setText(prompt_han);
		
		
		// Neither the back key nor an outside touch dismisses the dialog, so the owner has to call
		// dismiss().
		setCanceledOnTouchOutside(false);
		setCancelable(false);

	}
	
	/**
	 * 更新提示信息，调用方法显示WaitingDialog
	 * 
	 * @param prompt_zang
	 *            藏文提示信息
	 * @param prompt_han
	 *            汉文提示信息
	 * */
	public void show(String prompt_zang, String prompt_han) {
		// The text views are assigned only in onCreate, which the first show runs, so the dialog
		// is shown before its texts are replaced.
		show(); //dialog base class
		this.prompt_zang = prompt_zang;
		textViewPrompt.setText(prompt_zang);
		
		this.prompt_han = prompt_han;
		textViewPromptHan.setText(prompt_han);
		
	}

}
