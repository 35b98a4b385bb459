package net.dravafen.papertrell.components.microapp.unitconverter;

import java.util.ArrayList;
import java.util.HashMap;

import net.dravafen.papertrell.components.microapp.MA01;

/**
 * The unit strings are both display labels and the keys the strategies compare with equals, so
 * changing one text changes both.
 */
public class UnitConverterTypes
{
	public static final String AREA_SQR_CM = "square centimeters";
	public static final String AREA_SQR_FEET = "square feet";
	public static final String AREA_SQR_INCHES = "square inches";
	public static final String AREA_SQR_KM = "square kilometers";
	public static final String AREA_SQR_METER = "square meters";
	public static final String AREA_SQR_MILES = "square miles";
	public static final String AREA_SQR_YARDS = "square yards";
	
	//Area unit index in main category
	public static final int UNIT_AREA = 0;
	
	public static final String ENERGY_CALORIES = "calories";
	public static final String ENERGY_JOULES = "joules";
	public static final String ENERGY_KILO_CALORIES = "kilocalories";
	
	//Energy unit index in main category
	public static final int UNIT_ENERGY = 1;
	
	public static final String LENGTH_CM = "Centimeter [cm]";
	public static final String LENGTH_FT = "Foot [ft]";
	public static final String LENGTH_INCH = "Inch [in]";
	public static final String LENGTH_KM = "Kilometer [km]";
	public static final String LENGTH_M = "Meter [m]";
	public static final String LENGTH_MILE = "Mile [mile]";
	public static final String LENGTH_MM = "Millimeter [mm]";
	
	//Length unit index in main category
	public static final int UNIT_LENGTH = 2;
	
	public static final String POWER_HORSE_POWER = "horsepower";
	public static final String POWER_KILO_WATTS = "kilowatts";
	public static final String POWER_WATTS = "watts";
	
	//Power unit index in main category
	public static final int UNIT_POWER = 3;
	
	public static final String TEMP_CELCIUS = "Celsius [c]";
	public static final String TEMP_FAHRENHEIT = "Fahrenheit [f]";
	public static final String TEMP_KELVIN = "Kelvin [k]";
	
	//Temperature unit index in main category
	public static final int UNIT_TEMPERATURE = 4;
	
	public static final String VELOCITY_FEET_S = "feet/s";
	public static final String VELOCITY_KM_HR = "Km/hr";
	public static final String VELOCITY_MILES_HR = "miles/hr";
	public static final String VELOCITY_M_S = "m/s";

	//Velocity unit index in main category
	public static final int UNIT_VELOCITY= 5;
	
	public static final String VOL_CUBIC_CM = "cubic cm";
	public static final String VOL_CUBIC_FEET = "cubic feet";
	public static final String VOL_CUBIC_M = "cubic m";
	public static final String VOL_CUBIC_MM = "cubic mm";
	public static final String VOL_CUPS = "cups [cups]";
	public static final String VOL_FL_OUNCES = "Fluid ounces [oz]";
	public static final String VOL_LITRE = "Litre [l]";
	public static final String VOL_MILLILITRE = "Millilitre [ml]";
	public static final String VOL_TBL_SPOON = "table spoon [tbsp]";
	public static final String VOL_TEA_SPOON= "tea spoon [tsp]";
	public static final String VOL_US_GALLONE = "US gallon [gal]";
	public static final String VOL_US_PINT = "US pint [pt]";
	public static final String VOL_US_QUART = "US quart [qt]";
	
	//Volume unit index in main category
	public static final int UNIT_VOLUME= 6;
	
	public static final String WEIGHT_GM = "Gram [gm]";
	public static final String WEIGHT_KG = "Kilogram [kg]";
	public static final String WEIGHT_LB = "Pound [lb]";
	public static final String WEIGHT_MG = "mg";
	public static final String WEIGHT_OUNCE = "Ounce [oz]";
	
	//Weight unit index in main category
	public static final int UNIT_WEIGHT = 7;


	public static ArrayList<UnitMainCategoryData> arrMainCategory = new ArrayList<UnitMainCategoryData>();

	
	/**
	 * Each category key maps to itself.
	 */
	public static HashMap<String, String> unitConverterkeys = storingKeys();
	
	/**
	 * For Storing keys of Unit Converter
	 */
	private static HashMap<String, String> storingKeys()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("area", "area");
		map.put("energy", "energy");
		map.put("length", "length");
		map.put("power", "power");
		map.put("temperature", "temperature");
		map.put("volume", "volume");
		map.put("weight", "weight");
		
		return map;
	}
	
	/** Initialize main category list */
	public static void initList(ArrayList<MA01.MainCategoryData> arrMainCategoryData)
	{
		arrMainCategory.clear();
		// Every name must be non-null. Unknown names are skipped, and a repeated name adds its
		// category twice.
		for(int count = 0;count < arrMainCategoryData.size();count++)
		{
			String name = arrMainCategoryData.get(count).name;
			// Matching ignores case, except for "Velocity", which must match exactly.
			if(name.equalsIgnoreCase("Area"))
			{
				// not offered
			}
			else if(name.equalsIgnoreCase("Energy"))
			{
				// not offered
			}
			else if(name.equalsIgnoreCase("Length"))
			{
				arrMainCategory.add(new UnitMainCategoryData(UnitConverterTypes.UNIT_LENGTH, UnitConverterTypes.getLengthList(), "Length"));
			}
			else if(name.equalsIgnoreCase("Power"))
			{
				// not offered
			}
			else if(name.equalsIgnoreCase("Temperature"))
			{
				arrMainCategory.add(new UnitMainCategoryData(UnitConverterTypes.UNIT_TEMPERATURE, UnitConverterTypes.getTemperatureList(), "Temperature"));
			}
			else if(name.equals("Velocity"))
			{
				// not offered
			}
			else if(name.equalsIgnoreCase("Volume"))
			{
				arrMainCategory.add(new UnitMainCategoryData(UnitConverterTypes.UNIT_VOLUME, UnitConverterTypes.getVolumeList(), "Volume"));
			}
			else if(name.equalsIgnoreCase("Weight"))
			{
				arrMainCategory.add(new UnitMainCategoryData(UnitConverterTypes.UNIT_WEIGHT, UnitConverterTypes.getWeightList(), "Weight"));
			}
		}
	}
	
	/**
	 * To get area category unit list
	 * @return list of area category unit
	 */
	
	private static final ArrayList<String> getAreaList()
	{
		ArrayList<String> tempList = new ArrayList<String>();
		tempList.add(AREA_SQR_INCHES);
		tempList.add(AREA_SQR_KM);
		tempList.add(AREA_SQR_MILES);
		tempList.add(AREA_SQR_METER);
		tempList.add(AREA_SQR_FEET);
		tempList.add(AREA_SQR_CM);
		tempList.add(AREA_SQR_YARDS);
		
		return tempList;
	}
	
	/**
	 * To get energy category unit list
	 * @return list of energy category unit
	 */
	private static final ArrayList<String> getEnergyList()
	{
		ArrayList<String> tempList = new ArrayList<String>();
		tempList.add(ENERGY_CALORIES);
		tempList.add(ENERGY_JOULES);
		tempList.add(ENERGY_KILO_CALORIES);
		
		return tempList;
	}
	
	/**
	 * To get length category unit list
	 * @return list of length category unit
	 */
	private static final ArrayList<String> getLengthList()
	{
		ArrayList<String> tempList = new ArrayList<String>();
		tempList.add(LENGTH_CM); 
		tempList.add(LENGTH_FT);
		tempList.add(LENGTH_INCH); 
		tempList.add(LENGTH_KM); 
		tempList.add(LENGTH_M); 
		tempList.add(LENGTH_MILE); 
		tempList.add(LENGTH_MM); 
		
		return tempList;
	}
	
	/**
	 * To get power category unit list
	 * @return list of power category unit
	 */
	private static final ArrayList<String> getPowerList()
	{
		ArrayList<String> tempList = new ArrayList<String>();
		tempList.add(POWER_HORSE_POWER);
		tempList.add(POWER_KILO_WATTS);
		tempList.add(POWER_WATTS);

		return tempList;
	}
	
	/**
	 * To get temperature category unit list
	 * @return list of temperature category unit
	 */
	private static final ArrayList<String> getTemperatureList()
	{
		// Kelvin is left out here although TemperatureStrategy accepts it as input.
		ArrayList<String> tempList = new ArrayList<String>();
		tempList.add(TEMP_CELCIUS);
		tempList.add(TEMP_FAHRENHEIT); 

		return tempList;
	}
	
	/**
	 * To get velocity category unit list
	 * @return list of velocity category unit
	 */
	private static final ArrayList<String> getVelocityList()
	{
		ArrayList<String> tempList = new ArrayList<String>();
		tempList.add(VELOCITY_FEET_S);
		tempList.add(VELOCITY_KM_HR);
		tempList.add(VELOCITY_M_S);
		tempList.add(VELOCITY_MILES_HR);
		
		return tempList;
	}
	
	/**
	 * To get volume category unit list
	 * @return list of volume category unit
	 */
	private static final ArrayList<String> getVolumeList()
	{
		ArrayList<String> tempList = new ArrayList<String>();
		tempList.add(VOL_TEA_SPOON);
		tempList.add(VOL_TBL_SPOON);
		tempList.add(VOL_CUPS);
		tempList.add(VOL_MILLILITRE);
		tempList.add(VOL_FL_OUNCES);
		tempList.add(VOL_LITRE);
		tempList.add(VOL_US_GALLONE);
		tempList.add(VOL_US_PINT);
		tempList.add(VOL_US_QUART);
		
		return tempList;
	}
	
	/**
	 * To get weight category unit list
	 * @return list of weight category unit
	 */
	private static final ArrayList<String> getWeightList()
	{
		// Milligrams are left out here although WeightStrategy accepts them as input.
		ArrayList<String> tempList = new ArrayList<String>();
		tempList.add(WEIGHT_GM);
		tempList.add(WEIGHT_KG);
		tempList.add(WEIGHT_LB);
		tempList.add(WEIGHT_OUNCE);
		
		return tempList;
	}
}
