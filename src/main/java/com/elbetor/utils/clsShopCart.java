/*
 * Serializable record of one shopping-cart line. It holds the item's display data, quantity and
 * price totals, chosen toppings, and any special offer applied.
 */
package com.elbetor.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Java serialization writes every field, so the lists assigned to objtopping and
 * objtoppingExtraTopping must themselves be serializable.
 */
public class clsShopCart implements Serializable {

    public int         MenuItemId;
    public int         cartid;
    public int         rewardpoints;
    public int         typeid;
    public String      type;
    /**
     * Price is a boxed Float, so it can be null, while subtotal and totalprice are primitives that
     * default to 0.
     */
    public Float       price;
    public float       subtotal;
    public int         qty;
    public float       totalprice ;
    public String      description;
    public String      MenuItemName;
    public String      thumbimgurl;
    public String      ImgURL;
    public int         totallikes;
    public int         totaldislikes;
    public boolean     isMyFav;
    /**
     * Offer and active states are ints here, while isMultiplePrice and isMyFav are booleans.
     */
    public int         isOffer;
    public int         isactive;
    public int         OrderItemType;
    public boolean isMultiplePrice;
    public List<HashMap<String, String>> objtopping;
    public List<HashMap<String, String>> objtoppingExtraTopping;
    public boolean     isanychange;
    /**
     * Without an applied offer, the discount stays 0, the title and description stay empty, and
     * the id stays 0.
     */
    public float offerDiscout = 0;
    public String specialOfferTitle = "";
    public String specialOfferDescription = "";
    public int specialOfferId = 0;


}
