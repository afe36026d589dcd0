package com.telrelix.gamecenter.sdk.offline.api;

import com.telrelix.gamecenter.sdk.offline.Global;

public class SdkAPI {
	public static String getToken() {
		return Global.token;
	}

	public static String getUid() {
		return Global.uid;
	}

	/** Hands the activity JSON to the game as the Unity message oldRank. */
	public static void oldRank(String type, String json) {
		SingleAPI.sendMessageToUnity("oldRank", json);
	}
}
