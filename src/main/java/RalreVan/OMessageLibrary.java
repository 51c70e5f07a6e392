/*
 * Defines the integer status codes used across the program and turns each into display text
 * through getMessage. Codes are a band base plus a small offset: warnings from 1000, errors from
 * 2000, critical faults from 3000 and advisories from 4000, with 0 and 1 kept for success and
 * general failure. getMessage returns either a fixed English string or a string from the OLMessage
 * resource bundle, which is loaded once when the class initializes. A few bundle strings are
 * formatted with the name from Milebex.getApplicationName(). A code with no case gets a generic
 * undefined-code text.
 */
package RalreVan;

import Milebex.Milebex;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class OMessageLibrary {
    
    /**
     * Loaded once, for the default locale, when the class initializes. If the bundle is missing,
     * the class cannot initialize at all. A key missing from it makes getString throw
     * MissingResourceException at the moment getMessage asks for it.
     */
    protected static ResourceBundle olmessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");

     /**
      * Severity ranks run from 1 (advisory) up to 4 (quit), and a higher value is more serious.
      * These share the int space with status codes, so SEVERITY_ADVISORY and
      * STATUS_GENERAL_FAILURE are both 1, and the kind of value must be known from context.
      */
     public static final int SEVERITY_QUIT = 4;

     public static final int SEVERITY_NO_LOGGER = 3;

     public static final int SEVERITY_WARNING = 2;

     public static final int SEVERITY_ADVISORY = 1;

     /**
      * Success and general failure sit below every band. getMessage matches them by the literals 0
      * and 1 rather than by these names, so changing either value here would separate it from its
      * text.
      */
     public static final int STATUS_SUCCESS = 0;

     public static final int STATUS_GENERAL_FAILURE = 1;

     /**
      * Start of the banded codes; it equals WARNINGS_BASE, so the lowest band also begins at 1000.
      */
     public static final int STATUS_CODE_BASE = 1000;

     /**
      * Each band base is a multiple of 1000 and every offset stays under 1000, so a code's band is
      * code / 1000. For example, 2046 / 1000 = 2 places COULD_NOT_OPEN_PORT among the errors.
      */
     public static final int WARNINGS_BASE = 1000;

     public static final int ERROR_BASE = 2000;

     public static final int CRITICAL_BASE = 3000;

     public static final int ADVISORY_BASE = 4000;

     /**
      * Highest banded value, ADVISORY_BASE + 999. The largest offset used below is 200, so every
      * banded code falls between STATUS_CODE_BASE and this bound.
      */
     public static final int STATUS_CODE_MAX = 4999;

    /****************** WARNINGS_BASE */    

     public static final int UPLOAD_HC0_FILES_NOT_UPLOADED = WARNINGS_BASE + 0x1;

     /**
      * Warning offsets start at 1 and have gaps. Offset 1 is UPLOAD_HC0_FILES_NOT_UPLOADED, just
      * above, which has no case in getMessage and so gets the undefined-code text. Offset 8 is not
      * assigned.
      */
     public static final int READOUT_INTERRUPTED = WARNINGS_BASE + 2;

     public static final int COULD_NOT_CONTRUCT_DEFAULT_HEADER = WARNINGS_BASE + 3;

     public static final int READOUT_WITH_STOP = WARNINGS_BASE + 4;

     public static final int READOUT_WITHOUT_STOP = WARNINGS_BASE + 5;

     public static final int READOUT_SUCCESSFUL = WARNINGS_BASE + 6;

     public static final int NO_DEVICES_ATTACHED = WARNINGS_BASE + 7;

     public static final int EEPROM_DATA_INVALID = WARNINGS_BASE + 9;

     public static final int COULD_NOT_READ_EEPROM_DATA = WARNINGS_BASE + 10;
     
     /**
      * Its message carries {0} and {1} placeholders for the read and calculated checksums, and
      * getMessage returns them unfilled.
      */
     public static final int INVALID_EEPROM_CHECKSUM = WARNINGS_BASE + 11;
     
     public static final int COULD_NOT_SELECT_SHUTTLE_BANK = WARNINGS_BASE + 12;
     
     public static final int COULD_NOT_READ_FROM_SHUTTLE = WARNINGS_BASE + 13;

     /**
      * Its text, like that of NO_DEVICES_ATTACHED, is a bundle pattern filled with the application
      * name.
      */
     public static final int NO_SHUTTLES_ATTACHED = WARNINGS_BASE + 14;
     
     public static final int DATA_FILE_IS_NOT_SIGNED = WARNINGS_BASE + 15;
     
     /**
      * Despite the name, its text comes from the bundle key about an error while parsing a text
      * file.
      */
     public static final int UNKNOWN_COLUMN_HEADER = WARNINGS_BASE + 16;

     public static final int LOGGER_NO_NEW_DATA = WARNINGS_BASE + 17;

     public static final int LOGGER_WRAP_OCCURRED_LOST_DATA = WARNINGS_BASE + 18;

     public static final int LOGGER_MEMORY_IS_FILLED = WARNINGS_BASE + 19;

     /**
      * Last warning code, 1020; its text is localized.
      */
     public static final int FIRMWARE_UPDATE_FAILED= WARNINGS_BASE + 20;

    /****************** ERROR_BASE */

     public static final int LAUNCH_COULD_NOT_START_LOGGER = ERROR_BASE + 2;

     /**
      * Error offsets start at 2, so no constant here is 2000 or 2001;
      * LAUNCH_COULD_NOT_START_LOGGER just above is 2002.
      */
     public static final int LAUNCH_LOGGER_NOT_STOPPED = ERROR_BASE + 3;

     public static final int STOP_LOGGER_NOT_LOGGING = ERROR_BASE + 4;

     public static final int GENERAL_COULD_NOT_CONNECT_TO_LOGGER = ERROR_BASE + 5;

     public static final int INVALID_BITS_PER_SAMPLE_SIZE = ERROR_BASE + 6;
     
     public static final int COULD_NOT_UPDATE_LOGGER_LOGGING_TIME = ERROR_BASE + 7;

     public static final int COULD_NOT_LAUNCH_LOGGER = ERROR_BASE + 8;

     public static final int COULD_NOT_STOP_LOGGER = ERROR_BASE + 9;

     public static final int COULD_NOT_ACCESS_LOGGERS_RTC = ERROR_BASE + 10;

     public static final int COULD_NOT_OPEN_LOGGER = ERROR_BASE + 11;

     public static final int COULD_NOT_WRITE_TO_LOGGER = ERROR_BASE + 12;

     public static final int COULD_NOT_READ_FROM_LOGGER = ERROR_BASE + 13;

     public static final int COULD_NOT_COMMUNICATE_WITH_LOGGER = ERROR_BASE + 14;

     public static final int COULD_NOT_READ_LOGGER_HEADER = ERROR_BASE + 15;

     public static final int COULD_NOT_READOUT_ON_HOLD = ERROR_BASE + 16;
     
     public static final int COULD_NOT_CREATE_TEMP_FILE = ERROR_BASE + 17;
     
     /**
      * PARSING_ERROR is 2018, an error-band code, although getMessage places its case among the
      * warnings. Case order has no effect in a switch; only the value counts.
      */
     public static final int PARSING_ERROR = ERROR_BASE + 18;

     /**
      * Offsets jump here from 18 to 42. Further gaps follow: 57 and 58, 67 to 72, 75, 94 to 99,
      * 105 to 149, and 157 to 199. getMessage matches none of these numbers, so they all give the
      * undefined-code text.
      */
     public static final int INVALID_DATA_READ_FROM_LOGGER = ERROR_BASE + 42;

     public static final int INVALID_LOGGER_HEADER_CONTENTS = ERROR_BASE + 43;

     public static final int INVALID_SHUTTLE_FLAGS = ERROR_BASE + 44;

     public static final int INVALID_SHUTTLE_INFO_VERSION = ERROR_BASE + 45;

     public static final int COULD_NOT_OPEN_PORT = ERROR_BASE + 46;

     public static final int COULD_NOT_OPEN_SOCKET = ERROR_BASE + 47;
     
     public static final int ERROR_ON_LOGGER_READ = ERROR_BASE + 48;
     
     /**
      * No case in getMessage covers READ_PAST_END_OF_FILE (2049), COULD_NOT_ASSIGN_INSTRUMENTS
      * (2054), COULD_NOT_READ_SENSOR_BLOCK (2056), LAUNCH_LOGGER_ON_BUTTON_START (2063) or
      * ATTEMPT_TO_READ_PAST_EOF (2064), so each gets the undefined-code text.
      */
     public static final int READ_PAST_END_OF_FILE = ERROR_BASE +49;
     
     public static final int LOGGER_ALREADY_RUNNING = ERROR_BASE + 50;
     
     public static final int LOGGER_TYPE_MISMATCH = ERROR_BASE + 51;
     
     public static final int COULD_NOT_CONVERT_SAMPLE = ERROR_BASE + 52;
     
     public static final int INVALID_INSTRUMENT_NUMBER = ERROR_BASE + 53;

     public static final int COULD_NOT_ASSIGN_INSTRUMENTS = ERROR_BASE + 54;

     public static final int FAILED_TO_READ_INSTRUMENT = ERROR_BASE + 55;

    public static final int COULD_NOT_READ_SENSOR_BLOCK = ERROR_BASE + 56;

     public static final int FAILED_INCOMING_DATA_FILTER = ERROR_BASE + 59;

     public static final int INSUFFICIENT_MEMORY_FOR_DATA = ERROR_BASE + 60;

     public static final int FAILURE_TO_SET_LOGGER_CLOCK = ERROR_BASE + 61;

     public static final int FAILURE_ON_CHANNEL_MAP = ERROR_BASE + 62;
     
     public static final int LAUNCH_LOGGER_ON_BUTTON_START = ERROR_BASE + 63;

     /**
      * ATTEMPT_TO_READ_PAST_EOF (2064) and READ_PAST_END_OF_FILE (2049) are separate numbers, so a
      * comparison against one never matches the other.
      */
     public static final int ATTEMPT_TO_READ_PAST_EOF = ERROR_BASE + 64;

     public static final int LOGGER_SERIAL_NUMBER_MISMATCH = ERROR_BASE + 65;
     
     public static final int INSUFFICIENT_MEMORY_FOR_HEADER = ERROR_BASE + 66;

     public static final int CURRENT_READINGS_NOT_ALLOWED = ERROR_BASE + 73;
     
     public static final int READOUT_NOT_AVAILABLE = ERROR_BASE + 74;

     public static final int ERROR_SIZE_ON_LOGGER_READOUT = ERROR_BASE + 76;

     public static final int READOUT_MEMORY_ALREADY_ALLOCATED = ERROR_BASE + 77;
     
     public static final int INVALID_EVENT_INTERVAL_OFFSET = ERROR_BASE + 78;
     
     public static final int LOGGER_LAUNCHED_WITH_ERROR = ERROR_BASE + 79;
     
     public static final int FAILED_CRC_TEST = ERROR_BASE + 80;
     
     public static final int COULD_NOT_OBTAIN_BATTERY_CONDITION = ERROR_BASE + 81;
     
     public static final int COULD_NOT_OBTAIN_LOGGER_STATUS = ERROR_BASE + 82;
     
     public static final int COULD_NOT_IDENTIFY_LOGGER = ERROR_BASE + 83;
     
     public static final int COULD_NOT_DISABLE_CHANNEL = ERROR_BASE + 84;
     
     public static final int SENSOR_CONFIG_VALIDATION_FAILED = ERROR_BASE + 85;

     public static final int NO_CHANNELS_LOGGED_FOR_READOUT = ERROR_BASE + 86;
     
     public static final int LAUNCH_PROGRESS_WINDOW_CLOSED = ERROR_BASE + 87;
     
     public static final int NO_PACKET_FOUND = ERROR_BASE + 88;

     public static final int LOGGER_DID_NOT_UNDERSTAND = ERROR_BASE + 89;
     
     public static final int LOGGER_DID_NOT_RESPOND = ERROR_BASE + 90;
     
     public static final int COULD_NOT_WRITE_TO_DATAFILE  = ERROR_BASE + 91;
     
     public static final int INVALID_HEADER_ON_LOGGER_LAUNCH = ERROR_BASE + 92;
    
     /**
      * Error-band counterpart of the advisory FAILURE_TO_FIND_EOF. Its text says readout cannot
      * continue, while the advisory's text says readout goes on.
      */
     public static final int FAILURE_TO_FIND_EOF_2 = ERROR_BASE + 93;
     
     /**
      * The firmware errors 2100 to 2102 get localized text, unlike most of the error cases near
      * them.
      */
     public static final int ERROR_WRITING_FIRMWARE = ERROR_BASE + 100;
     
     public static final int ERROR_VERIFYING_FIRMWARE = ERROR_BASE + 101;
     
     public static final int ERROR_INVALID_FIRMWARE_FILE = ERROR_BASE + 102;
     
     public static final int SHUTTLE_ERROR_READING_FILE = ERROR_BASE + 103;
        
     public static final int EEPROM_READ_ERROR_ON_LAUNCH = ERROR_BASE + 104;
    
     /**
      * The data-file signature codes start a separate run at offset 150.
      */
     public static final int DATA_FILE_SIGNATURE_VERSION_PROBLEM = ERROR_BASE + 150;
     
     public static final int DATA_FILE_SIGNATURE_IS_CORRUPT = ERROR_BASE + 151;
     
     public static final int ERROR_LOGGER_WRAPPED_BEFORE_READ = ERROR_BASE + 152;
          
     public static final int LOGGER_STOPPED_NOT_RUNNING = ERROR_BASE + 153;
     
     public static final int DATA_TO_READ_EXCEEDS_LOGGER_MEM_SIZE = ERROR_BASE + 154;
     
     public static final int INVALID_HT_COMMAND_RESPONSE = ERROR_BASE + 155; 
     
     public static final int WRAP_SOD_ADDRESS_INVALID = ERROR_BASE + 156;
     
     /**
      * Highest error code, 2200.
      */
     public static final int PERSISTENCE_RETRIEVAL_ERROR = ERROR_BASE + 200;
    
    /****************** CRITICAL_BASE */
     public static final int COULD_NOT_CATCH_EOF = CRITICAL_BASE + 1;

     /**
      * Critical codes run from 3001 to 3010 with no gaps, and each one has a case in getMessage.
      */
     public static final int FEATURE_NOT_IMPLEMENTED = CRITICAL_BASE + 2;
         
     public static final int COULD_NOT_INSTANTIATE_LOGGER_OBJECT = CRITICAL_BASE + 3;
     
     public static final int COULD_NOT_INSTANTIATE_CLASS_OBJECT = CRITICAL_BASE + 4;
     
     public static final int COULD_NOT_INSTANTIATE_MEASURE_OBJECT = CRITICAL_BASE + 5;
     
     public static final int LOGGER_HAS_BAD_BATTERY = CRITICAL_BASE + 6;
     
     public static final int MISSING_HID_KERNEL_EXTENSION = CRITICAL_BASE + 7;
     
     public static final int INVALID_LOGGER_DATA_FILE = CRITICAL_BASE + 8;
     
     public static final int OUT_OF_MEMORY = CRITICAL_BASE + 9;

     public static final int LOGGER_GONE_MISSING = CRITICAL_BASE + 10;
  
    /****************** ADVISORY_BASE */

     public static final int USER_CANCELLED_ACTION = ADVISORY_BASE + 1;   
     
     /**
      * Advisory offsets jump from 1 to 14. USER_CANCELLED_ACTION (4001), just above, has no case
      * in getMessage and so gets the undefined-code text.
      */
     public static final int RETRIEVING_HEADER_DATA = ADVISORY_BASE + 14;
      
     public static final int FAILURE_TO_FIND_EOF = ADVISORY_BASE + 15;
     
     /**
      * Separate from FEATURE_NOT_IMPLEMENTED (3002): it expresses the same idea in the advisory
      * band with different wording, so the text depends on which code is passed.
      */
     public static final int NOT_IMPLEMENTED = ADVISORY_BASE + 16;
     
     /**
      * Not a status: for this code getMessage returns a fixed organization name.
      */
     public static final int MANUFACTURER_NAME = ADVISORY_BASE + 17;
     
     public static final int ERROR_LOGGER_HAS_BEEN_RELAUNCHED = ADVISORY_BASE + 18;
     
     public static final int ERROR_TOO_LONG_BETWEEN_READOUTS = ADVISORY_BASE + 19;
     
     public static final int ERROR_DELAY_VALUE_IN_SHUTTLE_INFO = ADVISORY_BASE + 20;
     
     public static final int TEMP_CHAN_DISABLED_SET_TO_TEN = ADVISORY_BASE + 21;
     
    /**
     * Maps a code to text with one switch in which every case returns, so nothing falls through.
     * Any value without a case reaches default, including negatives and values above
     * STATUS_CODE_MAX. Case labels must be compile-time constants with distinct values, so a new
     * constant that reuses an existing number would stop this switch from compiling.
     */
    public static String getMessage(int messageNumber) {
        switch (messageNumber) {
           case 0:
             return "Success";
           case 1:
             return "General Failure";
           case READOUT_INTERRUPTED:
             return "Logger readout was interrupted";
           case COULD_NOT_CONTRUCT_DEFAULT_HEADER:
             return "Could not construct the default logger header";
           case READOUT_WITH_STOP:
             return "Readout, stop logger first";
           case READOUT_WITHOUT_STOP:
             return "Readout, without stopping logger first";
           case READOUT_SUCCESSFUL:
             return "Readout completed successfully";
           case UNKNOWN_COLUMN_HEADER:
             // Looked up on every call, from the bundle fixed at class initialization, so a later
             // change of default locale does not affect it.
             return olmessageBundle.getString("an.error.occurred.while.parsing.text.file");
           case NO_DEVICES_ATTACHED:
             // {0} receives the application name. MessageFormat treats single quotes in the bundle
             // pattern as escapes, so an apostrophe meant to appear in the text has to be doubled
             // there.
             return MessageFormat.format(olmessageBundle.getString("no.0.supported.devices.attached"), Milebex.getApplicationName());
           case EEPROM_DATA_INVALID:
             return "The EEPROM data is invalid";
           case COULD_NOT_READ_EEPROM_DATA:
             return "Could not read EEPROM data from the logger";
           case INVALID_EEPROM_CHECKSUM:
             // Returned as a pattern with {0} and {1} still in it. Finished text needs a later
             // MessageFormat.format call with the two checksum values.
             return "Error! Checksum failed on EEPROM read! - read value = {0} - calculated value = {1}";
           case COULD_NOT_SELECT_SHUTTLE_BANK:
             return "Could not select the target bank in the Shuttle.";
           case COULD_NOT_READ_FROM_SHUTTLE:
             return "Could not read data from the Shuttle";
           case NO_SHUTTLES_ATTACHED:
               return MessageFormat.format(olmessageBundle.getString("no.0.supported.shuttles.attached"), Milebex.getApplicationName());
           case DATA_FILE_IS_NOT_SIGNED:
             return "This data file has not been digitally signed by HOBOware";
           case PARSING_ERROR:
             return "No data points or events were found in the file.";
           case LOGGER_NO_NEW_DATA:
             return "The logger has accumulated no new data";
           case LOGGER_WRAP_OCCURRED_LOST_DATA:
             return "More than one wrap occurred since last readout - some data is not recoverable";
           case LOGGER_MEMORY_IS_FILLED:
             return "The logger's memory has completely filled";
           case FIRMWARE_UPDATE_FAILED:
               return olmessageBundle.getString("firmware.update.failed");

           /* ERRORS */

           case LAUNCH_COULD_NOT_START_LOGGER:
             return "Launch - could not start logger";
           case LAUNCH_LOGGER_NOT_STOPPED:
             return "Launch - logger is not stopped";
           case STOP_LOGGER_NOT_LOGGING:
             return "Stop logger - logger is not logging";
           case GENERAL_COULD_NOT_CONNECT_TO_LOGGER:
               return olmessageBundle.getString("could.not.connect.to.logger");
           case INVALID_BITS_PER_SAMPLE_SIZE:
             return "Current reading - Invalid sample size bits";
           case COULD_NOT_UPDATE_LOGGER_LOGGING_TIME:
             return "Could not re-set logger start time";
           case COULD_NOT_LAUNCH_LOGGER:
             return "Could not launch the logger";
           case COULD_NOT_STOP_LOGGER:
             return "Could not stop the logger";
           case COULD_NOT_ACCESS_LOGGERS_RTC:
             return "Could not access the logger's RTC";
           case COULD_NOT_OPEN_LOGGER:
               return olmessageBundle.getString("could.not.open.the.logger");
           case COULD_NOT_WRITE_TO_LOGGER:
             return "Could not write data to the device";
           case COULD_NOT_READ_FROM_LOGGER:
               return olmessageBundle.getString("could.not.read.data.from.the.device");
           case COULD_NOT_COMMUNICATE_WITH_LOGGER:
               return olmessageBundle.getString("could.not.communicate.with.the.device");
           case COULD_NOT_READ_LOGGER_HEADER:
               return olmessageBundle.getString("could.not.read.the.logger.header");
           case COULD_NOT_READOUT_ON_HOLD:
               return olmessageBundle.getString("could.not.readout.on.hold");
           case COULD_NOT_CREATE_TEMP_FILE:
             return "Could not create a temporary file to hold the logger image file";
           case INVALID_DATA_READ_FROM_LOGGER:
             return "Invalid data read from device";
           case INVALID_LOGGER_HEADER_CONTENTS:
             return "The logger header data is not valid tagged data structure";
           case INVALID_SHUTTLE_FLAGS:
            return "Invalid data returned from GETFLAGS command to shuttle";
           case INVALID_SHUTTLE_INFO_VERSION:
             return MessageFormat.format(olmessageBundle.getString("this.version.of.0.cannot.interpret.this.data"), Milebex.getApplicationName());
           case COULD_NOT_OPEN_PORT:
               return olmessageBundle.getString("could.not.open.serial.port");
           case COULD_NOT_OPEN_SOCKET:
             return "Could not open socket";
           case ERROR_ON_LOGGER_READ:
             return "Error reading out data from device";
           case LOGGER_ALREADY_RUNNING:
             return "Logger is already running - could not launch";
           case LOGGER_TYPE_MISMATCH:
             return "Logger attached does not match logger type selected";
           case COULD_NOT_CONVERT_SAMPLE:
             return "Could not convert raw data value to finished value";
           case INVALID_INSTRUMENT_NUMBER:
             return "Invalid instrument # on call for current reading";
           case FAILED_TO_READ_INSTRUMENT:
             return "Could not read selected instrument";
           case FAILED_INCOMING_DATA_FILTER:
             return "Incoming data failed filter test";
           case INSUFFICIENT_MEMORY_FOR_DATA:
             return "Insufficient memory available for readout";
           case FAILURE_TO_SET_LOGGER_CLOCK:
             return "Failure on setting logger's internal clock";
           case FAILURE_ON_CHANNEL_MAP:
             return "Failure on retrieval of channel map from logger";
           case LOGGER_SERIAL_NUMBER_MISMATCH:
             return "The selected logger is no longer connnected.  Launch was aborted.";
           case INSUFFICIENT_MEMORY_FOR_HEADER:
               return olmessageBundle.getString("header.exceeded.space");
           case CURRENT_READINGS_NOT_ALLOWED:
             return "Current readings not allowed in this logger state";
           case READOUT_NOT_AVAILABLE:
             return "Readout not available in this logger state";
           case ERROR_SIZE_ON_LOGGER_READOUT:
             return "Size error reading out the logger";
           case READOUT_MEMORY_ALREADY_ALLOCATED:
             return "Readout memory cannot be re-allocated";
           case INVALID_EVENT_INTERVAL_OFFSET:
             return "Readout failed - Event interval offset was invalid";
           case LOGGER_LAUNCHED_WITH_ERROR:
               return olmessageBundle.getString("logger.launched.with.incomplete.setup");
           case FAILED_CRC_TEST:
             return "CRC calculation on message exchange failed";
           case COULD_NOT_OBTAIN_BATTERY_CONDITION:
             return "Could not obtain the battery condition from logger";
           case COULD_NOT_OBTAIN_LOGGER_STATUS:
             return "Could not obtain the status from logger";
           case COULD_NOT_IDENTIFY_LOGGER:
               return olmessageBundle.getString("could.not.identify.the.logger.device");
           case COULD_NOT_DISABLE_CHANNEL:
             // The embedded newline breaks the message into two lines before "one channel
             // enabled".
             return "This channel cannot be disabled. There must be at least "
                     + "\none channel enabled on each module.";
           case SENSOR_CONFIG_VALIDATION_FAILED:
             return "Verification of sensor configuration failed.  Try again";
           case NO_CHANNELS_LOGGED_FOR_READOUT:
               return olmessageBundle.getString("no.chans.logged.for.readout");
           case LAUNCH_PROGRESS_WINDOW_CLOSED:
               return olmessageBundle.getString("launch.progress.window.closed");
           case NO_PACKET_FOUND:
               return "The response was not an OSER packet";
           case LOGGER_DID_NOT_UNDERSTAND:
               return "The Logger did not understand the command";
           case LOGGER_DID_NOT_RESPOND:
               return "The Logger did not respond before timeout";
           case COULD_NOT_WRITE_TO_DATAFILE:
               return "Could not write data to logger file on permanent storage";
           case INVALID_HEADER_ON_LOGGER_LAUNCH:
               return "Logger launch failed, could not establish valid header";
           case FAILURE_TO_FIND_EOF_2:
               return "No end-of-data detected - cannot continue with readout";
           case ERROR_WRITING_FIRMWARE:
               return olmessageBundle.getString("error.writing.firmware");

           case ERROR_VERIFYING_FIRMWARE:
               return olmessageBundle.getString("error.verifying.firmware");

           case ERROR_INVALID_FIRMWARE_FILE:
               return olmessageBundle.getString("error.invalid.firmware");

           case SHUTTLE_ERROR_READING_FILE:
               return olmessageBundle.getString("shuttle.error.reading.file");

           case EEPROM_READ_ERROR_ON_LAUNCH:
               return olmessageBundle.getString("eeprom.read.error.on.launch");

         case DATA_FILE_SIGNATURE_VERSION_PROBLEM:
             // Fixed English text, not localized, unlike the firmware and EEPROM cases just above,
             // which come from the bundle.
             return "The version of this signed data file is not supported by this version of HOBOware";
         case DATA_FILE_SIGNATURE_IS_CORRUPT:
             return "The digital signature generated for this data file indicates that the integrity of the file has been compromised";
         case ERROR_LOGGER_WRAPPED_BEFORE_READ:
             return "The logger data wrapped before the first readout occurred";
         case LOGGER_STOPPED_NOT_RUNNING:
             return "The logger is not running, has been stopped";
         case DATA_TO_READ_EXCEEDS_LOGGER_MEM_SIZE:
             return "The volume of data to be read from the device exceeds the memory size of that device";
         case INVALID_HT_COMMAND_RESPONSE:
             return "Error - invalid HT command response to a HT command";
         case WRAP_SOD_ADDRESS_INVALID:
               return olmessageBundle.getString("SOD.address.incorrect");
         case PERSISTENCE_RETRIEVAL_ERROR:
             return "Persistent storage failed to return data.";

            /****************** CRITICAL_BASE */
         case COULD_NOT_CATCH_EOF:
             return "Readout Error - Could not islolate the data EOF";
         case FEATURE_NOT_IMPLEMENTED :
             return "The selected feature is not yet implemented";
         case COULD_NOT_INSTANTIATE_LOGGER_OBJECT:
               // The application name is passed twice, filling {0} and {1}. MessageFormat ignores
               // an argument that the pattern does not reference.
               return MessageFormat.format(olmessageBundle.getString("logger.type.not.supported"), Milebex.getApplicationName(), Milebex.getApplicationName());
         case COULD_NOT_INSTANTIATE_CLASS_OBJECT:
             return "Could not create a Class object for dynamic loading";
         case COULD_NOT_INSTANTIATE_MEASURE_OBJECT:
             return "Could not load the necessary measurement object class";
         case LOGGER_HAS_BAD_BATTERY:
             return "The selected logger has a bad battery";
         case MISSING_HID_KERNEL_EXTENSION:
             // The embedded newline puts the contact sentence on its own line.
             return "Mac USB HID driver stripping data - kernel extension required. \nContact Technical Support at Example Instruments Corporation.";
         case INVALID_LOGGER_DATA_FILE:
             return "The data file provided is not a valid logger data file";
         case OUT_OF_MEMORY:
             return "Insufficient memory is available for the attempted activity";
         case LOGGER_GONE_MISSING:
             return "The logger has apparently disconnected from the bus";
         /* ADVISORIES */

           case RETRIEVING_HEADER_DATA:
             return "Retrieving header data...";
           case FAILURE_TO_FIND_EOF:
             return "No end-of-data detected - continuing with readout";    
           case NOT_IMPLEMENTED :
             return "This feature or service not implemented";
           case MANUFACTURER_NAME :
             return "Example Instruments Corporation";
           case ERROR_LOGGER_HAS_BEEN_RELAUNCHED :
             return "Logger has been relaunched between readouts, partial readouts cannot continue";
           case ERROR_TOO_LONG_BETWEEN_READOUTS :
             return "Too much time has elapsed between readouts, and the data has wrapped - some data is no longer available to append in this readout";
           case ERROR_DELAY_VALUE_IN_SHUTTLE_INFO :
             return "Error - the delay value from the SHUTTLE_INFO tag is greater than the interval";
           case TEMP_CHAN_DISABLED_SET_TO_TEN:
             // The degree sign is a non-ASCII character, so it appears correctly only if the
             // compiler reads the source with its actual encoding. The text ends with a comma and
             // a space.
             return "Temperature channel is disabled, setting the hard-coded raw temp value of 10° C, ";
           default:
             // Reached by the unassigned offsets inside the bands, by defined codes with no case,
             // and by any value outside 0, 1 and 1000 to 4999.
             return "Undefined error code/message";
         }
    }
}
