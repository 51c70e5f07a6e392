package RalreVan;

//-----------------------------------------------------------------------
// Firmware update thread
//-----------------------------------------------------------------------
public class OLoggerUSBPhoenix$OFirmware  extends Thread
{
	private OMessenger messenger;
	private OnsetSystem onsetSystem;
	private String updateFile = null;
	private boolean resetOnly = false;
	
	private OLoggerUSBPhoenix phoenix;
	
	/**
	 * Only the messenger, logging system, update file name and reset flag are kept.
	 */
	public OLoggerUSBPhoenix$OFirmware(final OLoggerUSBPhoenix phoenix, final OMessenger messenger,final byte[] data,final OnsetSystem system,final String update, final ODevice device,final boolean reset)
	{
		super();
		
		this.phoenix = phoenix;
		this.messenger = messenger;
		this.onsetSystem = system;
		this.updateFile = update;
		this.resetOnly = reset;
	}

	@Override
	public void run() 
	{
		try
		{
			  onsetSystem.writeLoggingMessage("in firmware update, before the 8 sec sleep");
			  // Waits before the first command is sent to the logger.
			  sleep(4000);
		} 
		catch (Exception e)
		{
			onsetSystem.writeLoggingMessage("sleep failed at start of run in updating firmware " +e.getMessage());
		}

		//bootload type taken from the update file name
		byte type = 0 ;

		// "UX100-USB" must be tested first, because it also contains "UX100". A name that matches
		// neither leaves type 0.
		if(updateFile.contains("UX100-USB"))
		{
			onsetSystem.writeLoggingMessage("updateFile says logger is a UX100-USB");
			type =  1;
		}
		else if(updateFile.contains("UX100"))
		{
			onsetSystem.writeLoggingMessage("updateFile says logger is a UX100");
			type =  2;
		}
		
		// Put the logger in the right state ---------------------------------
		try
		{
			onsetSystem.writeLoggingMessage("before executing STATUS command");
			// The status command is sent before bootloading. If it fails, the task ends with error
			// 1 and no bootload.
			phoenix.executeSTATUSCommand();
		}
		catch (OException exception)
		{
			onsetSystem.writeLoggingMessage("!! Exception thrown trying to send status command to the logger");
			messenger.setErrorCode(1);
			messenger.setPercentComplete(100);
			messenger.setTaskComplete();
			
			//track whether we've been successful updating the logger firmware
			phoenix.setLoggerUpdateStatus(false);
			return;
		}

		//send the bootload command to the logger to do the actual update
		boolean result =false;
		try
		{
			onsetSystem.writeLoggingMessage("before executing BOOTLOAD command");
			// A false result is handled just below, the same way as an exception.
			result=phoenix.executeBOOTLOADCommand(type);
		}
		catch(OException exception)
		{
			onsetSystem.writeLoggingMessage("!! Exception thrown trying to send bootload command to the logger");
			messenger.setErrorCode(1);
			messenger.setPercentComplete(100);
			messenger.setTaskComplete();
			
			//track whether we've been successful updating the logger firmware
			phoenix.setLoggerUpdateStatus(false);
			return;
		}

		if( result == false )
		{
			onsetSystem.writeLoggingMessage("!! Unable to communicate with the logger");
			messenger.setErrorCode(1);
			messenger.setPercentComplete(100);
			messenger.setTaskComplete();
			
			//track whether we've been successful updating the logger firmware
			phoenix.setLoggerUpdateStatus(false);
			return;
		}


		//now, let the firmware update utility DLL do its thing -------------
		onsetSystem.writeLoggingMessage("before attempt to load the dll");
		
		boolean success = true;
		boolean bReset  = false;

		OLoggerUSBPhoenix$simpleDLL simpleDll = null;
	    try
	    {
	      // Reading INSTANCE initialises the interface, and that is when the native library is
	      // loaded.
	      simpleDll = OLoggerUSBPhoenix$simpleDLL.INSTANCE;

	    }
	    catch(Exception e)
	    {
		      onsetSystem.writeLoggingMessage("load library failed "+e.getMessage());
		      success = false;
			  
			//track whether we've been successful updating the logger firmware
			phoenix.setLoggerUpdateStatus(false);
	    }

	    if(success)
	    {
		      onsetSystem.writeLoggingMessage("simpleDll is : "+ simpleDll);
	      
		      if(!resetOnly)//do the file update
		      {
		    	  try
		    		{
		    			//run the firmware update through the DLL
		    			onsetSystem.writeLoggingMessage("calling the dll, file is: "+updateFile);
		    			result = simpleDll.PerformFirmwareUpdate(updateFile);
		    		}
		    		catch (Exception e)
		    		{
		    			onsetSystem.writeLoggingMessage("!! Exception thrown when calling the firmware update dll");
		    			
		    			//track whether we've been successful updating the logger firmware
		    			phoenix.setLoggerUpdateStatus(false);

		    			//reset the device after the failed update
		   				result = simpleDll.IssueDeviceReset();
		    		}
	            
			    	// Only this branch records the outcome of the file update.
			    	if(result == false)
			        {
		    			//track whether we've been successful updating the logger firmware
		    			phoenix.setLoggerUpdateStatus(false);

			    		onsetSystem.writeLoggingMessage("!!!! result from the update was false");
			        }
			    	else
			    		//track whether we've been successful updating the logger firmware
			    		phoenix.setLoggerUpdateStatus(true);
		      }
	   	  	else//do a logger only reset
	      	{
		        onsetSystem.writeLoggingMessage("!!!! just trying to do a reset");
		        // A reset-only run does not change the update status recorded on the logger
		        // object.
		        result = simpleDll.IssueDeviceReset();
	    	}
	    }
	    else //couldnt load the dll
	    {
	        onsetSystem.writeLoggingMessage("!! Unable to load the dll for firmware updates");
	      	messenger.setErrorCode(1020);
			messenger.setPercentComplete(100);
			messenger.setTaskComplete();
			
			//track whether we've been successful updating the logger firmware
			phoenix.setLoggerUpdateStatus(false);
	      	return;
	    }

	    //success
	    onsetSystem.writeLoggingMessage("Firmware Update is complete");
		// Every path that reaches this point reports code 0.
		messenger.setErrorCode(0);
		messenger.setPercentComplete(100);
		messenger.setTaskComplete();
	}
}
