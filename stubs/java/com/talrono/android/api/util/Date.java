// Stand-in for the payment gateway client's com.talrono.android.api.util.Date: a date as the gateway
// writes it (e.g. "2014-03-21T14:05:09.123+0000"), read back for display.
package com.talrono.android.api.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Date {

	private static final String[] FORMATS = { "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ss" };

	private java.util.Date date;

	public Date(String text) {
		for (String format : FORMATS) {
			try {
				date = new SimpleDateFormat(format, Locale.UK).parse(text);
				return;
			} catch (ParseException e) {
				// try the next form
			}
		}
	}

	public boolean isValid() {
		return date != null;
	}

	@Override
	public String toString() {
		return date == null ? "" : new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK).format(date);
	}
}
