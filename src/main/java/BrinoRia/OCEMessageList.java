package BrinoRia;

import java.util.Vector;
import java.util.concurrent.Semaphore;

import org.apache.log4j.Logger;

/**
 * Ordered list of message entries guarded by a fair single-permit semaphore; callers that scan or
 * change the entries directly are expected to hold that lock.
 */
public class OCEMessageList {

	public OCEMessageList(int initialSize, String name) {
		setMessageListEntries(new Vector());
		getMessageListEntries().ensureCapacity(initialSize);
		// One permit with fairness, so waiting threads get the lock in arrival order.
		setMessageListSemaphore(new Semaphore(1, true));
		setListName(name);
	}

	private Vector messageListEntries = null;
	private Semaphore messageListSemaphore = null;
	private String listName = "";

	private static Logger logger = Logger.getLogger(OCEMessageList.class);

	/**
	 * Cleans up every entry through deleteMessageEntry and then drops the vector; a later call on
	 * this object will fail with a NullPointerException.
	 */
	public void cleanupObject() {
		// for each fifo array entry perform a cleanup
		while (messageListEntries.size() > 0) {
			deleteMessageEntry();
		}
		messageListEntries.clear();
		messageListEntries = null;
	}

	/**
	 * This method gets the semaphore for the message list. It's called to obtain
	 * the lock for one of the arrays in a synchronized method so that the
	 * queues can be looked at and control over them can be granted
	 */
	public boolean lockMessageList() {
		logger
				.info("Entered OCEMessageList.lockMessageList for "
						+ getListName());
		try {
			// Blocks until the permit is free. The semaphore is not reentrant, so a thread already
			// holding it blocks itself here.
			getMessageListSemaphore().acquire();
			logger
					.info("Exiting OCEMessageList.lockMessageList - semaphore acquired");
			return true;
		} catch (Exception ex) {
			logger
					.error("Exception caught when acquiring the semaphore lock, ex = "
							+ ex.getMessage());
			if (ex.getMessage() == null && ex.getLocalizedMessage() != null) {
				logger.error("Exception localized message = "
						+ ex.getLocalizedMessage());
			}
			logger.error("Exiting OCEMessageList.lockMessageList");
			// Returns false, for example when the wait is interrupted.
			return false;
		}
	}

	/**
	 * This method releases the semaphore for the message list. It's called to
	 * release the lock for one of the arrays so that the queues can be looked
	 * at by another thread
	 */
	public boolean unlockMessageList() {
		logger
				.info("Entered OCEMessageList.unlockMessageList for "
						+ getListName());
		try {
			// The semaphore does not track which thread holds the permit, so an extra release adds
			// a second permit and two threads can then hold the lock.
			getMessageListSemaphore().release();
			logger
					.info("Exiting OCEMessageList.unlockMessageList - semaphore released");
			return true;
		} catch (Exception ex) {
			logger
					.error("Exception caught when releasing the semaphore lock, ex = "
							+ ex.getMessage());
			logger.error("Exiting OCEMessageList.unlockMessageList");
			return false;
		}
	}

    /**
     * Create a new message list entry, initialize the data inside of it, and
     * add it to an array.
     */
    public synchronized boolean addMessageEntry(byte[] message) {

        if (logger.isDebugEnabled()) {
            logger.debug("OCEMessageList:addMessageEntry: entered");
        }

        // If the add throws, the unlock below is skipped and the semaphore stays taken.
        try {
            // synchronize this
            if (!lockMessageList()) {
                return false;
            }
            
            // add to the array
            getMessageListEntries().add(new OCEMessageListEntry(message));

            unlockMessageList();
            return true;

        } catch (Exception ex) {
            logger
                    .error("OCEMessageList:addMessageEntry: exception caught = "
                            + ex.getMessage());
            return false;
        }

    }

	/**
	 * It removes the first entry in the first fifo array. It must always remove
	 * the first entry or the order of entries gets messed up.
	 * 
	 */
    public synchronized boolean deleteMessageEntry() {
		// Always removes index 0 so that entries stay in arrival order.
		if (logger.isDebugEnabled()) {
			logger.debug("OCEMessageList:deleteMessageEntry: entered");
		}
		try {
			// synchronize this, and then remove the first entry from the array
			if (!lockMessageList()) {
				return false;
			}
			// clean up the object inside
			OCEMessageListEntry tempObj = null;

			// An empty list makes get(0) throw, which is swallowed here; the method still unlocks
			// and returns true.
			try {
				// get a pointer to the object
				tempObj = (OCEMessageListEntry) getMessageListEntries().get(0);
				// tempObj pointing to item in first slot of Message List
				if (tempObj != null) {
					// Clean up the object first
					tempObj.cleanupObject();
					// this shifts first entry
					getMessageListEntries().remove(0);
				}
			} catch (Exception ex) {
			}
			unlockMessageList();
			return true;

		} catch (Exception ex) {
			logger
					.error("OCEMessageList:deleteMessageEntry: exception caught = "
							+ ex.getMessage());
			return false;
		}
	}

	public Vector getMessageListEntries() {
		return messageListEntries;
	}

	public void setMessageListEntries(Vector vector) {
		messageListEntries = vector;
	}

    public Semaphore getMessageListSemaphore() {
        return messageListSemaphore;
    }

    public void setMessageListSemaphore(Semaphore semaphore) {
        messageListSemaphore = semaphore;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String string) {
        listName = string;
    }

}
