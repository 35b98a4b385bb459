package net.dravafen.papertrell.purchase;

/**
 * The Enum PurchaseStates.
 */
public enum PurchaseStates {

	/** The purchased. */
	PURCHASED(1),
	/** The not purchased. */
	NOT_PURCHASED(0),
	/** The coming soon. */
	COMING_SOON(2);
	
	/** The value. */
	private int value;

	/**
	 * Instantiates a new purchase states.
	 *
	 * @param value the value
	 */
	private PurchaseStates(int value) {
		// Numeric code stored per title, for example PURCHASED is 1.
		this.value = value;
	}

	/**
	 * Gets the value.
	 *
	 * @return the value
	 */
	public int getValue() {
		return value;
	}
	
	/**
	 * Gets the value.
	 *
	 * @param value the value
	 * @return the value
	 */
	public static PurchaseStates getValue(int value) {
		// Returns null when no constant has the given value, so callers must handle unknown codes.
		PurchaseStates purchaseState = null;
		for (PurchaseStates state : values()) {
			if (state.value == value) {
				purchaseState = state;
				break;
			}
		}
		return purchaseState;
	}
}
