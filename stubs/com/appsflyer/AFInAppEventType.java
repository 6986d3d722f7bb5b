/* Stand-in for AppsFlyer's com.appsflyer.AFInAppEventType: the purchase event's name. */
package com.appsflyer;

public class AFInAppEventType {
	public static final String PURCHASE = "af_purchase";
}
