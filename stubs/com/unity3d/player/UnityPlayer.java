package com.unity3d.player;

/**
 * Stand-in for Unity's UnityPlayer, so that the SDK builds and runs without a Unity game: it
 * prints each message instead of handing it to a game object. Left out of the packaged jar.
 */
public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
	}
}
