/*
 * Connects to the HOBOware application through the ApplicationInterface singleton and passes
 * device additions on to the CE server's observable for the current deployment. Before acting,
 * each operation checks that the frame is open with isOpen and reopens it if it is not. Failure is
 * reported by logging and returning false, never by throwing. The logger is static, so setLogger
 * changes it for every instance.
 */
package BrinoRia;

import Milebex.OSwingUtilities;

import interfaces.ApplicationInterface;

import org.apache.log4j.Logger;

public class OCEHOBOwareClient {

  /**
   * Supplies the service interface and data storage that addDevice uses to report the serial.
   */
  private hoboCEServer ceServer;
  
  
  public OCEHOBOwareClient(hoboCEServer server) {
    this.setCEServer(server);
  }
  
  private static Logger logger = Logger.getLogger(OCEHOBOwareClient.class);

  
  /**
   * Fetches the instance on every call instead of caching it.
   */
  public ApplicationInterface getAppInterface() {
      ApplicationInterface appInterface =
        ApplicationInterface.useInstance();

      return appInterface;
  }

  /**
   * Attempts to add a device.
   * It brings up HOBOware first, and fails if it
   * can't do that.
   */
  public boolean addDevice(String serial, boolean waitIfNecessary) {
    if (!this.isHOBOwareRunning()) {
      // Reopens with the same argument that a forced activateHOBOware uses.
      getAppInterface().reopenFrame(1) ;
      if (!this.isHOBOwareRunning()) {
        logger.error("OCEHOBOwareClient.addDevice: Failed to connect to HOBOware, from OCEHOBOwareClient.addDeviceBySN");
        return false ;
      }
    }
    if (waitIfNecessary) {
      int count = 0 ;
      int countMax = 5 ;
      // Polls at most five times, then sends the serial even if HOBOware is still not ready; an
      // interrupted sleep still counts as a poll.
      while (count < countMax && !getAppInterface().isReadyForAdds()) {
        try{
          hoboCEServer.sleep(1) ;
        } catch (InterruptedException e) {
          // ignore
        }
        count++ ;
      }
    }
    try {
      logger.info("OCEHOBOwareClient.addDevice: sending SN " + serial + " to Beltarix Manager");
      System.out.println("Calling new version of deviceAdded");
      // Any exception here becomes a false return after logging.
      getCEServer().getServiceInterface().getCEObservable().deviceAdded(getCEServer().getCEDataStorage().getCurrentDeployment(), serial);
    } catch (Exception ex) {
      logger.error("OCEHOBOwareClient.addDevice: Exception on invocation of OCEHOBOwareClient.addDevice = " + ex.getMessage());
      OSwingUtilities.printStackTrace(ex, logger);
      return false;
    }
    return true ;
  }
  
  public boolean startBeltaRixManager() {
    // Always returns false.
    return false ;
  }

  /**
   * Activate HOBOware.
   * If the parameter is true, it forces the HOBOware frame on top.
   * 
   * @param force
   */
  public boolean activateHOBOware(boolean force) {
    if (!this.isHOBOwareRunning()) {
      getAppInterface().reopenFrame(force ? 1 : 0) ;
      if (!this.isHOBOwareRunning()) {
        logger.error("OCEHOBOwareClient.activateHOBOware: Failed to activate HOBOware");
        return false ;
      }
    } else {
      // If HOBOware is already running, an unforced call succeeds without touching the frame.
      if (force) {
        getAppInterface().reopenFrame(1) ;
        if (!this.isHOBOwareRunning()) {
          logger.error("OCEHOBOwareClient.activateHOBOware: Failed to activate HOBOware");
          return false ;
        }
      }
    }
    return true ;
  }
  
  public boolean isHOBOwareRunning()
  {
    return getAppInterface().isOpen();
}


  public hoboCEServer getCEServer() {
    return ceServer;
  }


  public void setCEServer(hoboCEServer ceServer) {
    this.ceServer = ceServer;
  }


  public Logger getLogger() {
    return logger;
  }


  public void setLogger(Logger logger) {
    OCEHOBOwareClient.logger = logger;
  }
  
}
