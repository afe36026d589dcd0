/*
 * Starts other apps' activities: web URLs, views limited to one package, and a check that a
 * package is installed.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class SysCaller {
	public static void callWebBrowser(Context context, String url) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static boolean isInstall(Context context, String pkg) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that isn't installed.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void startIntent(Context context, Uri uri, String pkg) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(pkg);
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		// Starting an activity from a non-Activity context needs a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
