/* Stand-in for Lenovo's game SDK payment request (com.lenovo.lsf.gamesdk.GamePayRequest). */
package com.lenovo.lsf.gamesdk;

import java.util.HashMap;
import java.util.Map;

public class GamePayRequest {
	private final Map<String, Object> params = new HashMap<String, Object>();

	public void addParam(String key, Object value) {
		params.put(key, value);
	}
}
