package com.welvaren.net;

import java.util.LinkedHashMap;

/**
 * Parameters of an SDK request, in the order they were added.
 */
public class WelvarenParameters extends LinkedHashMap<String, String> {
	public void add(String key, String value) {
		put(key, value);
	}
}
