/*
 * Sets up log4j once for the whole program. The first call to getInstance reads numeric log levels
 * from the HOBOware properties file and builds a console appender and a rolling file appender that
 * share one pattern layout. It then gives a fixed list of named loggers a level and both
 * appenders. Later calls return the same instance without touching log4j again. toLogLevel turns
 * the numeric property values into log4j levels. The private constructor and the throwing clone
 * leave getInstance as the only way to get an instance.
 */
package Milebex;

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

public class OnsetLogging
{
  
  /**
   * Private so that instances come only from getInstance.
   */
  private OnsetLogging()
  {
    
  }
  
  private static OnsetLogging instance = null;
  
  /**
   * Determine appropriate file log level and console log level via Properties file logging specifications.
   * @return singleton instance of OnsetLogging class
   */
  public static synchronized OnsetLogging getInstance()
  {
    // The synchronized null check lets configuration run once; a second run would attach the
    // appenders again and write each message twice.
    if(instance == null)
    {
      instance = new OnsetLogging();
      
      // Grab the log levels from the hoboware.properties file
      Properties properties = new Properties();
      FileInputStream fis = null;
      try
      {
        // If the file is missing or unreadable, properties stay empty, every getProperty returns
        // null, and toLogLevel turns that into Level.OFF.
        fis = new FileInputStream(OnsetSystem.getHOBOwarePropertiesFullPathString());
        properties.load(fis);
      }
      catch(FileNotFoundException fnfe)
      {
        fnfe.printStackTrace();
      }
      catch(IOException ioe)
      {
        ioe.printStackTrace();
      }
      finally
      {
        try
        {
          // fis is still null when the FileInputStream constructor threw, so there is nothing to
          // close.
          if(fis != null)
          {
            fis.close();
          }
        }
        catch(IOException ioe)
        {
          System.out.println("exception while trying to close properties file");
        }
      }
      
      // Define our ConsoleAppender
      PatternLayout layout = new PatternLayout("%d %5p [%t] (%F:%L) - %m%n");
  
      // The Console Appender will output to the console at whatever log level the user has specified in their properties file
      ConsoleAppender console = new ConsoleAppender(layout);
      
      // Define our FileAppender
      RollingFileAppender fa = null;
      try
      {
        // The log folder is created when it is absent, so the appender can open its file inside
        // it.
        File logDirectory = new File( OnsetLogging.determineLogFileLocation() );
        boolean exists = logDirectory.exists();
        if(exists==false)
          logDirectory.mkdirs();
        fa = new RollingFileAppender(layout, logDirectory.getPath() + File.separator + "HOBOware30_log.txt");
        // The log rolls over at 10MB and keeps up to 50 numbered backups next to
        // HOBOware30_log.txt.
        fa.setMaxBackupIndex(50);
        fa.setMaxFileSize("10MB");
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      
      // Setting a level on a package-named logger also covers loggers of classes under that
      // package, through log4j's hierarchy. The first six loggers share hoboware.LogLevel.
      Logger logger = Logger.getLogger("Milebex");
      logger.setLevel(toLogLevel(properties.getProperty("hoboware.LogLevel")));
      logger.addAppender(console);
      logger.addAppender(fa);
      
      logger = Logger.getLogger("ElviVik");
      logger.setLevel(toLogLevel(properties.getProperty("hoboware.LogLevel")));
      logger.addAppender(console);
      logger.addAppender(fa);
      
      logger = Logger.getLogger("Graphing");
      logger.setLevel(toLogLevel(properties.getProperty("hoboware.LogLevel")));
      logger.addAppender(console);
      logger.addAppender(fa);
      
      logger = Logger.getLogger("beltarix");
      logger.setLevel(toLogLevel(properties.getProperty("hoboware.LogLevel")));
      logger.addAppender(console);
      logger.addAppender(fa);
      
      logger = Logger.getLogger("RalreVan");
      logger.setLevel(toLogLevel(properties.getProperty("hoboware.LogLevel")));
      logger.addAppender(console);
      logger.addAppender(fa);
      
      logger = Logger.getLogger("Processors");
      logger.setLevel(toLogLevel(properties.getProperty("hoboware.LogLevel")));
      logger.addAppender(console);
      logger.addAppender(fa);
      
      // These three loggers take their levels from separate property keys, so each can be tuned on
      // its own.
      logger = Logger.getLogger("com.mchange.v2");
      logger.setLevel(toLogLevel(properties.getProperty("c3p0.logging.level")));
      logger.addAppender(console);
      logger.addAppender(fa);
      
      logger = Logger.getLogger("org.hibernate");
      logger.setLevel(toLogLevel(properties.getProperty("hibernate.logging.level")));
      logger.addAppender(console);
      logger.addAppender(fa);
      
      logger = Logger.getLogger("com.onset.cosmos.persistence.sql");
      logger.setLevel(toLogLevel(properties.getProperty("onset.logging.level")));
      logger.addAppender(console);
      logger.addAppender(fa);

    }
    
    return instance;
  }
  
  public static Level toLogLevel(String valueStr)
  {
    Level loggingLevel = null;
    int nLoggingLevel = 0;
    
    try
    {
      // A null or non-numeric value makes parseInt throw and leaves nLoggingLevel at 0, so the
      // switch still picks OFF. For example, "3" and "4" both give DEBUG, "6" gives ALL, and "9"
      // falls to the default, OFF.
      nLoggingLevel = Integer.parseInt(valueStr);
    }
    catch(Exception e)
    {
      // default is no logging
      loggingLevel = Level.OFF;
    }
    
    switch(nLoggingLevel)
    {
    case 0:
      loggingLevel = Level.OFF;
      break;
    case 1:
      loggingLevel = Level.ERROR;
      break;
    case 2:
      loggingLevel = Level.INFO;
      break;
    case 3:
      loggingLevel = Level.DEBUG;
      break;
    case 4:
      loggingLevel = Level.DEBUG;
      break;
    case 5:
      loggingLevel = Level.TRACE;
      break;
    case 6:
      loggingLevel = Level.ALL;
      break;
    default:
      loggingLevel = Level.OFF;
      break;
        
    }
    
    return loggingLevel;
  }
  
  public static String determineLogFileLocation()
  {
    return OnsetSystem.getLogFileFolderString();
  }
  
  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // Refusing to clone keeps the single instance from being copied.
    throw new CloneNotSupportedException(); 
  }
}
