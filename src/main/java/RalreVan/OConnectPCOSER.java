package RalreVan;

import Milebex.OSwingUtilities;

import Serialio.SerInputStream;
import Serialio.SerOutputStream;
import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.logging.Level;

/**
 * OConnectPCOSER represents a connection between
 * the computer and logger.
 */


public class OConnectPCOSER extends OConnectOSER
{

   //these don't appear to ever be set properly
   protected File m_fCommPortIn;
   protected File m_fCommPortOut;

   protected InputStream m_inputPort;
   protected OutputStream m_outputPort;
   protected BufferedInputStream m_buffInput;
   protected SerialPortLocal m_serPort;
 
 
   /**
   * Initialize the port to be communicated with.
   * 
   * @param o_objResponseData
   * @param myOnset
   * @param strCommPort e.g. COM1
   */
  public OConnectPCOSER(OResponseData o_objResponseData, OnsetSystem myOnset, String strCommPort)
  {
     super(strCommPort);
     m_objResponseData = o_objResponseData;
     m_objMyOnset = myOnset;
     
     // The DataRate system property overrides the default baud rate for every connection; a
     // non-numeric value makes parseInt throw out of the constructor.
     if (System.getProperty("DataRate") != null)
     {
       m_iCurrentBaudRate = Integer.parseInt(System.getProperty("DataRate"));
     }
  }

  /**
    * Closes the port that was open for communication.
    */
  public void close()
  {

     // With no port open there is nothing to release, but m_serPort is still set to null below, so
     // isOpen() reports false afterwards either way.
     if (m_serPort != null)
     {
        m_objMyOnset.writeLoggingMessage("Closing Port ("+m_strCommPortName+")");
        try
        {

           // Pending input is discarded before closing, so nothing received on this port carries
           // over to a later open.
           m_serPort.rxFlush();

           m_serPort.close();
           m_buffInput.close();
           m_inputPort.close();
           m_outputPort.close();
           m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Closed the connection ("+m_strCommPortName+")");

        }//end of try

        catch (Exception e)
        {
           m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Exception thrown from close "+m_strCommPortName);
           OSwingUtilities.printStackTrace(e,m_objMyOnset);
           m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Closing again "+m_strCommPortName);
           // If any step throws, the whole flush-and-close sequence is repeated once, from the
           // start.
           try
              {

                 m_serPort.rxFlush();

                 m_serPort.close();
                 m_buffInput.close();
                 m_inputPort.close();
                 m_outputPort.close();
                 m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Closed the connection ("+m_strCommPortName+")");

              }//end of try

              catch (Exception e2)
              {
                 m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Exception thrown again from close "+m_strCommPortName);
                 OSwingUtilities.printStackTrace(e,m_objMyOnset);
              }



        }

     }

        // Cleared even when both close attempts failed, so the next write or open starts with a
        // fresh port object.
        m_serPort = null;


  }

  /** Cleans out any data from the input buffer.
   */
  public void flush()
  {

     // Counted on every call, including when no port is open.
     m_iFlushes++;
     if (m_serPort!=null)
     {

        try
        {
           // Fresh streams replace the old ones, so bytes already held in the old
           // BufferedInputStream are dropped along with the driver's receive buffer.
           m_serPort.rxFlush();
           m_inputPort = new SerInputStream(m_serPort);
           m_buffInput = new BufferedInputStream(m_inputPort);
        }
        catch (IOException ioe)
        {
           // On failure the port is reopened under its device name and current speed; open()
           // closes the existing port first.
           this.open(m_serPort.getDevName(),this.getSpeed());
           m_objMyOnset.writeLoggingMessage("OConnectPCOSER: IOException caught in flush "+m_strCommPortName);
        }
     }

  }

  /** Returns whether there was an error writing data
   * or not.
   */
  public int getIOStatus()
  {
     return 0;
  }

  /** This method is used to open the port up and
   * connect it with a PC.
   * commPort String representation of Comm port
   * iSpeed the rate that serial data will be sent at
   */
  public boolean open( String commPort, int iSpeed)
  {

     SerialConfig sc;
     int speed = iSpeed;

     if (m_serPort != null)
     {
        this.close();
     }

     try {
       if (System.getProperty("DataRate") != null)
       {
         // The property wins over the iSpeed argument here as well as in the constructor.
         speed = Integer.parseInt(System.getProperty("DataRate"));   //over-ride the speed passed in
       }
        sc = new SerialConfig(commPort);


        sc.setDataBits(3);
        sc.setStopBits(0);
        sc.setParity(0);
        sc.setBitRate(speed);
        // The 512-byte receive length matches the 512-byte cap on each read in readBytes() and
        // read().
        sc.setRxLen(512);


        m_serPort = new SerialPortLocal(sc);

        // library bit rate codes: 9 = 38400, 10 = 57600, 11 = 115200
        switch (speed)
        {
          case 38400:
             m_serPort.setBitRate(9);
             break;
          case 57600:
             m_serPort.setBitRate(10);
             break;
          case 115200:
             m_serPort.setBitRate(11);
             break;
          default:
             m_serPort.setBitRate(9);
             break;

         }

        m_serPort.setTimeoutRx(100);
        m_inputPort = new SerInputStream(m_serPort);
        m_outputPort = new SerOutputStream(m_serPort);
        m_buffInput = new BufferedInputStream(m_inputPort);
        // Registers this object as the active connection only after every stream has been created.
        m_objMyOnset.setObjConnect(this);

        return true;
     }
     catch (Exception e)
     {
        m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Error opening port "+commPort);
        m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Exception = "+e.getMessage());

        return false;
     }

  }

  /** Returns whether the serial port is open.
   */
  public boolean isOpen()
  {
     if ( m_serPort != null)
     {
        return true;
     }
     else
     {
        return false;
     }


  }



    /** Returns the number of bytes that can be read
    * without blocking.
    */
  public int dataAvailable()
   {
      try
      {
         // If no port has been opened, m_buffInput is null; the exception is caught and 0 is
         // reported.
         int iNumBytes = m_buffInput.available();
         return iNumBytes;
      }
      catch (Exception e)
      {
         m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Exception caught in dataAvailable()"+m_strCommPortName);
         return 0;
      }

   }


  /** Reads bytes into the
   * specified buffer which has already been allocated.
   * Returns the number of bytes read in, or -1 if
   * there was an error.
   * All reading in of data for the winPC connections
   * should be done through this method. This method takes
   * an expected number of bytes and a timeout. If 0xFD
   * is read in, before the read is able to time out it will
   * return. If 0xFD isn't read in it tries to keep reading
   * in data until it has reached its timeout.
   */
   public int readBytes( byte[] byBuffer,
                        int iExpectedBytes,
                        int iTimeout )
   {

      long lStartTime;
      int numBytes = 0;
      int strlen = 0;
      boolean bFoundEOF = false;
      String strToPrint;

      //set timeout for the read to be the timeout parameter passed in
      try
      {
         // iTimeout is measured in milliseconds of wall-clock time from this point.
         lStartTime = Calendar.getInstance().getTimeInMillis();
         // Marks the start of this read so a reset() can rewind to it; a reset still works as long
         // as this call reads fewer than 2000 bytes.
         m_buffInput.mark(2000);

         // The timeout is only checked between settle-and-read cycles, never inside the wait
         // below.
         while ((Calendar.getInstance().getTimeInMillis()) < (lStartTime+iTimeout))
         {
            // iExpectedBytes is overwritten with the available count; the wait ends once two
            // samples taken 5 ms apart agree, meaning the input has stopped arriving.
            while (iExpectedBytes != dataAvailable())
            {
              iExpectedBytes = dataAvailable();  //wait until the available count stops changing
              try { Thread.sleep(5); } catch (Exception e) { m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Sleep interrupted"+m_strCommPortName); }
            }
            if (iExpectedBytes > 0 )
            {
               // Never asks for more than 512 bytes in one read.
               if (iExpectedBytes > 512) iExpectedBytes = 512;  //max buffer size of library
               // Each chunk is appended after the bytes already gathered, so byBuffer must hold
               // everything read before the timeout.
               numBytes += m_buffInput.read(byBuffer,numBytes,iExpectedBytes);
               if (numBytes > 0)
               {
                  // The scan always starts at index 0, so the first 0xFD across all chunks is the
                  // one found.
                  for (int i=0; i<numBytes; i++)
                  {
                     if (byBuffer[i]==(byte)0xFD)
                     {
                        strlen=i;
                        bFoundEOF = true;
                        break;
                     }
                  }
                  // If bytes follow the terminator, the stream is rewound and only the bytes up to
                  // and including 0xFD are read again, leaving the rest for the next call. For
                  // example, with 10 bytes and 0xFD at index 3, exactly 4 bytes are re-read and 6
                  // stay buffered.
                  if ((bFoundEOF)&&(strlen!=numBytes-1))
                  {
                     m_buffInput.reset();
                     numBytes = m_buffInput.read(byBuffer,0,strlen+1);
                     if (m_objMyOnset.getLogMessageLevel() == Level.FINEST)
                      {
                         strToPrint = "";
                         for (int j=0; j<numBytes; j++)
                         {
                           // Starts a new log line every 50 bytes.
                           if ((j%50)==0) strToPrint+="\n";

                           String strHexByte = Integer.toHexString(byBuffer[j] & 0xff).toUpperCase();
                           if (strHexByte.length() < 2) strHexByte = "0"+strHexByte;
                            strToPrint += "0x"+ strHexByte +" ";
                         }
                         m_objMyOnset.writeLoggingMessage(Level.FINEST, strToPrint);
                      }
                     return numBytes;
                  }
                  else if (bFoundEOF)
                  {
                      if (m_objMyOnset.getLogMessageLevel() == Level.FINEST)
                      {
                         strToPrint = "";
                         for (int j=0; j<numBytes; j++)
                         {
                           if ((j%50)==0) strToPrint+="\n";

                           String strHexByte = Integer.toHexString(byBuffer[j] & 0xff).toUpperCase();
                           if (strHexByte.length() < 2) strHexByte = "0"+strHexByte;
                            strToPrint += "0x"+ strHexByte +" ";
                         }
                         m_objMyOnset.writeLoggingMessage(Level.FINEST, strToPrint);
                      }
                     return numBytes;
                  }

               }

            }

         }
         // A timeout returns the partial count, possibly 0, rather than -1; only an exception
         // gives -1.
         m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Read Timed out without 0xFD ("+m_strCommPortName+")");
         if (m_objMyOnset.getLogMessageLevel() == Level.FINEST)
         {
            strToPrint = "";
            for (int j=0; j<numBytes; j++)
            {
               if ((j%50)==0) strToPrint+="\n";

               String strHexByte = Integer.toHexString(byBuffer[j] & 0xff).toUpperCase();
               if (strHexByte.length() < 2) strHexByte = "0"+strHexByte;
               strToPrint += "0x"+ strHexByte +" ";
            }
            m_objMyOnset.writeLoggingMessage(Level.FINEST, strToPrint);
         }
         return numBytes;
       }
       catch (Exception e)
      {
         m_objMyOnset.writeLoggingMessage("OConnectPCOSER: IO Exception in readBytes"+m_strCommPortName);
	 e.printStackTrace();

         return -1;
      }

   }

  /** Writes data contained in a byte[] out to
   * the serial port. Returns the number of bytes actually written
   * to the port.
   */
  public int writeBytes( byte[] byBuffer, int iNumBytes)
   {


      if (m_serPort == null)
      {
         try
         {
          boolean binit;
          // Writing on a closed port opens it lazily at the current baud rate; if that open fails,
          // 0 bytes are reported.
          binit = open(this.getCommPortName(), m_iCurrentBaudRate);
          if (!binit)
             return 0;
         }
         catch (Exception e)
         {
            // An exception while opening also resets the rate to 38400 for the next attempt.
            m_iCurrentBaudRate = 38400;
            return 0;
         }


      }


      try
      {
          // Stale input is dropped before sending, so the following read sees only the reply to
          // this command.
          m_serPort.rxFlush();  //clear out any pending input
          m_outputPort.write(byBuffer,0,iNumBytes);

         if (m_objMyOnset.getLogMessageLevel() == Level.FINEST)
         {
            String strToPrint = "OConnectPCOSER: Writing to "+m_strCommPortName+" - ";
            for (int j=0; j<iNumBytes; j++)
            {
               String strHexByte = Integer.toHexString(byBuffer[j] & 0xff).toUpperCase();
               if (strHexByte.length() < 2) strHexByte = "0"+strHexByte;
               strToPrint += strHexByte +" ";
            }
             m_objMyOnset.writeLoggingMessage(strToPrint);

          }

         // Reports the requested count; no partial write is ever reported.
         return iNumBytes;

      }
      catch (IOException e)
      {
         m_objMyOnset.writeLoggingMessage("OConnectPCOSER: I/O exception on write "+m_strCommPortName+", "+e.toString());

         return 0;
      }


   }

   /** Sets the speed of the PC's mode so that it is ready
    * to hit the speed between it and the logger.
    */
   public void setSpeed(int iSpeed)
   {
      m_iCurrentBaudRate = iSpeed;

      // Closing forces the next writeBytes() to reopen the port at the new rate.
      this.close();
   }

   public boolean transmitCommand(byte[] byCommand, byte[] byResponse, int iRetries, short iTimeout)
   {
       m_objMyOnset.writeLoggingMessage(Level.FINER,"OConnectPCOSER: This variant of transmitCommand() not implemented");
     // This argument order is not supported and always returns false.
     return false;
   }

  public void mark(int iReadAheadLimit)
  {
     m_buffInput.mark(iReadAheadLimit);
  }
  public void reset()
  {
     try
     {
        m_buffInput.reset();
     }
     catch (IOException e)
     {
	e.printStackTrace();
     }
  }
  public int read(byte[] byResponse, int iOffset, int iLex)
  {
     int numBytes = 0;
     int iLength = 0;
     int strlen = 0;
     boolean bFoundEOF = false;
     
     try
      {
         iLength = dataAvailable();
          // Returns -1 without reading unless at least iLex bytes are already available; an iLex
          // of 0 or less also gives -1.
          if (iLength >= iLex)
          {
             if (iLex <= 0) return -1;

             // The mark lets the read be rewound to just after the 0xFD when more bytes follow it.
             m_buffInput.mark(2000);
             if (iLex > 512) iLex = 512;  //max buffer size of library
             numBytes += m_buffInput.read(byResponse,iOffset,iLex);

             if (numBytes > 0)
             {
                for (int i=iOffset; i<iOffset+numBytes; i++)
                {
                   if (byResponse[i]==(byte)0xFD)
                   {
                      strlen=i;
                      bFoundEOF = true;
                      break;
                   }
                }

                if ((bFoundEOF)&&(strlen!=numBytes+iOffset-1))
                {
                   m_buffInput.reset();
                   numBytes = m_buffInput.read(byResponse,iOffset,strlen-iOffset+1);
                   // m_bFoundEOF records whether the last read ended on a 0xFD terminator.
                   m_bFoundEOF = true;
                   return numBytes;
                }
                else if (bFoundEOF)
                {
                   m_bFoundEOF = true;
                   return numBytes;
                }

                m_bFoundEOF = false;
                return numBytes;
             }

           }
          else
          {
             return -1;
          }

      }
      catch (Exception e)
      {
         m_objMyOnset.writeLoggingMessage("OConnectPCOSER: IO Exception in readBytes "+m_strCommPortName);
	 e.printStackTrace();


      }

      m_bFoundEOF = false;
      return -1;
  }

  /**
   * Only checks that the port can be opened and closed again; the failure message goes to stdout,
   * not to the log.
   */
  public static boolean testPort(String commPort)
  {
     try
     {

        SerialConfig sc = new SerialConfig(commPort);
        SerialPortLocal serPort = new SerialPortLocal(sc);
        serPort.close();
        return true;
     }
     catch (Exception e)
     {
        System.out.println("Error testing port"+commPort);
        return false;
     }



  }



}
