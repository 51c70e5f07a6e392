/*
 * A sample template member whose bit width and total bit width do not depend on the memory segment
 * it is asked about. The bit width is fixed at construction, while the total can still be changed.
 */
package Milebex.launch;

public class FixedWidthMember extends SampleTemplateMember {
    
    private final int bitWidth;

    private int totalBitWidth;
    
    public FixedWidthMember(int bitWidth, int totalBitWidth) {

        this.bitWidth = bitWidth;
        
        this.totalBitWidth = totalBitWidth;
    }

    @Override
    public int getBitWidth(MemoryUsageSegment segment) {
        
        return this.bitWidth;
    }

    @Override
    public int getTotalBitWidth(MemoryUsageSegment segment) {
        
        return this.totalBitWidth;
    }
    
    /**
     * After this call, getTotalBitWidth returns the new total for every segment.
     */
    public void setTotalBitWidth(int totalWidth) {
        
        this.totalBitWidth = totalWidth;
    }
    
    @Override
    public String toString() {
        
        // The text reports the bit width and the metadata size, but not the total bit width.
        return "FixedWidthMember[bitWidth " + bitWidth + ", metadataSize " + getMetadataSize() + "]";
    }
}
