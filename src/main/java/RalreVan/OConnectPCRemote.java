package RalreVan;

import Serialio.SerInputStream;
import Serialio.SerOutputStream;
import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;

/**
 * OConnectPCRemote represents a connection between
 * the computer and the client side of the RemoteLogger Server/Client
 * connection.
 */


public class OConnectPCRemote extends OConnectRemote
{

   //these don't appear to ever be set properly
   protected File m_fCommPortIn;
   protected File m_fCommPortOut;

   protected InputStream m_inputPort;
   protected OutputStream m_outputPort;
   protected SerialPortLocal m_serPort;


   /** Initialize the port to be communicated with.
    * strPort e.g. COM1
    */
    public OConnectPCRemote(OResponseData o_objResponseData, OnsetSystem myOnset, String strCommPort, boolean bWaitForConnected)
    {
      // bWaitForConnected decides whether close() pauses after releasing the port.
      super(strCommPort, bWaitForConnected);
      m_objResponseData = o_objResponseData;
      m_objMyOnset = myOnset;
    }

    /** Closes the port that was open for communication.
    */
    public void close()
    {

       if (m_serPort != null)
       {
          System.out.println("Closing Port");
          try
          {
             // m_serPort is cleared after closing, so isOpen() reports false after close().
             m_serPort.close();
             if (m_bWaitForConnected)
             {
                // Waits 5 seconds after closing before anything else can happen when waiting for a
                // connection.
                Thread.sleep(5000);
                }
              }//end of try

              catch (Exception e)
              {
                 m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Exception thrown from close");
              }
              m_serPort = null;
              m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Closed the connection");
           }
           else
           {
              m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Connection didn't need to be closed");
           }
        }

  /** Cleans out any data from the input buffer.
   */
  public void flush()
  {
   m_iFlushes++;
   if (m_serPort!=null)
   {
      try
      {
         // A flush failure is ignored, and the streams are left as they are.
         m_serPort.rxFlush();
      }
      catch (IOException ioe)
      {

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
  public boolean openPort( String commPort, int iSpeed)
  {

   SerialConfig sc;

   // An already open port is closed first, so reopening never leaves two handles.
   if (m_serPort != null)
   {
      this.close();
   }

   try {

      sc = new SerialConfig(commPort);

      sc.setDataBits(3);
      sc.setStopBits(0);
      sc.setParity(0);
      sc.setBitRate(9);
      sc.setRxLen(512);


      m_serPort = new SerialPortLocal(sc);
      // library bit rate codes: 9 = 38400, 10 = 57600, 11 = 115200
      switch (iSpeed)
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
     		break;
      }

      // The 100 ms receive timeout stays in effect until readBytes() replaces it with its own
      // timeout.
      m_serPort.setTimeoutRx(100);
      m_inputPort = new SerInputStream(m_serPort);
      m_outputPort = new SerOutputStream(m_serPort);
      m_objMyOnset.setObjConnect(this);

      return true;
   }
   catch (Exception e)
   {
      m_objMyOnset.writeLoggingMessage("Error opening port");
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
     	 // If no port has been opened, m_inputPort is null; the exception is caught and 0 is
     	 // reported.
     	 int iNumBytes = m_inputPort.available();
     	 return iNumBytes;
      }
      catch (Exception e)
      {
     	 return 0;
      }

   }


  /** Reads bytes into the
   * specified buffer which has already been allocated.
   * Returns the number of bytes read in, or 0 if
   * there was an error.
   * This method takes
   * an expected number of bytes and a timeout. If 0xFD
   * is read in, it returns. If 0xFD isn't read in it keeps
   * reading until the expected number of bytes has been read.
   */
   public int readBytes( byte[] byBuffer,
						 int iExpectedBytes,
						 int iTimeout )
   {

   	   int numBytes = 0;
       byte byNextByte[] = new byte[1];

       try
      {
        m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectPCOSER: entering readBytes, iTimeout = "+iTimeout);

        //set timeout for the read to be the timeout parameter passed in
        m_serPort.setTimeoutRx(iTimeout);
        int iInputByte;
        String strToPrint = "OConnectPCOSER: Read from port - ";

        while (true)
        {
           iInputByte = m_serPort.getByte();
           // A failed byte read returns 0 and discards the count of bytes already stored.
           if (iInputByte == -1)
           {
             m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Error - m_serPort.getByte() returned -1");
             return 0;
           }
           byNextByte[0] = (byte)(iInputByte);

           // Stores each byte before checking it, so the 0xFD terminator is included in the count;
           // byBuffer must hold iExpectedBytes bytes.
           byBuffer[numBytes] = byNextByte[0];
           numBytes++;
           iExpectedBytes--;

           if (byNextByte[0]==(byte)0xFD )
           {
             break;
           }

           // Checked only after a byte has been stored, so at least one byte is always read, even
           // when iExpectedBytes is 0 or less.
           if (iExpectedBytes <= 0)
           {
             break;
           }

        }    //end while... byNextByte should be 0xFD

        if ((byNextByte[0]==(byte)0xFD))
        {
           if (m_objMyOnset.getLogMessageLevel() == Level.ALL)
           {
              for (int i=0; i<numBytes; i++)
              {
                if ((i%50)==0) strToPrint+="\n";

                String strHexByte = Integer.toHexString(byBuffer[i] & 0xff).toUpperCase();
                if (strHexByte.length() < 2) strHexByte = "0"+strHexByte;
                strToPrint += "0x"+ strHexByte +" ";
              }
              m_objMyOnset.writeLoggingMessage(Level.ALL, strToPrint);
           }
           return(numBytes);
        }

        for (int i=0; i<byBuffer.length; i++)
        {

           strToPrint += "0x"+ (byBuffer[i] & 0xff) +" ";
        }
        m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Read returning without 0xFD");

        // Without a terminator, the count of bytes read is still returned to the caller.
        return numBytes;


     }
     catch (IOException e)
     {
       m_objMyOnset.writeLoggingMessage("OConnectPCOSER: I/O exception on read, "+e.toString());

        return 0;
     }
     catch (Exception e)
     {
       m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Exception on read, "+e.toString());

        return 0;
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
          // A closed port is opened lazily through open() with the current baud rate.
          binit = open(this.getCommPortName(), m_iCurrentBaudRate);
          if (!binit)
             return 0;
       }
       catch (Exception e)
       {
           m_iCurrentBaudRate = 38400;
           return 0;
       }


    }


      try
      {
         m_serPort.rxFlush();
         m_serPort.putData(byBuffer,0,iNumBytes);
         // Blocks until the output has drained, so the reply is only read after the whole command
         // has left the port.
         m_serPort.txDrain();

         if (m_objMyOnset.getLogMessageLevel() == Level.ALL)
         {
            String strToPrint = "OConnectPCOSER: Writing to port - ";
            for (int j=0; j<iNumBytes; j++)
            {
	       String strHexByte = Integer.toHexString(byBuffer[j] & 0xff).toUpperCase();
	       if (strHexByte.length() < 2) strHexByte = "0"+strHexByte;
	       strToPrint += strHexByte +" ";
            }
            m_objMyOnset.writeLoggingMessage(strToPrint);
         }

         return iNumBytes;

      }
      catch (IOException e)
      {
         m_objMyOnset.writeLoggingMessage("I/O exception on write, "+e.toString());
         return 0;
      }


   }

   /** Sets the speed of the PC's mode so that it is ready
    * to hit the speed between it and the logger.
    */
   public void setSpeed(int iSpeed)
   {
      m_iCurrentBaudRate = iSpeed;

      // Closing makes the next write reopen the port.
      this.close();
   }




}
