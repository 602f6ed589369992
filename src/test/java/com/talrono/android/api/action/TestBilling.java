package com.talrono.android.api.action;

/** Test side only: switches the stand-in gateway between declining (unpaid) and taking payments. */
public class TestBilling {

	public static void setPaid(boolean paid) {
		JudoPayments.testPaid = paid;
	}
}
