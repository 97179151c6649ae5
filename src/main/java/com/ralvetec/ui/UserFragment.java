/*
 * Builds the user tab: it shows the stored phone number, opens the product list and suggestion
 * pages in WebViewActivity, and confirms before logging out. The layout is inflated in
 * onCreateView and wired in onViewCreated, where labels get the asset font and a text-appearance
 * span over their whole text. Logging out clears the saved user id and phone, opens LoginActivity
 * and finishes the host activity.
 */
package com.ralvetec.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralvetec.app.App;
import com.ralvetec.constants.Configs;
import com.ralvetec.utils.TSharedPreferences;

public class UserFragment extends BaseFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated with no parent, so the layout root's own layout parameters are not resolved
		// against container; the fragment manager attaches the view.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_user, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.btnExit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is shown before its window is given layout_dialog and resized
						// to getXPx() wide and 200 dp high.
						AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();					
						alertDialog.show();
						Window window = alertDialog.getWindow();
						window.setContentView(R.layout.layout_dialog);
						WindowManager.LayoutParams params = window.getAttributes();
						params.width = getXPx();
						params.height = dip2px(200);
						window.setAttributes(params);
						
						TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
						tv_title.setText("\u0f55\u0fb1\u0f72\u0f62\u0f0b\u0f60\u0f50\u0f7a\u0f53\u0f0d");
		                TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
		                tv_content.setText("\u0f41\u0fb1\u0f7a\u0f51\u0f0b\u0f62\u0f44\u0f0b\u0f55\u0fb1\u0f72\u0f62\u0f0b\u0f60\u0f50\u0f7a\u0f53\u0f0b\u0f56\u0fb1\u0f0b\u0f44\u0f7c\u0f0b\u0f58\u0f0b\u0f61\u0f72\u0f53\u0f0b\u0f53\u0f58\u0f0d");	
		                TextView btn1 = (TextView) window.findViewById(R.id.btn1);		                
		                btn1.setText("\u0f63\u0f58\u0f0b\u0f66\u0f7a\u0f44\u0f0b\u0f55\u0fb1\u0f72\u0f62\u0f0b\u0f60\u0f50\u0f7a\u0f53\u0f0b\u0f56\u0fb1\u0f7a\u0f51\u0f0d");		                
		                TextView btn2 = (TextView) window.findViewById(R.id.btn2);		                
		                btn2.setText("\u0f51\u0f0b\u0f51\u0f74\u0f44\u0f0b\u0f62\u0fa9\u0f7a\u0f51\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f0b\u0f61\u0f72\u0f53\u0f0d");
		                btn1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {  
								// Empty strings overwrite the saved id and phone; App.phone, shown
								// on this screen, is not changed here.
								TSharedPreferences.setParam(getActivity(), "user_id", "");
								TSharedPreferences.setParam(getActivity(), "user_phone", "");
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								startActivity(intent);
								// Finishing the host activity removes the tabs, so back from the
								// login screen does not return to them.
								getActivity().finish();
							}
						});
		                btn2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {  
								// Cancel only closes the dialog and keeps the session.
								alertDialog.dismiss();
							}
						});
			}
		});
		
		TextView userPhone = (TextView) view.findViewById(R.id.tv_phone);
		// Shows the phone number held in App rather than the one in preferences.
		userPhone.setText(App.phone);
		
		view.findViewById(R.id.btnProducts).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebViewActivity.class);
				// Both buttons pass a page under Configs.SERVER_HOST as the "url" extra to
				// WebViewActivity.
				intent.putExtra("url", Configs.SERVER_HOST + "/xycommon/ralvetec/app_list.php");
				getActivity().startActivity(intent);
			}
		});
		
		view.findViewById(R.id.btnSuggest).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), WebViewActivity.class);
						intent.putExtra("url", Configs.SERVER_HOST + "/xycommon/ralvetec/suggest.php");
						getActivity().startActivity(intent);
					}
				});
		
		TextView tvSuggest = (TextView)getActivity().findViewById(R.id.tv_suggest);
		TextView tvProducts = (TextView)getActivity().findViewById(R.id.tv_products);
		// The font is loaded from assets again each time the view is created.
		Typeface typeFace =Typeface.createFromAsset(getActivity().getAssets(),"himalaya.ttf"); 
		tvSuggest.setTypeface(typeFace);
		tvProducts.setTypeface(typeFace);
		
		SpannableString styledText = new SpannableString("\u0f62\u0f7c\u0f42\u0f66\u0f0b\u0f62\u0f58\u0f0b\u0f51\u0f44\u0f0b\u0f55\u0fb1\u0f72\u0f62\u0f0b\u0f60\u0f51\u0fb2\u0f7a\u0f53\u0f0d");
		// The span covers the whole text, 0 to length, with exclusive bounds, so text inserted at
		// either edge does not take the style.
		styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_zang_l), 0, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvSuggest.setText(styledText, TextView.BufferType.SPANNABLE);
		
		styledText = new SpannableString("\u0f42\u0f53\u0f66\u0f0b\u0f42\u0f5e\u0f72\u0f60\u0f72\u0f0b\u0f50\u0f7c\u0f53\u0f0b\u0f62\u0fab\u0f66\u0f0b\u0f42\u0f5e\u0f53\u0f0d");
		styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_zang_l), 0, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvProducts.setText(styledText, TextView.BufferType.SPANNABLE);
		
		Button btn = (Button)getActivity().findViewById(R.id.btnExit);
		btn.setTypeface(typeFace);
		// The exit button gets the same font and span treatment as the two labels above.
		styledText = new SpannableString("\u0f55\u0fb1\u0f72\u0f62\u0f0b\u0f60\u0f50\u0f7a\u0f53\u0f0d");
		styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_zang_l), 0, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		btn.setText(styledText, TextView.BufferType.SPANNABLE);
	}

}
