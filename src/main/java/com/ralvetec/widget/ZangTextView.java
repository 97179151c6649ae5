/*
 * A TextView that sets the himalaya typeface from assets when it is built, whether in code or from
 * XML, so any text it shows renders in that font.
 */
package com.ralvetec.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class ZangTextView extends TextView {

	private String TypefaceName = "himalaya";
	private Context mContext;

	public ZangTextView(Context context) {
		super(context);
		this.mContext = context;
		if (this.TypefaceName != null && !"".equals(this.TypefaceName)) {
			// The code-only constructor reads font/himalaya.ttf, while the attribute constructors
			// read himalaya.ttf at the asset root, so both files must exist for all three paths to
			// work.
			Typeface face = Typeface.createFromAsset(context.getAssets(),
					"font/" + this.TypefaceName + ".ttf");
			this.setTypeface(face);
		}
	}

	public ZangTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		if (this.TypefaceName != null && !"".equals(this.TypefaceName)) {
			Typeface face = Typeface.createFromAsset(context.getAssets(),
					this.TypefaceName + ".ttf");
			this.setTypeface(face);
		}
	}

	public ZangTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		if (this.TypefaceName != null && !"".equals(this.TypefaceName)) {
			Typeface face = Typeface.createFromAsset(context.getAssets(),
					this.TypefaceName + ".ttf");
			this.setTypeface(face);
		}
	}

	public String getTypefaceName() {
		return TypefaceName;
	}
}
