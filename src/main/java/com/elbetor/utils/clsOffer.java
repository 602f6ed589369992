package com.elbetor.utils;

/**
 * Plain record of an offer: points, id, title, details and flags.
 */
public class clsOffer {
    public int         OfferPoint;
    public int         OfferId;
    public String      OfferTitle;
    public String      OfferDtls;
    public boolean     isOffer;
    public boolean     isMultiplePrice;
}
