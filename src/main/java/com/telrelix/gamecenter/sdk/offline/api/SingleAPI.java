package com.telrelix.gamecenter.sdk.offline.api;

import com.unity3d.player.UnityPlayer;

public class SingleAPI {
	/** The Unity game object that receives the SDK's messages. */
	public static final String GAME_OBJECT = "GameCenterSDK";

	public static void sendMessageToUnity(String method, String msg) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, method, msg);
	}
}
