/*
 * Builds the startup ad image from local storage only, with no network call. The application
 * instance from App supplies both the preferences and the cache directory.
 */
package com.welvetra.safedog.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.base.commons.App;
import com.base.commons.helper.MD5;
import com.base.commons.helper.SPrefHelper;
import com.welvetra.safedog.common.contants.SPConst;

import java.io.File;

/**
 * 启动广告
 */
public class AdInfo {

	/**
	 * 读取缓存的广告图片(图片地址存于"AdPicUrl", 图片以地址的MD5为名缓存在cache目录)
	 *
	 * @return 没有地址或缓存时为null
	 */
	public static Bitmap getAdBitmap() {
		String url = new SPrefHelper(App.getApplication(), SPConst.SP_SYSTEM).getString("AdPicUrl");
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		File file = new File(App.getApplication().getCacheDir(), MD5.toMd5(url));
		// isFile rules out a missing path or a directory. A file that does not decode still yields
		// null from BitmapFactory.
		return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}
}
