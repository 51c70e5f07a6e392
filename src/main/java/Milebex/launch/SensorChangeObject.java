/*
 * Carries one sensor change notification: an event kind from the nested enum and an untyped
 * payload, which SensorChangeObservable.sensorChanged logs by kind and passes to its observers.
 * SensorState is a plain holder of one sensor's enabled flag, details, panel, sensor and type.
 */
package Milebex.launch;
import RalreVan.OExternalSensor;
import RalreVan.OExternalSensor;

public class SensorChangeObject {


  private SensorChangeObject.SENSOR_CHANGE_EVENTS eventType;

  /**
   * Typed as Object, so the payload's type is not tied to the event kind here and readers must
   * cast it themselves.
   */
  private Object changeData;

  public SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS type, Object data){
      this.eventType=type;
      this.changeData=data;
  }

  public SensorChangeObject.SENSOR_CHANGE_EVENTS getEventType() {
      return eventType;
    }

  public void setEventType(SensorChangeObject.SENSOR_CHANGE_EVENTS eventType) {
      this.eventType = eventType;
    }

  public Object getChangeData() {
      return changeData;
    }

  public void setChangeData(Object changeData) {
      this.changeData = changeData;
    }

	public  enum SENSOR_CHANGE_EVENTS{
	      ENABLE_CHANGED, MODE_CHANGED, TYPE_CHANGED, BEFORE_CHANGING_ITEMS, AFTER_CHANGING_ITEMS, HAS_SYNCHRONOUS, HAS_NONBATTERY,
	      LOGGED_STATISTICS_CONFIG, GENERIC_PULSE_CONFIG,BEFORE_REFRESH,AFTER_REFRESH,FATAL, OTHER
	}

	public static class SensorState
	{
	    public boolean isEnabled;

	    public AdvancedSensorDetails sensorDetails;

	    public SensorPanel sensorPanel;

	    public OExternalSensor sensor;

	    public OExternalSensor.SENSOR_TYPE sensorType;
	}
}
