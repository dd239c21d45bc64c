// Stand-in for the Baidu map SDK class BitmapDescriptorFactory: own code written from the app's callers.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** 图标工厂. Resources are decoded with the context of the latest MapView created. */
public class BitmapDescriptorFactory {
	static Context context;

	public static BitmapDescriptor fromResource(int resId) {
		Bitmap b = context == null ? null : BitmapFactory.decodeResource(context.getResources(), resId);
		if (b == null) { // 解码不了时用一个小色块
			b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xFF3F7FBF);
		}
		return new BitmapDescriptor(b);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}
}
