package com.telrelix.gamecenter.sdk.offline;

/**
 * What login and setup give the SDK; the game sets it before it shows GameAdDialog.
 */
public class Global {
	/** The activity JSON text that an activity ad hands to the game. */
	public static String activityList = null;
	public static String uid = null;
	public static String token = null;
	/** Base URL of the game center server, e.g. http://host:port */
	public static String serverUrl = null;
}
