// Stand-in for the Baidu map SDK class BitmapDescriptor: own code written from the app's callers.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** 覆盖物图标: holds the bitmap drawn for a marker. */
public class BitmapDescriptor {
	final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
