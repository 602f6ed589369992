package com.elbetor.utils;

/**
 * Plain record of one price or topping option of a menu item, with selection rules and its
 * select-all message.
 */
public class clsPriceToppings {

    /**
     * Every field has a default of zero, false or an empty string, so a new instance never holds a
     * null String.
     */
    public int rowId = 0;
    public int menuitemId = 0;
    public float price = 0;
    public String type = "";
    public int typeid = 0;
    public boolean isToppings = false;
    public int LocationId = 0;
    public int count = 0;
    public String labelText = "";
    public boolean isMultiselect = false;
    public int parameterId = 0;
    public boolean isSelectAll = false;
    public String selectallmsg = "";
}
