package Milebex.launch;

  /**
   * The four statistics that a sampling window can report.
   */
  public enum SamplingWindow$STATISTICS_TYPES {
    MAXIMUM,
    MINIMUM,
    AVERAGE,
    STD_DEVIATION}
