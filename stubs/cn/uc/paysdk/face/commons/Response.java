/* Stand-in for UC's payment SDK answer (cn.uc.paysdk.face.commons.Response). */
package cn.uc.paysdk.face.commons;

public class Response {
	public static final int LISTENER_TYPE_INIT = 100;
	public static final int LISTENER_TYPE_PAY = 101;
	public static final int LISTENER_TYPE_EXIT = 102;
}
