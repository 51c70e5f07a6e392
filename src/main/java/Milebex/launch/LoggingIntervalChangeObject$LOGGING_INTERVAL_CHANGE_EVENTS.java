package Milebex.launch;

/**
 * Kinds of logging interval change that observers can distinguish.
 */
public enum LoggingIntervalChangeObject$LOGGING_INTERVAL_CHANGE_EVENTS
{
      TIME_CHANGED,
      SAMPLES_CHANGED,
      MODE_CHANGED,
      LOGGER_MEMORY_CHANGED,
      REMOVED,
      DURATION_CHANGED,
      OTHER;
}
