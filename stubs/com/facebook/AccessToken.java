/*
 * Stand-in for the Facebook SDK's com.facebook.AccessToken: the signed-in user's token and its
 * permissions. There is none until the login stand-in signs in the account a run or test gives
 * (or a test sets one).
 */
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
	private static AccessToken current = null;
	private final Set<String> permissions;

	public AccessToken(Collection<String> permissions) {
		this.permissions = permissions == null ? new HashSet<String>() : new HashSet<String>(permissions);
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	public Set<String> getDeclinedPermissions() {
		return Collections.emptySet();
	}
}
