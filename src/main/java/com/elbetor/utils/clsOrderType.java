package com.elbetor.utils;

/**
 * Plain pair of an order type's id and name.
 */
public class clsOrderType {

public int Typeid;
public  String Type;
}
