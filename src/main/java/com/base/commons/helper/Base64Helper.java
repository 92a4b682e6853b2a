/*
 * Encodes a Bitmap as PNG bytes and then Base64 text, and decodes such text back to a Bitmap.
 */
package com.base.commons.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap与Base64字符串（PNG）互转，null进null出
 */
public class Base64Helper {

	public static String bitmapToString(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	public static Bitmap stringToBitmap(String str) {
		if (str == null) {
			return null;
		}
		try {
			byte[] data = Base64.decode(str, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Malformed Base64 is logged and gives null; valid Base64 that is not an image also
			// gives null from decodeByteArray.
			return null;
		}
	}
}
