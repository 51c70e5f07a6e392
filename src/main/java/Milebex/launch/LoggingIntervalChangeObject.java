/*
 * Carries one logging-interval change notification: an event type from the nested enum plus an
 * untyped payload. Instances are passed to LoggingIntervalChangeObservable.loggingIntervalChanged.
 * The type can be reassigned after construction, but the payload cannot.
 */
package Milebex.launch;

public class LoggingIntervalChangeObject
{
      private LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS eventType;
      /**
       * In the senders shown, this payload is the MultipleLoggingIntervalPanel that raised the
       * event, so receivers must cast it.
       */
      private Object eventData;

      public LoggingIntervalChangeObject(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS eventType, Object eventData)
      {
            this.eventType = eventType;
            this.eventData = eventData;
      }

      public LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS getEventType()
      {
            return eventType;
      }

      public void setEventType(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS eventType)
      {
            this.eventType = eventType;
      }

      public Object getEventData()
      {
            return eventData;
      }

	public enum LOGGING_INTERVAL_CHANGE_EVENTS
	{
	      TIME_CHANGED,
	      SAMPLES_CHANGED,
	      MODE_CHANGED,
	      LOGGER_MEMORY_CHANGED,
	      REMOVED,
	      DURATION_CHANGED,
	      OTHER;
	}
}
