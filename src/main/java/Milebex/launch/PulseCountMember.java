package Milebex.launch;

import org.apache.log4j.Logger;

/**
 * Sensor sampling template member for pulse counts
 */
public class PulseCountMember extends SampleTemplateMember 
{
  /**
   * log4j logger
   */
  public static Logger logWriter = Logger.getLogger(PulseCountMember.class);

  /**
   * Bit-width increment, bits
   */
  public static final int BIT_WIDTH_INCREMENT = 4;

  private double maxPulseRate;

  /**
  * Create a pulse count member
  *
  * @param maxPulseRate double
  */
  public PulseCountMember(double maxPulseRate)
  {
    // Zero is accepted and later yields a zero bit width; only negative rates are rejected here
    // and in setMaxPulseRate.
    if (maxPulseRate < 0)
    {
      throw new IllegalArgumentException("Max pulse rate " + maxPulseRate + " is out of range");
    }
    this.maxPulseRate = maxPulseRate;
  }

  /**
  * getBitWidth
  *
  * @param segment the segment whose logging interval is used
  * @return int bits in the sample template for the member
  */
  @Override
  public int getBitWidth(MemoryUsageSegment segment)
  {
    // Both width methods return the same value, so this member adds no metadata bits to its total
    // width.
    return bitWidthFor(segment.getLoggingInterval());
  }

  /**
  * getTotalBitWidth
  *
  * @param segment the segment whose logging interval is used
  * @return int bits in the sample template for the member
  */
  @Override
  public int getTotalBitWidth(MemoryUsageSegment segment)
  {
    return bitWidthFor(segment.getLoggingInterval());
  }

  /**
   * @return double the Maximum Pulse Rate
   */
  public double getMaxPulseRate()
  {
    return maxPulseRate;
  }

  /**
   * Set the new maxPulseRate
   *
   * @param maxPulseRate double
   */
  public void setMaxPulseRate(double maxPulseRate)
  {
    // Same range rule as the constructor.
    if (maxPulseRate < 0)
    {
      throw new IllegalArgumentException("Max pulse rate " + maxPulseRate + " is out of range");
    }
    this.maxPulseRate = maxPulseRate;
  }

  /**
   * toString
   *
   * @return String
   */
   @Override
   public String toString() {
    return "PulseCountMember[" + "maxPulseRate " + maxPulseRate + ", metadataSize " + getMetadataSize() + "]";
   }

  /**
   * Compute the bit width for the interval
   * @param interval the time span
   * @return the bit width
   */
  private int bitWidthFor(double interval) {
    // Rounded up so a partial pulse still counts, e.g. 10 pulses/s over 60 s gives 600.
    double max = Math.ceil(maxPulseRate * interval);
    // A zero rate or zero interval takes no bits at all.
    if (max==0)
    {
      return 0;
    }

    int result = 0;

    // Grow the bit width until the max fits
    do
    {
      result += BIT_WIDTH_INCREMENT;
    }
    while (max > ((1L << result) - 2));

    return result;
  }
}
