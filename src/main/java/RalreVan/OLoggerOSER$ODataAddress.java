package RalreVan;

/**
 * Holds a byte address plus a bit offset within that byte; -1 marks an address not yet set.
 */
public class OLoggerOSER$ODataAddress {
    public int     iAddress   = -1;
    public byte    byBitOffset= 0;
    
    public OLoggerOSER$ODataAddress(OLoggerOSER p) {
    }
}
