// Stand-in for the payment gateway client's com.talrono.android.api.exception.InvalidDataException:
// a request (or form) field holds a value the gateway would refuse. The message is shown to the user.
package com.talrono.android.api.exception;

public class InvalidDataException extends Exception {

	private final String fieldName;

	public InvalidDataException(String message, String fieldName) {
		super(message);
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}
}
