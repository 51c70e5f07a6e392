package RalreVan;

/**
 * Device class for the HOBO UX90-002 Light On/Off logger: the two-line state logger of
 * OLoggerUF4361 with a light sensor on its first line.
 *
 * @see OLoggerUF4361
 * @see ODevice
 */
public class OLoggerUF4360 extends OLoggerUF4361
{
    protected final short LOGGER_DEVICE_ID = (short)4360;
    protected final String LOGGER_PRODUCT_NAME = "HOBO UX90-002 Light On/Off";
    /**
     * olmessageBundle is read while the fields are initialised, so it must already be set once
     * super() returns.
     */
    protected final String LOGGER_STATE_NAME = olmessageBundle.getString("light.sensor");

    public OLoggerUF4360()
    {
        super();
    }

    public OLoggerUF4360(OnsetSystem objOnsetSystem, ODevice objDev)
    {
        super(objOnsetSystem, objDev);
        // This runs after super() returns, so the id, name and state name below are already set.
        initObject(objOnsetSystem, objDev);
    }

    @Override
    public void initObject(OnsetSystem objOnsetSystem, ODevice objDev)
    {
        super.initObject(objOnsetSystem, objDev);
        setProductID(LOGGER_DEVICE_ID);
        setProductName(new String(LOGGER_PRODUCT_NAME));

        // the first line reports the light off/on states
        String sEventProperty = olmessageBundle.getString("channel.source.light");
        getEventEntry((byte)6).setDescription(olmessageBundle.getString("light.off"));
        getEventEntry((byte)6).setProperty(sEventProperty);
        getEventEntry((byte)7).setDescription(olmessageBundle.getString("light.on"));
        getEventEntry((byte)7).setProperty(sEventProperty);

        setStateName(LOGGER_STATE_NAME);
    }

    @Override
    public String getModel()
    {
        return LOGGER_PRODUCT_NAME;
    }
}
