package com.mibetix.purchase;

public class IAPAlipayWrapper extends IAPWrapper {
	public static String PLATFORM = "Alipay";
	private static IAPAlipayWrapper _wrapper = null;

	public static IAPAlipayWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPAlipayWrapper();
		}
		return _wrapper;
	}

	private IAPAlipayWrapper() {
		_platform = PLATFORM;
	}

	@Override
	public void initPayment() {
		_inited = true;
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(PayChannelEmum.Alipay);
	}

	// Alipay pays through its quick pay, which answers the game (or is cancelled on resume)
	@Override
	public void startPayment(String purchaseJson) {
		IAPAlipayQuickPayWrapper.newInstance().startPayment(purchaseJson);
	}
}
