package RalreVan;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.logging.Level;

/*
 * Logger readout thread. It reads the logger memory into a data set and reports progress
 * and errors through the messenger.
 */

public class OLoggerOSER$OReadout extends Thread
{
	protected OLoggerOSER$OReadout(OLoggerOSER loggerOSER, OMessenger messenger, ODataSet dataSet, OLogger logger)
	{
		super();
		this.loggerOSER = loggerOSER;
		this.messenger = messenger;
		this.dataSet = dataSet;
		this.logger = logger;
	}
	
	private OLogger logger = null;
	private OMessenger messenger = null;
	private ODataSet dataSet = null;	
	private OLoggerOSER loggerOSER;

	@Override
	public void run()
	{
		int iBlockCount;
		int update;
		long percent_complete;
		int eofBlock, nextBlock, currentBlock, addressBlock;
		int maxBlockNumber; 
		int pretriggerBlocks; 
		int currentInspectBlock = -1;
		int memoryBlocks = 0, endOfMemBlock;
		long ulFirstDataEndAddr = 0;
		int startingDataBlock = 0;
		int totalBytesRead = 0;
		int iBytesRead;
		boolean bEndAddressChanged = false;
		boolean bWrapCountChanged = false;
		long timeStarted, timeTaken;
		OResponseData data = new OResponseData(4194304);
		
		// assume that nothing corrupted
				
		messenger.setErrorCode(0);
		
		logger.getOnsetSystem().writeLoggingMessage(
			"Start of readout - Current time = " + 
					DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(Calendar.getInstance().getTime()));
		
			// because of parallel threading check for Worker quit after each 
			// event
		
		if (this.messenger.getWorkerQuit())  // check for quit
			{
				messenger.setPercentComplete(0);
				messenger.setTaskComplete();
				return;
			}
			
			// if image already exists then archive is not empty
			
		if (dataSet.getLoggerImage() != null)
			{
				messenger.setPercentComplete(0);
				messenger.setErrorCode(2077);
				messenger.setTaskComplete();
				return;
			}
			
			// create the data set
			
		dataSet.m_loggerImage = new OResponseData(logger.getMemorySize());
		
			// readout is only done when the logger is not on delay, hold or trigger
		
		if (! loggerOSER.isOnDelay() && 
				! loggerOSER.isOnHold() && 
				! loggerOSER.isOnTrigger())
			{
			
				// make sure something is checked for readout
				
				if ( logger.m_objChannelCollection.size() == 0 )
					{
						messenger.setErrorCode(2086);
						messenger.setPercentComplete(0);
						messenger.setTaskComplete();
						return;
					}
		
				// Because of parallel threading check for worker quit after each
				// event
							
				if (this.messenger.getWorkerQuit()) // check for quit
					{
						messenger.setPercentComplete(0);
						messenger.setTaskComplete();
						return;
					}
							
				// read the status and update some member variables
									
				try 
					{
						if ( ! loggerOSER.readLoggerStatus() )
						{
							loggerOSER.m_iLastStatus = 2014;	
							messenger.setErrorCode(loggerOSER.m_iLastStatus);
							messenger.setPercentComplete(0);
							messenger.setTaskComplete();
							return;
						}
					} 
				catch (OException ex)
					{
						loggerOSER.m_iLastStatus = 2014;	
						messenger.setErrorCode(loggerOSER.m_iLastStatus);
						messenger.setPercentComplete(0);
						messenger.setTaskComplete();
						return;
					}
	
					// progress is reported every 'update' blocks
				
				update = Math.round(4.0f);
			
					// at the current instant, the data that is in memory is static, so make sure that
					// the current eof address is in there
										
				loggerOSER.loadCurrentEOFAddress();
	
				if (loggerOSER.isRunning()) 
					{
						OLoggerOSER$ODataAddress dataAddress = new OLoggerOSER$ODataAddress(loggerOSER);
						// The end address is kept in bits, so the byte address is bits / 8 and the
						// leftover bit position is bits % 8; 8203 bits gives byte 1025, bit offset
						// 3.
						dataAddress.iAddress = (int)loggerOSER.m_lDataEndBits / 8;
						dataAddress.byBitOffset = (byte)(loggerOSER.m_lDataEndBits % 8);
						loggerOSER.setDatafilePtrInHeader(dataAddress);
					}
		
					// check for power fail - then the number of data bits will = 0, so set to memory size
													
				if (loggerOSER.isPowerFailed() && 
						loggerOSER.m_lDataEndBits == 0)
					{
						// With a power failure and no recorded end, the whole memory is treated as
						// data; shifting by 3 turns the byte size into bits.
						loggerOSER.m_lDataEndBits = loggerOSER.getMemorySize() << 3;
					}
									
				// log the current eof address
				
				loggerOSER.getOnsetSystem().writeLoggingMessage(
				"Current EOF address (bits) is " + loggerOSER.m_lDataEndBits);			
				
				// Because of parallel threading check for worker quit after each
				// event
											
				if (this.messenger.getWorkerQuit()) // check for quit
					{
						messenger.setPercentComplete(0);
						messenger.setTaskComplete();
						return;
					}
				
				// calculate how many blocks should be in the cache
				
				maxBlockNumber = loggerOSER.getMemorySize() / 256 - 1;
				
				// either start at the last block if the memory is used up
				 
				if (loggerOSER.m_lDataEndBits == (loggerOSER.getMemorySize() << 3))
					{
						// When memory is exactly full, the end address falls on the first byte
						// past memory, so one is subtracted to stay on the last real block.
						eofBlock = (int)(loggerOSER.m_lDataEndBits / (256 * 8L)) - 1;
					}
				
				// or start at the current eof block
				 
				else 
					{
						eofBlock = (int)(loggerOSER.m_lDataEndBits / (256 * 8L));
					}
				
				currentBlock = eofBlock;
				
				// check for a memory reading of all the blocks
				
				if (loggerOSER.isLoggerFull()) 
					{
						// make the eof address 1 block back from the maximum allowed address
						
						loggerOSER.m_lDataEndBits = loggerOSER.getMemorySize() << 3;
						endOfMemBlock = (int)(loggerOSER.m_lDataEndBits / (256 * 8L)) - 1; 
						memoryBlocks = endOfMemBlock;
					}
				else
					{
						endOfMemBlock = eofBlock + 1; 
						
						// check for an end of memory block number greater then number of blocks
						
						if (endOfMemBlock > maxBlockNumber)
							{
								endOfMemBlock = maxBlockNumber;
								memoryBlocks = endOfMemBlock;
							}
						else
							memoryBlocks = endOfMemBlock;
					}
				
				// instantiate the data cache - the reason for having an cache - is to store the data in 
				// memory that is sequential, block number wise. For example. A full readout will need
				// to traverse through memory from the bottom to the current eof - but the current eof
				// address is the area that is most likely to lose data because of overwrite. So, the cache
				// will store data in its initial image up to the extent of the actual amount of data in 
				// memory and then will replace data with the current pointer information from the eof
				// address. This way, the cache will contain all the valid, reachable data at the end of
				// of a full memory readout. 
				
				loggerOSER.m_dataCache = new OLoggerOSER$ODataCache(loggerOSER, memoryBlocks); 
				
				// read the blocks from the start of memory up to the first data block
								
				startingDataBlock = loggerOSER.getStartOfData() >> 8;
				// The start of data is first shifted by 8 (divided by 256) and then divided by 256
				// again; 131072 gives 512 and then 2.
				startingDataBlock = (startingDataBlock / 256); 
				// The header blocks are read from block 0 up to and including startingDataBlock,
				// so the count is one more than that index.
				pretriggerBlocks = startingDataBlock + 1; // add one for rounding down
								
							// read and process each block
				
				for (iBlockCount = 0; iBlockCount < pretriggerBlocks; iBlockCount++) 
					{
						// Because of parallel threading check for worker quit after each
						// event
													
						if (this.messenger.getWorkerQuit()) // check for quit
							{
								messenger.setPercentComplete(0);
								messenger.setTaskComplete();
								return;
							}
						
						// read a block of data from memory
												
						iBytesRead = loggerOSER.readLoggerBlock(iBlockCount, 2);
						
						// check for read error
						
						if (iBytesRead <= 0) 
							{
								loggerOSER.cleanupCache();
								loggerOSER.m_iLastStatus = 2014; 
								messenger.setErrorCode(loggerOSER.m_iLastStatus);
								messenger.setPercentComplete(0);
								messenger.setTaskComplete();
								return;
							}	
						
						// the first block is in the cache - so update the wrap counts
						
						if (iBlockCount == 0)
							{
								// Block 0 holds the header, so the wrap count is only read after
								// that block has come in.
								loggerOSER.getLaunchParameters().setWrapCount(loggerOSER.readWrapCountFromHeader());	
							}
							
						// add this block to the cache
						
						loggerOSER.m_dataCache.addBlock(iBlockCount, loggerOSER.m_objResponseData.m_byLoggerData, false);
						totalBytesRead += iBytesRead;
					}
						
					// check for running - the block being inspected will be used as a check to see if the 
					// data cache should be sequential with out any shift to new block numbers
											
					nextBlock = -1;
					currentInspectBlock = -1;
					int eofCount = 0;
					boolean bDataBlockLoaded = false;
					
					// check for EOF address on the current data
					
					if (loggerOSER.isRunning())
						{									
							int wrapCountInMemorySaved = 0;
							
							// read the wrap count in memory - it is a part of the header block
							// that will be at the beginning of the cache, so it will be read
							// but this first read is to save the initial eof address - when it
							// changes in repeated loggings - then means that the logger has
							// moved into a new data logging sequence. This would mean data 
							// loss when it gets replaced with the current eof address.
							
							wrapCountInMemorySaved = loggerOSER.readWrapCountFromHeader();
												
							// At most 10 tries are made to pin down a stable EOF pointer; if none
							// settles, the readout fails with 3001 after the loop.
							for (eofCount = 0; eofCount < 10; eofCount++)
								{
									// read the pointer to the eof address
																		
									OLoggerOSER$ODataAddress dataAddress = loggerOSER.getLoggerDatafilePtr();
									
									// check to make sure that the pointer read was successful
									
									if (dataAddress.iAddress == -1)
										{
											loggerOSER.cleanupCache();
											loggerOSER.m_iLastStatus = loggerOSER.getLastStatus();
											if (loggerOSER.m_iLastStatus == 0)
												loggerOSER.m_iLastStatus = 2042;
											messenger.setErrorCode(loggerOSER.m_iLastStatus);
											messenger.setPercentComplete(0);
											messenger.setTaskComplete();
											return;
										}
	
										// save this first read eoffaddress
									
									if (eofCount == 0)
										{
											// The first address read is the baseline; a later read
											// below it means logging wrapped around in between.
											ulFirstDataEndAddr = dataAddress.iAddress;
										}
									
									// check for eof address near the end of a block
									
									if ((dataAddress.iAddress % 256) > 253 && logger.getLoggingInterval() <= 5.0)
										{
											
											try
												{
													logger.getOnsetSystem().writeLoggingMessage("---------->Sleeping 5 sec because close to edge of block");
													// wait for 5 seconds
													Thread.sleep(5000);
												}
											catch(Exception e)
												{
													// do nothing - this read loop will loop until an eof address is read
												}
										}
									
									// this is a successful eof address read, but it is on the same block as the block
									// being inspected  
									
									else if ((addressBlock = dataAddress.iAddress / 256) == currentInspectBlock)
										{
											// if the read indicates that the address is prior to what has already been
											// read, then make the memory image read the fully available memory.
											
											if (dataAddress.iAddress < ulFirstDataEndAddr)
												{
													loggerOSER.m_lDataEndBits = loggerOSER.getMemorySize() << 3;
													// flag that the wrap count in the cache has to be replaced
													
													bWrapCountChanged = true;
												}
																				
											// eof address loaded - is same as previous address - set counts to clear data
											// from high block numbers to very low block count = 0
													
											// if the logger is full then set the block count to the cache only includes
											// all valid memory blocks
											
											if (loggerOSER.isLoggerFull()) 
												{
													// full logger readout - decrement the memory blocks
													
													endOfMemBlock = maxBlockNumber - (iBlockCount - 1) - 2;
													// In each of these branches endOfMemBlock is the
													// number of passes left for the main loop, after
													// taking off the blocks already read in the header
													// loop.
													memoryBlocks = maxBlockNumber;
												}
											
											// or if the currently inspected block is the start then set the memoryblocks to the
											// currentInspectBlock
											
											else if (currentInspectBlock == startingDataBlock)
												{
													// check for wrap - see comments underneath label eofCount
													
													if (wrapCountInMemorySaved < loggerOSER.readWrapCountFromHeader())
														{
															endOfMemBlock = maxBlockNumber - (iBlockCount - 1) - 2;
															memoryBlocks = maxBlockNumber;	
															bWrapCountChanged = true;
														}
													else
														{
															endOfMemBlock = nextBlock - (iBlockCount - 1) - 2;
															memoryBlocks = nextBlock;
														}
												}
											
											// or if the currently inspected block is has the next block set to the start then set
											// the memoryBlocks to the maxBlockNumber
											
											else if (nextBlock == startingDataBlock)
												{
													// make the eof address 1 block back from the maximum allowed address
													
													endOfMemBlock = maxBlockNumber - (iBlockCount - 1) - 2;
													memoryBlocks = maxBlockNumber;
												}
											
											// or else the readout ends at the next block
											
											else
												{
													endOfMemBlock = nextBlock - (iBlockCount - 1) - 2;
													memoryBlocks = nextBlock;
												}
											
											// set a boolean - this signifies breaking out of this for loop
											// it can be a valid EOF address - true
											
											bDataBlockLoaded = true;
											// The main loop adds one to currentBlock before each
											// read, so it restarts just after the block read here.
											currentBlock = nextBlock;
											
											break;
										}
									
									// the eof address is not in the inspect block, but it is valid
									
									else	
										{
											// an address block lower than the inspected block means the memory wrapped
											
											if (addressBlock < currentInspectBlock)
												bWrapCountChanged = true;
										
											// check for redirect of eof address into memory that is
											// available
																
											if (dataAddress.iAddress >= loggerOSER.m_iLoggerHeaderSize) 
												{
													// Only an address inside the data area, past the
													// header and below the memory size, can be followed;
													// anything else ends the search.
													if (dataAddress.iAddress < loggerOSER.getMemorySize()) 
														{
															// the current inspect block must now point to the block that contains the address.
															
															currentInspectBlock = addressBlock;
															
															// read the block
															
															int iBlockNumber = loggerOSER.readLoggerBlock(currentInspectBlock, 2);
															
															if (iBlockNumber <= 0) 
																{
																	loggerOSER.cleanupCache();
																	loggerOSER.m_iLastStatus = 2014;
																	messenger.setErrorCode(loggerOSER.m_iLastStatus);
																	messenger.setPercentComplete(0);
																	messenger.setTaskComplete();
																	return;
																}
															
															// check to see if block number exists within cache
															
															if (loggerOSER.m_dataCache.findInCache(currentInspectBlock)) {
																// When the block is already cached, the true flag
																// replaces it in place and totalBytesRead is left as
																// is, so bytes are counted only once.
																loggerOSER.m_dataCache.addBlock(currentInspectBlock, loggerOSER.m_objResponseData.m_byLoggerData, true);
															}
															else
																// if not, then add the data up to the block number in memory 
																// that is ready to be read, but not beyond
																
																 {
																	loggerOSER.m_dataCache.addBlock(currentInspectBlock, loggerOSER.m_objResponseData.m_byLoggerData, false);
																	totalBytesRead += loggerOSER.m_objResponseData.getResponseLength();
																}
																
															// get the sequential next block - check 
															
															nextBlock = currentInspectBlock + 1;
															
															// Past the last block the data wraps to the start of
															// the data area, not to block 0, so the header is
															// never read again as data.
															if (nextBlock > maxBlockNumber)
																nextBlock = startingDataBlock;
															
															// read that next block 
															
															iBlockNumber = loggerOSER.readLoggerBlock(nextBlock, 2);
															
															if (iBlockNumber <= 0) 
																{
																	loggerOSER.cleanupCache();
																	loggerOSER.m_iLastStatus = 2014;
																	messenger.setErrorCode(loggerOSER.m_iLastStatus);
																	messenger.setPercentComplete(0);
																	messenger.setTaskComplete();
																	return;
																}
															
															// check to see if the block number exists within cache
															
															if (loggerOSER.m_dataCache.findInCache(nextBlock)) {
																loggerOSER.m_dataCache.addBlock(nextBlock, loggerOSER.m_objResponseData.m_byLoggerData, true);
															}
															else 
																// if not then add it to the un mapped block datacache
																{
																loggerOSER.m_dataCache.addBlock(nextBlock, loggerOSER.m_objResponseData.m_byLoggerData, false);
																totalBytesRead += loggerOSER.m_objResponseData.getResponseLength();
															}													
														}
													else
														// address beyond the memory  
														{
															bEndAddressChanged = true;
															// An EOF pointer outside the data area means the
															// logger is no longer launched; the cached end
															// address is then rewritten after the readout.
															loggerOSER.m_bStatusLaunched = false;
															bDataBlockLoaded = true;
															currentBlock = eofBlock - 1;
															endOfMemBlock -= iBlockCount - 1;
														
															break;
														}
												}
											else
												// address inside the header  
												{
													bEndAddressChanged = true;
													loggerOSER.m_bStatusLaunched = false;
													bDataBlockLoaded = true;
													currentBlock = eofBlock - 1;
													endOfMemBlock -= iBlockCount - 1;
												
													break;
												}					
										}
									
								} // for of eofCount
								
								// If all 10 reads hit a block edge or never matched twice, the
								// readout gives up instead of guessing where the end is.
								if (bDataBlockLoaded == false)
									{
										logger.getOnsetSystem().writeLoggingMessage("---------->Never Found EOF");
										loggerOSER.cleanupCache();
										loggerOSER.m_iLastStatus = 3001;
										messenger.setErrorCode(loggerOSER.m_iLastStatus);
										messenger.setPercentComplete(0);
										messenger.setTaskComplete();
										return;
									}
							}
						else
							// the file is not running
							{
								// A stopped logger has a fixed end, so the main loop starts at
								// eofBlock once the pre-increment is applied.
								currentBlock = eofBlock - 1;
									
							}
				
				timeStarted = Calendar.getInstance().getTimeInMillis();
				
				// continue to read all the data blocks up to the blocks allowed - this is variable based on EOF or full memory
				
				int maxBaudRetries = 5;
				int baudRetries = maxBaudRetries;
				
				// The loop is inclusive, so it runs endOfMemBlock + 1 times.
				for (iBlockCount = 0; iBlockCount <= endOfMemBlock; iBlockCount++) 
				{
					// Because of parallel threading check for worker quit after each
					// event
												
					if (this.messenger.getWorkerQuit()) // check for quit
						{
							messenger.setPercentComplete(0);
							messenger.setTaskComplete();
							return;
						}
											
		            // for faster download on a serial connection at 38400, raise the speed
		            if ( (loggerOSER.getOConnect() instanceof OConnectOSER) && ((OConnectOSER)loggerOSER.getOConnect()).getSpeed() == 38400 && baudRetries > 0 && ! loggerOSER.m_bSlowSerial ) {
							// The first two tries ask for speed setting 2 and the rest for setting
							// 1; once baudRetries reaches 0 no more requests are sent.
							if ( baudRetries > (maxBaudRetries - 2) )
								loggerOSER.writeBaudRateCommand( 2 );
							else
								loggerOSER.writeBaudRateCommand( 1 );
							baudRetries--;
							logger.getOnsetSystem().writeLoggingMessage("Readout: Increasing COM speed, " + baudRetries + " more tries");
	        		}
					
					// send data to the messenger for updating the dynamics screen
					
					if (iBlockCount % update == 0 && iBlockCount != 0) 
						{
							// The percentage is bytes read (block count x 256) over total data
							// bytes; 40 blocks of 40960 bytes give 25.
							percent_complete = Math.round(((double)(iBlockCount << 8)) / (loggerOSER.m_lDataEndBits / 8L) * 100);
							
							// don't invoke dynamics screen if exactly 100% - the dynamics screen will be rewritten with the post
							// processed screen based on sending the message to the messenger
							
							if (percent_complete < 100)
								{
									messenger.setPercentComplete((int) percent_complete);
									messenger.updateUIRead(iBlockCount << 8, (int)loggerOSER.m_lDataEndBits / 8);
								}
						}
					
					currentBlock++;
					
					// Past the last cached block the reading wraps to the start of the data area.
					if (currentBlock > memoryBlocks)
						currentBlock = startingDataBlock;
					
					// read the block and report any error - short blocks are read again
					
					do {
						iBytesRead = loggerOSER.readLoggerBlock(currentBlock, 2);
						
						if (iBytesRead <= 0) {
							loggerOSER.cleanupCache();
							loggerOSER.m_iLastStatus = 2014;
							messenger.setErrorCode(loggerOSER.m_iLastStatus);
							messenger.setPercentComplete(0);
							messenger.setTaskComplete();
							return;
						}
					} while (iBytesRead != 256);
					
					if (loggerOSER.m_dataCache.findInCache(currentBlock)) 
						{
							loggerOSER.m_dataCache.addBlock(currentBlock, loggerOSER.m_objResponseData.m_byLoggerData, true);
						}
					else {
						loggerOSER.m_dataCache.addBlock(currentBlock, loggerOSER.m_objResponseData.m_byLoggerData, false);
						 totalBytesRead += loggerOSER.m_objResponseData.getResponseLength();
					}
					}

	            if ( !loggerOSER.m_bSlowSerial ) {
	            	logger.getOnsetSystem().writeLoggingMessage("Reducing COM speed");
	        		// The speed is set back to 0 even if it was never raised, as long as the link
	        		// is not marked slow.
	        		loggerOSER.writeBaudRateCommand( 0 );
	            }
					
				timeTaken = ((Calendar.getInstance().getTimeInMillis() - timeStarted));
				
				logger.getOnsetSystem().writeLoggingMessage("Total Readout time: " + timeTaken / 1000 + "seconds");
	            
				// Because of parallel threading check for worker quit after each
				// event
				
				if (this.messenger.getWorkerQuit()) // check for quit
					{
						messenger.setPercentComplete(0);
						messenger.setTaskComplete();
						return;
					}
				
				// check to see if the end address or wrap count in the cache need replacing with bits from the current
				// eof address
				
				if (bEndAddressChanged)
					loggerOSER.replaceEndAddrInCache(loggerOSER.m_dataCache);				
				
				if (bWrapCountChanged)
					loggerOSER.replaceWrapCountInCache(loggerOSER.m_dataCache);
				
								
				data.m_byLoggerData = loggerOSER.m_dataCache.m_byDataBlocks;
				
				// determine amount of data available
					
				int dataLength = (int)(loggerOSER.m_lDataEndBits / 8 / 256 + 2) << 8;
				if (dataLength > loggerOSER.getMemorySize())
					dataLength = loggerOSER.getMemorySize();
					
				data.setResponseLength(dataLength);
				dataSet.m_loggerImage = data;
								
			if (loggerOSER.isRunning()) 
				{
								
			// update the eof pointer with the eof address
							
						byte byAddr23_16 = (byte)(loggerOSER.m_lDataEndBits / 8 >> 16);
						byte byAddr15_8 = (byte)(loggerOSER.m_lDataEndBits / 8 >> 8 & 0xFF);
						byte byAddr7_0 = (byte)(loggerOSER.m_lDataEndBits / 8 & 0xFF);
						
						// Bytes 50 to 53 of the image take the live EOF: a 24-bit byte address,
						// high byte first, and then the bit offset.
						dataSet.m_loggerImage.m_byLoggerData[50] = byAddr23_16;
						dataSet.m_loggerImage.m_byLoggerData[51] = byAddr15_8;
						dataSet.m_loggerImage.m_byLoggerData[52] = byAddr7_0;
						dataSet.m_loggerImage.m_byLoggerData[53] = (byte)(loggerOSER.m_lDataEndBits % 8);
					
					}
						
						// now parse the data
												
						try {
							// Parsing runs only after the image and its EOF bytes are stored in
							// the data set.
							int samples = loggerOSER.parseSensorData(dataSet, totalBytesRead,  messenger);
							
							logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Processed sample count = " + samples);
						} 
						catch (OException exp)
							{
							messenger.setPercentComplete(0);
							messenger.setErrorCode(exp.getStatus());
							messenger.setTaskComplete();
							return;
							}
			
			} // first if
			else 
				{
					loggerOSER.m_iLastStatus = 2074;
					messenger.setErrorCode(loggerOSER.m_iLastStatus);
					messenger.setPercentComplete(0);
					messenger.setTaskComplete();
					return;
				}
		
			// clean up all the cache data

			loggerOSER.cleanupCache();
		
			// now that the readout is complete - turn off the logging
			
			loggerOSER.writeICommand();
			
			logger.getOConnect().close();
			
			// make sure that the error code is 0
			
			messenger.setErrorCode(0);
			
			messenger.setPercentComplete(100);
									
			messenger.setTaskComplete();
	}// run
} // class
