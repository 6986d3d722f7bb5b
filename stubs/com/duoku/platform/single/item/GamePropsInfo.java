/* Stand-in for Baidu's single-game SDK item (com.duoku.platform.single.item.GamePropsInfo). */
package com.duoku.platform.single.item;

public class GamePropsInfo {
	private String propsId;
	private String price;
	private String title;
	private String userdata;
	private String thirdPay;

	public GamePropsInfo(String propsId, String price, String title, String userdata) {
		this.propsId = propsId;
		this.price = price;
		this.title = title;
		this.userdata = userdata;
	}

	public void setThirdPay(String thirdPay) {
		this.thirdPay = thirdPay;
	}

	public String getPropsId() {
		return propsId;
	}

	public String getUserdata() {
		return userdata;
	}
}
