package com.elbetor.utils;

/**
 * Plain record of an offer on an order: redeem points, quantity, title and active flag.
 */
public class clsOrderOffer {
    public int         offerId;
    public int         redeempoint;
    public int         qty;
    public String      offertitle;
    public String      description;
    public boolean     isactive;
}
