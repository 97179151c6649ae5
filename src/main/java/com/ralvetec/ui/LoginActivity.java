/*
 * Logs a user in with a phone number and a code sent to it. Asking for a code disables that button
 * and starts a countdown thread that posts to mHandler, and the code-sent reply enables login.
 * Login sends the phone and code for checking. A status 0 reply stores the user id and phone in
 * App and shared preferences, then opens RALVETECActivity and finishes this screen.
 */
package com.ralvetec.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvetec.app.App;
import com.ralvetec.bean.TStatusRes;
import com.ralvetec.utils.TSharedPreferences;
import com.ralvetec.widget.MyToast;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseFragmentActivity {
	
	/** The phone that was sent with the code to check. */
	private String mCheckedPhone;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		
		initView();
	}
	
	
	/**
	 * Handles request replies by tag. The checked-code reply decides the login, and the code-sent
	 * reply unlocks the login button.
	 */
	@Override
	protected void showDetailData(int tag, Object obj){
		//当请求为校验验证码时
		if(tag == requestUrl.TAG_CHECKVERCODE){
			TStatusRes res = (TStatusRes)obj;
			// Any status other than 0 keeps the user here with a toast, and nothing is stored.
			if(res.status==0){
				// The phone that was checked is stored with the returned user id, whatever the
				// field holds now.
				String phone = mCheckedPhone;
				App.user_id = res.value;
				App.phone = phone;
				TSharedPreferences.setParam(this, "user_id", res.value);
				TSharedPreferences.setParam(this, "user_phone", phone);
				startActivity(new Intent(LoginActivity.this, RALVETECActivity.class));
				finish();
			}else{
				MyToast.show(this, "\u0f62\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0b\u0f68\u0f44\u0f0b\u0f62\u0f9f\u0f42\u0f66\u0f0b\u0f40\u0fb1\u0f72\u0f0b\u0f62\u0fa3\u0f58\u0f0b\u0f56\u0f5e\u0f42\u0f0b\u0f53\u0f7c\u0f62\u0f0b\u0f60\u0f51\u0f74\u0f42"/*验证码有误*/);
			}
		}else if(tag == requestUrl.TAG_GETVERCODE){
			findViewById(R.id.btnLogin).setEnabled(true);
			MyToast.show(this, "\u0f62\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0b\u0f68\u0f44\u0f0b\u0f62\u0f9f\u0f42\u0f66\u0f0b\u0f56\u0f66\u0f90\u0f74\u0f62\u0f0b\u0f5f\u0f72\u0f53\u0f0d"/*验证码已发送*/);
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		findViewById(R.id.btnGetVerCode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String phone = ((EditText)findViewById(R.id.edt_phone)).getText().toString();
				//当电话格式正确时，获取验证码
				if(phone!=null && phone.length()==11){
					requestUrl.getVerCode(phone);
					// Disabled so no second request starts during the countdown. mHandler enables
					// it again once the count reaches zero or below.
					findViewById(R.id.btnGetVerCode).setEnabled(false);
					getTime();
				}
			}
		});
		
		// Stays disabled until the code-sent reply (TAG_GETVERCODE) enables it.
		findViewById(R.id.btnLogin).setEnabled(false);
		findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String phone = ((EditText)findViewById(R.id.edt_phone)).getText().toString();
				String ver_code = ((EditText)findViewById(R.id.edt_verCode)).getText().toString();
				//当电话格式正确，验证码为4位时，认证手机号是否能登录
				if(phone!=null && phone.length()==11 && ver_code!=null && ver_code.length()==4){
					// Kept so the later reply is stored with the number that was sent, not
					// whatever the field holds when the reply arrives.
					mCheckedPhone = phone;
					requestUrl.checkVerCode(phone, ver_code);
				}
			}
		});
		
		Button btn = (Button)findViewById(R.id.btnLogin);
       	// Loads the bundled font for the login label, then spans the whole label with the
       	// style_zang_l text appearance.
       	Typeface typeFace  = Typeface.createFromAsset(getAssets(), "himalaya.ttf"); 
       	btn.setTypeface(typeFace); 
       	String strDraw = "\u0f53\u0f44\u0f0b\u0f60\u0f47\u0f74\u0f42"; 
       	SpannableString styledText = new SpannableString(strDraw); 
       	TextAppearanceSpan style = new TextAppearanceSpan(this,R.style.style_zang_l); 
       	styledText.setSpan(style, 0, strDraw.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
       	btn.setText(styledText,TextView.BufferType.SPANNABLE);
	}
	
	/**
	 * Runs on the main thread, so the countdown thread changes the button only through messages
	 * here. Messages with what 0 carry the seconds left in msg.obj.
	 */
	protected Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg){
			int what = msg.what;
			try {
				if(what==0){
					//显示时间
					int time = Integer.parseInt(msg.obj.toString());
					
					// At zero or below, the button is enabled and its label restored. Otherwise it
					// shows the count, e.g. "42 s".
					if(time<=0){
						findViewById(R.id.btnGetVerCode).setEnabled(true);
						((TextView)findViewById(R.id.btnGetVerCode)).setText("\u0f62\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0b\u0f68\u0f44\u0f0b\u0f62\u0f9f\u0f42\u0f66\u0f0b\u0f56\u0f4f\u0f44\u0f0b\u0f56\u0f0d"/*短信验证码获取*/);
					}else{
						((TextView)findViewById(R.id.btnGetVerCode)).setText(time+" s");
					}
				}
			} catch (Exception e) { }
		}
	};
	
	private void getTime(){
		new Thread(){
			public void run() {
				super.run();
				// The value is decremented before posting, so 59 down to -1 is sent: 61 messages
				// about one second apart. Both 0 and -1 restore the button. It stops early once the
				// activity is finishing.
				int time = 60;
				while(time>=0 && !isFinishing()){
					time--;
					
					try{
						// Posting before sleeping makes the first count, 59, appear at once rather
						// than after a second.
						mHandler.obtainMessage(0, time).sendToTarget();
						sleep(1000);
					}catch (Exception e) { }
				}
			};
		}.start();
	}
}
