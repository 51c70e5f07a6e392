package RalreVan;

import java.util.Vector;

/**
 * This class is used to tabulate status information returned by an OLogger.
 * It is actually just another java bean to tidy up type constants and return values.
 * 
 *
 */
public class OLogger$OLoggerCurrentStatus {
	private OLogger logger;
	private boolean usUnits;
	private double percentFull;
	private double batteryVoltage;
	private String[] currentEvents;
	private boolean full;
	private int batteryState;
	private OParameters parameters;
	private byte[] data;
	private boolean valid;
	
	/**
	 * Constructor which takes an OLogger as an argument.
	 * @param logger The associated OLogger.
	 */
	public OLogger$OLoggerCurrentStatus(OLogger logger) {		
	}
	
	/**
	 * Sets fields based upon supplied values.
	 * @param onsetSystem The enclosing OLogger.
	 * @param logger Reference to Logger.
	 * @param useUSUnits Should US Units be used?
	 * @param interval Status interval.
	 * @param adjacent Should adjacent channel data be post-processed into list...
	 */
	public OLogger$OLoggerCurrentStatus(OLogger onsetSystem, OLogger logger, boolean useUSUnits, double interval, boolean adjacent) {
		this.logger = logger;
		setUSUnits(useUSUnits);
		this.setAdjacentDerived(adjacent);
		statusInterval = interval;
		reload();
	}
	private double statusInterval = 0.0;
	private boolean adjacentDerived = false;
	
	/**
	 * Gets the current status values based upon the latest readings under OLogger's jurisdiction.
	 * @return True if fine, false otherwise.
	 */
	public boolean reload() {
	  // Cleared first so that any early exit, by exception or by returning false, leaves the
	  // status marked invalid.
	  valid = false;
	  try {
		if (logger instanceof OLoggerUSB) {
			if (logger instanceof OLoggerUF297) {
				// The UF297 path reads directly with argument 15 and never sends the extra NEWREAD
				// that other USB loggers may get.
				data = ((OLoggerUF297) logger).U26_NEWREAD(15);
			} else {
				// For status intervals above 3.0 one NEWREAD is sent and its reply discarded, so
				// the second call below supplies the data that is kept.
				if (statusInterval > 3.0) {
					System.out.println("Sending extra NEWREAD command");
					((OLoggerUSB) logger).executeNEWREADCommand(((OLoggerUSB) logger).getNEWREADPause());
				}
				data = ((OLoggerUSB) logger).executeNEWREADCommand(((OLoggerUSB) logger).getNEWREADPause());
			}
			// A null reply is only logged; the code below then falls back to the logger's own
			// battery and reading methods.
			if (getData() == null) {
				logger.getOnsetSystem().writeLoggingMessage("OLoggerCurrentStatus - failure of NEWREAD command, = " + logger.getOConnect().getLastStatus());
			}
		}
		// Status must be read before the fill ratio and full flag are computed, because those use
		// the logger's cached values.
		if (!logger.readLoggerStatus()) {
			percentFull = 0;
			full = false;
			throw new OException(3, 2014, OMessageLibrary.getMessage(2014));
		}
		// The data pointer is zero based, so one is added: pointer 499 in a memory of 1000 gives
		// 500 / 1000.0 = 0.5, a fraction rather than a percentage.
		percentFull = (logger.getCachedDatafilePtr() + 1) / ((double) logger.getMemorySize());
		full = logger.isLoggerFull(true);
		if (getData() != null) {
			batteryVoltage = logger.getBatteryVoltageLevel(getData());
		} else {
		  double tempV = 0.0;
		  // Double.MIN_VALUE is taken as the failure marker of the no-argument battery read and is
		  // raised as a severity 3 error.
		  if ((tempV = logger.getBatteryVoltageLevel()) == Double.MIN_VALUE) throw new OException(3,2014,OMessageLibrary.getMessage(2014));
		  else batteryVoltage = tempV;
		}
		// Must follow the voltage assignment above, since the state is derived from that voltage.
		batteryState = logger.getBatteryState(getBatteryVoltage());
		currentEvents = logger.getCurrentEvents();
		if (getData() != null) {
			parameters = logger.getCurrentReading(-1, isUSUnits(),getData());
		} else {
			parameters = logger.getCurrentReading(-1, isUSUnits());
		}
        if (isAdjacentDerived()) {
          try {
            logger.getOnsetSystem().writeLoggingMessage("OLoggerCurrentStatus: User has requested re-ordering of derived channel data, to be integrated in list");
            // Regroups values so each parent is directly followed by the uncopied entries after it
            // that share its channel hash. The copied flag is set on each value it moves and never
            // cleared here.
            Vector newList = new Vector(getParameters().getValueCollection().size());
            for (int i = 0; i < getParameters().getValueCollection().size(); i++) {
              OParameters$OParamValues parent = (OParameters$OParamValues) getParameters().getValueCollection().get(i);
              if (!parent.isCopied()) {
                // Add parent into list
                newList.add(parent);
                parent.setCopied(true);
              }
              // Derived values sharing the parent's channel follow it directly
              for (int j = i + 1; j < getParameters().getValueCollection().size(); j++) {
                OParameters$OParamValues current = (OParameters$OParamValues) getParameters().getValueCollection().get(j);
                // An entry that comes before its first matching parent is added on its own turn
                // and is not moved later.
                if ((!current.isCopied()) && (current.getChannelHash() == parent.getChannelHash())) {
                  newList.add(current);
                  current.setCopied(true);
                }
              }
            }
            getParameters().setValueCollection(newList);
          } catch (Exception ex) {
            logger.getOnsetSystem().writeLoggingMessage("OLoggerCurrentStatus: Caught exception while re-ordering derived channel data, ex = " + ex.getLocalizedMessage());
          }
        } else
          logger.getOnsetSystem().writeLoggingMessage("OLoggerCurrentStatus: User did not request re-ordering of derived channel data");
		valid = true;
		return true;
	  } catch (OException oex) {
	  	logger.getOnsetSystem().writeLoggingMessage("OException inside OLoggerCurrentStatus, severity =" + oex.getSeverity() + ", Status=" + oex.getStatus() + ", message=" + oex.getMessage());
		OLogger.log.error(oex);
		// Severity 3 or higher is rethrown, wrapped, without a checked declaration; lower
		// severities just return false with valid left false.
		if (oex.getSeverity() >= 3) throw sneakyThrow(new OException(oex));
		else return false;
	  } catch (Exception ex) {
		logger.getOnsetSystem().writeLoggingMessage("Exception inside OLoggerCurrentStatus, message=" + ex.getMessage());
		OLogger.log.error(ex);
		// Any other exception is turned into a severity 3 error with status 2013 and rethrown.
		OException oex = new OException(3,2013,ex.getMessage());
		throw sneakyThrow(oex); 
	  }
	}

	/**
	 * Gets the percentFull
	 * @return the percentFull
	 */
	public double getPercentFull() {
		return percentFull;
	}
	/**
	 * Gets the batteryVoltage
	 * @return the batteryVoltage
	 */
	public double getBatteryVoltage() {
		return batteryVoltage;
	}
	/**
	 * Gets the currentEvents
	 * @return the currentEvents
	 */
	public String[] getCurrentEvents() {
		return currentEvents;
	}
	/**
	 * Gets the full
	 * @return the full
	 */
	public boolean isFull() {
		return full;
	}
	/**
	 * Gets the batteryState
	 * @return the batteryState
	 */
	public int getBatteryState() {
		return batteryState;
	}
	/**
	 * Gets the parameters
	 * @return the parameters
	 */
	public OParameters getParameters() {
		return parameters;
	}
	/**
	 * Gets the data
	 * @return the data
	 */
	public byte[] getData() {
		return data;
	}
	/**
	 * Gets the valid
	 * @return the valid
	 */
	public boolean isValid() {
		return valid;
	}
	/**
	 * @return the usUnits
	 */
	public boolean isUSUnits() {
		return usUnits;
	}
	/**
	 * @param usUnits the usUnits to set
	 */
	public void setUSUnits(boolean usUnits) {
		this.usUnits = usUnits;
	}
	/**
	 * @return the interval
	 */
	public double getStatusInterval() {
		return statusInterval;
	}
	/**
	 * @param interval the interval to set
	 */
	public void setStatusInterval(double interval) {
		this.statusInterval = interval;
	}
	/**
	 * @return the adjacentDerived
	 */
	public boolean isAdjacentDerived() {
		return adjacentDerived;
	}
	/**
	 * @param adjacentDerived the adjacentDerived to set
	 */
	public void setAdjacentDerived(boolean adjacentDerived) {
		this.adjacentDerived = adjacentDerived;
	}

	/**
	 * Rethrows the given throwable without requiring it to be declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
