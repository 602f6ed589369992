package com.elbetor.utils;

/**
 * Plain record of a restaurant location: contact, address and coordinates as strings, plus
 * ordering limits, timing values and a selection flag.
 */
public class clsLocation {

/**
 * Active state is held as an int, and the minimum order as a String, not as number types.
 */
public int LocationId;
public int islocationactive;
public String Location_name;
public String Address;
public String Phone;
public String Fax;
public String City;
public String Zipcode;
public String State;
public String Country;
public String Latitude;
public String Longitude;
public String Email;
public String Mobile;
public int bookingtimelimit;
public String minorder;
public int ordersubmittime;
public int takeawayextratime;
public boolean isSelected;
}
