package Milebex.launch;

/**
 * Sensor sample template field
 */
public abstract class SampleTemplateMember implements Cloneable {
  /**
   * Size of metadata field
   */
  private long metadataSize = 0;

  /**
   * Associated sample template
   */
  private LoggerSampleTemplate template;

  /**
   * Add the variance in metadata size
   * @param variance the variance
   */
  public void adjustMetadataSize(long variance) {
    // Unlike setMetadataSize, this does not notify the template's observers, so callers must
    // notify them if needed.
    metadataSize += variance;
  }

  /**
   * Clone this object. Omit the reference to the template.
   *
   * @return Object
   * @exception CloneNotSupportedException
   */
  @Override
  protected Object clone() throws CloneNotSupportedException
  {
    // Make the shallow clone
    SampleTemplateMember clone = (SampleTemplateMember) super.clone();

    // Not associated with a template until added to one
    clone.template = null;

    // The clone keeps the metadata size but has no template, so a change to it notifies nobody
    // until setTemplate is called.
    return clone;
  }

  /**
   * Gets the Bit width of the member in the binary file
   *
   * @param segment the segment
   * @return the number of bits spent on this member
   */
  public abstract int getBitWidth(MemoryUsageSegment segment);

  /**
   * Gets the Bit width of the member in the binary file plus its metadata
   *
   * @param segment the segment
   * @return the number of bits spent on this member
   */
  public abstract int getTotalBitWidth(MemoryUsageSegment segment);

  /* *******************************************************************
   *                      PROPERTY ACCESSORS                          */

  /**
   * @return the size of the metadata field
   */
  public long getMetadataSize()
  {
    return metadataSize;
  }

  public LoggerSampleTemplate getTemplate()
  {
    return this.template;
  }

  /**
   * Set the size of the metadata field and notify the template's observers
   * @param metadataSize the size of metadata field
   */
  public void setMetadataSize(long metadataSize) {
    // The value is stored before observers are told, so they read the new size from the member
    // passed to them.
    this.metadataSize = metadataSize;

    if (template != null)
    {
      // Observable drops notifyObservers unless setChanged was called first.
      template.setChanged();
      template.notifyObservers(this);
    }
  }

  /**
   * Set the template to which this member is attached
   * @param template
   */
  final void setTemplate(LoggerSampleTemplate template) {
    // Package-private so only code in this package can attach members; passing null detaches the
    // member and silences its notifications.
    this.template = template;
  }
}
