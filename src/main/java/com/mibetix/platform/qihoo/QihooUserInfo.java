/*
 * Parses the app server's user reply into a user object and turns it back into the JSON the game
 * uses, in which avatar is sent as icon. The token set here is not part of that JSON.
 */
package com.mibetix.platform.qihoo;

import android.text.TextUtils;

import com.mibetix.platform.CrashManager;

import org.json.JSONException;
import org.json.JSONObject;

/** a 360 user as the game's app server gives it: {"status":"ok","data":{"id","name","avatar"}} */
public class QihooUserInfo {
	static final String TAG = "QihooUserInfo";

	private String id;
	private String name;
	private String avatar;
	private String token;

	public static QihooUserInfo parseJson(String jsonString) {
		QihooUserInfo userInfo = null;
		// Null comes back for empty input, a status other than "ok", or bad JSON; a missing data
		// object throws before the object is made, so it also yields null. Missing fields become
		// "", so {"status":"ok","data":{"name":"n"}} gives a user with an empty id, which isValid
		// rejects.
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				if ("ok".equals(jsonObj.optString("status"))) {
					JSONObject data = jsonObj.getJSONObject("data");
					userInfo = new QihooUserInfo();
					userInfo.id = data.optString("id");
					userInfo.name = data.optString("name");
					userInfo.avatar = data.optString("avatar");
				}
			} catch (JSONException e) {
				CrashManager.catchException(e, TAG);
			}
		}
		return userInfo;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(id);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public JSONObject getUserJsonObj() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("id", id);
		obj.put("name", name);
		obj.put("icon", avatar);
		return obj;
	}
}
