package BrinoRia;

import Milebex.Milebex;

import RalreVan.OMessenger;

import com.onset.cosmos.persistence.pojos.Element;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * The class OCEFirmwareUpdate performs firmware updates to devices via the
 * Receiver.
 * 
 * This class is an implementation of a firmware updater.  
 * 
 */
public class OCEFirmwareUpdate implements IFirmwareUpdate {
    /** Reference to the CE Server */
    private hoboCEServer ceServer;
    /** Reference to the CE server's OCEReceiver */
    private OCEReceiver oceReceiver;

    /** the CE specific resource bundle */
    private static ResourceBundle bundle;
    
    /** Provides log4j logging */
    private static Logger logger = Logger.getLogger(OCEFirmwareUpdate.class); 
    
    /**
     * Private instance storage of the ID string of the current command being executed
     */
    protected String m_COMMAND_ID_STRING = new String(""); 

    // Error codes
    
    /*
     * Command status'
     */
    /** status - success */
    public final int STATUS_SUCCESS = 0;
    /** status - No files available for download/update */
    public final int STATUS_NO_FILES = 1001;
    /** status - missing file */
    public final int STATUS_MISSING_FILE = 1002;
    /** status - null object passed into the firmware update function */
    public final int STATUS_NULL_OBJECT = 1003;
    /** status - Receiver not found via configuration command */
    public final int STATUS_NO_RECEIVER = 1004;
    /** status - get system configuration command failed */
    public final int STATUS_CONFIG_CMD_FAILED = 1005;
    /** status - leave wireless network command failed */
    public final int STATUS_LEAVE_CMD_FAILED = 1006;
    /** status - upload command failed */
    public final int STATUS_UPLOAD_CMD_FAILED = 1007;
    /** status - burn command failed */
    public final int STATUS_BURN_CMD_FAILED = 1008;
    /** status - offload command failed */
    public final int STATUS_OFFLOAD_CMD_FAILED = 1009;
    /** status - read pointer(s) - comm failure */
    public final int STATUS_POINTERS_CMD_FAILED = 1010;
    /** status - The two pointers are invalid */
    public final int STATUS_POINTER_INVALID = 1011;
    /** status - prepare for update command failed */
    public final int STATUS_PREPARE_CMD_FAILED = 1012;
    /** status - firmware update was not needed for this device */
    public final int STATUS_FW_UPDATE_NOTNEEDED = 1013;
    /** status - logger device was not found on the network */
    public final int STATUS_DEVICE_NOT_FOUND = 1014;
    /** status - data packets manager is not running */
    public final int STATUS_DPM_NOT_RUNNING = 1015;
    /** status - generic error condition that the user has to deal with */
    public final int STATUS_GENERIC_ERROR = 1016;
    /** status - old version of Receiver can't be supported for FW updates */
    public final int STATUS_OLD_RECEIVER = 1017;
    /** status - Error encountered while sending the AsyncDataCtrl command */
    public final int STATUS_ASYNCDATA_CMD_FAILED = 1018;
    /** status - Error encountered while waiting for the Receiver to come back after a reset */
    public final int STATUS_RESET_CMD_FAILED = 1019;
    /** status - Error encountered while generating the CRC */
    public final int STATUS_CRC_GENERATION_FAILED = 1020;
    
    /**
     * Stores a string representation for the specific error condition
     */
    private String errorMessage;
    /**
     * Stores the specific error code from performing the firmware update
     */
    private int errorCode;
    /** Notifier that the receiver has finally been reconnected */
    private boolean receiverIsBack;
    /** Indicator as to whether this firmware update should manage the DPM */
    private boolean manageDPM;
    
    /**
     * Performs the common initialization for all constructors
     */
    private void init() {
        // store a reference to the OCEReceiver object
        setOCEReceiver(getCEServer().getOCEReceiver());
        
        try{
            // instantiate the class resource bundle
            setCEBundle(ResourceBundle.getBundle("BrinoRia/BrinoRia"));
        } catch (Exception ex ) {
            logger.error("OCEFirmwareUpdate.init: Exception thrown accessing language bundle, message = " + ex.getMessage());
        }

        // Clearing the flag in init means each updater starts out waiting for a fresh readiness
        // notification.
        setReceiverIsBack(false);
    }

    /**
     * OCEFirmwareUpdate initialization
     * <br>
     * Empty constructor obtains the hoboCEServer object from the service interface
     */
    public OCEFirmwareUpdate() {
        OnsetCEMBServer cembs = null;
        try {
            // If the service interface or management object is unavailable, ceServer stays null
            // and init then fails on getCEServer().
            cembs = (OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject();
            setCEServer(cembs.getCEServer());
        } catch (Exception ex ) {
            logger.error("OCEFirmwareUpdate.OCEFirmwareUpdate(1): caught exception " + ex.getLocalizedMessage() + " while accessing the CE ServiceInterface");
        }
       
        init();
    }
    
    /**
     * OCEFirmwareUpdate initialization
     * <br>
     * @param oceServer - a hoboCEServer object to use
     */
    public OCEFirmwareUpdate( hoboCEServer oceServer ) {
        setCEServer(oceServer);
       
        init();
    }

    /**
     * OCEFirmwareUpdate initialization
     * <br>
     * @param oceServer - a hoboCEServer object to use
     */
    public OCEFirmwareUpdate( hoboCEServer oceServer, boolean bManageDPM ) {
        setCEServer(oceServer);
       
        init();
    }

    /**
     * Check a device serial number against the list of devices available for update.
     * <br>
     * @param strDevSerialNum
     * @return The method will return OCEFWUpdateTarget object, that wraps the device
     * update object if no match found null will be returned. The returned 
     * OCEFWUpdateTarget object will include the appropriate firmware update file name
     * that is to be used for the device update and it may be null. The object will
     * also include the Element object that identifies the device for the device
     * that is being updated.
     * 
     * If null is returned the caller can assume that no update is needed and there
     * is nothing to do.
     */
    @Override
    public OCEFWUpdateTarget checkSerialNumber(String strDevSerialNum){
        //Log update task start
        logger.info("OCEFirmwareUpdate.checkSerialNumber: Started...");
        OCEFWUpdateTarget updTgt = null;

        // Clearing the code here also clears the message, because setErrorCode resets it.
        setErrorMessage("");
        setErrorCode(STATUS_SUCCESS);
        
        try {
            // The serial number is the key into the pending update list. An absent key gives null,
            // which tells the caller no update is needed.
            if ( getCEServer().getOCEFirmwareUpdates().getFWUpdateList().containsKey( strDevSerialNum ) ) {
                updTgt = (OCEFWUpdateTarget) getCEServer().getOCEFirmwareUpdates().getFWUpdateList().get(strDevSerialNum);
            } else {
                updTgt = null;
            }
                
        } catch (Exception ex) {
            // Any exception is logged and null is returned, which is the same result as "no
            // update".
            logger.error("OCEFirmwareUpdate.checkSerialNumber: Caught exception - ex = " + ex.getLocalizedMessage());
        }

         return updTgt;
    }
    
    /**
     * Update device firmware.
     * <br>
     * @param target - the object that wraps the Element and firmware update data
     * @param messenger - the object that contains user-interface data variables
     * @param  nMessageLine - 
     * -1 = use the screen output elements - program mode
     * other (line #) = use the screen output elements - console mode
     * @param  bManageDPM - boolean that indicates whether or not to stop and re-start the DPM
     * 
     * <p>
     * If successful a call to the Engine Observable to deviceUpdated will be
     * executed so the application can handle any necessary
     * user-interface updates.
     * </p>
     * 
     * @return - boolean indicating whether the file update executed successfully
     */
    @Override
    public boolean updateDeviceFW( OCEFWUpdateTarget target , OMessenger messenger , int nMessageLine, boolean bManageDPM ){
        boolean bSuccess = true;
        
        setManageDPM(bManageDPM);
        
        m_COMMAND_ID_STRING = "OCEFirmwareUpdate.updateDeviceFW (UpdTgt): ";
        setErrorMessage(OCEFirmwareUpdate.bundle.getString("error.condition.message"));
        setErrorCode(STATUS_SUCCESS);

        logger.info(m_COMMAND_ID_STRING + "\n********** Updating firmware in s/n " + target.getSerialNumber() + " current FW vers = " + target.getDeviceFWVersion() + " with firmware file = " + target.getFileName() + "**********\n" );
        
        //////////////////////////////////////////////////////////////////////////////
        // Register this updater with the Receiver                                  //
        //////////////////////////////////////////////////////////////////////////////
        getCEServer().getOCEReceiver().setObjFirmwareUpdate(this);
        
        //////////////////////////////////////////////////////////////////////////////
        // Set up some initial data                                                 //
        //////////////////////////////////////////////////////////////////////////////
        short wNodeShortAddr = target.getElement().getShortId().shortValue();
        // Whether the target is the Receiver itself or a node decides every later branch: pausing
        // async data versus offloading node records, and which reset wait and cleanup follow.
        boolean isReceiver = ( wNodeShortAddr == getCEServer().getOCEReceiver().getShortID() );
        
        if ( target == null ) {
            logger.info(m_COMMAND_ID_STRING + "Exiting - null object provided");
            setErrorCode(STATUS_NULL_OBJECT);
            messenger.setTaskComplete();
            return false;
        }

        logger.info(m_COMMAND_ID_STRING + "Processing device " + target.getTargetModel() + ", serial number " + target.getElement().getSerialNumber() + ", short ID " + OCEUtilities.shortToHexString(target.getElement().getShortId().shortValue()));
        
        // Check the receiver firmware version number from the device cache - if it
        // is below 36 (e.g., 0x24), don't do any firmware updates
        if ( !isReceiver ) {
            try {
                String strFWVersion = getCEServer().findEntryInCache( getCEServer().getOCEReceiver().getSerialNumber() ).getFirmwareVersion();
                // Integer.decode accepts both decimal and 0x-prefixed hex, so "36" and "0x24" are
                // the same threshold. A version string it cannot parse lands in the catch below
                // and is reported as STATUS_NO_RECEIVER.
                if ( Integer.decode(strFWVersion).intValue() < 36 ) {
                    logger.error(m_COMMAND_ID_STRING + bundle.getString("receiver.firmware.old"));
                    setErrorMessage(bundle.getString("receiver.firmware.old"));
                    setErrorCode(STATUS_OLD_RECEIVER);
                    messenger.setTaskComplete();
                    return false;
                }
            } catch ( Exception ex ) {
                logger.error(m_COMMAND_ID_STRING + "Exception caught while accessing Receiver's firmware version number from cache entry, = " + ex.getLocalizedMessage());
                setErrorCode(STATUS_NO_RECEIVER);
                messenger.setTaskComplete();
                return false;
            }
        }
       
        if ( nMessageLine != -1 ) {
            messenger.updateUIWrite(OCEFirmwareUpdate.bundle.getString("getting.system.configuration"), nMessageLine , 2 , true);
        } else {
            messenger.getjLabelComp().setText( MessageFormat.format(OCEFirmwareUpdate.bundle.getString("updating.0"), target.getElement().getSerialNumber()));
        }
        
        //////////////////////////////////////////////////////////////////////////////
        // Read the system configuration of the device                              //
        //////////////////////////////////////////////////////////////////////////////
        logger.info(m_COMMAND_ID_STRING + "Issue the Get System Config command ");
        OCECommandSysConfigGet oceGetSysConfig = new OCECommandSysConfigGet( getCEServer().getOCEReceiver(), wNodeShortAddr, target.getElement() );
        // The command is queued with the Receiver before its thread starts, so the response can be
        // routed back to it. Every command below follows the same queue-then-start order.
        getOCEReceiver().addCommandToList( (byte) 0xB0, oceGetSysConfig, wNodeShortAddr, true, oceGetSysConfig.getResponseWaitTime());
        oceGetSysConfig.start();

        // The third argument caps the wait at 3000 or the command's own response time, whichever
        // is smaller.
        if ( hoboCEServer.waitForThread(oceGetSysConfig, oceGetSysConfig.getResponseWaitTime(), Math.min(3000,oceGetSysConfig.getResponseWaitTime())) == false ) {
            logger.error(m_COMMAND_ID_STRING + "Error on the Get System Config command ");              
            setErrorCode(STATUS_CONFIG_CMD_FAILED);
            messenger.setTaskComplete();
            return false;
        } 
        if ( oceGetSysConfig.getCommandStatus() != 0 ) {
            logger.error(m_COMMAND_ID_STRING + "Get System Config reported error " + oceGetSysConfig.getCommandStatus() + " from node");
            setErrorCode(STATUS_CONFIG_CMD_FAILED);
            messenger.setTaskComplete();
            return false;
        }

        // The Receiver path pauses its asynchronous data stream instead of offloading records.
        // Nodes must have all records offloaded before their flash is overwritten.
        if ( isReceiver ) {
            getCEServer().getOCEReceiver().setFWUpdateInProcess( true );
       
            int nSecondsWaited = 0;
            int nLoopWaitForParse = 120; // seconds
            
            //////////////////////////////////////////////////////////////////////////
            // Wait for the DPM to go idle before pausing the async data            //
            //////////////////////////////////////////////////////////////////////////
            logger.info(m_COMMAND_ID_STRING + "Will wait up to " + nLoopWaitForParse + " seconds for Data Packets Manager (DPM) to go idle" );
            
            // Packet read delay above 1 is taken as the DPM being idle. The loop polls once a
            // second for up to 120 seconds.
            while ( nSecondsWaited++ < nLoopWaitForParse ) {
                // The poll happens before the sleep, so an already idle DPM is detected on the
                // first pass without any delay.
                if ( getCEServer().getDataPacketsManager().getPacketReadDelay() > 1 ) {
                    logger.info(m_COMMAND_ID_STRING + "Before AsyncDataCtrl command, waited " + nSecondsWaited + " seconds for DPM to go idle" );
                    break;
                }
                hoboCEServer.sleep_ex( 1 );
            }
            
            if ( nSecondsWaited >= nLoopWaitForParse ) {
                logger.error(m_COMMAND_ID_STRING + "Before AsyncDataCtrl command, waited " + nSecondsWaited + " seconds, DPM never went idle" );
                setErrorCode(STATUS_OFFLOAD_CMD_FAILED);
                performDeviceReset( wNodeShortAddr );
                messenger.setTaskComplete();
                return false;
            }
            
            logger.info(m_COMMAND_ID_STRING + "Issue the AsyncDataCtrl command ");
            // The argument 1 is passed as the command's data byte and is used as-is.
            OCECommandAsyncDataCtrl oceAsyncDataCtrl = new OCECommandAsyncDataCtrl( getCEServer().getOCEReceiver(), (byte) 1 );
            getCEServer().getOCEReceiver().addCommandToList( (byte) 0x2C, oceAsyncDataCtrl, wNodeShortAddr, true, 30000 );
            oceAsyncDataCtrl.start();
 
            if (hoboCEServer.waitForThread(oceAsyncDataCtrl, 30000, Math.min(30000,oceAsyncDataCtrl.getResponseWaitTime())) == false) {
                logger.error(m_COMMAND_ID_STRING + "Error on the AsyncDataCtrl command");
                setErrorCode(STATUS_ASYNCDATA_CMD_FAILED);
                messenger.setTaskComplete();
                return false;
            }
            if (oceAsyncDataCtrl.getCommandStatus() != 0) {
                logger.error(m_COMMAND_ID_STRING + "Get System Config reported error " + oceAsyncDataCtrl.getCommandStatus() + " from node");
                setErrorCode(STATUS_ASYNCDATA_CMD_FAILED);
                messenger.setTaskComplete();
                return false;
            }
            
            logger.info(m_COMMAND_ID_STRING + "The AsyncDataCtrl command completed");
        } else { // the device is a node, not the Receiver
            if ( nMessageLine == -1 ) {
                messenger.getjLabelComp().setText(OCEFirmwareUpdate.bundle.getString("waiting.for.cached.data"));
            } else {
                messenger.updateUIWrite(OCEFirmwareUpdate.bundle.getString("waiting.for.cached.data2"), nMessageLine, 2, true);
            }
            
            /////////////////////////////////////////////////////////////////////
            // Offload all the existing records from the node, and wait for it //
            /////////////////////////////////////////////////////////////////////
            logger.info(m_COMMAND_ID_STRING + "Issue the Bootload Offload Data command ");
            OCECommandBootloadOffloadData oceBootOff = new OCECommandBootloadOffloadData( getCEServer().getOCEReceiver(), wNodeShortAddr, target.getElement() );
            getCEServer().getOCEReceiver().addCommandToList( (byte) 0xB1, oceBootOff, wNodeShortAddr, true, oceBootOff.getResponseWaitTime());
            oceBootOff.start();
            if ( hoboCEServer.waitForThread(oceBootOff, oceBootOff.getResponseWaitTime(), Math.min(3000,oceBootOff.getResponseWaitTime())) == false ) {
                logger.error(m_COMMAND_ID_STRING + "Error on the Bootload Offload Data command");
                setErrorCode(STATUS_OFFLOAD_CMD_FAILED);
                messenger.setTaskComplete();
                return false;
            }
            if (oceBootOff.getCommandStatus() != 0) {
                logger.error(m_COMMAND_ID_STRING + "Bootload Offload Data reported error " + oceBootOff.getCommandStatus() + " from node");
                setErrorCode(STATUS_OFFLOAD_CMD_FAILED);
                messenger.setTaskComplete();
                return false;
            }
            
            int nDataPtr = 0;
            int nTransPtr = 0;
            int nSecondsWaited = 0;
            // Take the connection interval and push it up into the seconds range
            // with the division by 1000, then double the # of seconds to wait.
            int nLoopWaitForCache = target.getElement().getConnectionInterval().intValue()/1000*2;
            logger.info(m_COMMAND_ID_STRING + "Will wait up to " + nLoopWaitForCache + " seconds for pointers in target node to match" );
            while (nSecondsWaited++ < nLoopWaitForCache) {
                /////////////////////////////////////////////////////////////////////
                // Check to see whether a Receiver plug event is in progress - if  //
                // so, bail out of the pointer checking & firmware update attempt  //
                /////////////////////////////////////////////////////////////////////
                if ( getCEServer().isProcessingPlugEvent() ) {
                    logger.error(m_COMMAND_ID_STRING + "During wait for Bootload Offload Data to complete, Receiver async reader went missing aborting from update attempt" );
                    setErrorCode(STATUS_NO_RECEIVER);
                    performDeviceReset( wNodeShortAddr );
                    messenger.setTaskComplete();
                    return false;
                }
                
                nDataPtr = getDataFilePointer( wNodeShortAddr );
                nTransPtr = getTransmitPointer( wNodeShortAddr );
                // If both pointer reads fail, each returns -1, so they compare equal and the loop
                // exits as if the pointers matched.
                if ( nDataPtr == nTransPtr ) {
                    logger.info(m_COMMAND_ID_STRING + "After Bootload Offload Data, waited " + nSecondsWaited + " seconds for pointers to match, at " + nDataPtr );
                    break;
                } else {
                    logger.info(m_COMMAND_ID_STRING + "After Bootload Offload Data, waiting for pointers to match, data ptr =  " + nDataPtr + ", Trans ptr = " + nTransPtr + ", counter at " + nSecondsWaited + " of " + nLoopWaitForCache );
                    hoboCEServer.sleep_ex( 1 );
                } 
            }
            // the loop counter only passes the limit when the pointers never matched
            if ( nSecondsWaited > nLoopWaitForCache ) {
                logger.error(m_COMMAND_ID_STRING + "After Bootload Offload Data, waited " + nSecondsWaited + " seconds, pointers never matched - DataPtr=" + nDataPtr + ", TransPtr=" + nTransPtr );
                setErrorCode(STATUS_OFFLOAD_CMD_FAILED);
                performDeviceReset( wNodeShortAddr );
                messenger.setTaskComplete();
                return false;
            }
        }
        
        // The DPM is stopped only when the caller asked for it. performDPMStop returns false when
        // this updater does not manage the DPM, but that branch is never reached here.
        if ( isManageDPM() ) {
            logger.info(m_COMMAND_ID_STRING + "bManageDPM == true, stopping DPM" );
            //////////////////////////////////////////////////////////////////////////
            // Stop the DPM before the update                                       //
            ////////////////////////////////////////////////////////////////////////// 
            if ( nMessageLine == -1 ) {
                messenger.getjLabelComp().setText(OCEFirmwareUpdate.bundle.getString("waiting.for.dpm"));
            } else {
                messenger.updateUIWrite(OCEFirmwareUpdate.bundle.getString("waiting.for.data.packets.manager"), nMessageLine , 2 , true);
            }
            
            if (performDPMStop() == false) {
                logger.error(m_COMMAND_ID_STRING + "There is no data packets manager instantiated!");
                setErrorCode(STATUS_OFFLOAD_CMD_FAILED);
                performDeviceReset( wNodeShortAddr );
                messenger.setTaskComplete();
                return false;
            }
        } else {
            logger.info(m_COMMAND_ID_STRING + "bManageDPM == false, leaving DPM state alone" );
        }
        
        //////////////////////////////////////////////////////////////////////////////
        //  Prepare for the update                                                  //
        //////////////////////////////////////////////////////////////////////////////
        if ( isReceiver ) {
            getCEServer().getOCEReceiver().setFWUploadInProcess( true );
        }
        
        if ( nMessageLine != -1 ) {
            messenger.updateUIWrite(OCEFirmwareUpdate.bundle.getString("prep.for.firmware.upload"), nMessageLine , 2 , true);
        } else {
            messenger.getjLabelComp().setText(OCEFirmwareUpdate.bundle.getString("tell.device.prepare.for.upload"));
        }

        /////////////////////////////////////////////////////////////////////
        // Perform the prepare for the update                              //
        /////////////////////////////////////////////////////////////////////
        logger.info(m_COMMAND_ID_STRING + "Issue the Bootload Prepare command ");
        OCECommandBootloadPrepare oceBootPrep = new OCECommandBootloadPrepare( getCEServer().getOCEReceiver(), wNodeShortAddr, target.getElement() );
        getCEServer().getOCEReceiver().addCommandToList( (byte) 0xB2, oceBootPrep, wNodeShortAddr, true, oceBootPrep.getResponseWaitTime());
        oceBootPrep.start();
        if ( hoboCEServer.waitForThread(oceBootPrep, oceBootPrep.getResponseWaitTime(), Math.min(3000,oceBootPrep.getResponseWaitTime())) == false ) {
            performErrorCleanup( STATUS_PREPARE_CMD_FAILED, "Error on the Bootload Prepare command ", null, wNodeShortAddr, messenger );
            return false;
        } else {
            if (oceBootPrep.getCommandStatus() != 0) {
                performErrorCleanup( STATUS_PREPARE_CMD_FAILED, "Bootload Prepare reported error " + oceBootPrep.getCommandStatus() + " from node", null, wNodeShortAddr, messenger );
                return false;
            }
        }
        
        /////////////////////////////////////////////////////////////////////
        // Generate the CRC                                                //
        /////////////////////////////////////////////////////////////////////
        if (target.generateCRC() == false) {
            setErrorCode(STATUS_CRC_GENERATION_FAILED);
            performErrorCleanup( getErrorCode(), OCEFirmwareUpdate.bundle.getString("firmware.not.uploaded.crc.error"), "Error on CRC generation", wNodeShortAddr, messenger );
            messenger.setTaskComplete();
            return false;
        }
        
        /////////////////////////////////////////////////////////////////////
        // Perform the data upload, 58 bytes at a time                     //
        /////////////////////////////////////////////////////////////////////
        if ( nMessageLine != -1 ) {
            messenger.updateUIWrite(OCEFirmwareUpdate.bundle.getString("uploading.firmware.image"), nMessageLine , 2 , true);
        } else {
            messenger.getjLabelComp().setText(OCEFirmwareUpdate.bundle.getString("uploading.firmware.update"));
        }

        // The image is uploaded in 58-byte chunks, apart from a shorter final chunk.
        int nDataPos = 0, nChunkSize = 58;
        logger.info(m_COMMAND_ID_STRING + "Issue the Bootload Packet Upload commands loop");
        messenger.setProgressBarIndeterminate(false);
        
        // Optional fixed delay after each upload, taken from a system property
        String strInterUploadDelay = System.getProperty("ce.fw.upload.delay", "0");
        int nInterUploadDelay = Integer.parseInt(strInterUploadDelay);
        
        Boolean bRetval = false;
        int nRetries = 1;
        
        // This loop exits only through a break. bRetval becomes true only when every byte has been
        // acknowledged; every other exit fails the upload.
        while (1==1) {
            if ( getCEServer().isProcessingPlugEvent() ) {
                logger.error(m_COMMAND_ID_STRING + "During wait for Bootload Offload Data to complete a Receiver unplug/plug event has occurred, aborting from update attempt" );
                break;   // exit the while loop and fail this update attempt
            }
            
            OCECommandBootloadPacketUpload oceBootUpload = new OCECommandBootloadPacketUpload( getCEServer().getOCEReceiver(), wNodeShortAddr, target.getElement() );

            // Each packet takes nChunkSize bytes from the image starting at nDataPos.
            oceBootUpload.setFWPacketData( target.getDataArray(), nDataPos, nChunkSize );
          
            // A null result from addCommandToList means the command was not queued, so it is never
            // started.
            if ( getCEServer().getOCEReceiver().addCommandToList( (byte) 0xB3, oceBootUpload, wNodeShortAddr, true, oceBootUpload.getResponseWaitTime()) == null ) {
                logger.error(m_COMMAND_ID_STRING + "Error adding the Bootload Packet Upload command to the command list");
                break;
            }
             
            oceBootUpload.start();
            boolean bWaitReply = hoboCEServer.waitForThread(oceBootUpload, oceBootUpload.getResponseWaitTime(), Math.min(3000,oceBootUpload.getResponseWaitTime()));

            if ( bWaitReply == false ) {
                logger.error(m_COMMAND_ID_STRING + "Error on the Bootload Packet Upload command ");
                break;
            } else {
                if (oceBootUpload.getCommandStatus() != 0) {
                    // 1012 = no response from the device
                    if ( oceBootUpload.getCommandStatus() == 1012 && !target.getElement().isEndpoint()) {
                        // The counter is compared before it is incremented. It starts at 1, so the
                        // first chunk can be re-sent 3 times. After any successful chunk it is
                        // reset to 0, so later chunks can be re-sent 4 times. Only status 1012 on
                        // a device that is not an endpoint is retried, and nDataPos stays where it
                        // is so the same chunk is sent again.
                        if ( nRetries++ <= 3 ) {
                            // re-send the same chunk
                            logger.info(m_COMMAND_ID_STRING + "Error - no response to the Bootload Packet Upload command - retry # " + nRetries);
                        }
                        else {
                            logger.error(m_COMMAND_ID_STRING + "Error - no response to the Bootload Packet Upload command - retries exhausted");
                            break;
                        }
                    } else {
                        logger.error(m_COMMAND_ID_STRING + "Error - error on the Bootload Packet Upload command, code = " + oceBootUpload.getCommandStatus());
                        break;
                    }
                } else {
                    // reset the # of retries back to 0 because the command was successful
                    nRetries = 0;
                    nDataPos += nChunkSize;
                    
                    if (nDataPos >= target.getDataSize()) {
                        logger.info(m_COMMAND_ID_STRING + "Done with the upload, iDataPos = " + nDataPos);
                        bRetval = true;
                        break;
                    }
                    
                    // The final chunk is shrunk to the bytes that remain. For a 300-byte image,
                    // after 5 chunks nDataPos is 290, so the last chunk becomes 300 - 290 = 10
                    // bytes.
                    if ((target.getDataSize() - nDataPos) < nChunkSize ) {
                        nChunkSize = target.getDataSize() - nDataPos;
                        logger.info(m_COMMAND_ID_STRING + "Last upload will be " + nChunkSize + " bytes ");
                    }
                    
                    // The percentage is truncated toward zero. For example, 116 of 300 bytes gives
                    // 38.
                    messenger.setPercentComplete( (int)(((double)nDataPos / (double)target.getDataSize())*100.0) );
                    if ( nMessageLine != -1 ) {
                        messenger.updateUIWrite(MessageFormat.format(OCEFirmwareUpdate.bundle.getString("uploading.firmware.image.0"),messenger.getPercentComplete()), nMessageLine , 2 , false);
                    }
                    logger.info(m_COMMAND_ID_STRING + "Percent complete = " + messenger.getPercentComplete() );
                    
                    if ( nInterUploadDelay > 0 ) {
                        logger.debug(m_COMMAND_ID_STRING + "Inter-upload delay = " + nInterUploadDelay);
                        hoboCEServer.sleepi_ex( nInterUploadDelay );
                    }
                }
            }
        }
        
        messenger.setProgressBarIndeterminate(true);
        
        if ( bRetval == false ) {
            performErrorCleanup( STATUS_UPLOAD_CMD_FAILED, OCEFirmwareUpdate.bundle.getString("upload.process.failed"), "Error on Upload process", wNodeShortAddr, messenger );
            messenger.setTaskComplete();
            return false;
        } else {
            //start burning the new firmware to the nodes
            if ( nMessageLine != -1 ) {
                messenger.updateUIWrite(OCEFirmwareUpdate.bundle.getString("burning.firmware"), nMessageLine , 2 , true);
            } else {
                messenger.getjLabelComp().setText(OCEFirmwareUpdate.bundle.getString("burning.firmware.update"));
            } 

            // The housekeeping bypass is cleared again only when isManageDPM is true, both at the
            // end of this method and in performErrorCleanup.
            if ( isReceiver ) {
                logger.info(m_COMMAND_ID_STRING + "Updating the FW in the Receiver - tell the Housekeeping thread to skip processing");
                getCEServer().getHouseKeepingObject().setByPass( true );
            }
            
            logger.info(m_COMMAND_ID_STRING + "Issue the Bootload CRC Burn command ");
            OCECommandBootloadCRCBurn oceBootCRCBurn = new OCECommandBootloadCRCBurn( getCEServer().getOCEReceiver(), wNodeShortAddr, target.getElement(), target.getCRC() );
            getCEServer().getOCEReceiver().addCommandToList( (byte) 0xB4, oceBootCRCBurn, wNodeShortAddr, true, oceBootCRCBurn.getResponseWaitTime());
            oceBootCRCBurn.start();
            if ( hoboCEServer.waitForThread(oceBootCRCBurn, oceBootCRCBurn.getResponseWaitTime(), Math.min(3000,oceBootCRCBurn.getResponseWaitTime())) == false ) {
                performErrorCleanup( STATUS_BURN_CMD_FAILED, OCEFirmwareUpdate.bundle.getString("error.on.burn.process"), "Error on Burn command", wNodeShortAddr, messenger );
                return false;
            } else {
                if (oceBootCRCBurn.getCommandStatus() != 0) {
                    logger.info(m_COMMAND_ID_STRING + "The Bootload CRC Burn command failed");
                    performErrorCleanup( STATUS_BURN_CMD_FAILED, OCEFirmwareUpdate.bundle.getString("error.on.burn.process"), "Error on Burn command", wNodeShortAddr, messenger );
                    return false;
                }
                logger.info(m_COMMAND_ID_STRING + "The Bootload CRC Burn command succeeded - device doing a reset");
            }
            
            if ( isReceiver ) {
                // This tells the receiver object that its device is resetting after the burn, and
                // the wait below depends on the readiness callback that follows.
                getOCEReceiver().setResetInProcess( true );
                logger.info(m_COMMAND_ID_STRING + "The device is doing a reset, told the OCEReceiver to bail out of the async reader");
                
                // Wait for the Receiver to come back after the reset
                messenger.setProgressBarIndeterminate(true);
                if ( nMessageLine != -1 ) {
                    messenger.updateUIWrite(OCEFirmwareUpdate.bundle.getString("waiting.for.completion"), nMessageLine , 2 , true);
                } else {
                    // not console mode - update the value of the jLabelComp
                    messenger.getjLabelComp().setText(OCEFirmwareUpdate.bundle.getString("wait.for.device.complete.update"));
                } 
                
                // Remove the firmware update from the OCEDeviceFirmwareUpdates object
                try {
                    // The pending update entry is removed before the wait, so a Receiver that
                    // never comes back still has its entry cleared.
                    getCEServer().getOCEFirmwareUpdates().getFWUpdateList().remove(target.getElement().getSerialNumber());
                    logger.info("OCEFirmwareFiles: Firmware update applied to Receiver, entry in OCEDeviceFirmwareUpdates for " + target.getElement().getSerialNumber() + " has been deleted");
                } catch(Exception ex){
                     logger.info("OCEFirmwareFiles: Exception - Firmware update entry in OCEDeviceFirmwareUpdates for " + target.getElement().getSerialNumber() + " not deleted");
                }
                
                int nLoopWaitForBurn = 0;
                
                // Each pass sleeps 10 and adds 10 to the counter. The wait ends once the counter
                // exceeds 180, which is after 19 passes (a count of 190), unless
                // notifyUpdaterReceiverReady sets the flag first.
                while ( !isReceiverBack() ) {
                    hoboCEServer.sleep_ex( 10 );
                    nLoopWaitForBurn += 10;
                    
                    if ( nLoopWaitForBurn > 180 ) {
                        logger.error(m_COMMAND_ID_STRING + "Wait for firmware burn in Receiver exhausted, exiting from wait");
                        setErrorCode(STATUS_BURN_CMD_FAILED);
                        break;
                    }
                }
                
                // the firmware upload to the Receiver is finished
                getCEServer().getOCEReceiver().setFWUploadInProcess( false );
                
                logger.info(m_COMMAND_ID_STRING + "After the wait for the Receiver firmware burn, was " + (isReceiverBack()?"":"not") + " notified" );
                if ( !isReceiverBack() ) {
                    bSuccess = false;
                    setErrorCode(STATUS_NO_RECEIVER);
                }
                
                // Report the Receiver's firmware version
                getCEServer().getServiceInterface().getCEObservable().reportFirmwareVersion(getCEServer().getOCEReceiver().getPICFirmwareVersion());
            }
            else {
                // the firmware upload to the node is finished
                getCEServer().getOCEReceiver().setFWUploadInProcess( false );
                
                // endpoints get an extra pause after the burn
                if ( target.getElement().isEndpoint() ) {
                    // Endpoints get a 60-unit pause before the deployment is re-read.
                    hoboCEServer.sleep_ex( 60 );
                }
                
                // re-read the current deployment to get an updated view of the firmware version
                getCEServer().getCEDataStorage().retrieveCurrentDeployment();
                
                // Grab the element corresponding to this serial number, and at a minimum update its firmware
                // version number in the current deployment
                Element element = getCEServer().getCEDataStorage().lookUpDevice( target.getSerialNumber() );
                // element can be null here, and it is passed to updateFWVersionInDB below, which
                // reads its serial number.
                if ( element != null )
                    element.setFirmwareVersion( target.getFWVersion() );
                else 
                    logger.error(m_COMMAND_ID_STRING + "failure to obtain the Element for the target device from the current deployment");
                
                // Mark the device cache entry as firmware updated
                OCEDeviceCacheEntry cacheEntry = (OCEDeviceCacheEntry) getCEServer().getDeviceCache().get(Long.decode(target.getSerialNumber()));
                if ( cacheEntry != null )
                    cacheEntry.setFirmwareUpdated(true);
                
                this.updateFWVersionInDB( element );
                
                // Remove the firmware update from the OCEDeviceFirmwareUpdates object
                try {
                    getCEServer().getOCEFirmwareUpdates().getFWUpdateList().remove(target.getElement().getSerialNumber());
                    logger.info("OCEFirmwareFiles: Firmware update applied to node, entry in OCEDeviceFirmwareUpdates for " + target.getElement().getSerialNumber() + " has been deleted");
                } catch(Exception ex){
                     logger.info("OCEFirmwareFiles: Exception - Firmware update entry in OCEDeviceFirmwareUpdates for " + target.getElement().getSerialNumber() + " not deleted");
                }
                
                // Notify the observers of the completed update
                logger.debug(m_COMMAND_ID_STRING + "Invoking the firmwareUpdateComplete observable");
                getCEServer().getServiceInterface().getCEObservable().firmwareUpdateComplete(getCEServer().getCEDataStorage().getCurrentDeployment(), target.getFWVersion(), target.getSerialNumber());
                logger.debug(m_COMMAND_ID_STRING + "Invoking the deviceUpdated observable");
                getCEServer().getServiceInterface().getCEObservable().deviceUpdated(getCEServer().getCEDataStorage().getCurrentDeployment(), target.getElement().getSerialNumber());
                
                // The DPM is restarted on the node path only. On the Receiver path, the DPM is not
                // restarted in this method.
                performDPMRestart();
            }
        }
        
        // Only record the new firmware version in the cache when the update succeeded
        if ( bSuccess ) {
            // The cache is keyed by the decoded serial number, so a serial that is not numeric
            // throws NumberFormatException here.
            OCEDeviceCacheEntry cacheEntry = getCEServer().findEntryInCache( Long.decode(target.getElement().getSerialNumber()).longValue() );
            if ( cacheEntry != null ) {
                cacheEntry.setFirmwareVersion( target.getFWVersion() );
            }
        }
        
        if (bSuccess) {
            if (nMessageLine != -1) {
                messenger.updateUIWrite(OCEFirmwareUpdate.bundle.getString("update.complete"), nMessageLine, 2, true);
            } else {
                messenger.getjLabelComp().setText( OCEFirmwareUpdate.bundle.getString("firmware.update.complete") );
            }
        } else {
            if ( nMessageLine != -1 ) {
                messenger.updateUIWrite(OCEFirmwareUpdate.bundle.getString("update.failed"), nMessageLine , 2 , true);
            } else {
                // not console mode - update the value of the jLabelComp
                messenger.getjLabelComp().setText( OCEFirmwareUpdate.bundle.getString("firmware.update.failed") );
            } 
        }
        
        if ( isManageDPM() )
            getCEServer().getHouseKeepingObject().setByPass( false );

        messenger.setTaskComplete();
        
        logger.info(m_COMMAND_ID_STRING + "\n********** Update firmware in s/n " + target.getSerialNumber() + " completed **********\n");
        setErrorMessage("");
        // true is returned whenever the burn step is passed, even if the Receiver never came back.
        // The error code distinguishes that outcome.
        return true;
    }

    /**
     * Method returns a String value that describes the error condition
     * that occurred - will be called after failure detection.
     * 
     * @return the error message string
     * 
     */
    @Override
    public String getErrorMessage() {
        return this.errorMessage;
    }
    /**
     * Method returns a code that describes the error condition
     * that occurred - will be called after failure detection.
     * 
     * @return the error code
     */
    @Override
    public int getErrorCode() {
        return this.errorCode;
    }

    /*
     * Read the data file pointer of the device with the short ID, -1 on failure
     */
    private int getDataFilePointer( short wNodeShortAddr ) {
        OCECommandDataPtrGet dataPtrCmd = new OCECommandDataPtrGet( getOCEReceiver(), wNodeShortAddr );
        dataPtrCmd.setNodeShortID( wNodeShortAddr );
        getOCEReceiver().addCommandToList( (byte) 0x21, dataPtrCmd, wNodeShortAddr, true, dataPtrCmd.getResponseWaitTime() );
        dataPtrCmd.start();
        if (hoboCEServer.waitForThread(dataPtrCmd, dataPtrCmd.getResponseWaitTime(), Math.min(3000,dataPtrCmd.getResponseWaitTime())) == false) {
            logger.error("OCEFirmwareUpdate.getDataFilePointer - The Get Data Pointer command failed");
            return -1;
        }
        return dataPtrCmd.getDataFilePointer();
    }

    /*
     * Read the transmit pointer of the device with the short ID, -1 on failure
     */
    private int getTransmitPointer( short wNodeShortAddr ) {
        OCECommandTransPtrGet transPtrCmd = new OCECommandTransPtrGet( getOCEReceiver(), wNodeShortAddr );
        getOCEReceiver().addCommandToList( (byte) 0x23, transPtrCmd, wNodeShortAddr, true, transPtrCmd.getResponseWaitTime() );
        transPtrCmd.start();
        if (hoboCEServer.waitForThread(transPtrCmd, transPtrCmd.getResponseWaitTime(), Math.min(3000,transPtrCmd.getResponseWaitTime())) == false) {
            logger.error("OCEFirmwareUpdate.getTransmitPointer - The Get Transmit Pointer command failed");
            return -1;
        }
        return transPtrCmd.getTransmitPointer();
    }
   
    /*
     * Send the Reset command to the device with the short ID
     */
    private boolean performDeviceReset( short wNodeShortAddr ) {
        
        boolean bRetval = false;
        
        logger.info("OCEFirmwareUpdate.performDeviceReset - Issuing Reset command to short ID " + OCEUtilities.shortToHexString(wNodeShortAddr) );
        
        bRetval = true;
        OCECommandReset resetCmd = new OCECommandReset( getOCEReceiver() );
        resetCmd.setNodeShortID( wNodeShortAddr );
        
        getOCEReceiver().addCommandToList((byte) 0x33, resetCmd, wNodeShortAddr, true, resetCmd.getResponseWaitTime());   
        resetCmd.start();
        
        if (hoboCEServer.waitForThread(resetCmd, resetCmd.getResponseWaitTime(), Math.min(3000,resetCmd.getResponseWaitTime())) == false) {
            logger.error("OCEFirmwareUpdate.performDeviceReset - The Reset command failed");    
            bRetval = false;
        }
        if (bRetval) {
            if ( resetCmd.getCommandStatus() != 0 ) {
                logger.error("OCEFirmwareUpdate.performDeviceReset - The Reset command failed");                       
                bRetval = false;
            } else {
                // Restoring pointers and clearing the upload flag apply to nodes only. For the
                // Receiver, the caller waits for the readiness callback instead.
                if ( getOCEReceiver().getShortID() != wNodeShortAddr ) {
                    hoboCEServer.sleep_ex(1);
                    // The 1-unit sleep gives the node time to come up after the reset before its
                    // pointers are set.
                    getOCEReceiver().setTransmitAndDataPointers( wNodeShortAddr );
                    getOCEReceiver().setFWUploadInProcess( false );
                }
            }
        } else {
            logger.error("OCEFirmwareUpdate.performDeviceReset - The Reset command failed");                   
        }
        
        return bRetval;     
    } 

    /**
     * Re-start the Data Packets Manager if this updater manages it.
     */
    public boolean performDPMRestart() {
        // The restart happens only if this updater manages the DPM. The return value shows whether
        // a restart was requested.
        if ( isManageDPM() ) {
            logger.info("OCEFirmwareUpdate.performDPMRestart: Re-starting the Data Packets Manager");
            getCEServer().startup_CE_DPM();
        } else {
            logger.info("OCEFirmwareUpdate.performDPMRestart: Not managing the Data Packets Manager");
            return false;
        }
        return true;
    }

     /**
     * Perform DPM shutdown if this updater manages the DPM.
     */
    public boolean performDPMStop() {
        // This returns false both when the DPM will not shut down and when this updater does not
        // manage it.
        if ( isManageDPM() ) {
            if (getCEServer().shutdown_CE_DPM() == false) {
                logger.error("OCEFirmwareUpdate.performDPMStop: Data Packets Manager did not shut down when requested");
                return false;
            }
        }
        else {
            logger.info("OCEFirmwareUpdate.performDPMStop: Not managing the Data Packets Manager");
            return false;
        }
        return true;
    }

    /**
     * Perform cleanup after an error condition is encountered.<br>
     * Resets the device and, for the Receiver, waits for it to come back.
     */
    private boolean performErrorCleanup( int nErrorCode, String strErrDesc, String strLogMsg, short wNodeShortAddr, OMessenger messenger ) {
        logger.error("OCEFirmwareUpdate.performErrorCleanup: Cleaning up after an error, and preparing to exit from the FW update process");
        if ( strLogMsg != null ) {
            logger.error(m_COMMAND_ID_STRING + strLogMsg);
        } else {
            logger.error(m_COMMAND_ID_STRING + strErrDesc);
        }
        setErrorMessage(strErrDesc);
        setErrorCode(nErrorCode);
        performDeviceReset( wNodeShortAddr );
        
        // The Receiver gets a wait for its return after the reset. A node instead gets its upload
        // flag cleared and the DPM restarted, when this updater manages the DPM.
        if ( getOCEReceiver().getShortID() == wNodeShortAddr ) {
            messenger.setProgressBarIndeterminate(true);
            messenger.getjLabelComp().setText(OCEFirmwareUpdate.bundle.getString("wait.for.device.complete.update"));
            int nLoopWaitForBurn = 0;
            // This is the same bounded wait as after a Receiver burn: 19 passes of 10 at most. It
            // ends early once notifyUpdaterReceiverReady reports the Receiver back. A timeout
            // overrides the caller's error code with STATUS_RESET_CMD_FAILED.
            while ( !isReceiverBack() ) {
                hoboCEServer.sleep_ex(10);
                nLoopWaitForBurn += 10;
                if ( nLoopWaitForBurn > 180 ) {
                    logger.error(m_COMMAND_ID_STRING + "Wait for firmware burn in Receiver exhausted, exiting from wait");
                    setErrorCode(STATUS_RESET_CMD_FAILED);
                    break;
                }
            }
        }
        else {
            getOCEReceiver().setFWUploadInProcess( false );
            performDPMRestart();
        }
        
        if ( isManageDPM() )
            getCEServer().getHouseKeepingObject().setByPass( false );
        
        messenger.setTaskComplete();
        
        return true;
    }
    
    /**
     * Update the firmware version number for the indicated element in the database.<br>
     */
    protected boolean updateFWVersionInDB( Element element ) {
        logger.info("OCEFirmwareUpdate.updateFWVersionInDB - Updating serial # " + element.getSerialNumber() + " with firmware version " + element.getFirmwareVersion());
        
        // Retry the update while the database reports stale data ("DB-044")
        while ( getCEServer().getCEDataStorage().updateDevice( element ) == false ) {
            if ( getCEServer().getCEDataStorage().getLastResponseCode().equals( "DB-044" ) ) {
                logger.error("OCEFirmwareUpdate.updateFWVersionInDB: Encountered stale DB error condition while updating the device state - retrying");
            } else {
                logger.error("OCEFirmwareUpdate.updateFWVersionInDB: Error " + getCEServer().getCEDataStorage().getLastResponseCode() + " encountered updating the status in the DB entry for serial number " + element.getSerialNumber());
                return false;
            }
        }
        
        // Before exiting, perform the device updated observable call with the device that we just updated
        getCEServer().getServiceInterface().getCEObservable().deviceUpdated(getCEServer().getCEDataStorage().getCurrentDeployment(), element.getSerialNumber());
        
        return true;
    }
    
    /**
     * Implements a callback that can be utilized by the Receiver to notify the 
     * firmware update updater that the Receiver is back after the FW burn.
     */
    @Override
    public void notifyUpdaterReceiverReady(){
        logger.info("OCEFirmwareUpdate.notifyUpdaterReceiverReady - The Receiver is apparently back after the firmware update");
        setReceiverIsBack( true );
    }
    
    /**
     * Returns the hoboCEServer object 
     * @return hoboCEServer
     */
    public hoboCEServer getCEServer() {
        return ceServer;
    }
    /**
     * Sets the hoboCEServer object - necessary in case no parameter
     * is provided for the constructor call (call to default constructor).
     * @param newServer
     */
    public void setCEServer(hoboCEServer newServer) {
        this.ceServer = newServer;
    }
  
    /**
     * Returns the OCEReceiver object 
     * @return OCEReceiver
     */
    public OCEReceiver getOCEReceiver() {
        return oceReceiver;
    }
    /**
     * Sets the OCEReceiver object
     * @param newServer
     */
    public void setOCEReceiver(OCEReceiver newServer) {
        this.oceReceiver = newServer;
    }
    
    /**
     * @return the bundle
     */
    public static ResourceBundle getCEBundle() {
        return bundle;
    }

    /**
     * @param aBundle the bundle to set
     */
    public static void setCEBundle(ResourceBundle aBundle) {
        bundle = aBundle;
    }
    
    public void setErrorMessage( String value ){
        errorMessage = value;
    }
    public void setErrorCode( int value ){
        errorCode = value;
        // Every code change also rewrites the message: success clears it and any nonzero code
        // replaces it with the generic "error.condition.message" text. A specific message
        // therefore lasts only if it is set after the code.
        switch( errorCode ){
            case STATUS_SUCCESS:
                setErrorMessage("");
            break;
            default:
                setErrorMessage(OCEFirmwareUpdate.bundle.getString("error.condition.message"));
            break;
        }
    }

    /**
     * @return boolean indicating whether or not the receiver is back online
     */
    public boolean isReceiverBack() {
        return receiverIsBack;
    }

    /**
     * @param value - boolean indicating whether or not the receiver is back online
     */
    public void setReceiverIsBack(boolean value) {
        receiverIsBack = value;
    }

    /**
     * @return the manageDPM
     */
    public boolean isManageDPM() {
        return manageDPM;
    }

    /**
     * @param manageDPM the manageDPM to set
     */
    public void setManageDPM(boolean manageDPM) {
        this.manageDPM = manageDPM;
    }
}
