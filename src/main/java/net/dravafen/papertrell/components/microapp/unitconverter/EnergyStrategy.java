package net.dravafen.papertrell.components.microapp.unitconverter;

import java.util.ArrayList;

/**
 * Converts any energy unit to joules, then lists that amount in calories, joules and
 * kilocalories, in getEnergyList order.
 */
public class EnergyStrategy implements Strategy
{
	/**
	 * Shared static list; each Convert clears and refills it.
	 */
	private static ArrayList<UnitConvertResultData> arrResult = new ArrayList<UnitConvertResultData>();

	public ArrayList<UnitConvertResultData> Convert(String unit1, String unit2, double value)
	{
		return getResult(unit2, convertToJoules(unit1, value));
	}

	/**
	 * @param unit1
	 * @param value
	 * @return joules
	 */
	private static final double convertToJoules(String unit1, double value)
	{
		double temp = value;

		// An unknown label passes the value through as joules.
		if(unit1.equals(UnitConverterTypes.ENERGY_CALORIES))
		{
			// Thermochemical calorie: 1 cal = 4.184 J.
			temp = value * 4.184;
		}
		else if(unit1.equals(UnitConverterTypes.ENERGY_JOULES))
		{
			temp = value;
		}
		else if(unit1.equals(UnitConverterTypes.ENERGY_KILO_CALORIES))
		{
			temp = value * 4184;
		}

		return temp;
	}

	private static final ArrayList<UnitConvertResultData> getResult(String unit2, double inputJoules)
	{
		arrResult.clear();
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.ENERGY_CALORIES, Double.toString(inputJoules / 4.184)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.ENERGY_JOULES, Double.toString(inputJoules)));
		arrResult.add(new UnitConvertResultData(UnitConverterTypes.ENERGY_KILO_CALORIES, Double.toString(inputJoules / 4184.0)));

		return arrResult;
	}
}
