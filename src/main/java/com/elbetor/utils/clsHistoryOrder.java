package com.elbetor.utils;

/**
 * Plain record of one past order: ids, date, type, amounts, status, offer flag and location.
 */
public class clsHistoryOrder {
    public   int orderId;
    public   String orderNo;
    public   String orderdate;
    public   String ordertype;
    public   float  totalamount;
    public   float  billamount;
    public   String orderstatus;
    public   int isOffer;
    public   int locationId;
    
    /**
     * Joins every field except isOffer into one comma-separated "name: value" string. The location
     * label is written as "locationID:" without a following space.
     */
    public String toString(){
    	String result="orderId: " + orderId+", orderNo: " +  orderNo+", orderdate: " +  orderdate+", ordertype: " +  ordertype+", totalamount: " +  totalamount+", billamount: " +  billamount+", orderstatus: " +  orderstatus + ", locationID:"+ locationId; 
    	return result;
    }
}
