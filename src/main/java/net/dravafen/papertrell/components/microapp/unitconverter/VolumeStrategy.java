/*
 * Converts a volume through cubic centimetres: getCubicCentiMtre scales the input into that base,
 * and getResults multiplies the base by one factor for each listed unit. The result is a single
 * static list that every call clears and refills, so its contents change with the next conversion,
 * and unit2 plays no part in what is returned. Thirteen units are accepted as input. The four
 * cubic units have no output entry; only the nine spoon, cup, ounce, metric and US units are
 * listed.
 */
package net.dravafen.papertrell.components.microapp.unitconverter;

import java.util.ArrayList;

public class VolumeStrategy implements Strategy
{
	private static ArrayList<UnitConvertResultData> arrResult = new ArrayList<UnitConvertResultData>();
	
	public ArrayList<UnitConvertResultData> Convert(String unit1, String unit2,double value)
	{
		return getResults(unit2, getCubicCentiMtre(unit1, value));
	}
	
	/**
	 * @param unit1
	 * @param value
	 * @return cubic Cm
	 */
	
	private static final double getCubicCentiMtre(String unit1, double value)
	{
		// An unmatched unit1 keeps value unchanged, which treats it as cubic centimetres.
		double temp = value;
		
		if(unit1.equals(UnitConverterTypes.VOL_CUBIC_CM))
		{
			temp = value;
		}
		else if(unit1.equals(UnitConverterTypes.VOL_CUBIC_FEET))
		{
			temp = value * 28316.8;
		}
		else if(unit1.equals(UnitConverterTypes.VOL_CUBIC_M))
		{
			temp = value * 1000000;
		}
		else if(unit1.equals(UnitConverterTypes.VOL_CUBIC_MM))
		{
			temp = value * 0.001;
		}
		else if(unit1.equals(UnitConverterTypes.VOL_LITRE))
		{
			temp = value * 1000.0000000000001;
		}
		else if(unit1.equals(UnitConverterTypes.VOL_MILLILITRE))
		{
			// A millilitre equals a cubic centimetre, so no scaling is needed.
			temp = value;
		}
		else if(unit1.equals(UnitConverterTypes.VOL_US_GALLONE))
		{
			temp = value * 3785.41;
		}
		else if(unit1.equals(UnitConverterTypes.VOL_US_PINT))
		{
			temp = value * 473.17600000000004;
		}
		else if(unit1.equals(UnitConverterTypes.VOL_US_QUART))
		{
			temp = value * 946.352946;
		}
		else if(unit1.equals(UnitConverterTypes.VOL_TEA_SPOON))
		{
			temp = value * 4.92892159;
		}
		else if(unit1.equals(UnitConverterTypes.VOL_TBL_SPOON))
		{
			temp = value * 14.7867648;
		}
		else if(unit1.equals(UnitConverterTypes.VOL_FL_OUNCES))
		{
			temp = value * 29.5735296;
		}
		else if(unit1.equals(UnitConverterTypes.VOL_CUPS))
		{
			temp = value * 236.588236;
		}
		
		return temp;
	}
	
	/**
	 * Example: 1 cup gives 236.588236 cm³, which lists as about 48.0 tsp, 16.0 tbsp and 0.25
	 * quart.
	 */
	private static final ArrayList<UnitConvertResultData> getResults(String unit2, double cubicCentiMtr)
	{
		arrResult.clear();
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.VOL_TEA_SPOON,Double.toString(cubicCentiMtr * 0.202884136)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.VOL_TBL_SPOON,Double.toString(cubicCentiMtr * 0.0676280454)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.VOL_CUPS,Double.toString(cubicCentiMtr * 0.00422675284)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.VOL_MILLILITRE,Double.toString(cubicCentiMtr * 1.0)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.VOL_FL_OUNCES,Double.toString(cubicCentiMtr * 0.03381402)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.VOL_LITRE,Double.toString(cubicCentiMtr * 0.001)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.VOL_US_GALLONE,Double.toString(cubicCentiMtr * 2.6417217685798894e-4)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.VOL_US_PINT,Double.toString(cubicCentiMtr * 2.113378531455526e-3)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.VOL_US_QUART,Double.toString(cubicCentiMtr * 1.0566881491367386e-3)));
		
		return arrResult;
	}

}
