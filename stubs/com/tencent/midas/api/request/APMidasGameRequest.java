/*
 * Stand-in for Tencent's Midas pay SDK (com.tencent.midas.api.request.APMidasGameRequest): a
 * purchase of game currency.
 */
package com.tencent.midas.api.request;

public class APMidasGameRequest {
	public String offerId;
	public String zoneId;
	public String saveValue;
	public boolean isCanChange;
}
