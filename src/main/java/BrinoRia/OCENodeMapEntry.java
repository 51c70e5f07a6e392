package BrinoRia;

/**
 * Entry of a node map: a node's short ID and whether the node responded.
 *
 */
public class OCENodeMapEntry {

    private Short shortID;
    private Boolean responded;

	/**
	 * setShortID unboxes the Short, so a null shortID throws NullPointerException. responded is
	 * stored as given and may be null.
	 */
	public OCENodeMapEntry(Short shortID, Boolean responded ) {
		super();
		setShortID(shortID);
		setResponded(responded);
	}
	
    /**
     * Returns the short ID
     * 
     * @return device nodeID short ID as an unsigned short
     */
    public short getShortID() {
        return shortID;
    }

    /**
     * Set the short ID
     * 
     * @param shortID is an unsigned short
     */
    public void setShortID(short shortID) {
        this.shortID = shortID;
    }

    /**
     * Returns whether the node responded
     * 
     * @return responded flag
     */
    public Boolean getResponded() {
        return responded;
    }

    /**
     * Set whether the node responded
     * 
     * @param responded is a boolean value
     */
    public void setResponded( Boolean responded ) {
        this.responded = responded;
    }

}
