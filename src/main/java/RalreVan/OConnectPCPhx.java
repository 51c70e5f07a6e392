/*
 * Sends one command to a logger through the driver interface's executeCommand5 call and copies the
 * reply into the caller's array. The four-argument transmitCommand picks a retry delay from the
 * device type and hands off to the five-argument form. That form opens the connection if needed,
 * places the command in commandBuffer and retries while the driver returns zero bytes. Status
 * fields are reset at the start of each call and set from the outcome, so callers read them after
 * transmitCommand returns. Both buffers are instance fields reused by every call.
 */
package RalreVan;

import java.util.logging.Level;

public class OConnectPCPhx extends OConnectPCUSB
{
    /**
     * The command is copied in at offset 1, so with this size a command longer than 39 bytes makes
     * System.arraycopy throw IndexOutOfBoundsException.
     */
    private byte[] commandBuffer = new byte[40];
    /**
     * Cleared before each driver call; only the first iResult bytes are copied out to the caller.
     */
    private byte[] responseBuffer = new byte[520];


   public OConnectPCPhx(OnsetSystem myOnset,ODevice objDevice)
   {
      super(myOnset, objDevice);
      m_objMyOnset = myOnset;
      m_objDevice = objDevice;
   }

   		public OConnectPCPhx(OnsetSystem myOnset, ODevice objDevice, int SndBufLen, int RcvBufLen)
		{
                        super(myOnset, objDevice);
                        m_objMyOnset = myOnset;
                        m_objDevice = objDevice;
			this.setCommandBufferSize(SndBufLen);
			this.setResponseBufferSize(RcvBufLen);
		}

 /** This method must take a byte[] containing a full command and sent it to the logger.
   * If there is any status data pertaining to that command it gets set before returning.
   */
  public boolean transmitCommand(byte[] byCommand, byte[] byResponse, short iTimeout, int iRetries)
  {
     // UX100 devices wait 50 ms between zero-byte tries, while other devices retry at once.
     short iRetryDelay = 0;
     if (this.getODevice().isUX100Device())
     {
        iRetryDelay = 50;
     }
     return transmitCommand(byCommand, byResponse, iTimeout, iRetryDelay, iRetries);
  }

  /**
   * Send a command to the device through the USB driver interface.
   */
  public boolean transmitCommand(byte[] byCommand, byte[] byResponse, short iTimeout, short iRetryDelay, int iRetries)
  {

	  	String strMethodName = "OConnectPCPhx.executeCommand5: ";
		boolean successful = false;
			int iResult = 0;
        // Starts from the connection's configured USB read timeout rather than the argument.
        short iTimeout2 = this.getUSBReadTimeout();


      // a read timeout still at the device default is replaced by the one passed in
      if (iTimeout2 == ((m_objDevice.isUX100Device()) ? 500 : 300))
      {
        // For example, a UX100 still at 500 uses iTimeout, while a configured 800 is kept and
        // iTimeout is ignored.
        iTimeout2 = iTimeout;
      }

            m_objMyOnset.writeLoggingMessage(strMethodName+"timeout (delay) value = "+iTimeout2);

		// Cleared first so a failed open or an exhausted retry loop leaves a zero read length and
		// no status from an earlier call.
		setStatusSeverity(0);
		setReadDataLength(0);
		setLastStatus(0);


      boolean blOpened = false;

      // On Windows the open state is checked on this connection instance; elsewhere it is read
      // from m_objDevice.
      if (m_objMyOnset.isPlatformWindows())
      {
        if (!isOpen())    //check that device in this instance is open.
        {
           blOpened = this.open();
        }
        else
        {
          m_objMyOnset.writeLoggingMessage(strMethodName + "device is already open ");
          blOpened = true;
        }
      }
      else
      {
        if (!m_objDevice.isOpen()) //check the 'one' device's state of being open.
        {
           blOpened = this.open();
        }
        else
        {
          m_objMyOnset.writeLoggingMessage(strMethodName + "device is already open ");
          blOpened = true;
        }
      }

      if (blOpened)
      {

        // Byte 0 of commandBuffer is never written by this method, and bytes past the command are
        // not cleared between calls.
        System.arraycopy(byCommand, 0, commandBuffer, 1, byCommand.length); //leave the first element of command buffer empty


        // A lower Level intValue means more detail, so this also logs at FINE, FINER, FINEST or
        // ALL; byCommand needs at least two bytes for the lead-in.
        if ((m_objMyOnset.isUSBLoggingEnabled()) || (m_objMyOnset.getLogMessageLevel().intValue() < Level.CONFIG.intValue()) )
        {
           byte[] leadIn = new byte[2];
           leadIn[0] = byCommand[0];
           leadIn[1] = byCommand[1];
            this.writeUSBLoggingMessage(byCommand, leadIn, true);
         }


    // If iRetries is zero or negative the loop never runs, and the call returns false with the
    // last status still zero.
    for (int it = 0; it < iRetries; it++)
    {
                nullOutBuffer(responseBuffer,responseBuffer.length);
                iResult = m_objMyOnset.getDriverInterface().executeCommand5(m_objDevice.getDeviceHandle(), commandBuffer, responseBuffer, iTimeout2);
                m_objMyOnset.writeLoggingMessage(strMethodName + "returned - command=" + byCommand[0] +"-" + byCommand[1] +", iResult=" + iResult);
                if (iResult > 0)
                {
                    // byResponse must hold at least iResult bytes, or the copy throws.
                    System.arraycopy(responseBuffer, 0, byResponse,0, iResult);
                    setReadDataLength(iResult);
                    setStatusSeverity(0);
							successful = true;
                    break;
                }
                else if (iResult < 0)
                {
                   m_objMyOnset.writeLoggingMessage(strMethodName + "returned no data: iResult = " + iResult);
                   // A negative result ends the call at once with no further tries; -1167, -121
                   // and -31 also set the no-logger severity, while -2 and -1 leave severity at
                   // zero.
                   switch (iResult)
                   {
                       case -1167:
                       case -121:
                           {
                               m_objMyOnset.writeLoggingMessage(strMethodName+"Setting Last Status to COULD_NOT_OPEN_LOGGER, severity NoLogger");
								      setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
								      setStatusSeverity(OMessageLibrary.SEVERITY_NO_LOGGER);
								      break;
                           }
                       case -31:
                           {
				   		                    m_objMyOnset.writeLoggingMessage(strMethodName+"Setting Last Status to COULD_NOT_COMMUNICATE_WITH_LOGGER");
								      setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
								      setStatusSeverity(OMessageLibrary.SEVERITY_NO_LOGGER);
								      break;
                           }
                       case -2:
                           {
                               m_objMyOnset.writeLoggingMessage(strMethodName+"Setting Last Status to COULD_NOT_OPEN_LOGGER");
								      setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
								      break;
                           }
                       case -1:
                           {
                               m_objMyOnset.writeLoggingMessage(strMethodName+"Setting Last Status to OUT_OF_MEMORY");
								      setLastStatus(OMessageLibrary.OUT_OF_MEMORY);
								      break;
                           }
                      default:
                         {
                           m_objMyOnset.writeLoggingMessage(strMethodName+"Setting Last Status to iResult");
								      setLastStatus(iResult);
								      break;
                           }
                    }
                    return false;  //just return false since you don't know what happened
                }
                else
                {
                    m_objMyOnset.writeLoggingMessage(strMethodName + "executeCommand returned zero bytes, iResult=0");
                    m_objMyOnset.writeLoggingMessage(strMethodName + "retrying - try # " + (it + 1));
                    // The compound assignment truncates back to short, so 300 becomes 375, then
                    // 468 (375 + 93.75), growing about 25% per zero-byte try.
                    iTimeout2 += iTimeout2 * 0.25;
                    int nAddress = 0;  // Log address of the command, if meaningful
                    // For command types 3 to 5, bytes 2 and 3 are read as an address, used only
                    // for the log line.
                    if (byCommand[0] == 0x3 || byCommand[0] == 0x4 || byCommand[0] == 0x5)
                        nAddress = OLoggerUtilities.convertToInteger(byCommand, 2, 2);
                    m_objMyOnset.writeLoggingMessage(strMethodName + "Retrying cmd=" + byCommand[0] +"-" + byCommand[1] + ", try #=" + (it + 1) + ", addr=" + nAddress);
                    // There is no sleep after the final try, so the method returns without delay
                    // once retries run out.
                    if (iRetryDelay > 0 && it < iRetries - 1)
                    {
                        try
                        {
                            Thread.sleep(iRetryDelay);
                        }
                        catch (InterruptedException e)
                        {
                            // Restores the interrupt flag so callers can still see the
                            // interruption; the retry loop carries on.
                            Thread.currentThread().interrupt();
                        }
                    }
                }

            }

            if (!successful) {
                m_objMyOnset.writeLoggingMessage(strMethodName + "Retries exhausted, status = " + getLastStatus());
            }
            return successful;

		}
        else
        {
         return false;
        }
	}
}
