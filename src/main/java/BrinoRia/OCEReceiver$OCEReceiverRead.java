package BrinoRia;

import static BrinoRia.OCEReceiver.logger;

/**
 * Thread that reads asynchronous messages from the ZW-Receiver and dispatches
 * them to the message queue, the command list or the async message list.
 */
public class OCEReceiver$OCEReceiverRead extends Thread
{
	private OCEReceiver objReceiver = null;

	/**
	 * Constructor method for OCEReceiverRead thread class
	 * 
	 * @param parentReceiver
	 *            Object reference to the owning OCEReceiver object instance.
	 * @param objReceiverIn
	 *            Object reference to the OCEReceiver object to read from.
	 */
	protected OCEReceiver$OCEReceiverRead(
			OCEReceiver parentReceiver,
			OCEReceiver objReceiverIn)
	{
		super();

		// The owning receiver is kept apart from the one being read. The async message list and
		// the last status code are taken from the owner, while the message data comes from
		// getObjReceiver().
		outerReceiver = parentReceiver;

		setObjReceiver(objReceiverIn);
	}

	private int asyncTimeout = 60;

	private boolean running = false;

	/**
	 * This breadcrumb lives across loop passes, so a multi-block report can span several reads. It
	 * is set and cleared only by this thread.
	 */
	private boolean expectingMoreData = false;

	private OCEReceiver outerReceiver;

	/**
	 * The run() method. This runs as a asynchronous thread, and it monitors the
	 * communications line to the ZW-Receiver, and processes any incoming data
	 * messages.
	 */
	@Override
	public void run()
	{
		String logMessage = null;
		Byte command = null;
		short deviceShortID = 0;
		OCECommandBase objCommand = null;
		int recordType = 0;
		byte asyncMessageType = 0x0;
		
		int asyncReadErrorCount = 0;

		// ===========================

		logger.info("OCEReceiverRead.run: - asynchronous read started...");

		// The loop ends only through one of the break statements: shutdown, reset, lost connection
		// or six failed reads.
		while (true)
		{
			try
			{

				// ****************************************************************
				// Check for system shutdown situations
				// ****************************************************************

				if (getObjReceiver().getCEServer().isCEShuttingDown())
				{
					logger.info("OCEReceiverRead: Shutdown detected - exiting from thread...");
					break;
				}

				if (getObjReceiver().getAsyncMessage(asyncTimeout))
				{
					// The running flag becomes true only after the first successful read. Until
					// then isRunning() reports false even though the thread is alive.
					setRunning(true);
					
					// Only a successful read resets the counter, so the limit below counts
					// consecutive failures only.
					asyncReadErrorCount = 0;

					// ========================================================
					// Go parse the message from the Receiver, in order to
					// figure out just
					// what sort of command it is that was received
					// ========================================================

					logMessage = OCEUtilities.formatHexBytes(OCEUtilities
							.convertByteToBytes(getObjReceiver()
									.getMessageBuffer()[0]));

					logger.info("OCEReceiverRead: Message received, first byte = "
							+ logMessage);

					switch (asyncMessageType = getObjReceiver()
							.getMessageBuffer()[0])
					{

					case (byte) 0x00:

						logger.info("OCEReceiverRead: Asynchronous data message of some sort detected");

						// Launch or time ping
						if (getObjReceiver().getMessageBuffer()[1] == (byte) 0xFE)
						{
						    recordType = 1;

							// Offset 1 value 0xFE marks a ping. Offset 4 then picks the record
							// type: 3 gives type 2 (time ping), anything else gives type 1 (launch
							// ping).
							if (getObjReceiver().getMessageBuffer()[4] == 3)
							{
							    recordType = 2;

								logger.info("OCEReceiverRead: Time Ping detected");
							}
							else
							{
								logger.info("OCEReceiverRead: Launch Ping detected");
							}

							// Pings bypass the command list and go onto the server's message queue
							// together with the full buffer.
							getObjReceiver()
									.getCEServer()
									.getMessageQueue()
									.getMessageListEntries()
									.add(new OCEMessageListEntry(recordType,
											getObjReceiver()
													.getMessageBuffer()));

							logger.info("OCEReceiverRead: Launch or Time Ping placed on Message Queue, size of list is "
									+ getObjReceiver().getCEServer()
											.getMessageQueue()
											.getMessageListEntries().size());
						}
						else
						{
							// Not a ping: a regular immediate or async
							// response, so look up its command

							command = new Byte(getObjReceiver()
									.getMessageBuffer()[4]);

							if (command.byteValue() == (byte) 0x1)
							{
								// Ember indication, the real command value
								// sits at offset 16

								command = new Byte(getObjReceiver()
										.getMessageBuffer()[16]);

								logger.info("OCEReceiverRead: Ember command 0x01 detected in offset 4 - pulling real command "
										+ OCEUtilities
												.formatHexBytes(OCEUtilities
														.convertByteToBytes(command
																.byteValue()))
										+ " from offset 16");
							}

							deviceShortID = getObjReceiver()
									.getShortIDFromMessage();

							// A short ID of -2 is looked up as 0

							if (deviceShortID == -2)
							{
								deviceShortID = 0;
							}

							// Hash key under which the command object is kept
							// in the command list

							int chk = OCEUtilities.makeHash(command.byteValue(), deviceShortID);

							// The key combines the command byte and the short ID, so the same
							// command pending for two devices is kept under two separate entries.
							if (getObjReceiver().getCommandList()
									.containsKey(chk) == true)
							{
								// An entry that exists but is not STATE_ACTIVE gets no data; the
								// response is only logged.
								if (getObjReceiver()
										.getCommandList()
										.get(chk)
										.getCommandState() == OCECommandListEntry.COMMAND_STATE.STATE_ACTIVE)
								{
									logger.info("OCEReceiverRead: command is active, appending the response data for command "
											+ OCEUtilities
													.formatHexByte(command
															.byteValue())
											+ " to device short ID "
											+ OCEUtilities
													.shortToHexString(deviceShortID));

									// An error while appending is caught here, so one bad response
									// does not end the current pass of the loop.
									try
									{
										getObjReceiver().getCommandList().get(chk).addResponseData(getObjReceiver().getMessageBuffer());
									}
									catch (Exception e)
									{
										logger.error("OCEReceiverRead: Exception caught adding response data to command object, ex = "
												+ e.getMessage());
										OCEUtilities.printStackTrace(e, logger);
									}
								}
								else
								{
									logger.error("OCEReceiverRead: Response received for command "
											+ OCEUtilities
													.formatHexBytes(OCEUtilities
															.convertByteToBytes(command
																	.byteValue()))
											+ " & "
											+ getObjReceiver()
													.getShortIDFromMessage()
											+ " but that command is not active");
								}

							}
							else
							{
								// Otherwise look the command up under short
								// ID 0
								chk = OCEUtilities.makeHash(command.byteValue(), (short)0);

								if (getObjReceiver().getCommandList().containsKey(chk))
								{
									objCommand = getObjReceiver().getCommandList().get(chk).getObjCommand();

									// The fallback entry accepts the data only when
									// getUniOrMulti() returns 0. Any other value is logged as not
									// in the command list and the data is dropped.
									if (objCommand.getUniOrMulti() == 0)
									{
										logger.info("OCEReceiverRead: command is active, appending the response data for command "
												+ OCEUtilities
														.formatHexByte(command.byteValue())
												+ " to device short ID 0x0000");

                                        try
                                        {
											getObjReceiver().getCommandList().get(chk).addResponseData(getObjReceiver().getMessageBuffer());
                                        }
                                        catch (Exception e)
                                        {
											logger.error("OCEReceiverRead: Exception caught (2) adding response data to command object, ex = "
													+ e.getMessage());
											OCEUtilities.printStackTrace(e, logger);
                                        }

									}
									else
									{
										logger.error("OCEReceiverRead: (1) Response received for command "
												+ OCEUtilities.formatHexBytes(OCEUtilities.convertByteToBytes(command.byteValue()))
												+ " & "
												+ OCEUtilities.shortToHexString(getObjReceiver().getShortIDFromMessage())
												+ " but that command is not in command list");
									}
								}

								// Special case for fw upload data messages:
								// they are cached in the async message list
								// for later processing.
                                else if ((command.byteValue() == 0) || (isExpectingMoreData() == true))
								{
									logger.info("OCEReceiverRead: Received async data report from Receiver");

									if (getObjReceiver().isFWUploadInProcess())
									{
										logger.info("OCEReceiverRead: Receiver firmware being updated, data being cached for later processing through DPM");

										// The async message list is created on first use, so it
										// may be null before the first cached report.
										if (outerReceiver.getAsyncMessageList() == null)
										{
											outerReceiver.setAsyncMessageList(new OCEMessageList(10,"AsyncMsgList"));
										}

										// Now we need to store the bytes into
										// the holding buffer for processing
										// later!

										try
										{
											logger.info("OCEReceiverRead: Storing asyn message bytes into the holding collection");

											// The whole message buffer is stored first, then the
											// breadcrumb is updated. A failure while storing is
											// logged and skips the breadcrumb update.
											outerReceiver.getAsyncMessageList().addMessageEntry(getObjReceiver().getMessageBuffer());

											if (isExpectingMoreData() == false)
											{
												// A reply in blocks carries its block number at
												// offset 2 and the block count at offset 3, as the
												// "x of y" log shows. Only a first message with a
												// count above 1 raises the flag, so a single-block
												// report leaves it false.
												if (getObjReceiver().getMessageBuffer()[3] > 1)
												{
													logger.info("OCEReceiverRead: Setting breadcrumb for expecting more data, x="
															+ getObjReceiver().getMessageBuffer()[2]
																	+ ", y="
															+ getObjReceiver().getMessageBuffer()[3]);
													setExpectingMoreData(true);
												}
											}
											else
											{
												// The flag drops only when the block number equals
												// the count. While it stays up, later messages reach
												// this branch whatever their command byte, because
												// the condition above also admits them when
												// isExpectingMoreData() is true.
												if (getObjReceiver().getMessageBuffer()[2] == getObjReceiver().getMessageBuffer()[3])
												{
													logger.info("OCEReceiverRead: Clearing breadcrumb for expecting more data, x="
															+ getObjReceiver().getMessageBuffer()[2]
																	+ ", y="
															+ getObjReceiver().getMessageBuffer()[3]);
													setExpectingMoreData(false);
												}
											}

										}
										catch (Exception e)
										{
											logger.error("OCEReceiverRead: Storing bytes into the holding buffer caused exception = "
													+ e.getLocalizedMessage());
										}

									}
									else
									{
										logger.error("OCEReceiverRead: Receiver firmware not being updated, spurious data?");
									}
								}
								else
								{
									logger.error("OCEReceiverRead: (2) Response received for command "
											+ OCEUtilities
													.formatHexBytes(OCEUtilities
															.convertByteToBytes(command
																	.byteValue()))
											+ " & "
											+ OCEUtilities
													.shortToHexString(getObjReceiver()
															.getShortIDFromMessage())
											+ " but that command is not in command list");
								}

							}

						}

						break;

					default:

						String asyncMsgTypeString = OCEUtilities
								.formatHexBytes(OCEUtilities
										.convertByteToBytes(asyncMessageType));

						logger.info("OCEReceiverRead: Non-asynchronous message detected, value is "
								+ asyncMsgTypeString);

						switch (asyncMessageType)
						{

						case (byte) 0xAF:
						case (byte) 0x34:

							logger.info("OCEReceiverRead: Special Command (OCECommandDataRequest, OCECommandSourceRoutingMap) response message detected, processing...");

							logger.info("OCEReceiverRead: Special Command "
									+ asyncMsgTypeString + " - Block "
									+ getObjReceiver().getMessageBuffer()[2]
									+ " of "
									+ getObjReceiver().getMessageBuffer()[3]);

							// These block replies are keyed by the receiver's own short ID from
							// getShortID(), not by an ID parsed from the message.
							deviceShortID = getObjReceiver().getShortID();

							// Hash key under which the command object is kept
							// in the command list

							int chk = OCEUtilities.makeHash(asyncMessageType, deviceShortID);

							if (getObjReceiver().getCommandList().containsKey(chk) == true)
							{
								if (getObjReceiver().getCommandList().get(chk).getCommandState() == OCECommandListEntry.COMMAND_STATE.STATE_ACTIVE)
								{
									logger.info("OCEReceiverRead: command is active, appending the response data");

									// There is no local catch here. An exception goes to the outer
									// handler, which logs it and continues with the next read.
									getObjReceiver().getCommandList().get(chk).addResponseData(getObjReceiver().getMessageBuffer());
								}
								else
								{
									logger.error("OCEReceiverRead: Response received for command "
											+ OCEUtilities.formatHexBytes(OCEUtilities.convertByteToBytes(asyncMessageType))
											+ " & "
											+ getObjReceiver().getShortID()
											+ " but that instance is not active");
								}

							}
							else
							{
								logger.error("OCEReceiverRead: Response received for command "
										+ asyncMsgTypeString
										+ " & "
										+ getObjReceiver().getShortID()
										+ " but that instance is not in command list");
							}

							break;

						default:

							logger.info("OCEReceiverRead: Non-asynchronous immediate-response (echo) message detected, throwing away ");

							// Echo messages are discarded, but the receiver is told its previous
							// read did not succeed.
							getObjReceiver().setPreviousReadWasSuccess(false);

							break;

						}
					}

				}
				else
				{

					// Shutdown, reset and a closed connection each end the thread at once. None of
					// these counts as a retryable error.
					if (getObjReceiver().getCEServer().isCEShuttingDown())
					{
						logger.info("OCEReceiverRead: shutdown detected, exiting from the async read loop");
						break;
					}

					if (getObjReceiver().isResetInProcess())
					{
						logger.info("OCEReceiverRead: ZW-RCVR reset detected, exiting from the async read loop");

						break;
					}
					
					if (!getObjReceiver().isConnectionOpen())
					{
						logger.error("OCEReceiverRead: no connection to Receiver detected, exiting from the async read loop");

						break;
					}

					//******************************************************************
					// Bad return status: wait and retry, give up after 6
					// failures in a row
					//******************************************************************
					
					logger.error("OCEReceiverRead: getAsyncMessage reported false return, last status code = "
							+ outerReceiver.getLastStatusCode());

					asyncReadErrorCount++;
					
					// The thread gives up on the sixth failure in a row. Failures one to five each
					// pause 500 ms via sleepi_ex and then retry.
					if (asyncReadErrorCount >=6)
					{
						logger.error("OCEReceiverRead: The error condition was encountered 6 times in a row - bailing");
						break;
					}
					else
					{
						logger.error("OCEReceiverRead: Error condition # " + asyncReadErrorCount + " was indicated by the false return value from getAsyncMessage - re-trying");
						hoboCEServer.sleepi_ex(500);
					}
					
				}

				// The timeout is set back to 60 after every pass that does not break out of the
				// loop.
				asyncTimeout = 60;

			}
			catch (Exception e)
			{
				logger.error("OCEReceiverRead: Exception caught in run() method");
				OCEUtilities.printStackTrace(e, logger);
			}
		}

		// This is reached only after the loop has exited, so isRunning() turns false only when the
		// thread is about to end.
		setRunning(false);

		logger.error("OCEReceiverRead: run() method exiting");

	}

	/**
	 * Property: objReceiver
	 * <p>
	 * Get accessor method for objReceiver property.
	 * 
	 * @return The current value of the objReceiver property.
	 */
	public OCEReceiver getObjReceiver()
	{
		return objReceiver;
	}

	/**
	 * Property: objReceiver
	 * <p>
	 * Set accessor method for objReceiver property.
	 * 
	 * @param objReceiver
	 *            The new value of the objReceiver property.
	 */
	public void setObjReceiver(OCEReceiver objReceiver)
	{
		this.objReceiver = objReceiver;
	}

	/**
	 * Property: running
	 * <p>
	 * Get accessor method for running property. This property definition is
	 * mutable at run-time.
	 * 
	 * @return The current value of the running property.
	 */
	public boolean isRunning()
	{
		return running;
	}

	/**
	 * Property: running
	 * <p>
	 * Set accessor method for running property. This property definition is
	 * mutable at run-time.
	 * 
	 * @param running
	 *            The new value of the running property.
	 */
	public void setRunning(boolean running)
	{
		this.running = running;
	}

	public boolean isExpectingMoreData()
	{
		return expectingMoreData;
	}

	public void setExpectingMoreData(boolean expectingMoreData)
	{
		this.expectingMoreData = expectingMoreData;
	}
}
