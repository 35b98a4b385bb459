/*
 * Converts a weight through grams: getGrams scales the input, and getResults lists gram, kilogram,
 * pound and ounce values in one static list that every call clears and that all instances share.
 * Milligrams are accepted as input but have no output entry.
 */
package net.dravafen.papertrell.components.microapp.unitconverter;

import java.util.ArrayList;

public class WeightStrategy implements Strategy
{
	private static ArrayList<UnitConvertResultData> arrResult = new ArrayList<UnitConvertResultData>();
	
	public ArrayList<UnitConvertResultData> Convert(String unit1, String unit2,double value)
	{
		return getResults(unit2, getGrams(unit1, value));
	}
	
	/**
	 * @param unit1
	 * @param value
	 * @return grams
	 */
	
	private static final double getGrams(String unit1, double value)
	{
		// An unknown unit1 leaves value unchanged, so it is read as grams.
		double temp = value;
		
		if(unit1.equals(UnitConverterTypes.WEIGHT_GM))
		{
			temp = value;
		}
		else if(unit1.equals(UnitConverterTypes.WEIGHT_KG))
		{
			temp =  value * 1000;
		}
		else if(unit1.equals(UnitConverterTypes.WEIGHT_LB))
		{
			temp =  value * 453.592;
		}
		else if(unit1.equals(UnitConverterTypes.WEIGHT_MG))
		{
			temp =  value * 0.001;
		}
		else if(unit1.equals(UnitConverterTypes.WEIGHT_OUNCE))
		{
			temp =  value * 28.3495;
		}
		
		return temp;
	}
	
	/**
	 * Example: 1 lb gives 453.592 g, which lists as about 0.4536 kg and 16.0 oz.
	 */
	private static final ArrayList<UnitConvertResultData> getResults(String unit2, double grams)
	{
		arrResult.clear();
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.WEIGHT_GM,Double.toString(grams)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.WEIGHT_KG,Double.toString(grams * 0.001)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.WEIGHT_LB,Double.toString(grams * 2.2046244201837776e-3)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.WEIGHT_OUNCE,Double.toString(grams * 0.03527399072294044)));
		
		return arrResult;
	}

}
