/*
 * Converts an area value among seven units by first scaling it into square centimetres and then
 * multiplying that base value by one factor per unit. Convert never narrows the output by unit2
 * and returns all seven results in a fixed order. They come back in one static list that each call
 * clears and refills, so a caller holding an earlier result sees it replaced.
 */
package net.dravafen.papertrell.components.microapp.unitconverter;

import java.util.ArrayList;

public class AreaStrategy implements Strategy
{
	private static ArrayList<UnitConvertResultData> arrResult = new ArrayList<UnitConvertResultData>();
	
	public ArrayList<UnitConvertResultData> Convert(String unit1, String unit2,double value)
	{
		return getResult(unit2, convertToCentiMtre(unit1, value));
	}
	
	/**
	 * Area Conversion
	 * @param unit1
	 * @param value
	 * @return double value according to unit1
	 */
	private static final double convertToCentiMtre(String unit1, double value)
	{
		// A unit1 that matches none of the constants falls through with value unchanged, so it is
		// treated as square centimetres.
		double temp = value;
		
		if(unit1.equals(UnitConverterTypes.AREA_SQR_CM))
		{
			temp = value;
		}
		else if(unit1.equals(UnitConverterTypes.AREA_SQR_FEET))
		{
			temp = value * 929.03;
		}
		else if(unit1.equals(UnitConverterTypes.AREA_SQR_INCHES))
		{
			temp = value * 6.451599999999999;
		}
		else if(unit1.equals(UnitConverterTypes.AREA_SQR_KM))
		{
			temp = value * 1.0e10;
		}
		else if(unit1.equals(UnitConverterTypes.AREA_SQR_METER))
		{
			temp = value * 10000;
		}
		else if(unit1.equals(UnitConverterTypes.AREA_SQR_MILES))
		{
			temp = value * 2.58999e10;
		}
		else if(unit1.equals(UnitConverterTypes.AREA_SQR_YARDS))
		{
			temp = value * 8361.269999999999;
		}
		
		return temp;
	}
	
	/**
	 * Example: 1 square foot gives inputCm 929.03; times 1.0763915051182416e-3 that is about 1.0
	 * square foot, and times 1e-4 it is about 0.0929 square meters.
	 */
	private static final ArrayList<UnitConvertResultData> getResult(String unit2, double inputCm)
	{
		arrResult.clear();
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.AREA_SQR_CM,Double.toString(inputCm)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.AREA_SQR_FEET,Double.toString(inputCm * 1.0763915051182416e-3)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.AREA_SQR_INCHES,Double.toString(inputCm * 1.55000310000620e-1)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.AREA_SQR_KM,Double.toString(inputCm * 1.0e-10)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.AREA_SQR_METER,Double.toString(inputCm * 1.0e-4)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.AREA_SQR_MILES,Double.toString(inputCm * 3.861018768412234e-11)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.AREA_SQR_YARDS,Double.toString(inputCm * 1.1959905612424908e-4)));
		
		return arrResult;
	}
}
