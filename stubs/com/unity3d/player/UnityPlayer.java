package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's UnityPlayer: instead of calling a C# method on a GameObject, each message is
 * recorded and printed as "UnitySendMessage(gameObject, method, payload)".
 */
public class UnityPlayer {
	public static final List<String> sentMessages = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String payload) {
		String message = "UnitySendMessage(" + gameObject + ", " + method + ", " + payload + ")";
		synchronized (sentMessages) {
			sentMessages.add(message);
		}
		System.out.println(message);
	}
}
