// Stand-in for the payment gateway client's com.talrono.android.api.data.MerchantDetails: the
// merchant a Judo ID belongs to, as the gateway answers a look-up.
package com.talrono.android.api.data;

public class MerchantDetails extends BaseData {

	private String tradingName;
	private String appearsOnStatementAs;

	public String getTradingName() {
		return tradingName;
	}

	public String getAppearsOnStatementAs() {
		return appearsOnStatementAs;
	}

	@Override
	public String toString() {
		return tradingName + " (" + appearsOnStatementAs + ")";
	}
}
