package RalreVan;

/**
<P>
OLoggerUF296.java is a member of the RalreVan code package and describes the HOBO U24-002
conductivity logger. It is based on OLoggerUF294 and switches its conductivity measurements
to the high range.

@see OLoggerUF294
@see OMConductivity
@see OChannel
*/
public class OLoggerUF296 extends OLoggerUF294{
  /**
   * Constructs a logger with no specific connection or device
   */
  public OLoggerUF296(){
      super();
  }

  /**
  Constructs the logger for the given system and device and initializes it.
  @param serviceRef the interface to communications being used
  @param deviceParam the device type of the logger
  */
  public OLoggerUF296(OnsetSystem serviceRef, ODevice deviceParam){
    super(serviceRef,deviceParam);
    initObject(serviceRef, deviceParam);
  }

  /**
   * Returns the logger model string.
   * @return String - logger model string.
   */
  @Override
  public String getModel(){
    return "U24-002";
  }

  /**
   * Initialize the class.
   *
   * @param objOnsetSystem - reference to the onset communication being used
   * @param deviceParam the device type of the logger
   */
  @Override
  public void initObject(OnsetSystem objOnsetSystem, ODevice deviceParam){
    super.initObject(objOnsetSystem, deviceParam);
    // The base class sets the product name, so this line must run after super.initObject to
    // override it.
    setProductName("HOBO U24-002 Conductivity");
  }

  /**
   * Constructs the channels of the base logger and marks the conductivity measurements as U24-002 high range.
   * @return The number of channels created.
   */
  @Override
  public int setUpChannels(){
    int rValue = 0;
    try{
      // A checked OException is rethrown without being declared, to fit the narrower signature of
      // this override.
      rValue = super.setUpChannels();
    } catch (Exception e){
      throw sneakyThrow(new OException(e));
    }
    OChannel channel = null;
    // Index 1 is the second channel the base class creates and gets the high range labels; both
    // channels at indices 0 and 1 are cast to OMConductivity, so both must use conductivity
    // measurements.
    channel = getChannels().get(1);
    channel.getObjMeasurement().setLongProp(OMConductivity.STR_COND_HIGH_RANGE);
    channel.getObjMeasurement().setProp(OMConductivity.STR_SHORT_HIGH_RANGE);
    channel.setLongDescription(channel.getMeasurementObj().getLongProp());
    channel.setShortDescription(channel.getMeasurementObj().getProp());
    channel.getObjMeasurement().setAddonProp(OMConductivity.STR_COND_HIGH_RANGE);
    ((OMConductivity)channel.getObjMeasurement()).setIsU24_002(true);
    channel = getChannels().get(0);
    ((OMConductivity)channel.getObjMeasurement()).setIsU24_002(true);
    return rValue;
  }

  /**
   * Throws the given exception without it having to be declared.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast lets a checked exception escape unwrapped; the declared return value is
    // never produced.
    throw (T) thrown;
  }
}
