package Milebex.launch;

import java.util.ArrayList;

/**
 * <p>Description: This class is model only, holding the burst logging window settings: whether
 * burst logging is on, its interval, the logging interval it must stay below, and the details of
 * the sensors whose alarm limits start a burst (one entry per burst-capable sensor, null while
 * that sensor is not logging).</p>
 */
public class BurstLoggingWindowModel {

  private boolean _burstLoggingEnabled;

  private double _burstLoggingIntervalSeconds;

  /**
   * Upper bound of the burst interval panel, whose lower bound is 1 second.
   */
  private double _maximumBurstIntervalSeconds;

  /**
   * Given to the alarms controller when the window builds the limits panel.
   */
  private double _loggingIntervalSeconds;

  /**
   * Has no setter: callers fill the list returned by the getter, one entry per burst-capable
   * sensor.
   */
  private ArrayList _burstLoggingSensors = new ArrayList();

  public BurstLoggingWindowModel() {
  }

  public boolean isBurstLoggingEnabled() {
    return this._burstLoggingEnabled;
  }

  public void setBurstLoggingEnabled(boolean burstLoggingEnabled) {
    this._burstLoggingEnabled = burstLoggingEnabled;
  }

  public double getBurstLoggingIntervalSeconds() {
    return this._burstLoggingIntervalSeconds;
  }

  public void setBurstLoggingIntervalSeconds(double burstLoggingIntervalSeconds) {
    this._burstLoggingIntervalSeconds = burstLoggingIntervalSeconds;
  }

  public double getMaximumBurstIntervalSeconds() {
    return this._maximumBurstIntervalSeconds;
  }

  public void setMaximumBurstIntervalSeconds(double maximumBurstIntervalSeconds) {
    this._maximumBurstIntervalSeconds = maximumBurstIntervalSeconds;
  }

  public double getLoggingIntervalSeconds() {
    return this._loggingIntervalSeconds;
  }

  public void setLoggingIntervalSeconds(double loggingIntervalSeconds) {
    this._loggingIntervalSeconds = loggingIntervalSeconds;
  }

  /**
   * Returns the field itself, so changes made by callers change the model.
   */
  public ArrayList getBurstLoggingSensors() {
    return this._burstLoggingSensors;
  }
}
