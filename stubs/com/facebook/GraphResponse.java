/* Stand-in for the Facebook SDK's com.facebook.GraphResponse: the answer's JSON body, null on error. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject json;

	public GraphResponse(JSONObject json) {
		this.json = json;
	}

	public JSONObject getJSONObject() {
		return json;
	}
}
