/*
 * Sets up the shared ImageLoader with its default configuration once, at app start, and holds the
 * user's id and phone in static fields.
 */
package com.ralvetec.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class App extends Application {

	public static String user_id = "";   //保存用户ID
	public static String phone = "";     //保存用户手机号

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
