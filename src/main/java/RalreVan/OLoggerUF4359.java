package RalreVan;

/**
 * Device class for the HOBO UX90-001 State logger: the two-line state logger of OLoggerUF4361
 * with an internal and an external state line.
 *
 * @see OLoggerUF4361
 * @see ODevice
 */
public class OLoggerUF4359 extends OLoggerUF4361
{
    protected final short LOGGER_DEVICE_ID = (short)4359;
    protected final String LOGGER_PRODUCT_NAME = "HOBO UX90-001 State";
    /**
     * olmessageBundle is read while the fields are initialised, so it must already be set by the
     * time super() returns.
     */
    protected final String LOGGER_STATE_NAME = olmessageBundle.getString("state.sensor");

    public OLoggerUF4359()
    {
        super();
    }

    public OLoggerUF4359(OnsetSystem objOnsetSystem, ODevice objDev)
    {
        super(objOnsetSystem, objDev);
        // This runs after super() returns, when the fields above already hold their values.
        initObject(objOnsetSystem, objDev);
    }

    @Override
    public void initObject(OnsetSystem objOnsetSystem, ODevice objDev)
    {
        super.initObject(objOnsetSystem, objDev);
        setProductID(LOGGER_DEVICE_ID);
        setProductName(new String(LOGGER_PRODUCT_NAME));

        // the first line reports the state off/on
        String sEventProperty = olmessageBundle.getString("state.sensor");
        getEventEntry((byte)6).setDescription(olmessageBundle.getString("state.off"));
        getEventEntry((byte)6).setProperty(sEventProperty);
        getEventEntry((byte)7).setDescription(olmessageBundle.getString("state.on"));
        getEventEntry((byte)7).setProperty(sEventProperty);

        setStateName(LOGGER_STATE_NAME);
    }

    @Override
    public String getModel()
    {
        return LOGGER_PRODUCT_NAME;
    }
}
