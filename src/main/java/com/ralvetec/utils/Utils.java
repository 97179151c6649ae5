/*
 * String helpers that flatten line breaks and round-trip text through Base64 using the platform
 * default charset.
 */
package com.ralvetec.utils;

import org.apache.commons.codec.binary.Base64;

public class Utils {
	
    //replaces line breaks with spaces
	public static String replaceRN(String str){
		char[] cs = str.toCharArray();
        StringBuilder strBuidler = new  StringBuilder(); 
        
        for(int i = 0;i<cs.length;i++){
            char ch = cs[i];
            // Each CR or LF becomes one space, so "a\r\nb" turns into "a  b" and the length is
            // unchanged.
            if(ch=='\r' ||ch=='\n'){
                strBuidler.append(' ');       
            }else{
                strBuidler.append(ch);   //put char directly
            }
        }
        
        return strBuidler.toString();
	}
	
	public static String Base64_DecodeStr(String pwd){
		Base64 encoder = new Base64();
		String deCodePwd="";
		deCodePwd = new String(pwd);
		
		// The decoded bytes are read back as text in the default charset.
		byte[] debytes = encoder.decodeBase64(deCodePwd.getBytes());  
		String mypassword = new String(debytes); 
		return mypassword;
	}

	public static String Base64_EncodeStr(String pwd){
		   String enCodePwd="";
		   if((pwd==null) || pwd.length()==0){
			   return enCodePwd;
		   }
		   Base64 encoder = new Base64();  
		   // Chunked output breaks long encodings into lines ending in CRLF, and null or empty
		   // input gives an empty string.
		   byte[] encodebytes = encoder.encodeBase64Chunked(pwd.getBytes());  
		   enCodePwd = new String(encodebytes); 		   
		   return enCodePwd;
	} 
	

}
