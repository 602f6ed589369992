/*
 * Plain record of one cart line: item, category, price and topping type ids, quantity, user,
 * location and offer flag.
 */
package com.elbetor.utils;

public class clsCart {
public int RowId;
public int CategoryId;
public int MenuItemId;
public int TopTypeId;
public int PriceTypeId;
public  String date;
 
public  int Quantity;
public  int UserId;
public  int LocationId;
public boolean IsOffer;
public int categorytype;

}
