package net.dravafen.papertrell.components.microapp.unitconverter;

import java.util.ArrayList;

/**
 * One unit category of the converter: turns a value given in unit1 into the same amount in every
 * unit of the category. unit2 is passed along but not needed, because all units are listed.
 */
public interface Strategy
{
	public ArrayList<UnitConvertResultData> Convert(String unit1, String unit2, double value);
}
