package com.telrelix.gamecenter.sdk.offline.utils;

/** The game class and method that a PK ad calls for a game of developer type 0. */
public class ClassMethodUtil {
	private static ClassMethodUtil instance = new ClassMethodUtil();
	private String className;
	private String gamefightMethod;

	public static ClassMethodUtil getInstantce() {
		return instance;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getGamefightMethod() {
		return gamefightMethod;
	}

	public void setGamefightMethod(String gamefightMethod) {
		this.gamefightMethod = gamefightMethod;
	}
}
