package RalreVan;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public class ODevice
{

   // string model numbers

   public final static String GENERIC_MODEL_NUMBER = "999";

   // constants

   public final static byte ONSET_UNKNOWN = 0;

   public final static byte ONSET_UX90 = 1;

   public final static byte ONSET_UX100 = 2;

   public final static byte ONSET_UX120 = 3;

   public final static byte ONSET_SHUTTLE = 4;

   public final static byte ONSET_PENDANT = 5;

   public final static int COMM_SERIAL = 0;

   public final static int COMM_IR = 1;

   public final static int COMM_USB = 2;

   public final static int COMM_RF = 4;

   public final static int COMM_TCP = 5;

   public final static int COMM_USB_LOW = 1;

   public final static int COMM_USB_FULL = 2;

   public final static int COMM_USB_HIGH = 3;

   // data elements

   private String description;

   private String modelNumber;

   private String serialNumber;

   private String vendorName;

   private String vendorNumber;

   private int deviceHandle;

   private String commPort;

   private int commClass;

   private int commSpeed;

   private boolean open;

   private boolean supported;

   private boolean badBattery;

   private int versionNumber;

   // PIC version as an integer - UX100 platform only
   private int usbPicVersionNumber;

   private boolean blinkable;

   private boolean shuttle;

   private int realPID;

   private String ipAddress;

   private int tcpPort;

   // default constructor
public ODevice()
   {
      this.description = "";
      this.modelNumber = "";
      this.serialNumber = "";
      this.vendorNumber = "3867";
      this.vendorName = "Example Instruments Ltd.";
      this.commPort = "";
      
      // The no-argument form uses handle 0, unlike the model-number form which uses -1.
      setDeviceHandle(0);
      initState();
   }

   // supply a device handle
public ODevice(int deviceInstance)
   {
      this.description = "";
      this.modelNumber = "";
      this.serialNumber = "";
      this.vendorNumber = "3867";
      this.vendorName = "Example Instruments Ltd.";
      this.commPort = "";

      setDeviceHandle(deviceInstance);
      initState();
   }

   // supply the model number and class
public ODevice(String modelNumber, int commClass)
   {
      this.description = "";
      this.modelNumber = "";
      this.serialNumber = "";
      this.vendorNumber = "3867";
      this.vendorName = "Example Instruments Ltd.";
      this.commPort = "";

      setModelNumber(modelNumber);
      this.setCommClass(commClass);
      // Handle -1 marks an object built from a model number rather than an opened driver instance.
      setDeviceHandle(-1);
      initState();
   }

   // initialize the state of this object
   private void initState()
   {
      setOpen(false);
      this.supported = true;
      setBadBattery(false);
      this.blinkable = true;
      // Shuttle detection runs on the model number already set, so the constructors must set it
      // before calling this; an empty model number gives PID -1 and shuttle false.
      setCheckShuttle(getPID());
   }

   // get the device description
   public String getDescription()
   {
      return this.description;
   }

   public String getModelNumber()
   {
      return this.modelNumber;
   }

   public int getPID()
   {
      try
      {
         // A null model number also maps to -1 without touching the parser.
         if (getModelNumber() == null)
         {
            return -1;
         }
         // A model number that is not a decimal integer yields -1, so PID switches elsewhere fall
         // to their default case.
         return Integer.parseInt(this.getModelNumber());
      } catch (NumberFormatException e)
      {
         System.out.println(e.getMessage());
         return -1;
      }
   }

   public String getPIDHexString()
   {
      try
      {
         // Hex of the decimal model number, e.g. "4368" gives "1110"; a non-numeric model number
         // is returned unchanged.
         return Integer.toHexString(Integer.parseInt(this.getModelNumber()));
      } catch (NumberFormatException e)
      {
         System.out.println(e.getMessage());
         return this.getModelNumber();
      }
   }

   public String getRealPIDHexString()
   {
      try
      {
         // Integer.toHexString never throws NumberFormatException, so the catch below is not
         // reached here.
         return Integer.toHexString(getRealPID());
      } catch (NumberFormatException e)
      {
         System.out.println(e.getMessage());
         return this.getModelNumber();
      }
   }

   public String getSerialNumber()
   {
      return this.serialNumber;
   }

   public String getVendorNumber()
   {
      return this.vendorNumber;
   }

   public String getVendorName()
   {
      return this.vendorName;
   }

   public String getCommPort()
   {
      return this.commPort;
   }

   public void setCommPort(String commPort)
   {
      this.commPort = commPort;
   }

   /**
    * <br>
    * PURPOSE: Blinks the logger's LED <br>
    * <br>
    * OVERVIEW: This method sends the blink command to the logger, over the
    * serial or the USB connection depending on the device's comm class and
    * the platform. <br>
    * <br>
    * INPUT PARAMETERS: system - the OnsetSystem this logger belongs to <br>
    * <br>
    * RETURN VALUES: true if the blink command succeeded, false otherwise <br>
    * <br>
    * OUTPUT PARAMETERS: None <br>
    * <br>
    * ASSUMPTIONS: None <br>
    * <br>
    * SIDE-EFFECTS: None
    */
   public boolean blinkLogger(OnsetSystem system)
   {
      OResponseData responseData;
      OConnect connect;
      OConnectOSER connectOSER;
      byte blinkCommand[] = new byte[2];
      byte commandData[] = new byte[8];
      byte responseBuffer[] = new byte[64];
      boolean result;

      // initialize
      result = false;
      connect = null;
      // call the proper connection creation based on platform
      if (this.getCommClass() == ODevice.COMM_SERIAL)
      {
         // USE THE FOLLOWING FOR SERIAL LOGGERS
         responseData = new OResponseData(100);
         connect = null;
         // Only platforms 1 and 3 have a serial connection; any other value leaves connect null
         // and the method returns false.
         switch (OnsetSystem.getPlatform())
         {
            case 1:
               connect = new OConnectMacOSER(responseData, system, getCommPort());
               break;
            case 3:
               connect = new OConnectPCOSER(responseData, system, getCommPort());
               break;
            default:
               break;
         }
         if (connect != null)
         {
            // Two-byte serial blink command; 0xFF is the second byte.
            blinkCommand[0] = (byte) 84;
            blinkCommand[1] = (byte) -1;
            connectOSER = (OConnectOSER) connect;
            if (connectOSER.transmitCommand(blinkCommand, 10, 10, 10) == false)
            {
               // FAILED TO BLINK THE DEVICE SERIAL DEVICE
               result = false;
               system
                     .writeLoggingMessage("Error Sending Blink Command");
            } else
            {
               result = true;
            }
            // The serial connection is closed whether or not the blink succeeded.
            connect.close();
         }
      } else
      // FOR USB LOGGERS - USE THE FOLLOWING
      {
         // Unknown platform values fall back to the Mac USB connection instead of giving up.
         switch (OnsetSystem.getPlatform())
         {
            case 1:
               connect = new OConnectMacUSB(system, this);
               break;
            case 2:
               connect = new OConnectLinuxUSB(system, this);
               break;
            case 3:
               connect = new OConnectPCUSB(system, this);
               break;
            default:
               connect = new OConnectMacUSB(system, this);
         }
         // USB command bytes 1 then 2 in an 8-byte buffer; the rest stay zero.
         commandData[0] = (byte) 1;
         commandData[1] = (byte) 2;
         // The USB connection here is not closed after the command.
         connect.transmitCommand(commandData, responseBuffer, (short) 200, 2);
         // Success needs a non-empty response whose first byte is 1; anything else leaves the
         // result false.
         if (connect.getDataSize() > 0)
         {
            // check to see if the response is valid
            if (responseBuffer[0] == 1)
            {
               // the command was succesfull
               result = true;
            }
         }
      }
      // return result
      return result;
   }

   // set the description
   public void setDescription(String value)
   {
      this.description = value;
   }

   // set the model number
   public void setModelNumber(String value)
   {
      this.modelNumber = value;
   }

   // set the serial number - this method trims leading and trailing white space
   // from the str
   public void setSerialNumber(String value)
   {
      // A null value throws NullPointerException here because of the trim.
      this.serialNumber = value.trim();
   }

   public void setVendorName(String value)
   {
      this.vendorName = value;
   }

   public void setVendorNumber(String value)
   {
      this.vendorNumber = value;
   }

   // check if the device is open
   public boolean isOpen()
   {
      return this.open;
   }

   // set the open state
   public void setOpen(boolean value)
   {
      this.open = value;
   }

   // get the device handle
   public int getDeviceHandle()
   {
      return this.deviceHandle;
   }

   // set the device handle
   public void setDeviceHandle(int value)
   {
      this.deviceHandle = value;
   }

   // return whether the device is supported or not
   public boolean isSupported()
   {
      return this.supported;
   }

   // set the supported state
   public void setSupported(boolean value)
   {
      this.supported = value;
   }

   // return the class of communications for the device
   public int getCommClass()
   {
      return this.commClass;
   }

   // set the class of communication for the device
   public void setCommClass(int value)
   {
      this.commClass = value;
   }

   // get the battery state
   public boolean isBadBattery()
   {
      return this.badBattery;
   }

   // set the battery state
   public void setBadBattery(boolean value)
   {
      this.badBattery = value;
   }

   // return the version number
   public int getVersionNumber()
   {
      return this.versionNumber;
   }

   // set the version number
   public void setVersionNumber(int value)
   {
      // NOTE: on UX100 platform, USB version number value is set to bits 7-0
      // of value passed in.
      // USB PIC version value is set to bits 15-8 of value passed in.
      if (isUX100Device())
      {
         // Bits above 15 of the value are dropped on UX100 devices.
         this.versionNumber = value & 0xff;
         setUSBPicVersionNumber((value >> 8) & 0xff);
      } else
      {
         this.versionNumber = value;
         // Non-UX100 devices always report PIC version 0.
         setUSBPicVersionNumber(0);
      }
   }

   // check the comm port speed
   public int getCommSpeed()
   {
      return this.commSpeed;
   }

   // set the comm port speed
   public void setCommSpeed(int speed)
   {
      this.commSpeed = speed;
   }

   // this method closes the devices connection if it is open
   public void deviceCommClose(OnsetSystem system)
   {
      try
      {
         // Only an open device is closed, so calling this twice is harmless; a failure from the
         // driver is printed and leaves the open flag set.
         if (isOpen())
         {
            system.getDriverInterface().close(this.getDeviceHandle());
            setOpen(false);
         }
      } catch (Exception e)
      {
         System.out.println("Exception thrown from device close");
      }
   }

   // return whether the device is supports blink
   public boolean isBlinkable()
   {
      return this.blinkable;
   }

   /**
    * <br>
    * PURPOSE: Sets the blinkable flag in this device's object <br>
    * <br>
    * OVERVIEW: This method by default sets the blinkable flag to true. If the
    * blinkable flag is false in any of the logger definition class files (e.g.
    * OLoggerUF12) then the flag is over-ridden <br>
    * <br>
    * INPUT PARAMETERS: None <br>
    * <br>
    * RETURN VALUES: None <br>
    * <br>
    * OUTPUT PARAMETERS: None <br>
    * <br>
    * ASSUMPTIONS: None <br>
    * <br>
    * SIDE-EFFECTS: if function to get blinkable flag is nonexistent then the
    * method throws an exception which is parsed in the catch block
    */
   @SuppressWarnings("unchecked")
   public void setBlinkable()
   {
      final String sFilePath = "file:/";
      String sLoggerClassName;
      Class loggerClass;
      URLClassLoader classLoader;
      Method method;
      Object methodObject;

      // if model number is null or empty string then set blinkable flag to
      // true, method returns.
      if ((this.getModelNumber() == null) || (this.getModelNumber().equals("")))
      {
         this.blinkable = true;
         return;
      }

      // If the serial port is used then by default the blinkable flag is set
      // to true
      // method returns.
      if (this.getCommClass() == ODevice.COMM_SERIAL)
      {
         this.blinkable = true;
         return;
      }

      // generate the name of the Class file
      sLoggerClassName = "RalreVan.OLoggerUF" + this.getModelNumber();
      try
      {
         // The loader is rooted at the file system root, so lookup relies on the parent class
         // loader finding the class.
         classLoader = new URLClassLoader(new URL[]
         {
            new URL(sFilePath)
         });
         loggerClass = classLoader.loadClass(sLoggerClassName);

         if (loggerClass == null)
         {
            throw (new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_INSTANTIATE_CLASS_OBJECT, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_INSTANTIATE_CLASS_OBJECT)));
         }

         // The static no-argument isBlinkable of the definition class decides the flag.
         method = loggerClass.getMethod("isBlinkable", new Class[0]);
         methodObject = method.invoke(null, new Object[0]);
         this.blinkable = (Boolean) methodObject;

      } catch (Exception e)
      {
         // if the blinkable function does not exist then by default
         // set the blinkable function to true
         this.blinkable = true;
         return;
      }

   }

   /**
    * <br>
    * PURPOSE: determines the status information of the logger <br>
    * <br>
    * OVERVIEW: This method asks the logger definition class file (OLoggerSF
    * or OLoggerUF followed by the model number) for the status of the
    * logger. <br>
    * <br>
    * INPUT PARAMETERS: system - the OnsetSystem this logger belongs to <br>
    * <br>
    * RETURN VALUES: the logger status, 0 if it can not be determined <br>
    * <br>
    * OUTPUT PARAMETERS: None <br>
    * <br>
    * ASSUMPTIONS: None <br>
    * <br>
    * SIDE-EFFECTS: None
    */

   @SuppressWarnings("unchecked")
   public int getLoggerStatus(OnsetSystem system)
   {
      final String sFilePath = "file:/";
      String sLoggerClassName;
      Class loggerClass;
      URLClassLoader classLoader;
      Method method;
      Object methodObject;

      // if the model number is null or an empty string then the
      // method returns 0
      if ((this.getModelNumber() == null) || (this.getModelNumber().equals("")))
      {
         return 0;
      }

      // generate the name of the Class file
      if (this.getCommClass() == ODevice.COMM_SERIAL)
      {
         sLoggerClassName = "RalreVan.OLoggerSF" + this.getModelNumber();
      } else
      {
         sLoggerClassName = "RalreVan.OLoggerUF" + this.getModelNumber();
      }

      try
      {
         classLoader = new URLClassLoader(new URL[]
         {
            new URL(sFilePath)
         });

         loggerClass = classLoader.loadClass(sLoggerClassName);

         if (loggerClass == null)
         {
            throw (new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_INSTANTIATE_CLASS_OBJECT, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_INSTANTIATE_CLASS_OBJECT)));
         }

         // The definition class must offer a static getLoggerStatus taking exactly this object's
         // runtime class and the system's runtime class.
         method = loggerClass.getMethod("getLoggerStatus", new Class[]
         {
            this.getClass(), system.getClass()
         });
         methodObject = method.invoke(null, new Object[]
         {
            this, system
         });
         return (Integer) methodObject;

      } catch (Exception e)
      {
         // if the status function does not exist then by default
         // return 0
         return 0;
      }

   }

   // Return the shuttle set flag
   /**
    * <br>
    * PURPOSE: Returns whether the shuttle flag is set. <br>
    * <br>
    * OVERVIEW: This method returns the shuttle flag for the logger. This is
    * determined by the setCheckShuttle method. <br>
    * <br>
    * INPUT PARAMETERS: None <br>
    * <br>
    * RETURN VALUES: True/False - returns the state of whether the shuttle flag
    * is set <br>
    * <br>
    * OUTPUT PARAMETERS: None <br>
    * <br>
    * ASSUMPTIONS: None <br>
    * <br>
    * SIDE-EFFECTS: None
    */
   public boolean isShuttle()
   {
      return this.shuttle;
   }

   // set the shuttle variable based only be the parameter passed in
   /**
    * <br>
    * PURPOSE: Sets the shuttle PID flag <br>
    * <br>
    * OVERVIEW: This method sets the shuttle flag of the object. The value
    * passed in as the parameter determines the state the flag is set. <br>
    * <br>
    * INPUT PARAMETERS: value - State of whether the shuttle bit is set <br>
    * <br>
    * RETURN VALUES: None <br>
    * <br>
    * OUTPUT PARAMETERS: None <br>
    * <br>
    * ASSUMPTIONS: None <br>
    * <br>
    * SIDE-EFFECTS: None
    */
   public void setIsShuttle(boolean value)
   {
      this.shuttle = value;
   }

   // This method checks the product IDs to decide if it is a shuttle
   // or not. The result is set with the set accessor member, isShuttle.
   /**
    * <br>
    * PURPOSE: Determines whether the PID numbers is a shuttle <br>
    * <br>
    * OVERVIEW: This method checks the PID of the logger and determines if the
    * logger is a shuttle. The result is set with the setIsShuttle
    * accessor member. <br>
    * <br>
    * INPUT PARAMETERS: productId - The associated PID for this logger <br>
    * <br>
    * RETURN VALUES: None <br>
    * <br>
    * OUTPUT PARAMETERS: None <br>
    * <br>
    * ASSUMPTIONS: None <br>
    * <br>
    * SIDE-EFFECTS: None
    */
   public void setCheckShuttle(int productId)
   {
      // This PID list must match the shuttle case in isDeviceInFamily, which also sets the shuttle
      // flag.
      switch (productId)
      {
         case 512:
         case 513:
         case 516:
         case 2560:
         case 2561:
         case 2564:
            this.setIsShuttle(true);
            break;

         default:
            this.setIsShuttle(false);
      }
   }

   // returns true or false depending on if this device is a UX100 device
   // This is done by checking the family of the PID of the device.
   public boolean isUX100Device()
   {
      return this.isDeviceInFamily(ODevice.ONSET_UX100);
   }

   // returns true or false depending on if this device is a Pendant Logger.
   // This is done by checking the family of the PID of the device.
   public boolean isPendantDevice()
   {
      return this.isDeviceInFamily(ODevice.ONSET_PENDANT);
   }

   public int getRealPID()
   {
      return realPID;
   }

   public void setRealPID(int realPID)
   {
      this.realPID = realPID;
   }

   public Boolean isPhoenixDevice()
   {
      // Bit 0x1000 of the real PID marks the device, e.g. real PID 0x1110 gives true; a real PID
      // that was never set is 0 and gives false.
      return ((getRealPID() & 0x1000) > 0);
   }

   public String getIPAddress()
   {
      return ipAddress;
   }

   public void setIPAddress(String inValue)
   {
      ipAddress = inValue;
   }

   public int getTCPPort()
   {
      return tcpPort;
   }

   public void setTCPPort(int inValue)
   {
      tcpPort = inValue;
   }

   /**
    * <br>
    * PURPOSE: Identifies the ODevice object in a string <br>
    * <br>
    * OVERVIEW: This method returns a string identifying the ODevice object for
    * debugging purposes. It is not returning any real useful information to the
    * application. <br>
    *
    * @return str -- The string identifying the ODevice object
    */
   @Override
   public String toString()
   {
      String str;
      StringBuilder sB;

      sB = new StringBuilder("ODevice (");
      sB.append("model: " + modelNumber + "; ");
      sB.append("realPID: " + realPID + "; ");
      sB.append("S/N: " + serialNumber + "; ");
      sB.append("desc.: " + description + ")");
      str = sB.toString();
      return str;
   }

   /**
    * <br>
    * PURPOSE: Determines if the logger has a coupler <br>
    * <br>
    * OVERVIEW: This method is used to determine if the logger has an external
    * coupler. <br>
    * <br>
    * INPUT PARAMETERS: None <br>
    * <br>
    * RETURN VALUES: True/False - true if logger has coupler, false otherwise
    * <br>
    * <br>
    * OUTPUT PARAMETERS: None <br>
    * <br>
    * ASSUMPTIONS: None <br>
    * <br>
    * SIDE-EFFECTS: None
    */
   public boolean hasCoupler()
   {
      boolean couplerFlag;

      couplerFlag = false;

      // check the PID
      switch (this.getPID())
      {
         case 262:
         case 266:
         case 267:
         case 269:
         case 270:
         case 271:
         case 285:
         case 286:
         case 287:
         case 289:
         case 291:
         case 293:
         case 294:
         case 295:
         case 296:
         case 337:
         case 339:
         case 340:

            // set the flag
            couplerFlag = true;
            break;

         default:
            couplerFlag = false;
            break;
      }
      return couplerFlag;
   }

   // For UX100 (USB only) platform
   // Returns PIC version of the device (of he USB PIC)
   // Note: 0 is returned on non-UX100 devices
   public int getUSBPicVersionNumber()
   {
      return usbPicVersionNumber;
   }

   // For UX100 (USB only) platform - sets the USB PIC version (as an integer)
   public void setUSBPicVersionNumber(int value)
   {
      usbPicVersionNumber = value;
   }

   /**
    * This method is used to check whether a device is in a specific family This
    * is determined by the PID of the device and using the supplied constants.
    *
    * @param deviceFamily the type of device to check for
    * @return true or false depending on if the device is that type
    */

   public boolean isDeviceInFamily(byte deviceFamily)
   {
      byte result;

      // initialize
      result = 0;

      // check the PID for what family of devices it belongs to
      switch (this.getPID())
      {
         case 4368:
         case 4369:
         case 4370:
         case 4372:
         case 4400:
         case 4401:
         case 4402:
         case 4403:
         case 4404:
            result = ODevice.ONSET_UX100;
            break;

         case 4099:
         case 4131:
         case 4359:
         case 4360:
         case 4361:
         case 4391:
         case 4392:
         case 4393:
            result = ODevice.ONSET_UX90;
            break;

         case 4097:
         case 4098:
            result = ODevice.ONSET_UX120;
            break;

         case 512:
         case 513:
         case 516:
         case 2560:
         case 2561:
         case 2564:
            // Checking any family for a shuttle PID sets the shuttle flag as a side effect, even
            // when the asked family differs.
            this.setIsShuttle(true);
            result = ODevice.ONSET_SHUTTLE;
            break;

         case 262:
         case 289:
         case 291:
         case 337:
         case 339:
         case 340:
         case 2310:
         case 2337:
         case 2339:
         case 2385:
         case 2387:
         case 2388:
            result = ODevice.ONSET_PENDANT;
            break;

         // PIDs not listed, including -1 from a bad model number, belong to ONSET_UNKNOWN, so
         // asking for ONSET_UNKNOWN returns true for them.
         default:
            // not supported, what else could it possibly be???
            result = ODevice.ONSET_UNKNOWN;
      }

      if (result == deviceFamily)
      {
         return true;
      } else
      {
         return false;
      }

   }

}
