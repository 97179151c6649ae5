/*
 * Decodes a bitmap from a content Uri, and writes a bitmap as a JPEG at quality 90 to the external
 * storage root. Both methods print and swallow any exception; getBitmapFromUri returns null when
 * that happens.
 */
package com.ralvetec.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtil {

	public static Bitmap getBitmapFromUri(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 以JPEG格式保存到外部存储根目录
	 */
	public static void saveBitmap(Bitmap bitmap, String name) {
		try {
			FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name));
			// FileOutputStream replaces any existing file with the same name.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
