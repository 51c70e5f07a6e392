package RalreVan;

public class OLoggerOSER$ODataCache {
    public byte[]              m_byDataBlocks;
    
    private int                records;
    private OLoggerOSER        logger;
    private int[]              blockFlags;
    private int                byteSize;
    private int                minBlock;
    private int                maxBlock;
    
    /**
     * Sizes the cache in 256-byte blocks: numberOfRecords plus one plus 16 spare, so 100 records
     * gives 117 blocks and 29952 bytes.
     */
    public OLoggerOSER$ODataCache(OLoggerOSER lg,
                                  int numberOfRecords)
    {
        logger        = lg;
        records       = numberOfRecords+1;
        /* reserve 16 extra blocks */
        records     += 16;      
        byteSize      = 0;
        m_byDataBlocks= new byte[ (records << 8) ];
        blockFlags    = new int[ records ];
    }
    
    public int getRecords() { return records; }
    
    /**
     * Copies 256 bytes from the logger's current response buffer, not from the buffer argument,
     * into the slot for this block.
     */
    public void addBlock(int block, byte[] buffer, boolean validate) {
        // Add block to cache
        System.arraycopy(logger.m_objResponseData.m_byLoggerData,0,
                         m_byDataBlocks,(block << 8),256);
        // Stores the block number itself as the flag, so block 0 looks present even before it is
        // added.
        blockFlags[block] = block;
        // Count the block's bytes unless validating
        if (!validate)
            byteSize += 256;
        // Update cache fill range
        if (block < minBlock)
            minBlock = block;
        else if (block > maxBlock)
            maxBlock = block;
    }

    public int getByteSize() { return byteSize; }
    
    /**
     * Scans the whole 256-byte block for the byte value; offsetBit is not used.
     */
    public boolean searchCache(int blockNumber, int offsetBit,
                               byte value)
    {
        int index = (blockNumber << 8);
        
        for (int bPos = 0; bPos < 256; bPos++)
            if (m_byDataBlocks[index++] == value) return true;
        return false;
    }
    
    /**
     * Only checks the fill range, so gaps between minBlock and maxBlock still report true.
     */
    public boolean isInCache(int blockNumber) {
        if (blockNumber < minBlock || blockNumber > maxBlock)
            return false;
        return true;
    }
    
    public boolean findInCache(int blockNumber) {
        if (blockFlags[blockNumber] == blockNumber) return true;
        return false;
    }
}
