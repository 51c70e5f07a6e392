package BrinoRia;

import RalreVan.OnsetSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * This class is used to perform the configuring of log4J logging for the CE
 * application
 */
public class OCELogging {

    /**
     * Created only once, inside the synchronized getInstance; the first caller also configures
     * log4j.
     */
    private static OCELogging instance = null;

    private OCELogging() {
    }

    /**
     * Used to initialize log4J logging for the CE application. This should be
     * called only once when the JVM is initialized.
     * 
     * @return an instance to this class
     */
    public static synchronized OCELogging getInstance() {
        // All log4j setup happens only on this first call; later calls return the instance without
        // reconfiguring.
        if (instance == null) {
            instance = new OCELogging();

            FileInputStream propFileInputStream = null;
            Properties propertySet = new Properties();

            // A missing or unreadable properties file leaves propertySet empty, which turns
            // logging off through toLogLevel.
            try {
                propFileInputStream = new FileInputStream(
                        OnsetSystem.getHOBOwarePropertiesFullPathString());

                propertySet.load(propFileInputStream);

            } catch (FileNotFoundException ex) {
                ex.printStackTrace();

            } catch (IOException ex) {
                ex.printStackTrace();

            } finally {
                try {
                    if (propFileInputStream != null) {
                        propFileInputStream.close();
                        propFileInputStream = null;
                    }
                } catch (IOException ex) {
                    System.out
                            .println("exception trying to close properties stream");
                }
            }

            // Pattern: date, level padded to 5 characters, thread, then file and line, and the
            // message.
            PatternLayout layout = new PatternLayout(
                    "%d %5p [%t] (%F\\:%L) - %m%n");

            ConsoleAppender console = new ConsoleAppender(layout);

            RollingFileAppender fileAppender = null;
            try {
                // first make sure that the directory exists
                File logFileLocation = new File(
                        determineLogFileLocation());
                if (!logFileLocation.exists()) {
                    logFileLocation.mkdirs();
                }
                
                // Rolls at 10MB and keeps up to 50 backups, so the files take at most about 510MB.
                fileAppender = new RollingFileAppender(layout, logFileLocation
                        .getPath() + File.separator + "hoboce_log.txt");
                fileAppender.setMaxBackupIndex(50);
                fileAppender.setMaxFileSize("10MB");
                
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Only loggers under the BrinoRia package get these appenders and this level.
            Logger logger = Logger.getLogger("BrinoRia");
            logger.setLevel(toLogLevel(propertySet
                    .getProperty("hoboce.LogLevel")));
            logger.addAppender(console);
            // If building the file appender failed, fileAppender is still null at this point.
            logger.addAppender(fileAppender);
        }
        return instance;
    }

    /**
     * Converts a string value into an org.apache.log4j.Level value
     * 
     * @param val.  The setting for the CE logLevel from the property file.
     *              - 0=Off, 1=Error, 2=Info, 3=Debug, 4=Debug, 5=Trace, 6=All
     *
     * @return a Level object based on the int value passed in
     */
    private static Level toLogLevel(String val) {
        int level = 0;

        // default to level 0 if val is not set
        try {
            // A missing, empty or non-numeric setting falls back to 0, which turns logging off.
            level = Integer.parseInt(val);
        } catch (Exception ex) {
            level = 0;
        }

        switch (level) {
        case 0:
            return Level.OFF;
        case 1:
            return Level.ERROR;
        case 2:
            return Level.INFO;
        case 3:
            return Level.DEBUG;
        case 4:
            return Level.DEBUG;
        case 5:
            return Level.TRACE;
        case 6:
            return Level.ALL;
        // Values outside 0 to 6 also turn logging off.
        default:
            return Level.OFF;
        }
    }

    /**
     * Used to understand where OCE log files will be placed.
     * 
     * @return absolute directory location for log files
     */
    public static String determineLogFileLocation() {
        return OnsetSystem.getLogFileFolderString();
    }

    /**
     * This method prevents clones of this singleton
     * 
     * @return A copy of the object
     */
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
