package RalreVan;

/**
 ***********************************************************************
 * This class allows us to iterate over the time entries contained in a 
 * channel data set while hiding the implementation of whether we are 
 * using epochal time or GMT offset time.
 */

public class ChannelTimeIterator {
    private OChannel channel;
    private int index;
    private boolean useGmtOffset;
    
    ChannelTimeIterator ( OChannel aChannel, boolean useOffset ) {
        this.channel = aChannel;
        this.useGmtOffset = useOffset;
        index = 0;
    }
    
    /**
     * Returns the next time in the time sequence, and advances the internal
     *  iterator to the next value in the data set*/
    public double next() {
        // Does not check hasNext; reading past the end depends on the channel.
        if ( useGmtOffset )
            return channel.getGmtOffsetTimeAtIndex(index++);
        else
            return channel.getEpochTimeAtIndex(index++);
    }
    
    /**
     * Returns true if there is at least one more value in the iteration
     * 
     * @return true if there are more values
     */
    public boolean hasNext() {
        if ( index < channel.getDataSampleCount() )
            return true;
        else
            return false;
    }
    
    /**
     * 
     * @return index of the value to be iterated on next in the data set
     */
    public int nextIndex() {
        return index;
    }
    
    /**
     * Returns true if there is another value behind the current next value.
     *  This method will typically be called in conjunction with the previousIndex()
     *  method.
     *  
     * @return true if there are more previous values
     */
    public boolean hasPrevious() {
        if ( index > 0 )
            return true;
        else
            return false;
    }

    /**
     * Returns the index of the previous value in the time sequence. When
     *  called multiple times will continue to return the previous value.
     *  
     * @return index of the previous value in the time sequence
     */
    public int previousIndex() {
        // Gives 0 at the start as well as after the first next, so call hasPrevious first.
        return Math.max(index - 1, 0);
    }    
}
