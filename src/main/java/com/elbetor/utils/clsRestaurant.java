package com.elbetor.utils;

/**
 * Plain record of restaurant settings: profile text, social links, order modes, currency and
 * reward values.
 */
public class clsRestaurant {

public int RestaurantId;
public String RestaurantName;
public int OwnerId;
public String AboutUs;
public String Logourl;
public String Twitter;
public String Facebook;
public String Linkedin;
/**
 * The update date and culture name are kept as raw strings.
 */
public String Updateddate;
public String  CultureName;
public boolean Hasmultipleprice;
public boolean Istakeaway;
public boolean Isdelivery;
public boolean Iswaiting;
public String Currencysymbol;
public String Currencycode;
public String ISDCode;
/**
 * Reward value and first-order discount default to zero when not set.
 */
public int rewardvalue = 0;
public float firstorderdiscount = 0;
}
