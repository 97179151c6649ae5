package com.ralvetec.app;

public class App {

	public static String user_id = "";   //保存用户ID
	public static String phone = "";     //保存用户手机号
}
