package com.elbetor.utils;

/**
 * Plain record of one topping chosen for a cart entry, with its label and price.
 */
public class clsCartTopping {

public int cartid;
public int MenuItemId;
public int parameterId;
public int top_typeId;
public String toptypename;
public String labelText;
public Float price;
}
