package Milebex.launch;

import java.util.Observable;

import org.apache.log4j.Logger;

public class SensorChangeObservable extends Observable {

  /**
   * Shared by every sensor panel; created on first use by getInstance.
   */
  private static SensorChangeObservable instance=null;

  protected  SensorChangeObservable(){}

  // Lazily creates the shared instance
  public static SensorChangeObservable getInstance()
  {
    if(instance==null)
    {
      System.out.println("Making new instance of SensorChangeObservable");
      instance = new SensorChangeObservable();
    }


    return instance;
  }

  private static Logger logger=Logger.getLogger(SensorChangeObservable.class);

  /**
   * Notify the observers that one or more sensors have changed
   * @param data Object
   */
  public void sensorChanged(SensorChangeObject data)
  {
      // A null data argument throws here, before any observer is notified.
      logger.debug("Firing sensorChanged with type " + data.getEventType());

    // Without this call, Observable.notifyObservers returns without calling any observer.
    setChanged();

    notifyObservers(data);
  }

}
