// Stand-in for the payment gateway client's com.talrono.android.api.exception.MissingDataException:
// a request (or form) field that must be filled is blank. The field is named by getFieldName.
package com.talrono.android.api.exception;

public class MissingDataException extends Exception {

	private final String fieldName;

	public MissingDataException(String fieldName) {
		super("Please enter the " + fieldName);
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}
}
