/*
 * Plain holder for an alert's id, message text and title.
 */
package com.elbetor.utils;

public class clsAlertMessage {
	public int MessageId;
	public String Message;
	public String Title;
}
