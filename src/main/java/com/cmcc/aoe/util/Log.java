/*
 * Forwards test messages to Android's info-level log under the given tag.
 */
package com.cmcc.aoe.util;

public class Log
{
	public static void showTestInfo(String tag, String msg)
	{
		android.util.Log.i(tag, msg);
	}
}
