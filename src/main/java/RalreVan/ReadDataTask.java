/*
 * Reads a device's whole memory block by block on a worker thread. It first picks a connection
 * class for the platform and device type. It then loads a model-specific logger class to learn the
 * memory size, block count and read speed, and sends a probe command that can switch the read
 * speed. The loop copies each successful read into one buffer and reports progress and
 * cancellation through the messenger. On success the buffer goes to loggingSystem; each return
 * marks the messenger task complete.
 */
package RalreVan;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.logging.Level;

final class ReadDataTask implements Runnable {
    private ODevice device;
    /**
     * Connections are built with this system and retry decisions come from it, while reads and log
     * messages go through loggingSystem.
     */
    private OnsetSystem system;
    private OMessenger messenger;
    private OnsetSystem loggingSystem;
        
    ReadDataTask(OnsetSystem loggingSystem, ODevice device, OnsetSystem system, OMessenger messenger) {
        this.loggingSystem = loggingSystem;
        this.device = device;
        this.system = system;
        this.messenger = messenger;
    }
        
    @Override
    public final void run() {
        // These defaults (65535 bytes, 1023 reads) stay in effect if the logger class cannot be
        // loaded or its size query fails.
        int numbytes = 65535;
        int block = 1023; 
        OConnect ct = null;
        int REREAD_RETRIES = 0;
        byte readSpeed = 3; // an init; may be overwritten below.
           
        if(device.isPhoenixDevice()) readSpeed = 4;
               
        // interceptor device
        if (device.getPID() == 769)
        {
            numbytes = 524288;
            ct = new OConnectUSBHT(new OResponseData(524288), system, device);
            block = 2048;
        }
        
        else
        {
            // Platform codes 1, 2 and 3 choose the Mac, Linux and Windows connection classes; any
            // other value falls back to the Mac USB connection.
            switch (OnsetSystem.getPlatform())
            {
                case 1 : // Mac
                    if(device.isPhoenixDevice())
                    {
                        ct = new OConnectMacPhx(system, device, (byte)8, 512);
                    }
                    else
                    {
                        ct = new OConnectMacUSB(system,device);
                    }
                    break;
                case 2 : // Linux
                    ct = new OConnectLinuxUSB(system,device);
                    break;
                case 3 : // Windows
                    if(device.isPhoenixDevice())
                    {
                        ct = new OConnectPCPhx(system, device, (byte)8, 512);
                    }
                    else
                    {
                        ct = new OConnectPCUSB(system,device);
                    }
                    break;
                default:
                    ct = new OConnectMacUSB(system,device);
                    break;
            }
        }
        String raccority = "file:/";
        String fullclassname="RalreVan.OLoggerUF" + device.getModelNumber();
        ClassLoader loader = null;
        OLogger ulgr = null;                  
        try 
        {
            // A URLClassLoader delegates to its parent first, so a class on the application
            // classpath is found there before the file:/ root is searched.
            loader = new URLClassLoader(new URL[] { new URL(raccority) });
            Class uloggerclass = loader.loadClass(fullclassname);
            // The class name is built from the model number, e.g. model 21 loads
            // RalreVan.OLoggerUF21.
            if (uloggerclass!=null) ulgr = (OLogger)uloggerclass.newInstance();
            else throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_INSTANTIATE_CLASS_OBJECT, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_INSTANTIATE_CLASS_OBJECT));
            ulgr.initObject(system,device);
            try 
            {
                numbytes = ulgr.getMemorySize();
                // The number of reads is memory size divided by the connection's response buffer
                // size, using integer division. Example: 65536 / 64 gives 1024 reads, and 1000 /
                // 64 gives 15.
                block = numbytes / ct.getResponseBufferSize();
            }
            catch (Exception ex)
            {
                loggingSystem.writeLoggingMessage("Error getting logger's memory size");
            }
            try
            {
                // For a logger class that is not an OLoggerUSB the cast throws, the catch logs it,
                // and the earlier readSpeed is kept.
                readSpeed = ((OLoggerUSB) ulgr).getReadSpeed();
            }
            catch (Exception ex)
            {
                loggingSystem.writeLoggingMessage("Error getting logger's read speed");
            }
          
              ulgr.deleteLogger();
          } 
      catch (Exception ex)
          {
              loggingSystem.writeLoggingMessage("Error loading logger class file");
          }
        // Both buffers are sized by the connection and cleared before the probe command is filled
        // in.
        byte[] command = new byte[ct.getCommandBufferSize()];
        byte[] response = new byte[ct.getResponseBufferSize()];
        ct.nullOutBuffer(response, ct.getResponseBufferSize());
        ct.nullOutBuffer(command, ct.getCommandBufferSize());
        
          
        command[0] = 9;
        command[1] = 2;       
        ct.transmitCommand(command, response,(short) 500,2);
        int datalength = ct.getDataSize();
        // Speed 4 is chosen only when the probe returned data, the first reply byte matches the
        // first command byte, and bytes 1 and 2 convert to 2564.
        if (datalength>0 && response[0]==9 && OLoggerUtilities.convertToInteger(response, 1, 2)== 2564)
        {
            readSpeed = 4;
        }
            
        if(!device.isPhoenixDevice())
        {
            // Any speed other than 3 is labelled "Slow".
            loggingSystem.writeLoggingMessage(Level.FINEST, "Using " + ((readSpeed == 3) ? "Speedy" : "Slow") + "-speed READ on " + ((OnsetSystem.isWindoze())?"Windows":"Mac") + " platorm" );
        }
       
        // writecount is both the offset into this buffer and the address passed to each read
        // command.
        byte[] forceReadoutBuffer = new byte [numbytes];
        int totalcount = 0;
        int writecount = 0;
        double m_percent = 0;
        int last_read_done = 0;
        int percent = -1;
        int readcount = 0;
        int numRetries = 0;
           
        try{
        // Only a successful read advances readcount, so a failed read repeats the same address
        // until isRetryWarranted returns false.
        while (readcount< block)
        {
            boolean readworked = false;

            try
            {
                if(device.isPhoenixDevice())
                {
                    readworked=loggingSystem.executeREADCommand(ct, response, writecount, 500);
                }
                else if ((device.getPID() != 769)){
                   readworked=loggingSystem.executeREADCommand(ct,response,writecount, 500,readSpeed);
                }
                else
                {
                    readworked = loggingSystem.writeECommand(ct, response, writecount, 256);
                }
            }
            catch (OException ex)
            {
                // A lost connection after some data was read still hands over the partial buffer
                // and reports 100 percent. Any other OException, or a failure before any data,
                // reports 0 percent.
                if(ex.getStatus()==OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER && writecount > 0) 
                {
                    loggingSystem.setForceReadoutBuffer(forceReadoutBuffer);
                    messenger.setErrorCode(0);
                    messenger.setPercentComplete(100);
                    messenger.setTaskComplete();
                    return;
                }
                messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                return;
            }
            // On devices with a coupler, the same block is read again, and that result replaces
            // the first.
            if (readworked && device.hasCoupler())
            {
                readworked = loggingSystem.executeReRead(ct, writecount,response,ct.getDataSize(), 500,readSpeed);
            }
            if (readworked) 
            { 
                readcount += 1;
                int dataSize = ct.getDataSize();
                // If a read would run past the end of the buffer, arraycopy throws and the outer
                // catch ends the task at 0 percent.
                System.arraycopy(response, 0, forceReadoutBuffer, writecount, dataSize);
                writecount += dataSize;
                // Example: 32768 bytes written into a 65536-byte buffer gives 50.0, rounded to 50.
                m_percent = ((double)writecount/(double)forceReadoutBuffer.length)*100;
                int newPercent = (int)Math.round(m_percent);
                // report progress only when the whole percentage grows
                if(newPercent > percent){
                    messenger.setPercentComplete(newPercent);
                    loggingSystem.writeLoggingMessage( newPercent+"% complete");
                    percent = newPercent;
                }
                ++totalcount;
                // Cancellation is checked only after a successful read, so a run of failed reads
                // is not interrupted by it.
                if(messenger.getWorkerQuit()){
                    messenger.setPercentComplete(0);
                    messenger.setTaskComplete();
                    return;
                }
                else
                {
                    messenger.updateUIRead(writecount, numbytes);
                }
            }
            //We did not get a read - try again
            else
            {
                if(!system.isRetryWarranted())
                {
                    loggingSystem.writeLoggingMessage(Level.SEVERE, "Connection to the logger failed, user has been advised - bail out");

                    messenger.setPercentComplete(0);
                    messenger.setTaskComplete();
                    return;
                }
                numRetries += 1;
                loggingSystem.writeLoggingMessage(Level.SEVERE, "No data returned on READ (block) # = " + totalcount  + ", retry # " + numRetries);
            }
        }
        } catch (Exception ex) {
            messenger.setPercentComplete(0);
            messenger.setTaskComplete();
            return;
        }

        // else if we finish the while loop, we get the data set
        loggingSystem.setForceReadoutBuffer(forceReadoutBuffer);

        // Progress reaches 100 only after the buffer has been handed to loggingSystem, so anything
        // reacting to completion finds the data already set.
        messenger.setPercentComplete(100);
        messenger.setTaskComplete();
        return;
    }
  }
