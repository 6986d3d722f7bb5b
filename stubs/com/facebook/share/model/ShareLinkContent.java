/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.ShareLinkContent: a link to share.
 * The stand-in dialogs answer without looking at the content, so none of it is kept.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {

	public static final class Builder {
		public Builder setContentTitle(String contentTitle) {
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent();
		}
	}
}
