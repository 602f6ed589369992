// Stand-in for the payment gateway client's com.talrono.android.api.data.ListReceiptsResponse: one
// page of receipts as the gateway lists them ({"results": [receipt, ...]}).
package com.talrono.android.api.data;

import java.util.List;

public class ListReceiptsResponse extends BaseData {

	private List<Receipt> results;

	public List<Receipt> getReceipts() {
		return results;
	}
}
