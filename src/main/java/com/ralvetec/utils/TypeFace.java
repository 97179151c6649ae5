package com.ralvetec.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Holds one shared Tibetan Typeface, loaded from the asset himalaya.ttf on first use and reused
 * for every widget after that.
 */
public final class TypeFace {
	
	private static Typeface g_tibet_font = null; 
	
    /** setTibetFontForTextWidgets(), recursively
    * 
    * @param activity the Activity that we want to set font
    * @param except_list a list of widgets that we want to exclude, in other words, that we don't want to set corresponding font,
    *     pass null if you don't want to exclude any widget. Note: only Button/TextView/RadioButton can be set the font
    */
    public static void setTibetFontForTextWidgets(Activity activity, View[] except_list) {
       // Starting from the decor view covers every widget in the window.
       ViewGroup rootView = (ViewGroup)activity.getWindow().getDecorView();   
       setTibetFontForTextWidgets(activity, rootView, except_list);
    }

    public static void setTibetFontForTextWidgets(Context context, ViewGroup rootView, View[] except_list) {
    	//iterate through the children, recursing into nested view groups
    	for (int num_children = rootView.getChildCount(), i = 0; i < num_children ; i++) {   
    		View widget = rootView.getChildAt(i);
    		// An excluded ViewGroup is skipped together with all of its children.
    		if (!contains_view(except_list, widget)) {
    		       // Button, RadioButton and EditText all extend TextView, so they are caught by
    		       // this first check.
    		       if (widget instanceof TextView)   {
    			   setTibetFontForTextWidgets(context, (TextView)widget);
    		       }
    		       else if (widget instanceof Button) {
    		    	   setTibetFontForTextWidgets(context, (Button) widget);
    		       }
    		       else if (widget instanceof RadioButton) {
    		    	   setTibetFontForTextWidgets(context, (RadioButton) widget);
    		       }
    		       else if(widget instanceof ViewGroup)  {
    	
    		    	  setTibetFontForTextWidgets(context, (ViewGroup)widget, except_list);
    		       }
    		}

    	}
    }

    /**
     * Views are matched by identity, not equals. A null list excludes nothing.
     */
    private static boolean contains_view(View[] except_list, View view)  {
    	if (except_list != null)  {
        	for (View exceptional_view : except_list) {
        		if (exceptional_view == view) return true;
        	}
        	
        	return false;
    	}
    	
    	return false;
    }

    /**
     * Preloads the cached font and does nothing once it is loaded.
     */
    public static void setTibetFont(Context context) {
    	if (g_tibet_font == null) {
           g_tibet_font = Typeface.createFromAsset(context.getAssets(), "himalaya.ttf");
    	}
    }
    
    
    //utilities, tibetan font setting
    public static <T> void setTibetFontForTextWidgets(Context context, T views_has_setTypeface) {
       // T is not checked at compile time. Anything other than a TextView, Button or RadioButton
       // throws at runtime, after the font is already cached.
       if (g_tibet_font == null) {
          g_tibet_font = Typeface.createFromAsset(context.getAssets(), "himalaya.ttf");
       }
       if (views_has_setTypeface instanceof TextView) {
    	   ((TextView) views_has_setTypeface).setTypeface(g_tibet_font); 
       }
       else if (views_has_setTypeface instanceof RadioButton) {
    	   ((RadioButton) views_has_setTypeface).setTypeface(g_tibet_font); 
    	   
       }
       else if (views_has_setTypeface instanceof Button) {
    	   ((Button) views_has_setTypeface).setTypeface(g_tibet_font);  
       }
       else {
     	   throw new RuntimeException("TypeFace: Only Button/TextView/RadioButton can be used as argument"); 
       }
    }
}
