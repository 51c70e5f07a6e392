package RalreVan;

//relaunch command manager class
public class OLoggerUSB$RelaunchCommandManager {
	private OLogger logger;
	private int commandPosition;
	private byte[] buffer;
	private int commandCountPosition;
	
	public OLoggerUSB$RelaunchCommandManager(OLogger logger, int commandPosition, byte[] buffer, int commandCountPosition){
		this.setLogger(logger);
		this.setCommandPosition (commandPosition);
		this.setBuffer(buffer);
		this.setCommandCountPosition(commandCountPosition);
	}

	/**
	 * Appends the 8 bytes of the logger's current command at commandPosition, advances the
	 * position by 8 and increments the count byte. Returns false when the position is -1, which
	 * leaves the buffer unchanged. The buffer needs 8 free bytes at the position, otherwise
	 * arraycopy throws.
	 */
	protected boolean copyCommandToRelaunchBuffer()
	{
		//Appends the current 8-byte command and bumps the command count.
		//Must be while m_byCommand is valid	
		
		if(this.getCommandPosition() != -1)
		{
			System.arraycopy(this.getLogger().m_byCommand, 0, this.getBuffer(), this.getCommandPosition(), 8);
			this.setCommandPosition(this.getCommandPosition() + 8);
			// The count is stored in one byte and wraps after 127.
			this.getBuffer()[this.getCommandCountPosition()]++;
		}
		else
		{
			return false;
		}
		
		return true;
	}
	
	//getters/setters
	public OLogger getLogger() {
		return logger;
	}

	public void setLogger(OLogger logger) {
		this.logger = logger;
	}


	public int getCommandPosition() {
		return commandPosition;
	}


	public void setCommandPosition(int n) {
		this.commandPosition = n;
	}


	public byte[] getBuffer() {
		return buffer;
	}


	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}


	public int getCommandCountPosition() {
		return commandCountPosition;
	}


	public void setCommandCountPosition(int commandCountPosition) {
		this.commandCountPosition = commandCountPosition;
	}
	
	
}
