package RalreVan;

/**
 * Enum of communication module types; UNKNOWN is the value for an undetected module, and the other
 * constants each name one module type.
 */
public enum OLoggerUF769$COMM_GATEWAY_MODULE_TYPE
{

    /**
     * Description: The communication module type is unknown/undetected.
     *
     */
    UNKNOWN,

    NRC,

    /**
     * Description: The communication module type is GSM.
     *
     */
    GSM,

    /**
     * Description: The communication module type is Ethernet.
     *
     */
    ETH,

    /**
     * Description: The communication module type is WiFi.
     *
     */
    WIF
}
