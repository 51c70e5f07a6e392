/*
 * Pairs a text name with the command bytes it stands for, so a script word like "blink" can be
 * looked up and turned into a request.
 */
package RalreVan;

/**
 * USB command ID
 * 
 */
public class USBCommandId {

    private String identifier;
    private byte[] cmdBytes;
    
    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public byte[] getCmdBytes() {
        return cmdBytes;
    }

    public void setCmdBytes(byte[] cmdBytes) {
        this.cmdBytes = cmdBytes;
    }
}
