/*
 * Stand-in for WeChat's open SDK (com.tencent.mm.sdk.modelmsg.SendMessageToWX): a share to a
 * chat (scene 0) or the moments (scene 1), and WeChat's answer to it (type 2).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return 2;
		}
	}

	public static class Resp extends BaseResp {
		@Override
		public int getType() {
			return 2;
		}
	}
}
