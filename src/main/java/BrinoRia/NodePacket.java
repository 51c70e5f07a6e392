package BrinoRia;

/**
 * One packet copied out of a larger byte stream; the layout is a zero type byte at offset, a
 * length byte L, then the packet occupies L + 2 bytes in total.
 */
final class NodePacket {
	// ---Our internal data array - read only by accessor methods
	private byte[] data;
	// ---Whether the packet data has been loaded
	private boolean loaded;
	
	/**
	 * The manager argument is not stored; data stays null until load succeeds.
	 */
	private NodePacket(OCEDataPacketsManager mgr) {
		super();
		this.loaded = false;
	} 
	/**
	 * Loads the packet starting at the given offset; returns the offset just past it, or -1 on error.
	 */
	public final int load(byte[] data, int offset) 
	{
		// ---Do the sanity checks 
		// 1.  Check for the array length we need internally
		if(data.length < (offset+3))
		{
			// Three bytes are needed to read the type and length tags; for example offset 8 needs
			// at least 11 bytes.
			OCECommandBase.m_logger.error("OCEDataPacketsManager.OCENodePacket.load: Data array isn't long enough to support initial checks");
			return(-1);
		}
		// 2   Check for the packet type and length tags
		if((data[offset] != (byte)0x00) || (data[offset+1] == (byte)0x00) || (data[offset+2] == (byte)0x00))
		{
			OCECommandBase.m_logger.error("OCEDataPacketsManager.OCENodePacket.load: Data array initial contents failed test");
			return(-1);
		}
		// 3   This data packet is OK so far, make sure its the right length to contain the data
		if(data.length < (offset + (data[offset+1] & 0xFF) + 2))
		{
			OCECommandBase.m_logger.error("OCEDataPacketsManager.OCENodePacket.load: Data array isn't long enough to contain indicated data");
			return(-1);
		}
		
		// ---We are ready to do the real work at this point now
		// ---Set our local features
		int packetLength = (data[offset+1] & 0xFF) + 2;
		// With L = 5 this copies 7 bytes, and load returns offset + 7 so the caller can move to
		// the next packet.
		this.data = new byte[packetLength];
		// ---Do the copy to get the data in the class
		System.arraycopy(data, offset, this.data, 0, packetLength);
		// ---Set the flag so we know we've got it
		this.loaded = true;
		// ---Let the caller know to where in the array he should advance to continue
		return(offset + packetLength);
	}
	/**
	 * @return byte[]
	 */
	public final byte[] getData() {
		return data;
	}
	/**
	 * Sets the data.
	 * @param data The data to set
	 */
	public final void setData(byte[] data) {
		this.data = data;
	}
	/**
	 * @return boolean
	 */
	public final boolean isLoaded() {
		return loaded;
	}
	/**
	 * Sets the loaded.
	 * @param loaded The loaded to set
	 */
	public final void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	/**
	 * Package-visible constructor; the last argument is not used.
	 */
	NodePacket(OCEDataPacketsManager mgr, byte accessMarker) {
		// Delegates to the private constructor; accessMarker has no effect.
		this(mgr);
	}
}
