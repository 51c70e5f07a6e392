package RalreVan;
import java.util.Arrays;
import java.util.logging.Level;

import javax.swing.JOptionPane;

public abstract class OLoggerUSB extends OLogger {
  private boolean e;
  private boolean i;

  protected boolean executeGETBASECommand() throws OException
  {
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);
      getOConnect().nullOutBuffer(m_byCommand, 8);
      
      m_byCommand[0] = 9;
      m_byCommand[1] = 2;
      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() > 0)
      {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command - data received, size = " + getOConnect().getDataSize());
        getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command - response bytes = " + m_byResponse[0] + " " + m_byResponse[1] + " " + m_byResponse[2] + " " + m_byResponse[3] + " " + m_byResponse[4] + " " + m_byResponse[5] + " " + m_byResponse[6] + " " + m_byResponse[7]);
        // The device echoes the command's first byte as its acknowledgement. Any other first byte
        // means the command was refused. Each command below checks its own opcode the same way.
        if (m_byResponse[0] == 9)
        {
          getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command - response byte is 9 - success");
          setSlowReadOkay(true);
          // The reply carries a two-byte PID at offset 1 and a two-byte version at offset 3.
          setBaseStationPID(OLoggerUtilities.convertToInteger(m_byResponse, 1, 2));
          setBaseStationVersion(OLoggerUtilities.convertToInteger(m_byResponse, 3, 2));
          // Only this PID changes the read speed. Other base stations keep whatever speed was
          // already set.
          if (getBaseStationPID() == 2564)
          {
            setReadSpeed((byte)4);
          }
          getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command succeeded");
          return true;
        }
        else
        {
          getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command - response byte not 9 - failed");
          // A refused GETBASE clears slow-read permission and marks PID and version as -1, so
          // stale values from an earlier station are not reused.
          setSlowReadOkay(false);
          setBaseStationPID(-1);
          setBaseStationVersion(-1);
          getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command failed");
          return false;
        }
      }
      else
      {
	getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command - no data read back from logger");
	throw new OException(getOConnect().getStatusSeverity(), 2013, OMessageLibrary.getMessage(2013));
      }
    } catch (Exception localException) {
      // OExceptions are copied so their severity and code survive. Any other exception becomes
      // severity 2, code 2014, keeping only its message. Every command method below follows this
      // pattern.
      if ((localException instanceof OException)) {
        throw new OException((OException)localException);
      }
      throw new OException(2, 2014, localException.getMessage());
    }
  }

  
  protected int executeGETCHANCommand()
  {
    try
    {
      try
      {
        getOConnect().nullOutBuffer(m_byResponse, 64);
        getOConnect().nullOutBuffer(m_byCommand, 8);

        m_byCommand[0] = 2;
        m_byCommand[1] = 4;
        getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);

        if (getOConnect().getDataSize() > 0) {
          // The channel value is the first two bytes of the reply.
          return OLoggerUtilities.convertToInteger(m_byResponse, 0, 2);
        }
        else
        {
          throw new OException(getOConnect().getStatusSeverity(), 2013, OMessageLibrary.getMessage(2013));
        }
      } catch (Exception localException) {
        if ((localException instanceof OException)) {
          throw new OException((OException)localException);
        }
        throw new OException(2, 2014, localException.getMessage());
      }
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  protected boolean executeNEWINTVCommand(int nSpeed, int nLaunchDelay, int nReadDelay) throws OException
  {
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);
      getOConnect().nullOutBuffer(m_byCommand, 8);

      m_byCommand[0] = 5;
      m_byCommand[1] = 4;
      // Only the low byte of nSpeed is sent. Both delays go high byte first and are cut to 16
      // bits: 300 is sent as 0x01, 0x2C.
      m_byCommand[2] = (byte)nSpeed;
      m_byCommand[3] = (byte)(nLaunchDelay >> 8);
      m_byCommand[4] = (byte)nLaunchDelay;
      m_byCommand[5] = (byte)(nReadDelay >> 8);
      m_byCommand[6] = (byte)nReadDelay;
      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);

      // A missing or refused reply returns false here, while most other commands throw on a
      // missing reply.
      if (getOConnect().getDataSize() <= 0)
      {
        return false;
      }

      if (m_byResponse[0] != 5)
      {
        return false;
      }
    } catch (Exception localException) {
      if ((localException instanceof OException)) {
        throw new OException((OException)localException);
      }
      throw new OException(2, 2014, localException.getMessage());
    }
    return true;
  }

  protected byte[] executeNEWREADCommand(int nDelayMS) throws OException
  {
    try
    {
      byte[] data = executeNEWREADCommand();
      try {
        // The delay runs after the read, so it spaces this command from the next one. An interrupt
        // only ends the wait early, and the interrupt flag stays cleared.
        Thread.sleep(nDelayMS);
      }
      catch (InterruptedException localInterruptedException)
      {
      }
      return data;
    } catch (Exception localException) {
      if ((localException instanceof OException)) {
        throw new OException((OException)localException);
      }
      throw new OException(2, 2014, localException.getMessage());
    }
  }

  protected byte[] executeNEWREADCommand() throws OException
  {
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);
      getOConnect().nullOutBuffer(m_byCommand, 8);

      m_byCommand[0] = 2;
      m_byCommand[1] = 1;
      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(getOConnect().getStatusSeverity(), 2013, OMessageLibrary.getMessage(2013));
      }

      // The copy is sized to the reported data size, so callers get exactly the bytes received and
      // not the whole 64-byte buffer.
      byte[] data = new byte[getOConnect().getDataSize()];
      System.arraycopy(m_byResponse, 0, data, 0, getOConnect().getDataSize());
      return data;
    } catch (Exception localException) {
      if ((localException instanceof OException)) {
        throw new OException((OException)localException);
      }
      throw new OException(2, 2014, localException.getMessage());
    }
  }

  protected int executeGETSECSCommand() throws OException
  {
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);
      getOConnect().nullOutBuffer(m_byCommand, 8);

      m_byCommand[0] = 2;
      m_byCommand[1] = 6;
      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() > 0)
        return OLoggerUtilities.convertToInteger(m_byResponse, 0, 4);

      throw new OException(getOConnect().getStatusSeverity(), 2013, OMessageLibrary.getMessage(2013));
    } catch (Exception localException) {
      if ((localException instanceof OException)) {
        throw new OException((OException)localException);
      }
      throw new OException(2, 2014, localException.getMessage());
    }
  }

  protected byte[] executeGETSENSCommand()
  {
    try
    {
      try
      {
        getOConnect().nullOutBuffer(m_byResponse, 64);
        getOConnect().nullOutBuffer(m_byCommand, 8);

        m_byCommand[0] = 2;
        m_byCommand[1] = 5;
        getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
        if (getOConnect().getDataSize() > 0)
        {
          byte[] data = new byte[getOConnect().getDataSize()];
          System.arraycopy(m_byResponse, 0, data, 0, getOConnect().getDataSize());
          return data;
        }
        else {
          throw new OException(getOConnect().getStatusSeverity(), 2013, OMessageLibrary.getMessage(2013));
        }
        
      } catch (Exception localException) {
        if ((localException instanceof OException)) {
          throw new OException((OException)localException);
        }
        throw new OException(2, 2014, localException.getMessage());
      }
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  protected boolean executeEVENTSTCommand() throws OException
  {
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);
      getOConnect().nullOutBuffer(m_byCommand, 8);

      m_byCommand[0] = 2;
      m_byCommand[1] = 3;
      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      // The reply contents are not checked; any data at all counts as success.
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
      }
      return true;
    } catch (Exception localException) {
      if ((localException instanceof OException)) {
        throw new OException((OException)localException);
      }
      throw new OException(2, 2014, localException.getMessage());
    }
  }

  protected boolean executeLAUNCHCommand(int iStart, int iInterval, int iCount) throws OException
  {
    short iDelay = 500;
    return executeLAUNCHCommand(iStart, iInterval, iCount, iDelay);
  }

  protected boolean executeLAUNCHCommand(int iStart, int iInterval, int iCount, short iDelay) throws OException
  {
    // The interval is checked before any I/O. Zero, negative, or above getMaxInterval() returns
    // false without contacting the device.
    if (iInterval <= 0) {
      return false;
    }
    if (iInterval > getMaxInterval()) {
      return false;
    }
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);
      getOConnect().nullOutBuffer(m_byCommand, 8);

      m_byCommand[0] = 6;
      // Start and interval are sent as 16 bits high byte first. The count is sent as 24 bits:
      // 70000 becomes 0x01, 0x11, 0x70, and any higher bits are dropped.
      m_byCommand[1] = (byte)(iStart >> 8);
      m_byCommand[2] = (byte)iStart;
      m_byCommand[3] = (byte)(iInterval >> 8);
      m_byCommand[4] = (byte)iInterval;
      m_byCommand[5] = (byte)(iCount >> 16);
      m_byCommand[6] = (byte)(iCount >> 8);
      m_byCommand[7] = (byte)iCount;

      // The caller's iDelay replaces the fixed 500 used by other commands. The three-argument
      // overload passes 500.
      getOConnect().transmitCommand(m_byCommand, m_byResponse, iDelay, 2);
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(3, 2012, OMessageLibrary.getMessage(2012));
      }

      if (m_byResponse[0] != 6)
      {
        return false;
      }
    } catch (Exception localException) {
      if ((localException instanceof OException)) {
        throw new OException((OException)localException);
      }
      throw new OException(2, 2014, localException.getMessage());
    }
    return true;
  }

  protected boolean executeLOGMODECommand(byte byMode) throws OException
  {
    // Only modes 0 and 1 are sent. Any other value returns false before I/O.
    if ((byMode != 0) && (byMode != 1)) {
      return false;
    }
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);
      getOConnect().nullOutBuffer(m_byCommand, 8);

      m_byCommand[0] = 3;
      m_byCommand[1] = 5;
      m_byCommand[2] = byMode;
      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(3, 2012, OMessageLibrary.getMessage(2012));
      }

      if (m_byResponse[0] != 3)
      {
        return false;
      }
    } catch (Exception localException) {
      if ((localException instanceof OException)) {
        throw new OException((OException)localException);
      }
      throw new OException(2, 2014, localException.getMessage());
    }
    return true;
  }

  protected boolean executeSETALRMCommand(byte byType, short iStart, short iStop, boolean bEnabled) throws OException
  {
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);

      // All eight command bytes are assigned, so the command buffer is not cleared first.
      m_byCommand[0] = 5;
      m_byCommand[1] = 3;
      m_byCommand[2] = byType;
      m_byCommand[3] = (byte)(iStart >> 8);
      m_byCommand[4] = (byte)iStart;
      m_byCommand[5] = (byte)(iStop >> 8);
      m_byCommand[6] = (byte)iStop;
      m_byCommand[7] = (byte)(bEnabled ? 1 : 0);
      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(3, 2012, OMessageLibrary.getMessage(2012));
      }

      if (m_byResponse[0] != 5)
      {
        return false;
      }
    } catch (Exception localException) {
      if ((localException instanceof OException)) {
        throw new OException((OException)localException);
      }
      throw new OException(2, 2014, localException.getMessage());
    }
    return true;
  }

  protected boolean executeSETALOPCommand(byte byType, byte byLevel, short iValue, short jValue) throws OException {
    try {
      getOConnect().nullOutBuffer(m_byResponse, 64);

      // All eight command bytes are assigned here as well. Both values are sent high byte first.
      m_byCommand[0] = 5;
      m_byCommand[1] = 5;
      m_byCommand[2] = byType;
      m_byCommand[3] = byLevel;
      m_byCommand[4] = (byte)(iValue >> 8);
      m_byCommand[5] = (byte)iValue;
      m_byCommand[6] = (byte)(jValue >> 8);
      m_byCommand[7] = (byte)jValue;

      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(3, 2012, OMessageLibrary.getMessage(2012));
      }
      if (m_byResponse[0] != 5)
      {
        return false;
      }
    } catch (Exception localException) {
      if ((localException instanceof OException)) {
        throw new OException((OException)localException);
      }
      throw new OException(2, 2014, localException.getMessage());
    }
    return true;
  }

  protected boolean executeSETCHANCommand(short iChan) throws OException
  {
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);
      getOConnect().nullOutBuffer(m_byCommand, 8);

      m_byCommand[0] = 3;
      m_byCommand[1] = 1;
      // The channel is sent as two bytes, high byte first.
      m_byCommand[2] = (byte)(iChan >> 8);
      m_byCommand[3] = (byte)iChan;

      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(3, 2012, OMessageLibrary.getMessage(2012));
      }

      if (m_byResponse[0] != 3)
      {
        return false;
      }
    } catch (Exception localException) {
      if ((localException instanceof OException)) {
        throw new OException((OException)localException);
      }
      throw new OException(2, 2014, localException.getMessage());
    }
    return true;
  }

  protected boolean executeSETGAINCommand(byte byAVG, byte byGain) throws OException
  {
    // Gain is limited to 0..3. byAVG is sent unchecked.
    if ((byGain < 0) || (byGain > 3)) {
      return false;
    }
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);
      getOConnect().nullOutBuffer(m_byCommand, 8);

      m_byCommand[0] = 3;
      m_byCommand[1] = 6;
      m_byCommand[2] = byAVG;
      m_byCommand[3] = byGain;

      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(3, 2012, OMessageLibrary.getMessage(2012));
      }

      if (m_byResponse[0] != 3)
      {
        return false;
      }
    } catch (Exception localException) {
      if ((localException instanceof OException)) {
        throw new OException((OException)localException);
      }
      throw new OException(2, 2014, localException.getMessage());
    }
    return true;
  }

  protected boolean executeSETSENSCommand(byte[] byData) throws OException
  {
    // At least seven bytes are required and exactly the first seven are sent, filling command
    // bytes 1..7. Extra bytes are ignored.
    if (byData.length < 7) {
      return false;
    }
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);

      m_byCommand[0] = 7;
      for (int i = 1; i <= 7; i++) {
        m_byCommand[i] = byData[(i - 1)];
      }
      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(3, 2012, OMessageLibrary.getMessage(2012));
      }

      if (m_byResponse[0] != 7)
      {
        return false;
      }
    } catch (Exception localException) {
      if ((localException instanceof OException)) {
        throw new OException((OException)localException);
      }
      throw new OException(2, 2014, localException.getMessage());
    }
    return true;
  }

  protected boolean executeSTATUSCommand()
  {
    try
    {
      try
      {
        getOConnect().nullOutBuffer(m_byResponse, 64);
        getOConnect().nullOutBuffer(m_byCommand, 8);

        m_byCommand[0] = 2;
        m_byCommand[1] = 2;
        getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
        if (getOConnect().getDataSize() <= 0)
        {
          // Status 2011 is raised as a plain Exception. The catch below therefore turns it into
          // code 2014 carrying the 2011 message, rather than copying it as an OException.
          int intStatus = getLastStatus();
          
          if (intStatus == 2011) {
            setLastStatus(2011);
            throw new Exception(OMessageLibrary.getMessage(2011));
          }
          setLastStatus(intStatus);
          throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
        }

        return true;
      } catch (Exception localException) {
        if ((localException instanceof OException))
          throw new OException((OException)localException);
        throw new OException(2, 2014, localException.getMessage());
      }
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  protected int executeWRITECommand(int nAddress, byte[] byData, int nStart, int nBytesToWrite)
    throws OException
  {
    
    // One to four bytes fit after the opcode and two address bytes in the eight-byte command.
    // Out-of-range counts or slices return 0 without I/O.
    if ((nBytesToWrite <= 0) || (nBytesToWrite > 4)) {
      return 0;
    }
    int offset = nStart;
    if ((offset < 0) || (offset + nBytesToWrite > byData.length))
      return 0;
    int byteIndex;
    // The zero check applies only to address 0.
    if (nAddress == 0) {
      boolean isZero = true;
      for (byteIndex = 0; byteIndex < nBytesToWrite; byteIndex++)
      {
        if (byData[byteIndex] != 0)
          isZero = false;
      }
      if (isZero) {
          // An all-zero header is never written; the dialog only informs the user
          getOnsetSystem().writeLoggingMessage(Level.FINEST, "executeWRITECommand: Attempt to write four zeros into first four bytes!!!!!.");
          JOptionPane.showConfirmDialog(null, 
            olmessageBundle.getString("attempt.to.write.four.zeros"), 
            olmessageBundle.getString("invalid.write.attempt"), 
            JOptionPane.YES_NO_OPTION);
          
          return 0;
      }
    }
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);

      m_byCommand[0] = 5;
      m_byCommand[1] = 0;
      // The address is sent as 16 bits, high byte first, with the data following at byte 4.
      m_byCommand[2] = (byte)(nAddress >> 8);
      m_byCommand[3] = (byte)nAddress;

      for (int i = 0; i < nBytesToWrite; i++) {
        m_byCommand[(i + 4)] = byData[(offset++)];
      }

      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(3, 2012, OMessageLibrary.getMessage(2012));
      }

      if (m_byResponse[0] != 5)
      {
        return 0;
      }

      // The return value is the number of bytes acknowledged: 0 on refusal, otherwise
      // nBytesToWrite.
      return nBytesToWrite;
      
    } catch (Exception localException) {
      if ((localException instanceof OException)) {
        throw new OException((OException)localException);
      }
      throw new OException(2, 2014, localException.getMessage());
    }
 
  }

  protected int executeEEWRITECommand(int nAddress, byte[] byData, int nStart, int nBytesToWrite) {
    try
    {
      int offset = nStart;
      // Same limits as executeWRITECommand: one to four bytes from a valid slice, otherwise 0
      // without I/O.
      if ((nBytesToWrite <= 0) || (nBytesToWrite > 4)) {
        return 0;
      } else if ((offset >= 0) && (offset + nBytesToWrite <= byData.length))
      {
        try
        {
          getOConnect().nullOutBuffer(m_byResponse, 64);
          getOConnect().nullOutBuffer(m_byCommand, 8);

          m_byCommand[0] = 5;
          m_byCommand[1] = 2;
          // Byte 2 is a fixed value, and only the low byte of nAddress is sent.
          m_byCommand[2] = -64;
          m_byCommand[3] = (byte)nAddress;

          for (int i = 0; i < nBytesToWrite; i++) {
            m_byCommand[(i + 4)] = byData[(offset++)];
          }
          getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
          if (getOConnect().getDataSize() <= 0)
          {
            throw new OException(3, 2012, OMessageLibrary.getMessage(2012));
          }

          if (m_byResponse[0] != 5)
          {
            return 0;
          }
          else {
          	return nBytesToWrite;
          }
        }
        catch (Exception localException) {
          if ((localException instanceof OException)) {
            throw new OException((OException)localException);
          }
          throw new OException(2, 2014, localException.getMessage());
        }
      }
      return 0;
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  public boolean executeACCALCommand(byte byValue) throws OException
  {
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);
      getOConnect().nullOutBuffer(m_byCommand, 8);

      m_byCommand[0] = 3;
      m_byCommand[1] = 4;
      // Byte 2 is always 0; only byValue varies.
      m_byCommand[2] = 0;
      m_byCommand[3] = byValue;
      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(3, 2012, OMessageLibrary.getMessage(2012));
      }

      if (m_byResponse[0] != 3)
      {
        return false;
      }
    } catch (Exception localException) {
      if ((localException instanceof OException)) {
        throw new OException((OException)localException);
      }
      throw new OException(2, 2014, localException.getMessage());
    }
    return true;
  }

  protected boolean executeREADCommand(int nAddress) {
	    
    // Slow mode votes two out of three: a read is accepted only when two reads of the same address
    // return identical bytes. Each result is copied out because the next read overwrites
    // m_byResponse.
    if (willReadsBeSlow())
    {
    	getOnsetSystem().writeLoggingMessage("executeREADCommand: READ Command running in slow/retry mode.");
      boolean bSuccess = executeREADCommand(nAddress, getReadDelay());
      if (!bSuccess) {
        return false;
      }
      byte[] byReadData = new byte[getOConnect().getDataSize()];
      System.arraycopy(m_byResponse, 0, byReadData, 0, byReadData.length);
      
      bSuccess = executeREADCommand(nAddress, getReadDelay());
      if (!bSuccess) {
        return false;
      }
      byte[] byComparisonData = new byte[getOConnect().getDataSize()];
      System.arraycopy(m_byResponse, 0, byComparisonData, 0, byComparisonData.length);

      // On success m_byResponse still holds the second read, which equals the first, so callers
      // can read the accepted bytes from it.
      if (Arrays.equals(byReadData, byComparisonData)) {
    	  getOnsetSystem().writeLoggingMessage(Level.FINEST, "executeREADCommand: First two reads matched in slow mode.");
        return true;
      }

      // The first two reads differ: a third read decides which one was valid
      getOnsetSystem().writeLoggingMessage("executeREADCommand: Error on read detected, reading again to find valid data");
      bSuccess = executeREADCommand(nAddress, getReadDelay());
      if (!bSuccess) {
        return false;
      }
      byte[] byValidationData = new byte[getOConnect().getDataSize()];
      System.arraycopy(m_byResponse, 0, byValidationData, 0, byValidationData.length);

      // m_byResponse now holds the third read. Whichever earlier read it matches, the buffer holds
      // the agreed bytes when true is returned.
      if (Arrays.equals(byReadData, byValidationData)) {
        return true;
      }
      if (Arrays.equals(byComparisonData, byValidationData)) {
        return true;
      }

      // All three reads differ, so no data is accepted.
      getOnsetSystem().writeLoggingMessage(Level.ALL, "executeREADCommand: READ Command failed, running in slow/retry mode.");
      return false;
    }


	// Normal mode makes a single read and returns its result directly.
	return executeREADCommand(nAddress, getReadDelay());
  }
}
