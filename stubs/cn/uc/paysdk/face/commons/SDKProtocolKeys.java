/* Stand-in for UC's payment SDK request keys (cn.uc.paysdk.face.commons.SDKProtocolKeys). */
package cn.uc.paysdk.face.commons;

public class SDKProtocolKeys {
	public static final String PRODUCT_NAME = "product_name";
	public static final String AMOUNT = "amount";
	public static final String CP_ORDER_ID = "cp_orderid";
}
