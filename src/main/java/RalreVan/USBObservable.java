package RalreVan;

import java.util.Observable;

/**
 * Singleton observable that notifies its observers when the receiver
 * status changes.
 */
public class USBObservable extends Observable {
	
    private static USBObservable instance = null;

    protected USBObservable() {
        // Exists to defeat instantiation.
    }

    /**
     * Not synchronized, so two threads calling this together can each create an instance.
     */
    public static USBObservable getInstance() {
      if(instance == null) {
         System.out.println("Making new instance of DeploymentChangeObservable");
         instance = new USBObservable();
      }
      return instance;
   }

    /**
     * setChanged is needed first, or notifyObservers does nothing.
     */
    public void receiverStatusChanged(Boolean b){
        setChanged();
        notifyObservers(b);
    }

}
