package com.elbetor.utils;

/**
 * Plain record of one day's opening and closing times for a location, each time stored apart from
 * its meridian.
 */
public class clsLocationTime {
public int LocationId;
public int NameDay;
public String WeekName;
public String OpeningTime;
public String OpeningTimeMeridian;
public String ClosingTime;
public String ClosingTimeMeridian;
}
