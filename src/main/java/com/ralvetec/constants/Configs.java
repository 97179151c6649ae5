package com.ralvetec.constants;

public class Configs {
	public static final String PACKAGE_NAME = "com.ralvetec.ui";
	public static final String LAUNCHER_CLASS_NAME = "com.ralvetec.ui.SplashActivity";
	public final static String KEEY_USER_PHONE = "user_phone";
	public final static String KEEY_USER_ID = "user_id";
	public static boolean RELEASE = true;
}
