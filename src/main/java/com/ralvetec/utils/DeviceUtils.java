/*
 * Static helpers that read device and app facts: screen size in pixels, the serial property, the
 * first two lines of /proc/cpuinfo, the package version code, the first non-loopback IPv4 address,
 * and the OS release and model from Build. The helpers share no state and can be called in any
 * order. Most of them catch their exceptions and return null or a partial value instead of
 * throwing.
 */
package com.ralvetec.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

//得到手机相关的信息
public class DeviceUtils {
	public static String getResolution(Context context){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width=dm .widthPixels ;
		int height = dm .heightPixels ;
		// Pixel width and height joined by an asterisk, e.g. 1080*1920.
		return width + "*" + height;
	}
    public static String getSerial(){
    	String ret=null;
        try {
            // SystemProperties is reached by reflection, and any failure leaves ret null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            ret = (String) get.invoke(c, "ro.serialno");
            System.out.println(ret);
        } catch (Exception e) {
        }
        return ret;
    }
    public static String getCpuInfo(){
		String str1="/proc/cpuinfo";
		String str2="";
		String[] cpuInfo = {"",""};
		String[] arrayOfString;
		try
		  {
		    FileReader fr = new FileReader(str1);
		    BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
		    // The first line is split on whitespace, and the tokens from index 2 on are joined
		    // with trailing spaces, so "Processor : ARMv7 rev 1" gives "ARMv7 rev 1 ".
		    arrayOfString =localBufferedReader.readLine().split("\\s+");
		    for(int i=2;i < arrayOfString.length;i++){
		    	cpuInfo[0]+=arrayOfString[i]+" ";
		    }
		    str2 = localBufferedReader.readLine();
		    arrayOfString =str2.split("\\s+");
		    // Only the third token of the second line is kept, and an IOException leaves whatever
		    // was gathered so far.
		    cpuInfo[1]+=arrayOfString[2];
		    localBufferedReader.close();
		  }
		  catch (IOException e){
			  
		  }
		// The two parts are joined with a newline between them and none after the last.
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<cpuInfo.length;i++){
			sb.append(cpuInfo[i]);
			if(i<cpuInfo.length-1)
				sb.append("\n");
		}
		return sb.toString();
	}
     
    public static Integer getPackageVersion(Context context){
    	Integer result = null;
		try {
			PackageManager manager = context.getPackageManager();
		    PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
		    // Null is returned instead if the package manager cannot find this app's own package.
		    result = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return result;
    }
    
    //得到本地ip地址
    public static String getLocalIpAddress()   
    {   
        try 
        {   
            for (Enumeration<NetworkInterface> en = NetworkInterface  
                    .getNetworkInterfaces(); en.hasMoreElements();) 
        	{   
                NetworkInterface intf = en.nextElement();   
                for (Enumeration<InetAddress> enumIpAddr = intf  
                        .getInetAddresses(); enumIpAddr.hasMoreElements();)   
                {   
                    InetAddress inetAddress = enumIpAddr.nextElement();   
                    // Interfaces and their addresses are scanned in enumeration order, and the
                    // first non-loopback address whose text form is IPv4 wins. The result is null
                    // if there is none or if the scan throws a SocketException.
                    if (!inetAddress.isLoopbackAddress()&&InetAddressUtils.isIPv4Address(inetAddress.getHostAddress()))   
                    {   
                        return inetAddress.getHostAddress().toString();   
                    }   
                }   
            }   
        }   
        catch (SocketException ex)   
        {   
        }   
        return null;   
    }   
    
    
    //得到操作系统版本
    public static String getOSMessage(){
    	String version=null;
    	try {
			version =android.os.Build.VERSION.RELEASE;
		} catch (Exception e) {
		}
    	return version;
    }
    //得到手机型号
    public static String getPhoneModel(){
    	String model=null;
    	try {
			model =android.os.Build.MODEL;
		} catch (Exception e) {
		}
    	return model;
    }
    
    
}
