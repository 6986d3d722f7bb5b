/* Stand-in for UC's payment SDK listener (cn.uc.paysdk.face.commons.SDKCallbackListener). */
package cn.uc.paysdk.face.commons;

public interface SDKCallbackListener {
	void onSuccessful(int status, Response response);

	void onErrorResponse(SDKError error);
}
