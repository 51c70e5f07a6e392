package RalreVan;

import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.JOptionPane;

public class OConnectUSBHT extends OConnectUSB
{
  protected static ResourceBundle olmessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");

  private OProtocolWrapper   oserWrapper;
  private OProtocolWrapper   htWrapper;

  byte[] htData;

  protected static final int LOGGER_BLOCK_SIZE = 256;
  protected static final byte USB_REPORT_SIZE = (byte) 64;
  protected static final int USB_REPORT_TIMEOUT_MSECS = 6000;
  protected static final int USB_REPORT_TIMEOUT_SLOW_MSECS = 10000;
  protected static final int USB_REPORT_SM_TIMEOUT_MSECS = 90000;
  protected static final int USB_REPORT_TIMEOUT_CRAWL_MSECS = 120000;

  /**
   * Create a USB HT connection for a device
   * @param mgr A response data object to hold the device response
   * @param usys An OnsetSystem object for the application
   * @param dev An ODevice object of the selected data logger
   */
  public OConnectUSBHT(OResponseData mgr, OnsetSystem usys, ODevice dev)
  {
    m_objResponseData = mgr;
    m_objMyOnset = usys;
    m_objDevice = dev;

    oserWrapper = new OWrapperOSER(this);
    htWrapper = new OWrapperHT(this);
    // Starts with the no-session address 0xFF; pipelineOPENSYScommand replaces it with the address
    // the device assigns.
    htWrapper.setHostDeviceAddress((byte) 0xFF);
    // The response buffer holds one logger block of 256 bytes, and every command's reply is copied
    // into this shared buffer.
    setResponseBufferSize(LOGGER_BLOCK_SIZE);
  }

  protected final int   USB_HT_OVERHEAD                 = 10;
  protected final int   USB_OSER_OVERHEAD               = 7;

  protected byte HT_GENERIC_ERROR_FLAG = 0;
  protected byte HT_STATUS_SUCCESS = 0;

  protected final int   HT_SYSTEM_NO_ACCESS             = 1;
  protected final int   HT_SYSTEM_NULL_HT_PKT           = 2;
  protected final int   HT_SYSTEM_HT_BOF_NOT_FOUND      = 3;
  protected final int   HT_SYSTEM_INCOMPLETE_HDR        = 4;
  protected final int   HT_SYSTEM_INCOMPLETE_CMD        = 5;
  protected final int   HT_SYSTEM_INVALID_HT_CHKSUM     = 6;
  protected final int   HT_SYSTEM_INVALID_HT_CRC        = 7;
  protected final int   HT_SYSTEM_SYSTEM_BUSY           = 8;
  protected final int   HT_SYSTEM_UNRECOGNIZED_CMD      = 0x11;
  protected final int   HT_SYSTEM_UNRECOGNIZED_DVC      = 0x12;
  protected final int   HT_SYSTEM_SYSTEM_BUSY_DELAY     = 20000;          // 20 seconds delay if the device is busy

  protected final byte  HT_NO_CONNECTION_HOST_ADDR      = (byte)0xFF;

  @Override
  public void flush() {}

  /**
   * Open the USB connection, read the HT data block and open an HT system session.
   * @return False if not successful
   */
  @Override
  public boolean open()
  {
    short iRC;

    // A nonzero driver status fails the open with last status 2011; HT data is read and a session
    // is opened only after the USB handle has opened.
    if ((iRC = m_objMyOnset.getDriverInterface().open(m_objDevice.getDeviceHandle())) == 0)
    {

      /* TODO: Is the following proper? A successful USB connection gives no flags */
      m_objDevice.setOpen(true);
      setLastStatus(0);
    }
    else
      {
        m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:open - call to open USB connection failed, status code = " + iRC);
        m_objDevice.setOpen(false);
        setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
        return false;
      }

    // read the HT data block describing the device's services
    if ((htData = pipelineGETHTDATcommand()) == null)
    {
         m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:open - call to Get_HTDAT failed");
    }
    
    //OPEN THE SYSTEM
    if (pipelineOPENSYScommand() == false) 
    {
      m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:open - call to pipelineOPENSYScommand failed");
      return false;
    }
    else return true;
  }

  /**
   * Not supported for USB HT connections
   * @param port Port specifier
   * @param wait Wait value
   * @return Always false
   */
  @Override
  public boolean open(String port, int wait)
  {
    return false;
  }

  @Override
  public void close()
  {
  short iRC;

    try
    {
      if (m_objDevice.isOpen())
      {
        // Sends close-system only while a session address is held, then always closes the USB
        // handle; any exception is logged and swallowed, so close never throws.
        if (htWrapper.getHostDeviceAddress() != ((byte) 0xFF))
        {
          pipelineCLOSESYScommand();
        }
        iRC = m_objMyOnset.getDriverInterface().close(m_objDevice.getDeviceHandle());
        m_objDevice.setOpen(false);
        setLastStatus(iRC);
        System.out.println("OConnectUSBHT: close()");
      }
    }
    catch (Exception e)
    {
      m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:close - Exception from close()");
    }
  }

  public boolean isCommServiceAvailable(byte serviceNumber)
  {
    int offset = 0;

    // the service packet is a triplet
    if (htData != null && ((offset + 14 + 9) < htData.length))
    {
        // 9 = 1+1+1+1+1+2+2
        //found a triplet
        if ((htData[14+6]==5) && (htData[14+6+3]==serviceNumber))
           return true;
        else
           return false;
    }
    return false;
  }

  @Override
  public int getIOStatus()
  {
    return 0;
  }

  public int dataAvailable()
  {
    return 0;
  }

  /*
   * Not used for USB HT connections; always returns 0.
   */
  @Override
  public int readBytes(byte[] buffer, int size, int sleep)
  {
    return 0;
  }

  /**
   * Not used for USB HT connections
   * @param buffer Data to write to the logger
   * @param size Number of bytes to write
   * @return Always 0
   */
  @Override
  public int writeBytes(byte[] buffer, int size)
  {
    return 0;
  }

  @Override
  public boolean transmitCommand(byte[] pwd, byte[] aci, int usLen, short bOperation)
  {
    m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT: This variant of transmitCommand() not implemented");
    return false;
  }

  /**
   *  attempt to transmit an HT command to the device using the system manager timeout
   * @param route
   * @param inData
   * @param unBuszero byte param
   * @return True if the command was sent and the response unwrapped
   */
  public boolean transmitHTCommand(byte route, byte[]inData, byte unBuszero)
  {
       // Defaults to the 90-second system-manager timeout.
       return transmitHTCommand(route, inData, unBuszero, USB_REPORT_SM_TIMEOUT_MSECS);
  }

  /**
   *  attempt to transmit an HT command to the device (no retries)
   * @param route
   * @param inData
   * @param unBuszero byte param
   * @param timeoutMsecs timeout of the driver call
   * @return True if the command was sent and the response unwrapped
   */
  public boolean transmitHTCommand(byte route, byte[]inData, byte unBuszero, int timeoutMsecs)
  {
    int read, c;
    OWrapperData abuff, aoser, resdata, htbuff;

    try 
      {
        // first thing is to wrap up the data
        abuff = new OWrapperData(this, inData, inData.length);
        // Wrapping is done before the open check, so a bad payload is reported even on a closed
        // device; no open is attempted here, unlike transmitCommand.
        if ((htbuff = htWrapper.wrap(route, abuff.getData(), unBuszero)).getStatus() != 0)
          {
            m_objMyOnset.writeLoggingMessage(Level.FINE, "OConnectUSBHT:transmitHTCommand HT wrapper not valid, code = " + htbuff.getStatus());
            return false;
          }

        //ensure that the device connection has been opened
        if (m_objDevice.isOpen() == false)
        {
          m_objMyOnset.writeLoggingMessage(Level.FINE, "OConnectUSBHT:transmitHTCommand device connection not previously opened");
          return false;
        }
        // A single driver call sends the packet and waits for the reply; there is no retry. A
        // negative value is a driver error whose low 12 bits are logged.
        if((read = m_objMyOnset.getDriverInterface().executeCommand3(m_objDevice.getDeviceHandle(), htbuff.getData(), m_objResponseData.getLoggerData(), timeoutMsecs)) < 0)
        {
          //indicate a REAL io failure (connection failure)
          m_objMyOnset.writeLoggingMessage(Level.FINE, "OConnectUSBHT:transmitHTCommand transmission failed, status code = " + Integer.toHexString(read & 0x00000FFF));
          return false;
        }

        // for HT, response needs to be translated out of HT format as well.
        // update the return data with the translated octet stream
        aoser = new OWrapperData(this, m_objResponseData.getLoggerData(), read);
        if (((resdata = htWrapper.unwrap(aoser.getData(), aoser.getDataLen())) == null) || (resdata.getStatus() != 0))
        {
            if(resdata != null)
            {
              setLastStatus(resdata.getStatus());
              m_objMyOnset.writeLoggingMessage(Level.FINE, "OConnectUSBHT:transmitHTCommand error on HT unwrap, code = " + resdata.getStatus());
              this.commDumper(m_objResponseData);
            }
            else
            {
              m_objMyOnset.writeLoggingMessage(Level.FINE, "OConnectUSBHT:transmitHTCommand error on HT unwrap, unwrapper returned a null data object");
            }
            return false;
        }

        // translation of reply successful - get it & re-package it for caller
        c = resdata.getDataLen();
        // The unwrapped payload overwrites the start of the shared response buffer, and callers
        // read the result from there.
        System.arraycopy(resdata.getData(), 0, m_objResponseData.getLoggerData(), 0, c);
        m_objResponseData.setResponseLength(c);
        m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:transmitHTCommand command transmission complete");
        return true;
      } 
    catch (Exception e) 
      {
        m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:transmitHTCommand command caugth exception " + e.getMessage());
        return false;
      }
  }

  @Override
  public boolean transmitCommand(byte[] cmdoctets, int ncmdlen, int ncmdTimeout, int nmaxRetries)
  {
    int read = 0, nRetry = 0, c;
    OWrapperData abuff, aoser, resdata, htbuff;

    // first thing is to attempt to open.
    if (m_objDevice.isOpen() == false)
      {
        m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:transmitCommand - connection not yet opened, opening now");
        if (!open()) {
            m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:transmitCommand - call to open() failed");
            return false;       // this is unrecoverable when you don't have a valid connection
        }
      }

    // first thing is to wrap up the data
    abuff = new OWrapperData(this, cmdoctets, cmdoctets.length);
    // Only the OSER wrapper's own status is checked here; the HT wrap below adds the outer layer
    // around these OSER bytes.
    aoser = oserWrapper.wrap(abuff.getData());
    if (aoser.getStatus() != 0)
    {
        m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:transmitCommand - OSER wrapping failed, status=" + aoser.getStatus());
        return false;
    }

    // The OSER-wrapped command is carried inside an HT packet with route 1 and the third wrap
    // argument set to 2, while the session commands use route 0x05, 0x07 or 0x03 with zero.
    htbuff = getHTWrapper().wrap((byte) 1, aoser.getData(), (byte) 2);
    if (htbuff.getStatus() != 0)
    {
        m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:transmitCommand - HT wrapping failed, status=" + htbuff.getStatus());
        return false;
    }

    // A read of zero bytes counts as a failure just like a negative status and uses up a retry.
    // With nmaxRetries of 3 there are at most 3 sends; with 0 or 1 there is exactly one send.
    for (boolean bsent = false; bsent==false;)
    {
      // transmit the packet
      if ((read = m_objMyOnset.getDriverInterface().executeCommand3(m_objDevice.getDeviceHandle(), htbuff.getData(), m_objResponseData.getLoggerData(), USB_REPORT_TIMEOUT_MSECS)) <= 0) 
      {
        //indicate a REAL io failure (connection failure)
        if(read < 0)
          m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT: command transmission failed, status code (raw and filtered) = " + read + ", " + Integer.toHexString(read & 0x00000FFF));
        else if(read == 0)
          m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT: command transmission returned zero bytes");
              
        if (++nRetry >= nmaxRetries){
          m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT: command transmission retries exhausted");
          return false;
        }
        m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT: command transmission retry # " + nRetry);
      }else{
        bsent = true;
      }
    }

    // for HT, response needs to be translated out of HT format as well.
    abuff = new OWrapperData(this, m_objResponseData.getLoggerData(), read);
    // The raw reply is unwrapped in reverse order of wrapping: the HT layer comes off first, then
    // OSER, so the OSER unwrap sees only the HT payload.
    if (((resdata = getHTWrapper().unwrap(abuff.getData(), abuff.getDataLen())) == null) || (resdata.getStatus() != 0))
    {
        if(resdata != null)
        {
          setLastStatus(resdata.getStatus());
          m_objMyOnset.writeLoggingMessage(Level.FINE, "OConnectUSBHT:transmitCommand error on HT unwrap, status = " + resdata.getStatus());
          // A system-busy status makes the call sleep for the busy delay before it still returns
          // false, so a caller that retries does not resend at once; an interrupt during the sleep
          // is swallowed, ending the wait early.
          if(resdata.getStatus() == HT_SYSTEM_SYSTEM_BUSY)
          {
              // wait 20 seconds
              m_objMyOnset.writeLoggingMessage(Level.FINE, "OConnectUSBHT: HT system-busy error detected - sleeping for " + HT_SYSTEM_SYSTEM_BUSY_DELAY + " seconds");
              try
              {
                  Thread.sleep(HT_SYSTEM_SYSTEM_BUSY_DELAY);
              }
              catch(InterruptedException e)
              {
                  
              }
          }
        }
        else
        {
          m_objMyOnset.writeLoggingMessage(Level.FINE, "OConnectUSBHT:transmitCommand error on HT unwrap, unwrapper returned a null data object");
        }

        return false;
    }

    // strip the OSER layer from the HT-unwrapped data
    if (((resdata = oserWrapper.unwrap(resdata.getData(), resdata.getDataLen())) == null))
    {
    m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:transmitCommand - OSER unwrapping failed, returned null data");
    int lastStatus = oserWrapper.getLastStatus();
    String message = "Undefined Error code, see data below ";

    // These codes come from the OSER wrapper's last status; any other value keeps the generic
    // message.
    switch(lastStatus) {
      case 2: message = "First packet byte not = C0"; break;
      case 3: message = "Expected inverted command not received"; break;
      case 4: message = "Failed the CRC check"; break;
      case 5: message = "Error on response data extraction"; break;
      case 6: message = "Caught exception"; break;
      default:
        break;
    }
  /* View Bytes Recieved If Error*/
    m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:transmitCommand - OSER unwrapping failure = " + message);
    // Dumps the raw received bytes, not the unwrapped ones, formatted 16 per line, so the failing
    // packet can be inspected as it came off the wire.
    m_objMyOnset.writeLoggingMessage(Level.FINER, "\n" + OLoggerUtilities.byteArrayToString(m_objResponseData.getLoggerData(), read, 16));
        return false;
    }

    if (resdata.getStatus() != 0)
    {
        m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:transmitCommand - OSER unwrapping failed, status=" + resdata.getStatus());
        return false;
    }

    // translation of reply successful - get it & re-package it for caller
    c = resdata.getDataLen();
    System.arraycopy(resdata.getData(), 0, m_objResponseData.getLoggerData(), 0, c);
    // Zeroes the rest of the shared response buffer so stale bytes from an earlier, longer reply
    // cannot be read past the new length; the last array element is left as is, because the fill's
    // end index is exclusive.
    Arrays.fill(m_objResponseData.getLoggerData(), c, (m_objResponseData.getLoggerData().length - 1), (byte) 0);
    m_objResponseData.setResponseLength(c);
    setReadDataLength(c);
    m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT: command transmission complete");

    return true;
  }

  // File 'handle' interface
  public void mark(int limit)
  {
  };

  public void reset()
  {
  };

  public int read(byte[] Obuf, int Os, int Oh)
  {
    return 0;
  }
  protected boolean pipelineOPENSYScommand()
  {
      byte[] data = new byte[1];

      data[0] = 0x00;               // no override
      if(this.transmitHTCommand((byte)0x05, data, (byte)0x00) == false)
      {
        close();
        return false;
      }

      // A reply to the open-system command must start with 6; byte 1 is the open status and, on
      // success, byte 2 is the host device address given to this session.
      if(m_objResponseData.getLoggerData()[0] == 6)
      {
        // read response packet to determine success
        switch(m_objResponseData.getLoggerData()[1])
          {
              case 0:
                  //open is successful
                  htWrapper.setHostDeviceAddress(m_objResponseData.getLoggerData()[2]);
                  m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:pipelineOPENSYScommand  Session open");
                  return true;
              case 1:           //an open session already exists, CGM=OFF
              case 3:           //an open session already exists, CGM=ON, no host session
              case 4:           //an open session already exists, CGM=ON, active host session
                  m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:pipelineOPENSYScommand  Session already open - attempting override");

                  // When HT data reports service 3, a live session is not overridden at all: the
                  // user is told, retries are disabled and the connection is closed.
                  if(isCommServiceAvailable((byte) 0x03) == true)
                  {
                    m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:pipelineOPENSYScommand  Session already open - cannot attempt override");
                        JOptionPane.showMessageDialog(null, olmessageBundle.getString("already.a.live.session"), olmessageBundle.getString("session.override"), JOptionPane.INFORMATION_MESSAGE);
                        m_objMyOnset.setRetryIsWarranted(false);
                        close();
                        return false;
                  }

                  String CGM_powerMsg =olmessageBundle.getString("already.live.session");
                  String CGM_powerTitle = olmessageBundle.getString("session.override");

                  int ret = JOptionPane.showConfirmDialog(null, CGM_powerMsg,CGM_powerTitle, JOptionPane.YES_NO_OPTION);

                  if (ret == JOptionPane.YES_OPTION) 
                  {
                      // Statuses 3 and 4 mean CGM is on, so the user is warned that the override
                      // may take a while before it is sent.
                      if((m_objResponseData.getLoggerData()[1] == 3) || (m_objResponseData.getLoggerData()[1] == 4))
                      {
                          String secCGM_powerMsg =olmessageBundle.getString("comm.device.session.may.take.time");
                          String secCGM_powerTitle = olmessageBundle.getString("please.be.patient");
                          JOptionPane.showMessageDialog(null, secCGM_powerMsg, secCGM_powerTitle, JOptionPane.INFORMATION_MESSAGE);
                      }
                      //This means that the user wants to KILL the current session and go with our session.
                      //we will overide the open and see what happens.

                      data[0] = 0x01;               // attempt override
                      // The second open sends override flag 1; the reply is parsed the same way as
                      // the first open, and anything other than 6 followed by 0 closes the
                      // connection.
                      if(this.transmitHTCommand((byte)0x05, data, (byte)0x00) == false)
                      {
                        m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:pipelineOPENSYScommand  CGM power override failed!");
                        close();
                        return false;
                      }

                      if(m_objResponseData.getLoggerData()[0] == 6)
                      {
                         if(m_objResponseData.getLoggerData()[1] == 0x0000)
                         {
                              //open is successful
                              htWrapper.setHostDeviceAddress(m_objResponseData.getLoggerData()[2]);
                              m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:pipelineOPENSYScommand  Session open");
                              return true;
                         }
                         else
                         {
                            m_objMyOnset.writeLoggingMessage(Level.FINER, "Data returned byte 0 = " + m_objResponseData.getLoggerData()[0] + ", byte 1 = " + m_objResponseData.getLoggerData()[1]);
                            if(m_objResponseData.getLoggerData()[1] == 3)
                            {
                                m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:pipelineOPENSYScommand  Session override failed, CGM=ON, no host session!");
                            }
                            else if(m_objResponseData.getLoggerData()[1] == 0x0004)
                            {
                                m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:pipelineOPENSYScommand  Session override failed, CGM=ON, active host session!");
                            }
                            else if(m_objResponseData.getLoggerData()[1] == 0x0001)
                            {
                                m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:pipelineOPENSYScommand  Session override failed, CGM=OFF, active host session!");
                            }
                            close();
                            return false;
                         }
                      }

                      m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:pipelineOPENSYScommand  Session override failed for unanticipated reason!");

                      m_objMyOnset.writeLoggingMessage(Level.FINER, "Data returned byte 0 = " + m_objResponseData.getLoggerData()[0] + ", byte 1 = " + m_objResponseData.getLoggerData()[1]);
                      close();
                      return false;
                  }else{
                      m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:pipelineOPENSYScommand  Session override not selected by user!");
                      // The user declined, so retrying the open is pointless; this stops automatic
                      // retries before closing.
                      m_objMyOnset.setRetryIsWarranted(false);
                      close();
                      return false;
                  }
              case 2:
                  // System manager reported it could not manage the CGM power
                  m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:pipelineOPENSYScommand  System manager reported it could not manage the CGM power");
                  m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:pipelineOPENSYScommand  **** TODO: Tell user to re-cycle the power on the U30 ****");
                        JOptionPane.showMessageDialog(null, olmessageBundle.getString("the.cgm.power.is.turned.on"), olmessageBundle.getString("cgm.power.is.on"), JOptionPane.INFORMATION_MESSAGE);
                        m_objMyOnset.setRetryIsWarranted(false);
                        close();
                  return false;
              default:
                  m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:pipelineOPENSYScommand  Unexpected response code " + m_objResponseData.getLoggerData()[1] + " received from the U30");
                  m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:pipelineOPENSYScommand  Session establishment failed!");
                  close();
                  return false;
          }
      }
      // didn't get the right response code
      m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:pipelineOPENSYScommand  Command response code 6 expected, instead got " + m_objResponseData.getLoggerData()[0]);
      m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:pipelineOPENSYScommand  Session establishment failed!");
      close();
      return false;
  }

  protected boolean pipelineCLOSESYScommand()
  {
      byte[]   data;

      // 0xFF is the no-session address set by the constructor; with no session there is nothing to
      // send and the close counts as successful.
      if(htWrapper.getHostDeviceAddress() == ((byte) 0xFF))
      {
          // no session is open
          return true;
      }
      data = new byte[1];
      data[0] = 0x00;

      m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT: pipelineCLOSESYScommand()");

      // Uses the slow timeout instead of the system-manager timeout used by the other session
      // commands.
      if(this.transmitHTCommand((byte)0x07, data, (byte)0x00, OConnectUSBHT.USB_REPORT_TIMEOUT_SLOW_MSECS) == false)
      {
        // The address is reset whether or not the close command got through, so a later close
        // never sends a second close-system command for the same session.
        htWrapper.setHostDeviceAddress((byte)0xFF);
        return false;
      }

      htWrapper.setHostDeviceAddress((byte)0xFF);
      // A good close reply starts with 8 followed by a success status of 0.
      if((m_objResponseData.getLoggerData()[0] == 8) && (m_objResponseData.getLoggerData()[1] == HT_STATUS_SUCCESS))
      {
          return true;
      }

      setLastStatus(OMessageLibrary.INVALID_HT_COMMAND_RESPONSE);
      return false;
  }

  public byte[] pipelineGETHTDATcommand()
  {
      byte[] data;
      byte[] btor;

      // get service bytes from data logger
      data = new byte[0];

      m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT: pipelineGETHTDATcommand()");

      if(this.transmitHTCommand((byte)0x03, data, (byte)0x00) == false){
	m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT: pipelineGETHTDATcommand() failed");
        return null;
      }

      // read response packet to determine success
      if((m_objResponseData.getLoggerData()[0] == 4) && (m_objResponseData.getLoggerData()[1] == HT_STATUS_SUCCESS)) {
          m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT: pipelineGETHTDATcommand() succeeded, data length = " + m_objResponseData.getResponseLength());
          // Drops the two header bytes, response code 4 and status. For a 30-byte reply this
          // returns 28 bytes. A reply shorter than 2 bytes would give a negative array size and
          // throw.
          btor = new byte[m_objResponseData.getResponseLength()-2];
            System.arraycopy(m_objResponseData.getLoggerData(), 2, btor, 0, m_objResponseData.getResponseLength()-2);
      } else{
            m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT: pipelineGETHTDATcommand() failed, response code = " + m_objResponseData.getLoggerData()[0] + ", status code = " + m_objResponseData.getLoggerData()[1]);
            setLastStatus(OMessageLibrary.INVALID_HT_COMMAND_RESPONSE);
            return null;
      }
      return btor;
    }

  public OProtocolWrapper getHTWrapper()
  {
    return htWrapper;
  }
  public void setHTWrapper(OProtocolWrapper htWrapper)
  {
    this.htWrapper = htWrapper;
  }
/**
 *  Dumps the communications packet to the log
 * @param detail represents the most recent packet data.
 */
protected void commDumper(OResponseData detail)
{
  String sTemp = "";
  // Integer.toHexString of a negative byte prints the sign-extended int, so 0x80 appears as
  // ffffff80.
  for (int nScan = 0; nScan < detail.getResponseLength(); nScan++)
  {
      // convert to hex and concat
      sTemp += Integer.toHexString(detail.getLoggerData()[nScan]) + " ";
  }

  m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT:comDumper = " + sTemp);

}
    @Override
    public boolean transmitCommand(byte[] cmdoctets, byte[] buffer, short ncmdlen, int ncmdTimeout)
    {
        m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectUSBHT: This variant of transmitCommand() not implemented");
        return false;
   }

	/**
	 * Base for the framing protocols: subclasses build outgoing packets in wrap and parse replies in
	 * unwrap, reading the command, response and address bytes held here.
	 */
	public abstract static class OProtocolWrapper
	{
	    public OProtocolWrapper(OConnectUSBHT objConnectUSBHT)
	    {
	    }

	    public abstract OConnectUSBHT.OWrapperData wrap(byte[] buffer);
	    public abstract OConnectUSBHT.OWrapperData wrap(byte[] buffer, byte targetDevice);
	    /**
	     * Sets the command and target address as lasting state, so later wraps that name neither reuse
	     * them.
	     */
	    public OConnectUSBHT.OWrapperData wrap(byte command, byte[] buffer, byte targetDevice)
	    {
	        setCommandByte(command);
	        setTargetDeviceAddress(targetDevice);
	        return wrap(buffer);
	    }
	    /**
	     * The response byte is stored too, but only subclasses that read it use it.
	     */
	    public OConnectUSBHT.OWrapperData wrap(byte command, byte response, byte[] buffer, byte targetDevice)
	    {
	        setCommandByte(command);
	        setResponseByte(response);
	        setTargetDeviceAddress(targetDevice);
	        return wrap(buffer);        
	    }
	    /**
	     * Leaves the target address as set by the last call or the constructor.
	     */
	    public OConnectUSBHT.OWrapperData wrap(byte command, byte[] buffer)
	    {
	        setCommandByte(command);
	        return wrap(buffer);
	    }
	    public OConnectUSBHT.OWrapperData wrap(byte command, byte response, byte[] buffer)
	    {
	        setCommandByte(command);
	        setResponseByte(response);
	        return wrap(buffer);        
	    }
	    /**
	     * Returns null on failure; the reason is kept in getLastStatus.
	     */
	    public abstract OConnectUSBHT.OWrapperData unwrap(byte[] buffer, int bufferLen);
    
    
	    public byte[] getLoggerDataRaw() {    return m_byLoggerDataRaw;    }
	    public byte[] getLoggerDataProtocoled() {    return m_byLoggerDataProtocoled;    }
	    public void setLoggerDataRaw(byte[] loggerData) {    m_byLoggerDataRaw = loggerData;    }
	    public void setLoggerDataProtocoled(byte[] loggerData) {    m_byLoggerDataProtocoled = loggerData;    }
	    public int getLastStatus() {    return m_iLastStatus;    }
	    public void setLastStatus(int status) {    m_iLastStatus = status;    }
	    public byte getHostDeviceAddress() {    return  m_byHostDeviceAddress;    }
	    public void setHostDeviceAddress(byte hostDeviceAddress) {     m_byHostDeviceAddress = hostDeviceAddress;    }
	    public byte getTargetDeviceAddress() {  return  m_byTargetDeviceAddress;  }
	    /**
	     * Sets the target device address used by subsequent wraps that do not name one
	     * @param targetDeviceAddress  - Address of the target device
	     */
	    public void setTargetDeviceAddress(byte targetDeviceAddress) {   m_byTargetDeviceAddress = targetDeviceAddress;   }
	    public byte getCommandByte() {    return  m_byCommand;    }
	    public void setCommandByte(byte commandByte) {    m_byCommand = commandByte;    }
	    public byte getResponseByte() {    return m_byResponse;    } 
	    public void setResponseByte(byte responseByte) {    m_byResponse = responseByte;    }

	// data members:   
	    protected final int PW_SYSTEM_SUCCESS = 0;
	    /**
	     * Status bases keep the codes of each protocol apart, so HT errors are 101, 102 and OSER
	     * errors 201 to 207.
	     */
	    protected final int HT_BASE = 100;
	    protected final int OSER_BASE = 200;

	    // Host to Device (H2D) raw data buffer.
	    protected byte[] m_byLoggerDataRaw;
	    // Host to Device (H2D) protocoled raw data buffer.
	    protected byte[] m_byLoggerDataProtocoled;            

	    /**
	     * Holds the status of the last unwrap; each wrapper writes it only where its own code does.
	     */
	    protected int m_iLastStatus;

	    protected byte m_byHostDeviceAddress;
	    protected byte m_byTargetDeviceAddress;  
    
	// Byte for commands
	    protected byte m_byCommand;

	// Byte for responses
	    protected byte m_byResponse;    
	}
	// end OProtocolWrapper

	/**
	 * Holds a packet or payload together with its length and a status code.
	 */
	public static class OWrapperData
	{
	// method members:    
    
	    public OWrapperData(OConnectUSBHT objConnectUSBHT)
	    {
        
	    }
	    /**
	     * Copies the first bufferLen bytes, so the caller's buffer can be reused afterwards; a
	     * bufferLen above buffer.length throws.
	     */
	    public OWrapperData(OConnectUSBHT objConnectUSBHT, byte[] buffer, int bufferLen)
	    {
	        m_byData = new byte[bufferLen];
	        System.arraycopy( buffer, 0, getData(), 0, bufferLen);
	        setDataLen(bufferLen);
	    }
	    /**
	     * Copies bufferLen bytes from bufferOffset; for example offset 1 and length 9 of a 10 byte
	     * reply drops only the first byte.
	     */
	    public OWrapperData(OConnectUSBHT objConnectUSBHT, byte[] buffer, int bufferOffset, int bufferLen)
	    {
	        m_byData = new byte[bufferLen];
	        System.arraycopy( buffer, bufferOffset, getData(), 0, bufferLen);
	        setDataLen(bufferLen);         
	    }
	    public void setStatus(int status) {    m_iStatus = status;    }
	    /**
	     * Stores the array as given and leaves the length alone, so callers set both.
	     */
	    public void setData(byte[] data) {    m_byData = data;    }
	    public void setDataLen(int datalen) {    m_iDatalen = datalen;    }
	    public int getStatus() {    return m_iStatus;    }
	    public byte[] getData() {    return m_byData;    }
	    public int getDataLen() {    return m_iDatalen;    }
    
	// data members:
	    public int m_iStatus;
	    public byte[] m_byData;
	    public int m_iDatalen;
	}
	// End OWrapperData

	/**
	 * HT framing: BOF1, BOF2, host, target, two length bytes, a header checksum, the command, the
	 * payload and then the CRC from appendCRC.
	 */
	public static class OWrapperHT extends OConnectUSBHT.OProtocolWrapper
	{
	// method members:

	    public OWrapperHT(OConnectUSBHT objConnectUSBHT)
	    {
	        super(objConnectUSBHT);
	        usbConnection = objConnectUSBHT;
	        // Only a single device sits on the USB bus
	        setHostDeviceAddress(HOBOTALK_DEFAULT_HOST_ADDRESS);
	        // Fixed target address used when a wrap names none.
	        setTargetDeviceAddress((byte)0x02);
	    }
    
	    @Override
	    public OConnectUSBHT.OWrapperData wrap(byte[] buffer)
	    {
	        // Uses the current target device address
	        return wrap(buffer, getTargetDeviceAddress());
	    }
	    @Override
	    public OConnectUSBHT.OWrapperData wrap(byte[] buffer, byte targetDevice)
	    {
	        // HT only supports 8 bit commands
	        final int commandSize = 1;
        
	        // payload length plus 10 bytes of HT overhead must fit into a 64 byte USB report
	        if( ((byte)(buffer.length + commandSize) + 10) > 64 )
	        {
	            System.out.println( "!!!!!!OWrapperHT.wrap - payload length + HT overhead > USB report size!!!!!");
	            return null;
	        }
	        byte packetLen;
	        byte[] packet = new byte[64];
	        // Data size is the payload length plus the command byte
	        packetLen = (byte)(buffer.length + commandSize );
	        // Frame start bytes
	        packet[0] = HOBOTALK_BOF1;
	        packet[1] = HOBOTALK_BOF2;
	        packet[2] = getHostDeviceAddress();
	        packet[3] = targetDevice;
	        // packetLen is a byte, so this high byte is 0 for packets under 128 bytes.
	        packet[4] = (byte)(packetLen >> 8);// Payload size high byte
	        packet[5] = packetLen;
	        // Header checksum is the byte sum of address and length fields; a 3 byte payload to target
	        // 2 from host 0xFF gives 0x04+0x00+0x02+0xFF = 0x05.
	        packet[6] = (byte)(packet[5] + packet[4] + packet[3] + packet[2] );
	        // Message Type and command
	        packet[7] = getCommandByte();
	        // append the payload at index 8
	        System.arraycopy(buffer, 0, packet, (7 + commandSize), buffer.length);
	        // append the checksum at the end of the payload
	        int pktLength = usbConnection.appendCRC( packet, 2,  (7 + commandSize + buffer.length ));
	        // packet was allocated as the usb report size, so return an OWrapperData object
	        // providing just the proper length of the packet
	        OConnectUSBHT.OWrapperData wData = new OConnectUSBHT.OWrapperData(usbConnection, packet, pktLength );
	        return wData;
	    }

	    @Override
	    public OConnectUSBHT.OWrapperData unwrap(byte[] buffer, int bufferlen)
	    {
	        // Success is the default, so a valid reply leaves no earlier error standing.
	        setLastStatus(usbConnection.HT_STATUS_SUCCESS);
	        // check minimum size of a packet is bigger than the overhead and contains BOF1
	        if ( bufferlen < 7 ||
	             buffer[0] != HOBOTALK_BOF1 )
	        {
	            setLastStatus(PWHT_UNWRAP_INVALID_PROTOCOL);
	            return null;
	        }
	// Check Checksum
	        byte checkSum = (byte)(buffer[5] + buffer[4] + 
	                               buffer[3] + buffer[2] );
	        // Validate the header checksum
	        if( checkSum != buffer[6] )
	        {
	            setLastStatus(PWHT_UNWRAP_CHECKSUM_ERROR);
	            return null;
	        }
	// checking 2 bytes to get packed data size
	        int dataSize = OLoggerUtilities.convertToInteger(buffer, 4, 2); 
	        // The packed data must lie within the received bytes
	        if( dataSize < 0 || dataSize > bufferlen - 7 || dataSize > buffer.length - 7 )
	        {
	            setLastStatus(PWHT_UNWRAP_INVALID_PROTOCOL);
	            return null;
	        }
	// Copy buffer into the response object 
        
	        OConnectUSBHT.OWrapperData dataObj = new OConnectUSBHT.OWrapperData(usbConnection);
	        dataObj.m_byData = new byte[dataSize];
	        dataObj.setStatus(PW_SYSTEM_SUCCESS);
	        // Only the payload is copied; the trailing CRC is neither copied nor checked here.
	        System.arraycopy( buffer, 7, dataObj.getData(), 0, dataSize);
	        dataObj.setDataLen(dataSize);
        
	// a zero first byte carries a status in the next byte
	        if( dataSize > 1 && dataObj.m_byData[0] == 0 )
	        {
	            dataObj.setStatus(dataObj.m_byData[1]);			
	            setLastStatus(dataObj.getStatus());
	        }
	        return dataObj;
	    }
    
	// data members:
	    private OConnectUSBHT usbConnection;
	    protected byte HOBOTALK_BOF1 = (byte)0xC0;    //Byte One is 0xC0
	    protected byte HOBOTALK_BOF2 = (byte)0xFD;    //Byte Two is 0xFD
    
	    protected byte HOBOTALK_DEFAULT_HOST_ADDRESS = (byte)0xFF; 

	    protected final int PWHT_UNWRAP_INVALID_PROTOCOL = (HT_BASE + 1);	// - Invalid packet from HobbTalk device
	    protected final int PWHT_UNWRAP_CHECKSUM_ERROR = (HT_BASE + 2);		// - Checksum on packet is invalid

	}
	// End OWrapperHT

	/**
	 * OSER framing: byte stuffed frames between BOF 0xC0 and EOF 0xFD, carrying a length, the command
	 * and a CRC.
	 */
	public static class OWrapperOSER extends OConnectUSBHT.OProtocolWrapper
	{
	// method members:

	    public OWrapperOSER(OConnectUSBHT objConnectUSBHT)
	    {
	        super(objConnectUSBHT);
	        usbConnection = objConnectUSBHT;
	        // Raw frame holds 25 bytes; the stuffed copy is twice that, since every byte can expand to
	        // two.
	        m_byLoggerDataRaw = new byte[COMMAND_BUFFER_SIZE];
	        m_byLoggerDataProtocoled = new byte[(COMMAND_BUFFER_SIZE * 2)];
	        m_bySequenceNumber = 12;
	    }
    
	    @Override 
	    public OConnectUSBHT.OWrapperData wrap(byte[] buffer)
	    {
	        int stuffedDataLen = constructCommandString(buffer);
	        // store the protocoled command in an OWrapperData to return
	        OConnectUSBHT.OWrapperData dataOs = new OConnectUSBHT.OWrapperData(usbConnection, m_byLoggerDataProtocoled, stuffedDataLen);
	        dataOs.setStatus(PW_SYSTEM_SUCCESS);// set status to success                         
	        return dataOs;
	    }

	    /**
	     * OSER has no device addressing, so this form always returns null.
	     */
	    @Override
	    public OConnectUSBHT.OWrapperData wrap(byte[] buffer, byte targetDevice)
	    {
	        // Not supported for OSER
	        return null;
	    }

	    @Override
	    public OConnectUSBHT.OWrapperData unwrap(byte[] buffer, int bufferlen)
	    {
	        OConnectUSBHT.OWrapperData dataC = null;
	        try
	        {
	            // Byte 0 is the response byte, so BOF is looked for at index 1; a reply shorter than 2
	            // bytes ends in the catch below.
	            if(buffer[1] != BOF_VALUE )
	            {
	                    setLastStatus(PWOSER_UNWRAP_INVALID_PROTOCOL);
	                    return dataC;
	            }
	            // Get Response byte
	            setResponseByte(buffer[0]);
	            // Copy from the BOF on in order to do the byte unstuffing
	            OConnectUSBHT.OWrapperData dataByteUnstuffed = new OConnectUSBHT.OWrapperData(usbConnection, buffer, 1, bufferlen - 1);
	            // Byte Unstuffing, the prior byte stuffing is removed
	            int dataLen = byteUnStuff(dataByteUnstuffed);
	            // Negative value indicates byteUnStuffing err
	            if( dataLen < 0 )
	            {
	                // byteUnStuff reports errors as negatives, so this stores a positive code.
	                setLastStatus(-dataLen);// returns positive error value
	                return dataC;
	            }
	            // Make Sure the command sent was received
	            if(checkExpectedCommand(dataByteUnstuffed) == false )
	            {
	                setLastStatus(PWOSER_UNWRAP_UNEXPECTED_CMD);
	                return dataC; // returns error_status
	            }
	            // Compute the CRC
	            if(checkCRC(dataByteUnstuffed, dataLen) == false )
	            {
	                setLastStatus(PWOSER_UNWRAP_CHECKSUM_ERROR);
	                return dataC; // returns error_status
	            }
	            // Extract the data
	            try
	            {
	                extractResponseData(dataByteUnstuffed);
	                // Copy data to return object
	                dataC = dataByteUnstuffed;  
	            }
	            // Checks for the expected value for the EOF
	            catch(OException ex)
	            {
	                setLastStatus(PWOSER_INVALID_EOF_VALUE);// returns positive error value
	            }       
	        }
	        catch(Exception ex)
	        {
	            setLastStatus(PWOSER_EXTRACT_DATA_EXCEPTION);// returns positive error value
	        }
	        return dataC;// returns the status and data
	    }// unwrap

	// Constructs the command with the byte stuffing and CRC
	    /**
	     * Assembles the command string to send to the device.  Stores the inverted
	     * command byte as the expected response command, frames the buffer,
	     * appends the CRC and byte stuffs it for transmission to the device.
	     * @param buffer
	     * @return  the length of the protocoled command
	     */
	    protected int constructCommandString(byte[] buffer)
	    {
	        int byteStuffedLen = 0;
	        int dataIndex = 0;
	// The logger command string is assembled in m_byLoggerDataRaw
	// zero the data buffer
	        for( int index = 0; index < COMMAND_BUFFER_SIZE; index++)
	            m_byLoggerDataRaw[index] = 0x00;

	// Beginning of Frame
	        m_byLoggerDataRaw[dataIndex++] = BOF_VALUE;
	// Sequence Number
	        m_byLoggerDataRaw[dataIndex++] = 0x00;
	// Command Length
	        m_byLoggerDataRaw[dataIndex++] = 0x00;
	// Set Response Value
			usbConnection.m_objResponseData.setCommandByte(buffer[0]);
	// Inverted Command
			m_byExpectedInvCmd = (byte)(~buffer[0]);
	// data for command
	        for(dataIndex = 0; dataIndex < buffer.length; dataIndex++ )
	        {
	            m_byLoggerDataRaw[dataIndex + 3] = buffer[dataIndex];
	        }
	        dataIndex = dataIndex + 3;
	// Command Length
	        m_byLoggerDataRaw[2] = (byte)(dataIndex - 3);
	// CRC and byte stuffing
	        byteStuffedLen = byteStuff(usbConnection.appendCRC( m_byLoggerDataRaw, 1, (dataIndex))) + 1;
	// EOF
	        m_byLoggerDataProtocoled[byteStuffedLen - 1] = EOF_VALUE;
	// clear the response buffer
	        nullOutResponseBuffer(); 
	// how many bytes in the protocoled array
	        return byteStuffedLen;
	    }// construct command string

	//  Uses two buffers (m_byLoggerDataProtocoled and m_byLoggerDataRaw) as input and places byte stuffed data into
	//  m_byLoggerDataProtocoled.  Assumes appendCRC() has been called.
	    protected int byteStuff(int nRawCommandLength)
	    {
	        int nProtocoledCommandLength;
	        int index, offset;

	        // Clear the Protocoled data buffer
	        for(index = 0; index < m_byLoggerDataProtocoled.length; index++)
	            m_byLoggerDataProtocoled[index] = 0x00;

	        nProtocoledCommandLength = 0;
	        offset = 0;

	        // Place BOF_VALUE (it is not stuffed)
	        if( m_byLoggerDataRaw[offset] == BOF_VALUE )
	            m_byLoggerDataProtocoled[nProtocoledCommandLength++] = m_byLoggerDataRaw[offset];
	        else
	        {
	            // BOF not in the correct place (this is a fatal error  assumes it is called after the CRC is appended.)
	            nProtocoledCommandLength = 0;
	            return nProtocoledCommandLength;
	        }

	        // Place the rest of the command (stuff it)
	        for(offset =  1; offset < nRawCommandLength; offset++ )    // starts after BOF (filled in above)
	        {
	            // BOF, EOF and STUFF_CHAR in data become STUFF_CHAR and the byte XOR 0x20, so 0xC0 is
	            // sent as 0x7D 0xE0.
	            if( m_byLoggerDataRaw[offset] == BOF_VALUE || m_byLoggerDataRaw[offset] ==  EOF_VALUE || m_byLoggerDataRaw[offset] == STUFF_CHAR )
	            {   // STUFF and place it
	                m_byLoggerDataProtocoled[nProtocoledCommandLength++] = STUFF_CHAR;
	                {   // place the byte XORed with 0x20
	                    m_byLoggerDataProtocoled[nProtocoledCommandLength++] = (byte)((int)m_byLoggerDataRaw[offset] ^ 0x20);
	                }
	            }
	            else
	            {   // Place it 
	                m_byLoggerDataProtocoled[nProtocoledCommandLength++] = m_byLoggerDataRaw[offset];
	            }
	        }
	        return (nProtocoledCommandLength);
	    }// byteStuff

	    /**
	     * Unstuffs in place; the output never runs ahead of the input since each stuffed pair becomes
	     * one byte. A stuffed byte at the very end reads past the length and throws.
	     */
	    protected int byteUnStuff(OConnectUSBHT.OWrapperData dataObj)
	    {
	            // Check for BOF
	        if( dataObj.getData()[0] != BOF_VALUE )
	            return -PWOSER_INVALID_BOF_VALUE;
	        int index = 0;
	        int outIndex = 0;
	        int dataLen = 0;
        
	        boolean charStuffed = false;

	        // Unstuff the data in place
	        while (index < dataObj.getDataLen())
	        {
	            charStuffed = false;
	            if( dataObj.getData()[index] == STUFF_CHAR )
	            {
	                charStuffed = true;
	                index++;
	            }
	            if( charStuffed == true )
	            {   // Is stuffed
	                dataObj.getData()[outIndex] = (byte)(dataObj.getData()[index++] ^ 0x20);
	            }
	            else
	            {   // Not stuffed
	                dataObj.getData()[outIndex] = dataObj.getData()[index++];
	            }
	            outIndex++;
	        }
	        dataLen = outIndex;
	        // Clear the unused part of the buffer
	        for (int nCount = outIndex; nCount < index; nCount++) 
	            dataObj.getData()[nCount] = 0x00;
	        dataObj.setDataLen(dataLen);
	        return dataLen;
	    }// byteUnStuff
    
	    protected void nullOutResponseBuffer()
	    {
	        for( int index = 0; index < usbConnection.m_objResponseData.m_byLoggerData.length; index++)
	            usbConnection.m_objResponseData.m_byLoggerData[index] = 0;
	    }
    
	    /*
	     * extracts the data from the unstuffed response
	     * removing the command and sequence number
	     * Checks the value of the EOF (End Of Frame)
	     */
	    protected int extractResponseData(OConnectUSBHT.OWrapperData dataObj) throws Exception
	    {
	        int dataLen;
	        // Get the data length
	        byte[] tempByte = new byte[2];
	        tempByte[0] = (byte)(dataObj.getData()[1] & 0x01);// high bit of the length is carried in the sequence byte
	        tempByte[1] = dataObj.getData()[DATA_LENGTH_POS];
	        dataLen = OLoggerUtilities.convertToInteger(tempByte, 0, 2) - 1;// excludes command
        
	        // Check for EOF
	        if(dataObj.getData()[dataLen + DATA_START_POS + 2] != EOF_VALUE )
	        {
	            throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER));
	        }
	        // Copy data to return object
	        byte[] trimmedByte = new byte[dataLen];
	        System.arraycopy(dataObj.getData(), DATA_START_POS, trimmedByte, 0, dataLen);
	        dataObj.setData(trimmedByte);
	        dataObj.setDataLen(dataLen);

	        return dataObj.getDataLen();// returns length
	    }// extractResponseData

	    protected boolean checkExpectedCommand(OConnectUSBHT.OWrapperData dataObj)
	    {
	        // If it is received a NACK this will not work
	        if( dataObj.getData()[CMD_RESP_CMD_POS] != m_byExpectedInvCmd )
	            return false;
	        else
	            return true;
	    }// checkExpectedCommand
    
	    /**
	     * Checks the CRC of a received message after unstuffing
	     * @param dataObj
	     * @param dataLength
	     * @return  true if the CRC matches
	     */
	    protected boolean checkCRC(OConnectUSBHT.OWrapperData dataObj, int dataLength)
	    {
	        // Compute CRC 
	        int crc = 0xFFFF;
	        int count = dataLength - 3;
	        for (int i = 1; i < count; i++)
	        crc =(crc >>8) ^ OConnect.crcTable[(crc ^ dataObj.getData()[i]) & 0xFF];

	        crc = ~crc;
	        // CRC was computed 
	        if( dataObj.getData()[dataLength - 2] != (byte)(crc >> 8 ) ||
	            dataObj.getData()[dataLength - 3] != (byte)(crc)     )
	            return false;
	        else
	            return true;
	    }// checkCRC
    
	// data members:
	    private OConnectUSBHT usbConnection;
    
	    protected final int PWOSER_UNWRAP_INVALID_PROTOCOL = (OSER_BASE + 1);	// - BOF(C0) value not found in received buffer.
	    protected final int PWOSER_UNWRAP_UNEXPECTED_CMD = (OSER_BASE + 2);	    // - Received command byte is not equal to sent command byte.
	    protected final int PWOSER_UNWRAP_CHECKSUM_ERROR = (OSER_BASE + 3);	    // - Checksum on packet is invalid.
	    protected final int PWOSER_EXTRACT_DATA_ERROR = (OSER_BASE + 4);	    // - Cannot extract data.
	    protected final int PWOSER_EXTRACT_DATA_EXCEPTION = (OSER_BASE + 5);    // - Cannot extract data, an exception was thrown.
	    protected final int PWOSER_INVALID_BOF_VALUE = (OSER_BASE + 6);	    // - BOF(C0) value not found where expected after byte unstuffing.
	    protected final int PWOSER_INVALID_EOF_VALUE = (OSER_BASE + 7);	    // - EOF(FD) value not found after data.
    
	    protected final int CMD_RESP_CMD_POS = 3;
	    protected final int DATA_START_POS = 4;
	    protected final int DATA_LENGTH_POS = 2;

	    protected final byte BOF_VALUE = (byte)0xC0;
	    protected final byte EOF_VALUE = (byte)0xFD;
	    protected final byte STUFF_CHAR         = (byte)0x7D;// Character replacing BOF and EOF when they appear in data.
	    protected final byte COMM_BYTE_COMM     = (byte)0x20;// Communication byte sent
	    protected final byte COMM_BYTE_LOGGER   = (byte)0x00;// Communication byte sent

	    protected final int COMMAND_BUFFER_SIZE = 25;
    
	    protected byte m_bySequenceNumber;
	    protected byte m_byExpectedInvCmd;    
	}
	// End OWrapperOSER
}
