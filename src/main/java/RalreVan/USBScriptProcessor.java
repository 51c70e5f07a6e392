package RalreVan;

import java.util.Arrays;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * USB script processor: parse command line, evaluate
 * (currently hard-coded for read and erase response length)
 * 
 */
public class USBScriptProcessor {

	private static final int READ_RESPONSE_FILE_LENGTH = 512;

	private OConnectUSB connection;
	private HashMap commandIds;
	private OnsetSystem system;

	static {
		Logger.getLogger(USBScriptProcessor.class);
	}
        
	public USBScriptProcessor(ODevice device, OnsetSystem system) {
            this.system=system;
            if (device != null) {
                    connection = createConnection(device);
            }
            commandIds = new HashMap();
            USBCommandId command;

            command = new USBCommandId();
            command.setIdentifier("blink");
            // The only named command; any other first token is parsed as raw hex bytes.
            command.setCmdBytes(new byte[] {0x0001, 0x0002});
            commandIds.put(command.getIdentifier(), command);
	}

	public void close() {
		if (connection != null) {
			connection.close();
		}
	}
    
    private OConnectUSB createConnection(ODevice device) {
        OConnectUSB conn = null;
        // Platform codes: 1 Mac, 2 Linux, 3 Windows; any other value throws.
        switch (OnsetSystem.getPlatform()) {
            case 1 : // Mac
                if(device.isPhoenixDevice()) {
                    conn = new OConnectMacPhx(system, device, (byte)8, 512);
                } else {
                    conn = new OConnectMacUSB(system,device);
                }
                break;
            case 2 : // Linux
                conn = new OConnectLinuxUSB(system,device);
                break;
            case 3 : // Windows
                if(device.isPhoenixDevice()) {
                    conn = new OConnectPCPhx(system, device,(byte)8,512);
                } else {
                    conn = new OConnectPCUSB(system,device);
                }
                break;
            default:
                throw new IllegalStateException("Unknown platform: "
                                                + OnsetSystem.getPlatform());
        }
        return conn;
    }
    
    /**
     * Evaluate USB command
     * @param command USB command
     */
	public void eval(USBCommand command) {
		if (connection == null) {
			throw new IllegalStateException("No connected device");
		}
        
		// 0x7E: wait one second instead of sending anything
		if (command.getRequest()[0]==0x7E)
		{
			try{
				Thread.sleep(1000);
			}catch(Exception e){};
			command.setResultStatus(true);
			return;
		}
		
		short timeOut =  800;
		
		// Command 03 07 gets 15 seconds instead of the default 800 ms.
		if (command.getRequest()[0]==0x03 && command.getRequest()[1]==0x07)
		{
			timeOut = 15000;
		}		
		byte[] resp = new byte[READ_RESPONSE_FILE_LENGTH];
        
		boolean b = false;
		// 32-byte requests come from shuttle devices and are sent with the command's expected
		// response length.
		if (command.getRequest().length==32) // shuttle
		{
			b = connection.transmitCommand(command.getRequest(), resp, 2, getNominalResponseLength(command));			
		}
		else
		{
			b = connection.transmitCommand(command.getRequest(), resp, timeOut, 1);
		}
        
		command.setResultStatus(b);
		if (b) {
			// The response is stored only on success, so on failure it keeps its earlier value.
			command.setResponse(resp, connection.getReadDataLength());
		}
	}

	/**
	 * Parse USB request bytes
	 * @return number of bytes parsed
	 */
	private static int parseRequestBytes(byte target[], String src[]) {
		int bp = 0;
        
		// Stops at whichever runs out first: the target length or the tokens; extra tokens are
		// ignored.
		while (bp < target.length && bp < src.length) {
			// A token starting with "--" ends the bytes early, like a comment; a single '-' is
			// rejected.
			if (src[bp].charAt(0) == '-') {
				if (src[bp].length() < 2 || src[bp].charAt(1) != '-') {
					throw new NumberFormatException("'-' indicates negative number");
				}
				break;
			} else {
				// Each token is parsed as hex and cut to its low byte, e.g. "1ff" becomes 0xff.
				target[bp] = (byte)Integer.parseInt(src[bp], 16);
				++bp;
			}
		}
		if (bp < target.length) {
			// nullify the rest of the request
			Arrays.fill(target, bp , target.length, (byte)0);
		}
		return bp;
	}
    
	/**
	 * Get the current USB device
	 * @return USB interface
	 */
	public ODevice getDevice() {
		if (connection == null) return null;
			return connection.getODevice();
	}

	/**
	 * Dependant on device type, number of bytes in USB command requests
	 */
	public int getNominalRequestLength() {
		if (connection == null) return 0;
			// Shuttle devices use 32-byte requests, all others 8.
			return getDevice().isShuttle() ? 32 : 8;
	}

	/**
	 * Get nominal response length for USB command
	 */
	public short getNominalResponseLength(USBCommand command) {
		if (connection != null
				&& command.getRequest() != null)
		{
			switch (command.getRequest()[0])
			{
				// First byte 0x08 or 0x15 expects 512 bytes, 0x01 expects none, anything else 32.
				case 0x08: case 0x15: return (short)512;
				case 0x01: return (short)0;
				default: return (short)32;
			}
		}
		else
		{
			return 0;
		}
	}
	


        
        public OConnectUSB getDeviceConnection() {
            return connection;
        }
        
	/**
	 * Script processor has a device
	 */
	public boolean hasDevice() {
		return connection != null;
	}

	/**
         * Line-by-line parsing
	 * Parse command line, return null if no command to process,
	 * @param line
	 * @return command to evaluate, or null
	 */
	public USBCommand parseLine(String line) {
		if (line == null) {
			throw new IllegalArgumentException("Command line is empty");
		}
		// Splits on runs of whitespace characters, so a line with a leading space gives an empty
		// first token and is rejected.
		String tokens[] = line.split("\\s+");
		if (tokens.length == 0 || tokens[0].length() == 0) {
			throw new IllegalArgumentException("Command line is empty");
		}
		USBCommand command = new USBCommand();
		USBCommandId cmdid;
		cmdid = (USBCommandId)commandIds.get(tokens[0]);
		if (cmdid == null) {
			// no command ID, look for raw hex bytes
			byte request[] = new byte[getNominalRequestLength()];
			int si = parseRequestBytes(request, tokens);
			// With no device the request length is 0, so no bytes parse and null is returned.
			if (si == 0) {
				command = null; // nothing to process
			}
			else {
				command.setRequest(request);
			}
		}
		else {
			command.setCommandId(cmdid);
		}
        
		return command;
	}

	public void setDevice(ODevice device) {
		if (connection != null) {
			connection.close();
		}
		// The old connection is always closed before a new one is opened.
		connection = (device == null) ? null : createConnection(device);
	}
    
}
