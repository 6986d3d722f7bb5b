/*
 * Stand-in for the Facebook SDK's com.facebook.GraphRequest. No network: a request is answered,
 * later on the main thread, with the body a run or test put in `answers` under the request's
 * graph path; a path with no answer gets an empty (error) response.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
	/** graph path -> the JSON body that answers it */
	public static JSONObject answers = null;

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONArrayCallback {
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private final String graphPath;
	private final Callback callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
		return new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				JSONObject body = response.getJSONObject();
				callback.onCompleted(body == null ? null : body.optJSONArray("data"), response);
			}
		});
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(new GraphResponse(answers == null ? null : answers.optJSONObject(graphPath)));
			}
		});
	}
}
