package com.elbetor.utils;

/**
 * Plain record of a menu category, its parent id, and last-level and selection flags.
 */
public class clsCategory {
	public int RowId;
	public int CategoryId;
	public int CategoryParentId;
	public String CategoryTitle;
	public String CategoryDescription;
	public boolean IsLast;
	public boolean isSelected;


}
