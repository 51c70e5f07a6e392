package Milebex.launch;

/**
 *
 * <p>Description: This class is model only, holding the sampling window settings.</p>
 */
public class SamplingWindowModel {
  /**
   * A plain holder with no checks: the flags start false and the intervals start at 0.0 until they
   * are set.
   */
  private boolean _maximum;

  private boolean _minimum;

  private boolean _stdDev;

  private boolean _average;

  /**
   * None of the setters check that the sampling interval stays within this maximum or relates to
   * the logging interval in any way; callers must keep these values consistent.
   */
  private double _maximumSamplingIntervalSeconds;

  private double _samplingIntervalSeconds;

  private double _loggingIntervalSeconds;

  public SamplingWindowModel() {
  }

  /**
   * @return boolean minimum
   */
  public boolean isMinimum() {
    return this._minimum;
  }

  /**
   * @param minimum boolean
   */
  public void setMinimum(boolean minimum) {
    this._minimum = minimum;
  }

  /**
   * @return boolean
   */

  public boolean isMaximum() {
    return this._maximum;
  }

  /**
   * @param maximum boolean
   */

  public void setMaximum(boolean maximum) {
    this._maximum = maximum;
  }

  /**
   * @return boolean
   */

  public boolean isAverage() {
    return this._average;
  }

  /**
   * @param average boolean
   */

  public void setAverage(boolean average) {
    this._average = average;
  }

  /**
   * @return boolean
   */

  public boolean isStdDev() {
    return this._stdDev;
  }

  /**
   * @param stdDev boolean
   */

  public void setStdDev(boolean stdDev) {
    this._stdDev = stdDev;
  }

  /**
   * @return double
   */

  public double getSamplingIntervalSeconds() {
    return this._samplingIntervalSeconds;
  }

  /**
   *
   * @param samplingIntervalSeconds double
   */

  public void setSamplingIntervalSeconds(double samplingIntervalSeconds) {
    // The value is stored as given; zero and negative values are accepted.
    this._samplingIntervalSeconds = samplingIntervalSeconds;
  }

  /**
   * @return double
   */

  public double getMaximumSamplingIntervalSeconds() {
    return this._maximumSamplingIntervalSeconds;
  }

  /**
   * @param maximumSamplingIntervalSeconds double
   */
  public void setMaximumSamplingIntervalSeconds(double
                                                maximumSamplingIntervalSeconds) {
    this._maximumSamplingIntervalSeconds = maximumSamplingIntervalSeconds;
  }

  /**
   * @return double
   */
  public double getLoggingIntervalSeconds() {
    return this._loggingIntervalSeconds;
  }

  /**
   * @param loggingIntervalSeconds double
   */
  public void setLoggingIntervalSeconds(double loggingIntervalSeconds) {
    this._loggingIntervalSeconds = loggingIntervalSeconds;
  }

}
