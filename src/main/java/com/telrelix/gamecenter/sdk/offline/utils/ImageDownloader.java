/*
 * Fetches a picture over HTTP on the calling thread and decodes it into a bitmap.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {
	private Context context;

	public ImageDownloader(Context context) {
		this.context = context;
	}

	/** The picture at url, or null when it can't be had. */
	public Bitmap getPic(String url) {
		// Bad URLs and error statuses, on which getInputStream throws, print a trace and give
		// null; data that isn't an image also decodes to null.
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
