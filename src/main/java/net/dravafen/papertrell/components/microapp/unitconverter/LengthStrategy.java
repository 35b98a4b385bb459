/*
 * Converts a length among seven units through centimetres: convertToCentimtre scales the input
 * into centimetres, then getResult derives every unit from that base. Each call clears and refills
 * one static list shared by all instances and returns it, so the next conversion overwrites the
 * results. unit2 does not narrow the output.
 */
package net.dravafen.papertrell.components.microapp.unitconverter;

import java.util.ArrayList;

public class LengthStrategy implements Strategy
{
	private static ArrayList<UnitConvertResultData> arrResult = new ArrayList<UnitConvertResultData>();
	
	public ArrayList<UnitConvertResultData> Convert(String unit1, String unit2,double value)
	{
		return getResult(unit2, convertToCentimtre(unit1, value));
	}

	/**
	 * Length Conversion
	 * @param unit1
	 * @param value
	 * @return double value according to unit1
	 */
	private static final double convertToCentimtre(String unit1, double value)
	{
		// Any unrecognised unit1 leaves value as it is, so it is read as centimetres.
		double temp = value;
		
		if(unit1.equals(UnitConverterTypes.LENGTH_CM))
		{
			temp = value ;
		}
		else if(unit1.equals(UnitConverterTypes.LENGTH_FT))
		{
			// Example: 1 foot gives 30.48 cm, which lists as 1.0 ft and 12.0 in.
			temp =   value * 30.48;
		}
		else if(unit1.equals(UnitConverterTypes.LENGTH_INCH))
		{
			temp =  value * 2.54;
		}
		else if(unit1.equals(UnitConverterTypes.LENGTH_KM))
		{
			temp =  value * 100000;
		}
		else if(unit1.equals(UnitConverterTypes.LENGTH_M))
		{
			temp =  value * 100;
		}
		else if(unit1.equals(UnitConverterTypes.LENGTH_MILE))
		{
			// getResult divides by the same 160934, so 1 mile gives 160934 cm and lists back as
			// 1.0 mile.
			temp =  value * 160934;
		}
		else if(unit1.equals(UnitConverterTypes.LENGTH_MM))
		{
			// Example: 25 mm gives 2.5 cm, which lists as 25.0 mm and about 0.984 in.
			temp =  value / 10;
		}
		
		return temp;
	}
	
	private static final ArrayList<UnitConvertResultData> getResult(String unit2,double inputCm)
	{
		arrResult.clear();
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.LENGTH_CM,Double.toString(inputCm)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.LENGTH_FT,Double.toString(inputCm / 30.48)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.LENGTH_INCH,Double.toString(inputCm / 2.54)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.LENGTH_KM,Double.toString(inputCm * 0.00001)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.LENGTH_M,Double.toString(inputCm * 0.01)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.LENGTH_MILE,Double.toString(inputCm / 160934.0)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.LENGTH_MM,Double.toString(inputCm * 10.0)));
		
		return arrResult;
	}
}
