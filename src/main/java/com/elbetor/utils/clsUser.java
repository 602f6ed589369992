package com.elbetor.utils;

/**
 * Plain record of a customer account: guest flag, password, name, contact details, active flag and
 * reward point total.
 */
public class clsUser {
	public int customerId;
	public boolean isGuest;
	public String password;
	public String firstname;
	public String lastname;
	public String deliveryaddress;
	public String fax;
	public String phone;
	public String mobile;
	public String emailid;
	public boolean isActive;
	public int totalrewardpoints;
	
}
