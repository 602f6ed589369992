package com.elbetor.utils;

/**
 * Plain record of a menu item: names, image URLs, like counts, reward values, favourite flag and
 * optional price details.
 */
public class clsMenuItem {
	public int RowId;
	public int CategoryId;
	public int MenuItemId;
	public String Description;
	public String MenuItemName;
	public String ThumbimgURL;
	public String ImgURL;
	public int Totallikes;
	public int Totaldislikes;
	/**
	 * Both reward fields start at zero when not set.
	 */
	public int rewardpoints = 0;
	public int rewardvalue = 0;

	/**
	 * Starts as null, so code that reads price details must check it first.
	 */
	public clsPriceToppings objPrice = null;

	public boolean isMyFav;
}
