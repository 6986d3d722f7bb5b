/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.SharePhotoContent: photos to share.
 * The stand-in dialogs answer without looking at the content, so none of it is kept.
 */
package com.facebook.share.model;

public final class SharePhotoContent extends ShareContent {

	public static final class Builder {
		public Builder addPhoto(SharePhoto photo) {
			return this;
		}

		public SharePhotoContent build() {
			return new SharePhotoContent();
		}
	}
}
