/*
 * Describes one sensor channel: name and display-type keys into a message bundle, an identifier
 * byte, a base and range pair, a measurement object and the channel mode, type and source enums.
 * The nine-argument constructor derives mode, type and source from the numeric channel type, while
 * the longer constructors take them as given. Every argument-taking constructor goes through
 * applyBaseSettings, which hands the base and range to the measurement object, so a measurement
 * must always be supplied. clone builds its copy through the seventeen-argument constructor rather
 * than Object.clone.
 */
package RalreVan;

import java.io.Serializable;
import java.util.ResourceBundle;

public class OExternalSensor implements  Serializable, Cloneable {
    /**
     * Transient, so it is null after deserialization because field initializers do not run then;
     * always read it through getBundle, which reloads it when null.
     */
    private transient ResourceBundle bundle =
            ResourceBundle.getBundle("RalreVan/OLMessage");
    private String m_strNameValue;
    private String displayType;
    private byte	 m_bySIDValue;
    /**
     * Two entries: index 0 is the base and index 1 the range, as built by applyBaseSettings;
     * getBase and getRange rely on that layout.
     */
    public double[] m_dblBaseRangeValue;
    private OMeasurement m_measurementClass;
    private int	 m_iPosition;
    private boolean scalable;
    private int oChannelType;
    private CHANNEL_MODE m_eChannelMode;
    private SENSOR_TYPE m_eChannelType;
    private SENSOR_SOURCE m_eChannelSource;
    /**
     * Returned by getSETSENSType; the nine-argument constructor fills it with the identifier byte,
     * the longer constructors with their bySETSENSType argument.
     */
    private byte sensorTypeId;
    /**
     * Channel usage types based on larger channel groupings
     */

    public enum CHANNEL_MODE {INTERNAL_CHANNEL,EXTERNAL_CHANNEL}

    /**
     * Only the declared defaults apply: base and range, measurement and all three enums stay null,
     * so getBase or getOMeasurement throw until they are set.
     */
    public OExternalSensor() {
    }

    public OExternalSensor(String strNameValue, String displayType,
                           byte bySIDValue, double dblBaseValue,
                           double dblRangeValue, OMeasurement
                           objMeasurementValue,
                           int iPositionValue, boolean scalable,
                           int oChannelType) {
        // applyBaseSettings already marks the channel external, so only channel type 5 ends up
        // internal after the switch below.
        applyBaseSettings(strNameValue,displayType, bySIDValue, dblBaseValue,
                          dblRangeValue,
                          objMeasurementValue, iPositionValue, scalable,
                          oChannelType);
        setChannelMode(CHANNEL_MODE.EXTERNAL_CHANNEL);

        // Example: channel type 43 falls to the pulse case and stays external, type 5 becomes an
        // internal battery channel, and any value not listed, such as 0, is treated as analog.
        switch (getOChannelType()) {
        case 5:
            this.setChannelMode(CHANNEL_MODE.INTERNAL_CHANNEL);
            this.setChannelType(SENSOR_TYPE.BATTERY_TYPE);
            this.setChannelSource(SENSOR_SOURCE.BATTERY_SENSOR);
            break;
        case 15:
        case 17:
        case 43:
            this.setChannelType(SENSOR_TYPE.PULSE_TYPE);
            this.setChannelSource(SENSOR_SOURCE.PULSE_SENSOR);
            break;
        case 9:
            this.setChannelType(SENSOR_TYPE.EVENT_TYPE);
            this.setChannelSource(SENSOR_SOURCE.EVENT_SENSOR);
            break;
        case 10:
            this.setChannelType(SENSOR_TYPE.STATE_TYPE);
            this.setChannelSource(SENSOR_SOURCE.STATE_SENSOR);
            break;
        default:
            this.setChannelType(SENSOR_TYPE.ANALOG_TYPE);
            this.setChannelSource(SENSOR_SOURCE.ANALOG_SENSOR);
            break;
        }

        // This constructor has no separate sensor type argument, so the identifier byte is reused,
        // e.g. SID 7 gives SETSENS type 7.
        this.setSETSENSType(getIdentifier());
        // NaN marks the frequency as not given; selectable range, display range and lockout time
        // keep their defaults of null, null and 0.
        this.setFrequency(Double.NaN);
    }

    public OExternalSensor(String strNameValue, String displayType,
                           byte bySIDValue, double dblBaseValue,
                           double dblRangeValue, OMeasurement
                           objMeasurementValue,
                           int iPositionValue, boolean scalable,
                           int oChannelType, CHANNEL_MODE eChannelMode,
                           SENSOR_TYPE eChannelType, SENSOR_SOURCE
                           eChannelSource, byte bySETSENSType,
                           double dFrequency, OSelectableRange objSelectableRange,
                           int intLockoutTime) {
        // Passes null as the display range.
        this(strNameValue,displayType, bySIDValue, dblBaseValue, dblRangeValue,
             objMeasurementValue, iPositionValue, scalable, oChannelType,
             eChannelMode, eChannelType, eChannelSource, bySETSENSType,
             dFrequency, objSelectableRange, null, intLockoutTime);
    }

    public OExternalSensor(String strNameValue, String displayType,
                           byte bySIDValue, double dblBaseValue,
                           double dblRangeValue, OMeasurement
                           objMeasurementValue,
                           int iPositionValue, boolean scalable,
                           int oChannelType, CHANNEL_MODE eChannelMode,
                           SENSOR_TYPE eChannelType, SENSOR_SOURCE
                           eChannelSource, byte bySETSENSType,
                           double dFrequency, OSelectableRange objSelectableRange,
                           OSelectableRange objDisplayRange, int intLockoutTime) {
        // Base settings must come first, because applyChannelSettings uses the measurement object
        // that applyBaseSettings installs.
        applyBaseSettings(strNameValue, displayType, bySIDValue, dblBaseValue, dblRangeValue,
                          objMeasurementValue, iPositionValue, scalable,
                          oChannelType);
        applyChannelSettings(eChannelMode, eChannelType, eChannelSource, bySETSENSType,
                dFrequency, objSelectableRange, objDisplayRange, intLockoutTime);
    }

    /**
     * Shared by every argument-taking constructor; objMeasurementValue must not be null, since
     * setParams is called on it right after it is stored.
     */
    private void applyBaseSettings(String strNameValue, String displayType,
                                   byte bySIDValue, double dblBaseValue,
                                   double dblRangeValue, OMeasurement
                                   objMeasurementValue,
                                   int iPositionValue, boolean scalable,
                                   int oChannelType){
         setName(strNameValue);
         setDisplayType(displayType);
         setIdentifier(bySIDValue);

         // Base and range are packed into a new two-element array in that order, and that same
         // array object is then passed to the measurement's setParams.
         setBaseAndRange(new double[] {dblBaseValue, dblRangeValue});
         setMeasurementClass(objMeasurementValue);
        //The measurement class takes the base and range as parameters
         this.getMeasurementClass().setParams(this.getBaseAndRange());
         setPosition(iPositionValue);
         this.setScalable(scalable);
         this.setOChannelType(oChannelType);
         setChannelMode(CHANNEL_MODE.EXTERNAL_CHANNEL);
    }

    private void applyChannelSettings(CHANNEL_MODE eChannelMode,
                      SENSOR_TYPE eChannelType,
                      SENSOR_SOURCE eChannelSource, byte bySETSENSType,
                      double dFrequency, OSelectableRange objSelectableRange,
                      OSelectableRange objDisplayRange, int intLockoutTime){

         // Nothing here is derived from the channel type number; mode, type and source are stored
         // exactly as passed.
         this.setChannelMode(eChannelMode);
         this.setChannelType(eChannelType);
         this.setChannelSource(eChannelSource);
         this.setSETSENSType(bySETSENSType);
         this.setFrequency(dFrequency);
         this.setSelectableRange(objSelectableRange);
         this.setDisplayRange(objDisplayRange);
         // Must follow setSelectableRange, because it forwards whatever that setter just stored,
         // including null.
         this.getMeasurementClass().setSelectableRange(this.
                 getSelectableRange());
         this.setLockoutTime(intLockoutTime);
    }

    /**
     * Because the copy goes through a constructor, the clone gets a freshly loaded bundle and this
     * method never throws CloneNotSupportedException; the measurement must be non-null, since
     * getOMeasurement clones it.
     */
    public Object clone() {
        // Selectable and display ranges and the measurement object are cloned, and the base and
        // range array is rebuilt from its two values.
        OExternalSensor cloneClass =
                new OExternalSensor(getName(), getDisplayType(),
                                    getIdentifier(), getBase(),
                                    getRange(),
                                    getOMeasurement(),
                                    getPosition(), isScalable(), getOChannelType(),
                                    getChannelMode(), getChannelType(),
                                    getChannelSource(),
                                    this.getSETSENSType(), this.getFrequency(),
                                    this.getSelectableRange() == null ? null : (OSelectableRange)this.getSelectableRange().clone(),
                                    this.getDisplayRange() == null ? null : (OSelectableRange)this.getDisplayRange().clone(),
                                    this.getLockoutTime()
                                    );
        return cloneClass;
    }

    public OMeasurement getMeasurementClass() {
        return m_measurementClass;
    }

    public void setMeasurementClass(OMeasurement objMeasurementValue) {
        m_measurementClass = objMeasurementValue;
    }

    /**
     * Returns a clone of the stored measurement rather than the instance itself, which
     * getMeasurementClass returns; throws NullPointerException if no measurement is set.
     */
    public OMeasurement getOMeasurement() {
        return (OMeasurement) m_measurementClass.clone();
    }

    public int getPosition() {
        return m_iPosition;
    }

    public void setPosition(int iPositionValue) {
        m_iPosition = iPositionValue;
    }

    public byte getIdentifier() {
        return m_bySIDValue;
    }

    public void setIdentifier(byte bySIDValue) {
        m_bySIDValue = bySIDValue;
    }

    /**
     * Returns the stored array itself, so writes into it change this sensor's base and range.
     */
    public double[] getBaseAndRange() {
        return m_dblBaseRangeValue;
    }

    /**
     * Any length is accepted, but getBase needs at least one element and getRange at least two.
     */
    public void setBaseAndRange(double[] dblBaseRangeValue) {
        m_dblBaseRangeValue = dblBaseRangeValue;
    }


    public double getBase() {
        return m_dblBaseRangeValue[0];
    }

    public double getRange() {
        return m_dblBaseRangeValue[1];
    }

    /**
     * The name is used as a bundle key, so a name absent from the bundle makes getString throw
     * MissingResourceException; a null name gives the empty String.
     */
    public String getNameFromBundle() {
        if (this.m_strNameValue != null)
           return getBundle().getString(this.m_strNameValue);
        else
           return "";
    }

    private ResourceBundle getBundle() {
        if (bundle == null)
           bundle = ResourceBundle.getBundle("RalreVan/OLMessage");
        return bundle;
    }

    public String getName() {
        return m_strNameValue;
    }

    public void setName(String strName) {
        this.m_strNameValue = strName;
    }

    public boolean isScalable() {
        return this.scalable;
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public int getOChannelType() {
        return this.oChannelType;
    }

    public void setOChannelType(int oChannelType) {
        this.oChannelType = oChannelType;
    }

    public SENSOR_TYPE getChannelType() {
        return this.m_eChannelType;
    }

    public void setChannelType(SENSOR_TYPE eChannelType) {
        this.m_eChannelType = eChannelType;
    }

    public byte getSETSENSType() {
        return  this.sensorTypeId;
    }

    public void setSETSENSType(byte bySETSENSType) {
        this.sensorTypeId = bySETSENSType;
    }

    public CHANNEL_MODE getChannelMode() {
        return this.m_eChannelMode;
    }

    public void setChannelMode(CHANNEL_MODE eChannelMode) {
        this.m_eChannelMode = eChannelMode;
    }

    public SENSOR_SOURCE getChannelSource() {
        return this.m_eChannelSource;
    }

    public void setChannelSource(SENSOR_SOURCE eChannelSource) {
        this.m_eChannelSource = eChannelSource;
    }

    /**
     * Double.NaN unless a longer constructor or setFrequency supplied a value.
     */
    public double getFrequency() {
      return frequency;
    }

    public void setFrequency(double frequency) {
      this.frequency = frequency;
    }

    public OSelectableRange getSelectableRange() {
      return selectableRange;
    }

    public void setSelectableRange(OSelectableRange selectableRange) {
      this.selectableRange = selectableRange;
    }

    public OSelectableRange getDisplayRange() {
      return this.displayRange;
    }

    public void setDisplayRange(OSelectableRange displayRange) {
      this.displayRange = displayRange;
    }

    public int getLockoutTime() {
      return lockoutTime;
    }

    public void setLockoutTime(int lockoutTime) {
      this.lockoutTime = lockoutTime;
    }

    /**
     * Built from getNameFromBundle, so it throws the same MissingResourceException when the name
     * key is absent from the bundle.
     */
    public String toString() {
    return "OExternalSensor[SID "
        + Byte.toString(this.m_bySIDValue)
        + ", name "
        + this.getNameFromBundle() + "]";
    }

    public String getDisplayType() {
        return this.displayType;
    }

    /**
     * Same lookup rule as getNameFromBundle, with the display type as the key.
     */
    public String getDisplayTypeFromBundle() {
        if (this.displayType != null)
           return getBundle().getString(this.displayType);
        else
           return "";
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    /**
     * Declared after the methods, but like all field initializers these run before any constructor
     * body, so the nine-argument constructor already sees them set.
     */
    private double frequency = Double.NaN;
    private OSelectableRange selectableRange;
    private OSelectableRange displayRange;
    private int lockoutTime = 0;

    /**
     * Channel sensor sources based on larger channel groupings
     */
    public enum SENSOR_SOURCE{ANALOG_SENSOR,PULSE_SENSOR,EVENT_SENSOR,
	    STATE_SENSOR,RUNTIME_SENSOR,THERMOCOUPLE_SENSOR,BATTERY_SENSOR,LUX_SENSOR;
	  /**
	   * Example: THERMOCOUPLE_SENSOR splits to THERMOCOUPLE and becomes Thermocouple; LUX_SENSOR
	   * becomes Lux.
	   */
	  public final String toString() {
	    String uiLabel = this.name();                                              // uiLabel is upper case
	    uiLabel = uiLabel.split("_")[0];                                           // uiLabel is the part before '_'
      uiLabel = uiLabel.substring(0,1) + uiLabel.substring(1,uiLabel.length()).toLowerCase(); // uiLabel is first upper, rest lower
	    return uiLabel;
	  }}

    /**
     * Channel sensor types, labelled from a resource bundle
     */
    public enum SENSOR_TYPE {ANALOG_TYPE,PULSE_TYPE,EVENT_TYPE,
            THERMOCOUPLE_TYPE, STATE_TYPE, RUNTIME_TYPE,
            BATTERY_TYPE, LUX_TYPE;

      /**
       * Each constant holds its own reference, loaded when the enum class initializes; if the
       * bundle cannot be found, that initialization fails and SENSOR_TYPE cannot be used.
       */
      private ResourceBundle bundle = ResourceBundle.getBundle("Milebex.launch.FiltersLaunchDialog");
      public final String toString() {
        String uiLabel = this.name();                                              // uiLabel is upper case
        uiLabel = uiLabel.split("_")[0];                                           // uiLabel is the part before '_'

        // Example: PULSE_TYPE looks up channel.source.pulse; a key absent from the bundle throws
        // MissingResourceException.
        uiLabel = bundle.getString("channel.source."+uiLabel.toLowerCase());       // uiLabel from resource bundle
        return uiLabel;
      }}
}
