package net.dravafen.papertrell.baselibrary;

/**
 * The orientation a component's "ForcedOrientations" property holds it in
 * (DisplayUtils.setScreenForcedOrientations).
 */
public enum EnumForcedOrientations {

	PORTRAIT("Portrait"),
	LANDSCAPE("Landscape");

	private final String value;

	EnumForcedOrientations(String value) {
		this.value = value;
	}

	/**
	 * The orientation named by the property value, in any case; null for any other value.
	 */
	public static EnumForcedOrientations getEnum(String value) {
		for (EnumForcedOrientations orientation : values()) {
			if (orientation.value.equalsIgnoreCase(value))
				return orientation;
		}
		return null;
	}
}
