package RalreVan;

/**
 * Enum class to hold thermocouple types.
 *
 */
public enum OLogger$THERMOCOUPLE_TYPES {
	TYPE_K(0),
	TYPE_J(1),
	TYPE_S(2),
	TYPE_T(3),
	TYPE_E(9),
	TYPE_N(10),
	TYPE_R(11),
	TYPE_B(12);
	
	private final int sensorID;
	private OLogger$THERMOCOUPLE_TYPES(int value) {
		this.sensorID = value;
	}
	public final int getSensorID() {return sensorID;}
}
