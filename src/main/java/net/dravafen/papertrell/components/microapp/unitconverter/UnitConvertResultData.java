package net.dravafen.papertrell.components.microapp.unitconverter;

/**
 * One row of a conversion: the unit label (also the key compared with the from-unit) and the
 * amount in that unit as Double.toString text.
 */
public class UnitConvertResultData
{
	public String displayVal;
	public String resultVal;

	public UnitConvertResultData(String displayVal, String resultVal)
	{
		this.displayVal = displayVal;
		this.resultVal = resultVal;
	}
}
