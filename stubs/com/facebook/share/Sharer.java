/* Stand-in for the Facebook SDK's com.facebook.share.Sharer and its Result (the post's id). */
package com.facebook.share;

public interface Sharer {

	public static final class Result {
		private final String postId;

		public Result(String postId) {
			this.postId = postId;
		}

		public String getPostId() {
			return postId;
		}
	}
}
