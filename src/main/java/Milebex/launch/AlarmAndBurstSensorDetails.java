/*
 * Pairs a sensor ID with an alarm channel. The ID can be changed after construction through
 * setSensorID, but the channel cannot.
 */
package Milebex.launch;

import RalreVan.OChannel;

public class AlarmAndBurstSensorDetails {
  private int sensorID;
  private OChannel alarmChannel;
  
  public AlarmAndBurstSensorDetails(int sensorID, OChannel alarmChannel){
    this.sensorID = sensorID;
    this.alarmChannel = alarmChannel;
  }
  
  public int getSensorID(){
    return sensorID;
  }
  
  public OChannel getAlarmChannel(){
    return alarmChannel;
  }
  
  public void setSensorID(int id){
    this.sensorID = id;
  }
}
