/*
 * Renders an int in Tibetan numerals by turning it into its decimal text and swapping each digit
 * character for the matching code point from U+0F20 to U+0F29.
 */
package com.ralvetec.utils;

public class D2ZangWen {
	
	// converts the decimal digits of the number to Tibetan digits
	public static String dig2ZW(int i)
	{
		String str= i + "";  
        final StringBuilder strBuidler= new  StringBuilder();  
      
        final char []cs = str.toCharArray();  
        // Characters other than 0 to 9 are skipped, so -12 yields only the Tibetan one and two,
        // with no sign.
        for(int a = 0;a<cs.length;a++){  
            char ac = cs[a];  
            // Each digit maps to U+0F20 plus its value, e.g. '7' appends U+0F27.
            if(ac=='0'){
                strBuidler.append('\u0f20');
            }else if(ac=='1'){
                strBuidler.append('\u0f21'); 
            }else if(ac=='2'){
                strBuidler.append('\u0f22'); 
            }else if(ac=='3'){
                strBuidler.append('\u0f23'); 
            }else if(ac=='4'){
                strBuidler.append('\u0f24'); 
            }else if(ac=='5'){
                strBuidler.append('\u0f25'); 
            }else if(ac=='6'){
                strBuidler.append('\u0f26'); 
            }else if(ac=='7'){
                strBuidler.append('\u0f27'); 
            }else if(ac=='8'){
                strBuidler.append('\u0f28'); 
            }else if(ac=='9'){
                strBuidler.append('\u0f29'); 
            }              
        }         
        return strBuidler.toString();
	}
}
