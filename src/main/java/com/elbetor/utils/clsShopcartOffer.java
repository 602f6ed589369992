package com.elbetor.utils;

/**
 * Plain record of an offer attached to a cart: ids, reward points, text and quantity.
 */
public class clsShopcartOffer {

    public  int     cartId;
    public  int         offerId;
    public  int         rewardPoint;
    public  String      offerTitle;
    public  String      description;
    public  int         qty;
}
