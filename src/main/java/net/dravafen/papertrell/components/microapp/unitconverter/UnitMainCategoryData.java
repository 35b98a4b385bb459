package net.dravafen.papertrell.components.microapp.unitconverter;

import java.util.ArrayList;

/**
 * A category offered in the converter's main spinner: its UnitConverterTypes.UNIT_* id, which
 * picks the strategy, its unit labels in spinner order, and its display name.
 */
public class UnitMainCategoryData
{
	public int categoryId;
	public ArrayList<String> arrSubCategory;
	public String displayName;

	public UnitMainCategoryData(int categoryId, ArrayList<String> arrSubCategory, String displayName)
	{
		this.categoryId = categoryId;
		this.arrSubCategory = arrSubCategory;
		this.displayName = displayName;
	}
}
