package com.welvaren.sdk.base.data;

import android.content.Context;

/**
 * What the game told the SDK about the player's game: the server played on, the pay area.
 */
public class GameInfo {
	private static GameInfo instance;
	public String serverId = "";
	public String areaCode = "";

	public static synchronized GameInfo getInstance(Context context) {
		if (instance == null) {
			instance = new GameInfo();
		}
		return instance;
	}
}
