/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.AppInviteContent: an invitation's app link.
 * The stand-in dialog answers without looking at it, so it is not kept.
 */
package com.facebook.share.model;

public final class AppInviteContent {

	public static final class Builder {
		public Builder setApplinkUrl(String applinkUrl) {
			return this;
		}

		public AppInviteContent build() {
			return new AppInviteContent();
		}
	}
}
