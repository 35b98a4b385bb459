/*
 * Converts a temperature through Celsius and returns a static list, shared and refilled on each
 * call, holding two entries: Fahrenheit, then Celsius.
 */
package net.dravafen.papertrell.components.microapp.unitconverter;

import java.util.ArrayList;

public class TemperatureStrategy implements Strategy
{
	private static ArrayList<UnitConvertResultData> arrResult = new ArrayList<UnitConvertResultData>();
	
	public ArrayList<UnitConvertResultData> Convert(String unit1, String unit2, double value)
	{
		// A Celsius input skips conversion and goes straight to the result list.
		double temp = value;
		
		if(!unit1.equals(UnitConverterTypes.TEMP_CELCIUS))
		{
			temp = convertToCelcius(unit1, value);
		}
		
		return getResult(unit2, temp);
	}
	
	/**
	 * temperature conversion
	 * @param unit1
	 * @param value
	 * @return value according to unit1 
	 */
	
	private static final double convertToCelcius(String unit1, double value)
	{
		// Example: 212 F gives (212 − 32) × 5 / 9 = 100, and 300 K gives about 26.85; any other
		// unit yields 0, because temp starts at 0.
		double temp = 0;
		
		if(unit1.equals(UnitConverterTypes.TEMP_FAHRENHEIT))
		{
			temp = (value - 32) * 5.0 / 9.0;
		}
		else if(unit1.equals(UnitConverterTypes.TEMP_KELVIN))
		{
			temp = value - 273.15;
		}
		
		return temp;
	}
	
	private static final ArrayList<UnitConvertResultData> getResult(String unit2, double inputCelcius)
	{
		arrResult.clear();
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.TEMP_FAHRENHEIT,Double.toString( ((9.0 * inputCelcius) / 5.0 + 32))));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.TEMP_CELCIUS,Double.toString(inputCelcius)));
		
		return arrResult;
	}
}
