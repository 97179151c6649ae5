/*
 * Constants shared by the app: package and launcher class names, key strings for the user phone
 * and ID, a release flag and two server base addresses.
 */
package com.ralvetec.constants;

public class Configs {
	public static final String PACKAGE_NAME = "com.ralvetec.ui";
	public static final String LAUNCHER_CLASS_NAME = "com.ralvetec.ui.SplashActivity";
	public final static String KEEY_USER_PHONE = "user_phone";
	public final static String KEEY_USER_ID = "user_id";
	/**
	 * Static but not final, so any code can change it while the app runs.
	 */
	public static boolean RELEASE = true;
	// Addresses of the exam server and of its upload service; a system property points them elsewhere
	public static final String SERVER_HOST = System.getProperty("ralvetec.server", "http://203.0.113.10:8090");
	public static final String UPLOAD_HOST = System.getProperty("ralvetec.upload", "http://203.0.113.11:11611");
}
