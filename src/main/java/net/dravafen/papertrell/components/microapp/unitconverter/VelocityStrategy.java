package net.dravafen.papertrell.components.microapp.unitconverter;

import java.util.ArrayList;

/**
 * Converts any velocity unit to metres per second, then lists that amount in feet/s, Km/hr, m/s
 * and miles/hr, in getVelocityList order.
 */
public class VelocityStrategy implements Strategy
{
	/**
	 * Shared static list; each Convert clears and refills it.
	 */
	private static ArrayList<UnitConvertResultData> arrResult = new ArrayList<UnitConvertResultData>();

	public ArrayList<UnitConvertResultData> Convert(String unit1, String unit2, double value)
	{
		return getResult(unit2, convertToMtrPerSec(unit1, value));
	}

	/**
	 * @param unit1
	 * @param value
	 * @return metres per second
	 */
	private static final double convertToMtrPerSec(String unit1, double value)
	{
		double temp = value;

		// An unknown label passes the value through as metres per second.
		if(unit1.equals(UnitConverterTypes.VELOCITY_FEET_S))
		{
			temp = value * 0.3048;
		}
		else if(unit1.equals(UnitConverterTypes.VELOCITY_KM_HR))
		{
			temp = value / 3.6;
		}
		else if(unit1.equals(UnitConverterTypes.VELOCITY_M_S))
		{
			temp = value;
		}
		else if(unit1.equals(UnitConverterTypes.VELOCITY_MILES_HR))
		{
			temp = value * 0.44704;
		}

		return temp;
	}

	private static final ArrayList<UnitConvertResultData> getResult(String unit2, double inputMtrPerSec)
	{
		arrResult.clear();
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.VELOCITY_FEET_S, Double.toString(inputMtrPerSec / 0.3048)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.VELOCITY_KM_HR, Double.toString(inputMtrPerSec * 3.6)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.VELOCITY_M_S, Double.toString(inputMtrPerSec)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.VELOCITY_MILES_HR, Double.toString(inputMtrPerSec / 0.44704)));

		return arrResult;
	}
}
