/*
 * Loads images bundled on the class path and wraps them as drawables, plain, scaled or nine-patch.
 * One lazily made instance keeps the first caller's application context, whose resources each
 * drawable uses.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

/** Images that the SDK jar ships under assets/, read through the class loader. */
public class SDKDrawableUtil {
	private static SDKDrawableUtil instance = null;
	private Context context;

	private SDKDrawableUtil(Context context) {
		this.context = context;
	}

	public static synchronized SDKDrawableUtil getInstance(Context context) {
		if (instance == null) {
			// Later callers' contexts are ignored, and holding the application context keeps no
			// activity alive.
			instance = new SDKDrawableUtil(context.getApplicationContext());
		}
		return instance;
	}

	private Bitmap getBitmap(String path) {
		// decodeStream gives null when the resource is absent or can't be decoded.
		return BitmapFactory.decodeStream(SDKDrawableUtil.class.getClassLoader().getResourceAsStream(path));
	}

	public Drawable getDrawable(String path) {
		return new BitmapDrawable(context.getResources(), getBitmap(path));
	}

	public Drawable getDrawable(String path, float scale) {
		Bitmap bitmap = getBitmap(path);
		// Each side is rounded: a 100x40 image at scale 1.5 becomes 150x60, and at 0.333 becomes
		// 33x13.
		bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public Drawable getNineDrawable(String path) {
		Bitmap bitmap = getBitmap(path);
		byte[] chunk = bitmap.getNinePatchChunk();
		// Without a valid chunk the image is shown unstretched as a plain bitmap.
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
