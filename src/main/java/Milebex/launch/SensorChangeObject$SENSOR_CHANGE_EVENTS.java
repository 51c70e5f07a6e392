package Milebex.launch;

/**
 * These are the event kinds sent with a SensorChangeObject. The BEFORE_/AFTER_ pairs bracket a
 * batch of changes.
 */
public  enum SensorChangeObject$SENSOR_CHANGE_EVENTS{
      ENABLE_CHANGED, MODE_CHANGED, TYPE_CHANGED, BEFORE_CHANGING_ITEMS, AFTER_CHANGING_ITEMS, HAS_SYNCHRONOUS, HAS_NONBATTERY,
      LOGGED_STATISTICS_CONFIG, GENERIC_PULSE_CONFIG,BEFORE_REFRESH,AFTER_REFRESH,FATAL, OTHER
}
