package com.elbetor.utils;

/**
 * Plain record of a status icon URL and title for a menu item.
 */
public class clsStatus {
public String Iconurl;
public String Title;
public int  MenuitemId;
}
