/* Stand-in for vivo's union SDK payment (com.vivo.unionsdk.open.VivoPayInfo); the price is in fen. */
package com.vivo.unionsdk.open;

public class VivoPayInfo {
	private String productName;
	private String productDesc;
	private String productPrice;
	private String appId;
	private String cpOrderNumber;

	public VivoPayInfo(String productName, String productDesc, String productPrice, String appId,
			String cpOrderNumber) {
		this.productName = productName;
		this.productDesc = productDesc;
		this.productPrice = productPrice;
		this.appId = appId;
		this.cpOrderNumber = cpOrderNumber;
	}
}
