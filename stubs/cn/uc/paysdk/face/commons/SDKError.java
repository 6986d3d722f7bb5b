/* Stand-in for UC's payment SDK error (cn.uc.paysdk.face.commons.SDKError). */
package cn.uc.paysdk.face.commons;

public class SDKError {
	public static final int FAIL = -1;
	public static final int CANCEL = -2;
	private int code;

	public SDKError(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
