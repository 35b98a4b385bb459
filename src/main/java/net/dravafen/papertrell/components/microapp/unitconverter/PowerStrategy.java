package net.dravafen.papertrell.components.microapp.unitconverter;

import java.util.ArrayList;

/**
 * Converts any power unit to watts, then lists that amount in horsepower, kilowatts and watts, in
 * getPowerList order.
 */
public class PowerStrategy implements Strategy
{
	/**
	 * Shared static list; each Convert clears and refills it.
	 */
	private static ArrayList<UnitConvertResultData> arrResult = new ArrayList<UnitConvertResultData>();

	/** Mechanical horsepower in watts (550 ft·lbf/s). */
	private static final double WATTS_PER_HORSE_POWER = 745.69987158227022;

	public ArrayList<UnitConvertResultData> Convert(String unit1, String unit2, double value)
	{
		return getResult(unit2, convertToWatts(unit1, value));
	}

	/**
	 * @param unit1
	 * @param value
	 * @return watts
	 */
	private static final double convertToWatts(String unit1, double value)
	{
		double temp = value;

		// An unknown label passes the value through as watts.
		if(unit1.equals(UnitConverterTypes.POWER_HORSE_POWER))
		{
			temp = value * WATTS_PER_HORSE_POWER;
		}
		else if(unit1.equals(UnitConverterTypes.POWER_KILO_WATTS))
		{
			temp = value * 1000;
		}
		else if(unit1.equals(UnitConverterTypes.POWER_WATTS))
		{
			temp = value;
		}

		return temp;
	}

	private static final ArrayList<UnitConvertResultData> getResult(String unit2, double inputWatts)
	{
		arrResult.clear();
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.POWER_HORSE_POWER, Double.toString(inputWatts / WATTS_PER_HORSE_POWER)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.POWER_KILO_WATTS, Double.toString(inputWatts * 0.001)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.POWER_WATTS, Double.toString(inputWatts)));

		return arrResult;
	}
}
