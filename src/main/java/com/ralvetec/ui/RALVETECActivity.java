/*
 * Hosts the app's three tab screens in one container and swaps fragments as radio buttons are
 * checked. On start it sends a launch log, asks for the current version, and scans installed
 * packages on a worker thread. If none of the listed input-method packages is found, it posts
 * message 10084 so the main-thread handler opens a download prompt. Accepting that prompt stores
 * "hasdownload" as "1", which later resumes step through "2" and "0" to open input-method settings
 * and then the picker. Downloads stream to external storage on a worker thread, update a progress
 * dialog in KB, report back through mHandler and then launch the package installer.
 */
package com.ralvetec.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvetec.app.App;
import com.ralvetec.bean.TVersion;
import com.ralvetec.constants.Configs;
import com.ralvetec.net.request.NetUtils;
import com.ralvetec.utils.DeviceUtils;
import com.ralvetec.utils.TSharedPreferences;
import com.ralvetec.widget.MyToast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class RALVETECActivity extends BaseFragmentActivity implements
		CompoundButton.OnCheckedChangeListener {

	public static String TAG = RALVETECActivity.class.getSimpleName();
	/**
	 * File name the download is written under in the external storage root; FileOutputStream
	 * truncates by default, so each download overwrites the previous file.
	 */
	public final static String APK_NAME = "RALVETEC.apk";

	/**
	 * Codes the download thread sends to mHandler; both only close the progress dialog.
	 */
	private static final int DOWNLOAD_SUCCESS = 100001;
	private static final int DOWNLOAD_FAILED = 1000002;

	private RadioButton mExamRbtn;
	private RadioButton mHistoryRbtn;
	private RadioButton mUserRbtn;

	private ExamFragment mExamFragment;
	private HistoryFragment mHistoryFragment;
	private UserFragment mUserFragment;

	private FragmentManager fManager;
	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long mBackPressedTime;
	public static final long EXIT_INTERVAL = 2000;

	/**
	 * Progress dialog of the current download, shared by the worker thread that updates it and by
	 * mHandler, which dismisses it; each call to downLoadApk replaces it.
	 */
	private ProgressDialog mPd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Set before initViews, which opens a transaction on it.
		fManager = getSupportFragmentManager();
		initViews();
		// The reply to getVersion_Android is handled in showDetailData when its tag is
		// TAG_GETVERSION.
		requestUrl.postLaunchLog(App.phone,
				DeviceUtils.getResolution(RALVETECActivity.this),
				DeviceUtils.getSerial(),
				NetUtils.getNetWorkTypeStr(RALVETECActivity.this),
				DeviceUtils.getOSMessage(),
				DeviceUtils.getPackageVersion(RALVETECActivity.this) + "",
				DeviceUtils.getPhoneModel());
		requestUrl.getVersion_Android();

		// The package queries run off the main thread, but the prompt must be built on the main
		// thread, so the result is passed through mHandler as message 10084.
		new Thread() {
			@Override
			public void run() {
				super.run();

				// 未安装任何藏文输入法时提示下载
				if (!isAvilible(RALVETECActivity.this, "com.xueyi.zangtongbao")
						&& !isAvilible(RALVETECActivity.this, "com.menny.android.anysoftkeyboard")
						&& !isAvilible(RALVETECActivity.this, "com.cootek.smartinputv5")
						&& !isAvilible(RALVETECActivity.this, "klye.plugin.bo")
						&& !isAvilible(RALVETECActivity.this, "com.monotype.android.font.monlambodyig")
						&& !isAvilible(RALVETECActivity.this, "com.klye.ime.latin")
						&& !isAvilible(RALVETECActivity.this, "org.ironrabbit.bhoboard")) {

					mHandler.obtainMessage(10084).sendToTarget();

				}

			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both checks test the value read here, so at most one branch runs per resume: "1" opens
		// input-method settings and stores "2", and on the next resume "2" shows the picker and
		// stores "0".
		Object hasdownlaod = TSharedPreferences.getParam(this, "hasdownload", "");
		if (hasdownlaod != null && hasdownlaod.toString().equals("1")) {
			TSharedPreferences.setParam(this, "hasdownload", "2");
			Intent intent = new Intent();
			intent.setAction("android.settings.INPUT_METHOD_SETTINGS");
			startActivity(intent);
		}

		if (hasdownlaod != null && hasdownlaod.toString().equals("2")) {
			TSharedPreferences.setParam(this, "hasdownload", "0");
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showInputMethodPicker();
		}

	}

	/**
	 * Compares case-insensitively against every installed package and returns true at the first
	 * match, false if none match. Each call fetches the full list again, and the && chain in
	 * onCreate stops at the first package found.
	 */
	private boolean isAvilible(Context context, String packageName) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;

	}

	@SuppressWarnings("deprecation")
	public void initViews() {
		mExamRbtn = (RadioButton) findViewById(R.id.rbtn_exam);
		mHistoryRbtn = (RadioButton) findViewById(R.id.rbtn_history);
		mUserRbtn = (RadioButton) findViewById(R.id.rbtn_user);

		mExamRbtn.setOnCheckedChangeListener(this);
		mHistoryRbtn.setOnCheckedChangeListener(this);
		mUserRbtn.setOnCheckedChangeListener(this);

		// The asset font is set on each button before its label, so the escaped Unicode labels are
		// drawn with it.
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"himalaya.ttf");
		mExamRbtn.setTypeface(typeFace);
		mExamRbtn.setText("\u0f61\u0f72\u0f42\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f42\u0f66\u0f0d");
		
		mHistoryRbtn.setTypeface(typeFace);
		mHistoryRbtn.setText("\u0f5f\u0f72\u0f53\u0f0b\u0f50\u0f7c\u0f0b\u0f60\u0f42\u0f7c\u0f51\u0f0b\u0f54\u0f0d");
		
		mUserRbtn.setTypeface(typeFace);
		mUserRbtn.setText("\u0f44\u0f0b\u0f61\u0f72\u0f0d");

		FragmentTransaction transaction = fManager.beginTransaction();
		hideFragments(transaction);
		if (mExamRbtn == null) {
			mExamFragment = new ExamFragment();
			transaction.add(R.id.fly_container, mExamFragment);
		} else {
			transaction.show(mExamFragment);
		}
		// Clearing and then setting the check makes onCheckedChanged fire with true even if the
		// layout already marks the button checked, and that call adds the exam fragment and
		// commits.
		mExamRbtn.setChecked(false);
		mExamRbtn.setChecked(true);
	}

	/**
	 * Fires for both the button being unchecked and the one being checked. Every call hides all
	 * fragments in a fresh transaction, but only the checked button's branch commits, so the
	 * unchecked call changes nothing. Each fragment is created and added on its first selection
	 * and only shown afterwards, so it keeps its state across tab switches.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		FragmentTransaction transaction = fManager.beginTransaction();
		hideFragments(transaction);
		switch (buttonView.getId()) {
		case R.id.rbtn_exam:
			if (buttonView.isChecked()) {
				setTitle(getString(R.string.str_tab_exam));
				if (null == mExamFragment) {
					mExamFragment = new ExamFragment();
					transaction.add(R.id.fly_container, mExamFragment);
				} else {
					transaction.show(mExamFragment);
				}

				transaction.commit();
			}
			break;
		case R.id.rbtn_history:
			if (buttonView.isChecked()) {
				setTitle(getString(R.string.str_tab_history));
				if (null == mHistoryFragment) {
					mHistoryFragment = new HistoryFragment();
					transaction.add(R.id.fly_container, mHistoryFragment);
				} else {
					transaction.show(mHistoryFragment);
				}

				transaction.commit();
			}
			break;
		case R.id.rbtn_user:
			if (buttonView.isChecked()) {
				setTitle(getString(R.string.str_tab_user));
				if (null == mUserFragment) {
					mUserFragment = new UserFragment();
					transaction.add(R.id.fly_container, mUserFragment);
				} else {
					transaction.show(mUserFragment);
				}

				transaction.commit();
			}
			break;
		default:
			break;
		}
	}

	/*
	 * Method that hide all the fragments.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Fragments that have never been selected are still null and are skipped.
		if (mExamFragment != null) {
			transaction.hide(mExamFragment);
		}

		if (mHistoryFragment != null) {
			transaction.hide(mHistoryFragment);
		}

		if (mUserFragment != null) {
			transaction.hide(mUserFragment);
		}

	}
	

	@Override
	public void onBackPressed() {
		// Example: with the last hint shown at 9000 ms, a press at 10000 exits because 1000 is not
		// above 2000. A press at 12500 after a hint at 10000 shows the hint again and resets the
		// time to 12500.
		long currentTime = System.currentTimeMillis();
		if ((currentTime - mBackPressedTime) > EXIT_INTERVAL) {
			MyToast.show(this, "\u0f61\u0f44\u0f0b\u0f56\u0f66\u0f90\u0fb1\u0f62\u0f0b\u0f58\u0f50\u0f7a\u0f56\u0f0b\u0f42\u0f45\u0f72\u0f42\u0f0b\u0f56\u0f66\u0fa3\u0f53\u0f0b\u0f53\u0f66\u0f0b\u0f42\u0f44\u0f66\u0f0b\u0f61\u0f72\u0f51\u0f0b\u0f66\u0fb3\u0f7c\u0f56\u0f0b\u0f58\u0f60\u0f72\u0f0b\u0f42\u0fb2\u0f7c\u0f42\u0f66\u0f0b\u0f56\u0f5f\u0f44\u0f0b\u0f63\u0f66\u0f0b\u0f55\u0fb1\u0f72\u0f62\u0f0b\u0f60\u0f56\u0f74\u0f51\u0f0d");
			mBackPressedTime = currentTime;

		} else {
			super.onBackPressed();
			finish();// 销毁
			System.exit(0);// 退出程序
		}
	}

	@Override
	protected void showDetailData(int tag, Object obj) {
		super.showDetailData(tag, obj);
		// Other tags are left to the base class call above.
		if (tag == requestUrl.TAG_GETVERSION) {
			TVersion version = (TVersion) obj;
			AskUpdate(version);
		}
	}

	/**
	 * Offers the update only when the server's version is strictly greater than this package's
	 * versionCode, and "later" just closes the dialog. Any exception, such as a null info or a
	 * failed package lookup, is swallowed, and no dialog appears.
	 */
	private void AskUpdate(final TVersion info) {
		int version = 0;
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionCode;
			if (info.version > version) {
				new AlertDialog.Builder(this).setTitle("版本更新啦").setMessage(info.msg).setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downLoadApk("版本更新", info.url);
					}
				}).setNegativeButton("以后更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		} catch (Exception e) {
		}
			
	}

	private void askdownload() {
		
		// The dialog is shown first, and then its window content is replaced with layout_dialog
		// and resized to getXPx() wide and 300 dp high.
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();		
		alertDialog.show();
		Window window = alertDialog.getWindow();

		// 设置要显示的view  
		window.setContentView(R.layout.layout_dialog);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = getXPx();
		params.height = dip2px(300);
		window.setAttributes(params);
		
		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		tv_title.setText("\u0f53\u0f44\u0f0b\u0f60\u0f51\u0fb2\u0f7a\u0f53\u0f0b\u0f56\u0f45\u0f60\u0f0b\u0f41\u0fb2\u0f72\u0f58\u0f66\u0f0d");
		
        TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
        tv_content.setText("\u0f41\u0f0b\u0f54\u0f62\u0f0b\u0f53\u0f44\u0f0b\u0f56\u0f7c\u0f51\u0f0b\u0f61\u0f72\u0f42\u0f0b\u0f53\u0f44\u0f0b\u0f60\u0f47\u0f74\u0f42\u0f0b\u0f58\u0f49\u0f7a\u0f53\u0f0b\u0f46\u0f66\u0f0b\u0f58\u0f72\u0f0b\u0f60\u0f51\u0f74\u0f42  \u0f53\u0f44\u0f0b\u0f60\u0f47\u0f74\u0f42\u0f0b\u0f42\u0f53\u0f44\u0f0b\u0f58\u0f41\u0f53\u0f0b\u0f61\u0f72\u0f53\u0f0b\u0f53\u0f58\u0f0d");
		
        TextView btn1 = (TextView) window.findViewById(R.id.btn1);	
        btn1.setText("\u0f58\u0f72\u0f53\u0f0d");
        
        TextView btn2 = (TextView) window.findViewById(R.id.btn2);		            
        btn2.setText("\u0f42\u0f4f\u0f53\u0f0b\u0f41\u0f7a\u0f63\u0f0d ");
		
        // Cancel only closes the prompt; the flag stays unchanged.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {          	
            	alertDialog.dismiss();
                
            }
        });
        
        btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {  
				// Setting the flag to "1" makes the next onResume open input-method settings after
				// the installer returns.
				String url = Configs.SERVER_HOST + "/apk/ztb.apk";
				downLoadApk("输入法下载", url);
				TSharedPreferences.setParam(RALVETECActivity.this, "hasdownload", "1");
				alertDialog.dismiss();
			}
		});

	}

	/**
	 * Builds and shows a non-cancelable horizontal progress dialog on the calling thread, then
	 * downloads on a new thread. Success or failure is reported to mHandler, which closes the
	 * dialog; on success the installer is started from the worker thread right after the message
	 * is sent.
	 */
	protected void downLoadApk(final String message, final String url) {

		mPd = new ProgressDialog(this);
		mPd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mPd.setMessage(message);
		mPd.setCancelable(false);
		mPd.show();

		new Thread() {

			@Override
			public void run() {
				File file;
				try {
					// Any exception from the connection or stream lands in the catch below and
					// becomes DOWNLOAD_FAILED.
					file = getFileFromServer(url, mPd);
					mHandler.sendEmptyMessage(DOWNLOAD_SUCCESS); // 通知handler下载成功
					// 安装下载的应用
					installApk(file);
				} catch (Exception e) {
					// 如果异常就返回失败的信息
					mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * @MethodName : installApk
	 * @param file
	 * @Description : 安装新的应用
	 */
	private void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Streams the response in 1 KB chunks into APK_NAME on external storage, with the dialog's max
	 * and progress kept in KB. Example: a 5,000,000-byte body gives max 4882, and after 2048 bytes
	 * the progress is 2. It returns null without connecting when storage is not mounted.
	 */
	private File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		// 外部存储可用时才下载
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 拿到文件的URL
			URL url = new URL(path);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Limits only the connect step; no read timeout is set, so a stalled transfer blocks
			// the loop.
			conn.setConnectTimeout(5000);// 设置超时的时间
			// 获取到文件的大小
			pd.setMax((int) byteToKB(conn.getContentLength()));
			InputStream is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(),
					APK_NAME);
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// 获取当前下载量
				pd.setProgress((int) byteToKB(total));
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		} else {
			return null;
		}
	}

	/*
	 * 字节数转换为KB
	 */
	public long byteToKB(long byteTransform) {
		// Integer division truncates: 1023 bytes gives 0 and 2048 gives 2.
		return byteTransform / 1024;
	}

	/**
	 * Created on the activity's main thread, so messages from the worker threads are handled
	 * there; 10084 opens the input-method prompt.
	 */
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == DOWNLOAD_SUCCESS) {
				if (mPd != null && mPd.isShowing()) {
					mPd.dismiss();
				}
			} else if (msg.what == DOWNLOAD_FAILED) {
				if (mPd != null && mPd.isShowing()) {
					mPd.dismiss();
				}
			} else if (msg.what == 10084) {
				askdownload();
			}

		}
	};
}
