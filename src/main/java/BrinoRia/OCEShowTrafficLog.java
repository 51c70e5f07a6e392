package BrinoRia;

import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * A thread to periodically update and display the contents of the messagelists
 * 
 */

public class OCEShowTrafficLog extends Thread
{
	private static Logger logger = Logger.getLogger(OCEShowTrafficLog.class);
	private OCETrafficDialog trafficDialog = new OCETrafficDialog(this);
	private OCEMessageList messageList;
	private boolean shuttingDown;

    /**
     * The constructor stuffs the specified <i>title</i> into the object's traffic dialog.
     * @param title
     * @param messageCache
     */
    public OCEShowTrafficLog(String title, OCEMessageList messageCache)
	{
		// keep a pointer to the messageList
		this.messageList = messageCache;
		// get the title into the dialog
		trafficDialog.setTrafficTitle(title);
	}
    
    /**
	 * The thread refreshes the display every five seconds until it is shut down.
	 */
	public void run() 
	{
		OCEMessageListEntry messageListEntry;
		Iterator<OCEMessageListEntry> messageListIterator;
		DefaultTableModel trafficTableModel;
		JTable trafficTable;
		
		// get a pointer to the table model:
		trafficTable = trafficDialog.getTrafficTable();
		trafficTableModel = (DefaultTableModel) trafficTable.getModel();
		
		// Each pass rebuilds the whole table from the message list, so rows always mirror the list
		// as of the last refresh rather than accumulating.
		while (true)
		{
			// is it time to shut down?
			if (this.interrupted())
			{
				logger.info("OCEShowTrafficLog has been interrupted, is shutting down");
				return;
			}

			// maybe let's check if the window has been closed since last time?
			if (this.isShuttingDown())
			{
				logger.info("OCEShowTrafficLog window has been closed, is shutting down(1)");
				trafficDialog.setVisible(false);
				return;
			}

			// clear the current contents of the traffic log, on the event thread that paints the table:
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// Rows are removed from the last index down so the indices still to be removed never
					// shift.
					for (int tableItem = (trafficTableModel.getRowCount()-1); tableItem >= 0; tableItem--)
					{
						trafficTableModel.removeRow(tableItem);
					}
				}
			});
	
			// lock the messageList for processing the sent messages
			messageList.lockMessageList();
			// The unlock sits after the catch, so an exception while reading entries still
			// releases the lock; an Error thrown here would skip it.
			try
			{
				
				// retrieve the messagelist
				messageListIterator = messageList.getMessageListEntries().iterator();

				// iterate through the messages 
				while (messageListIterator.hasNext())
				{
					// get the next message
					messageListEntry = messageListIterator.next();
					
					// Record types other than 1, 3 and 4 show an empty Reading cell.
					String recordType = "";
					switch (messageListEntry.getRecordType())
					{
					case 3:
						recordType = "73.3";
						break;
					case 1:
						recordType = "Ping";
						break;
					case 4:
						recordType = "Ctrl";
						break;
					default:
						recordType = "";
					}
					
					// Only the serial number, processed time and record type come from the entry;
					// the other three columns are fixed text on every row.
					final Object[] tableColumns = new Object[] {
							"In the garden",
							new Long(messageListEntry.getMessageObject().getSerialNumber()).toString(),
							"ZW-013",
							messageListEntry.getProcessedTime().getTime(),
							recordType,
							"1201234"
					};
					// add it to the table, on the event thread after the rows cleared and added before it;
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							trafficTableModel.addRow(tableColumns);
						}
					});

				} // end while (retrieving messages)
			} // end try
			catch(Exception ex)
			{
				logger.info("Caught exception in OCEShowTrafficLog, ex = " + ex.getMessage());
			}
			
			// unlock the queue
			messageList.unlockMessageList();
			logger.info("Loaded the traffic table.");
			
			// finally, display the table dialog
			trafficDialog.setVisible(true);
			
			// maybe let's check if the window has been closed since it was last processed?
			if (this.isShuttingDown())
			{
				logger.info("OCEShowTrafficLog window has been closed, is shutting down(2)");
				trafficDialog.setVisible(false);
				return;
			}

			// sleep for a bit...  this gives the process a wakeable alarm that it 
			// shouldn't just update immediately
			try
			{
				// A five-second pause between refreshes; an interrupt here sets the shutting-down
				// flag so the next pass exits.
				Thread.sleep(5000);
			} // end try
			catch (InterruptedException e) 
			{
				logger.info("OCEShowTrafficLog window has been told to shut down");
				// tell the world that this thread is shutting down.
				this.setShuttingDown(true);
			} // end catch
			catch (Exception ex) 
			{} // nothing to do, at this point :-)
		} // end while
	} // end run()
    
	/**
	 * Read by this thread and written from the window-closing handler on another thread; the field
	 * is not volatile.
	 */
	public boolean isShuttingDown() 
	{
		return shuttingDown;
	}

	public void setShuttingDown(boolean shuttingDown) 
	{
		this.shuttingDown = shuttingDown;
	}

} // end class
