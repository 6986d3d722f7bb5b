/* Stand-in for the Facebook SDK's com.facebook.login.LoginResult: the token of a sign-in. */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
	private final AccessToken accessToken;

	public LoginResult(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	@Override
	public String toString() {
		return "LoginResult{permissions=" + accessToken.getPermissions() + "}";
	}
}
