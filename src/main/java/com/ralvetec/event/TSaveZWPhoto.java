/*
 * Callback that receives a Bitmap together with an untyped data object.
 */
package com.ralvetec.event;

import android.graphics.Bitmap;

/**
 * 统一事件传递接口
 *
 */
public interface TSaveZWPhoto {
	public void showData(Bitmap mBitmap, Object data);
}
