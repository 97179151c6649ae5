/*
 * An EditText that applies the himalaya font from assets in every constructor, so typed or set
 * text shows in that typeface.
 */
package com.ralvetec.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class ZangEditText extends EditText {
	
	/**
	 * Field initializers run after the super constructor returns, so the name is already set when
	 * each constructor body reads it.
	 */
	private String TypefaceName = "himalaya";
	private Context mContext;
	
	public ZangEditText(Context context) {
		super(context);
		this.mContext = context;
		if (this.TypefaceName !=null && !"".equals(this.TypefaceName)) {
			// This constructor loads font/himalaya.ttf, while the two attribute constructors load
			// himalaya.ttf from the asset root.
			Typeface face = Typeface.createFromAsset(context.getAssets(), "font/"
			+this.TypefaceName+".ttf");
			this.setTypeface(face);
		}
		
	}

	public ZangEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		if (this.TypefaceName !=null && !"".equals(this.TypefaceName)) {
			Typeface face = Typeface.createFromAsset(context.getAssets(), this.TypefaceName+".ttf");
			this.setTypeface(face);
		}
	}

	public ZangEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		if (this.TypefaceName !=null && !"".equals(this.TypefaceName)) {
			Typeface face = Typeface.createFromAsset(context.getAssets(), this.TypefaceName+".ttf");
			this.setTypeface(face);
		}
	}
	
	public String getTypefaceName(){
		return TypefaceName;
	}
}
