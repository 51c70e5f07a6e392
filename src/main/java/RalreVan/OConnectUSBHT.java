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
        setLastStatus(2011);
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
        return false;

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

      setLastStatus(2155);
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
            setLastStatus(2155);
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
}
