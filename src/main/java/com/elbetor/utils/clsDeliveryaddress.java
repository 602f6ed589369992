package com.elbetor.utils;

/**
 * Plain record of a delivery address with contact details and map coordinates.
 */
public class clsDeliveryaddress {
    public int         DeliveryaddressId;
    public String         Address1;
    public String    Address2;
    public String  City;
    public String   Zipcode;
    public String Landmark;
    public String Contactno;
    public String contactname;
    public double 	latitude;
    public double 	longitude;
}
