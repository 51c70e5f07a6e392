package RalreVan;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.logging.Level;

//***********************************************************************************
// Data retrieval thread
//***********************************************************************************

public class OLoggerUSB$OReadout extends Thread
{
	private OLogger logger = null;
	
	//This thread reports progress, errors and completion through here
	private	OMessenger messenger = null;
	private OLoggerUSB usbLogger;
	
	/**Datastore - receives the logger image read by this thread*/	
	private ODataSet dataSet;
	protected OLoggerUSB$OReadout( final OLoggerUSB usbLogger,final OMessenger messenger,final ODataSet dataSet,final OLogger logger)
	{
		super();
		this.usbLogger = usbLogger;
		this.messenger = messenger;		//Receives progress on the task
		this.dataSet = dataSet;	//Written to by this thread for the logger image
		this.logger = logger;
	}
	
	//thread entry
	@Override
	public void run()
	{
		// start is -1 so the first while test always passes and the first pass reads one block
		// more than end. With end = 9, count = 9 - (-1) = 10 blocks.
		int 	pos = 0, ptr = 0, retry = 0,  
		start = -1, eof=0, lastpct = -1;
		boolean once = true; //once = first time executed (before readout)
		
		// Cleared first so a run that finishes without error reports code 0.
		messenger.setErrorCode(0);

		//As a session log entry
		this.logger.getOnsetSystem().writeLoggingMessage("Start of readout - Current time = " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(Calendar.getInstance().getTime()));

		//Check if an image already exists
		if( null != dataSet.getLoggerImage())
		{
			messenger.setPercentComplete(0);
			// An existing image is never overwritten. The task is still marked complete so
			// anything waiting on the messenger is released.
			messenger.setErrorCode(2077);
			messenger.setTaskComplete();
			return;
		}
		
		//Sets up the logger image in preparation for readout
		dataSet.m_loggerImage = new OResponseData(logger.getMemorySize());	

		try
		{
			//Must be at least 1, and stays below the last block of native memory
			int end = Math.min(usbLogger.getCurrentEOFBlock()+1, logger.getNativeMemorySize()/usbLogger.getBlockSize()-1);
			
			new DecimalFormat("####.000000");
			
			//Loop until no more data available
			while( end != start )
			{
				// After the first pass this covers only the blocks that appeared since the last
				// check.
				int count = end - start;	//Blocks to read on this pass
				start = end;	//Saves block location of current end of data
				
				if(once)
				{
					//First pass sets the byte count used for progress
					once = false;
					// The progress total is in bytes. For example, 10 blocks of 64 bytes gives
					// 640.
					eof = count*usbLogger.getBlockSize();
					this.logger.getOnsetSystem().writeLoggingMessage("Current EOF = " + eof);
				}
				
				// ptr, not block, gives the address to read, so block only counts how many reads
				// this pass makes.
				for( int block = 1; block <= count; block++ )
				{
					boolean succ=false;
					
					/**@01 - READ THE BLOCK AT THE CURRENT POSITION*/
					if( succ = usbLogger.executeREADCommand( ptr ) )
					{
						//read the block again through the coupler
						if( usbLogger.hasCoupler() )
						{
							// With a coupler, the success of the whole read depends on the re-read
							// result.
							succ =  usbLogger.executeReRead( ptr, logger.m_byResponse, usbLogger.getOConnect().getDataSize() );
						}
					}
					
					/**@02 - DATA SET TO CALLING THREAD*/
					if( succ )
					{
						final int uiLength = usbLogger.getOConnect().getDataSize();

						/**@03 - WRITE DATA INTO BUFFER*/						
						
						//Data is at offset 0
						System.arraycopy( logger.m_byResponse, 0, dataSet.m_loggerImage.m_byLoggerData, ptr, uiLength);
						ptr += uiLength;
						dataSet.m_loggerImage.setResponseLength( dataSet.m_loggerImage.getResponseLength( ) + uiLength );
						
						//Callback and completion status - requires float division
						double pct = ((double)ptr/eof*100.0);
						// Progress is reported only when the rounded percentage rises, so each
						// value is sent once.
						if( (int)Math.round(pct) > lastpct )
						{
							messenger.setPercentComplete((int)Math.round(pct));
							//As a session log entry
							this.logger.getOnsetSystem().writeLoggingMessage((int)Math.round(pct)+"% complete");
							lastpct = (int)Math.round(pct);
						}
						
						//For thread
						pos++;

						/**@04 - CHECK FOR STOP*/
						if ( messenger.getWorkerQuit())//Check if user stopped processing
						{
							messenger.setPercentComplete(0);
							messenger.setTaskComplete();
							return;
						}

						// Skipped when the user quits, because that path returns first.
						messenger.updateUIRead(ptr, eof );
					}	//end if(success)
					else
					{
						// Undoing the increment repeats the same block. ptr is not advanced on a
						// failed read.
						block--;	//retry the same block
						retry++;
						//As a session log entry
						this.logger.getOnsetSystem().writeLoggingMessage(Level.SEVERE, "No data returned on READ (block) # = " + pos + ", retry # "+retry );
					}
				}//end for READ
				
				//Re-check the end of data
				end = Math.min(usbLogger.getCurrentEOFBlock()+1, logger.getNativeMemorySize()/usbLogger.getBlockSize()-1);
				if( end != start )
				{
                    // The new total is rounded up to a whole block. A pointer of 1000 with 64-byte
                    // blocks gives 1001, which rounds up to 1024.
                    eof = usbLogger.getDatafilePtr()+1;
            		if(eof%usbLogger.getBlockSize()>0) eof += (usbLogger.getBlockSize()-(eof%usbLogger.getBlockSize()));
	            	this.logger.getOnsetSystem().writeLoggingMessage("New Current EOF = " + eof);
				}

			}//end while eof
		}//end try
		catch( Exception e )
		{
			// Any failure during the read ends the task with error 2013 and no parse.
			e.printStackTrace();
			messenger.setPercentComplete(0);
			messenger.setErrorCode(2013);
			messenger.setTaskComplete();
			return;
		}
		
		// Checked again here so a quit request stops the task before parsing.
		if ( messenger.getWorkerQuit())//Check if user stopped process
		{
			messenger.setPercentComplete(0);
			messenger.setTaskComplete();
			return;
		}

		//Examine unparsed data and fill table/packet
		try
		{
			//Returns number of elements parsed
			int i = usbLogger.parseSensorData(dataSet, ptr, messenger);
			//As a session log entry
			this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Processed sample count = " + i );
		}
		catch (OException e )
		{
			messenger.setPercentComplete(0);
			messenger.setErrorCode(e.getStatus());
			messenger.setTaskComplete();
			return;
		}

		// The status bits are cleared only after a successful parse.
		logger.clearLoggerStatusBits();	//Clear DTF read bits
		messenger.setTaskComplete();
	}	//end run
	
}
