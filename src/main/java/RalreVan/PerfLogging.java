package RalreVan;

import Milebex.OnsetLogging;

import java.io.File;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;

/**
 * A class used for performance logging with log4j.
 */
public class PerfLogging {
    private static PerfLogging instance = null;
    private static Logger log = Logger.getLogger(PerfLogging.class);
    private Logger perfLogger;
    private RollingFileAppender appender;
    private Timer memoryTimer;
    private Timer pushTimer;
    private ConcurrentMap startTimes;
    
    /**
     * Creates a new instance of PerfLogging.
     *
     * <p>A system property is used to configure what hostname is used when
     * forwarding data to Zabbix.  An example of setting it:
     *
     * <pre>System.setProperty("hoboware.perfmon.hostname", "myhostname")</pre>
     */
    private PerfLogging() {
        // A failure here leaves appender null, and the code below still runs, so the perf logger
        // and push timer are set up either way.
        try {
            // set up file appender
            File logdir = new File(OnsetLogging.determineLogFileLocation());
            if(!logdir.exists()){
                logdir.mkdirs();
            }
            // The layout strips the "perf." prefix from logger names, so only loggers under "perf"
            // should reach this appender.
            appender = new RollingFileAppender(new PerfLogLayout(this), logdir.getPath() + File.separator + "perf_log.txt");
            appender.setMaxBackupIndex(5);       // TODO: get from property?
            appender.setMaxFileSize("10MB");     // TODO: get from property?
        } catch (Exception ex) {
            log.warn("Unable to create PerfLogging: " + ex);
        }
        
        // The appender hangs off the "perf" logger, so any logger named "perf.x" inherits it
        // through log4j's hierarchy.
        perfLogger = Logger.getLogger("perf");
        perfLogger.setLevel(Level.INFO);
        perfLogger.addAppender(appender);
        
        startTimes = new ConcurrentHashMap();
        
         // we always push perf logs to Zabbix
        pushTimer = new Timer("Performance log file push timer");
        // Runs at once and then every 60 seconds; the task rolls the file over and pushes the
        // newest backup, perf_log.txt.1.
        pushTimer.schedule(new ZabbixPushTask(this, appender, log), 0, 60000);
    }
    
    /**
     * A factory method to create a new instance of this class.
     */
    public static synchronized PerfLogging activate() {
        // Returns null when an instance already exists, so callers that need the running instance
        // must use getInstance.
        PerfLogging newInstance = null;
        if(instance == null) {
            newInstance = new PerfLogging();
            instance = newInstance;
        } 
        return newInstance;

    }

    /**
     * Returns the single instance of this class.
     */
    static public PerfLogging getInstance() {
        // Null until activate has been called once.
        return instance;
    }    
    
    /**
     * Checks to see if this class is currently running.
     */
    static public boolean isActive() {
        boolean val = false;
        if(instance != null) {
            val = true;
        }
        return val;        
    }
    
    /*
     * Start collecting memory performance stats.
     *
     * Currently we log to the file perf_log.txt at 10 second intervals.  
     * The log data is used for Zabbix graphing.
     */
    public void startMemoryLogging() {
        // The timer is created only once; later calls just log and return.
        if(memoryTimer != null) {
            log.info("Memory logging already started");
        } else {
            memoryTimer = new Timer("Memory performance logging timer");
            Logger usedLogger = Logger.getLogger("perf.heap.used");
            Logger committedLogger = Logger.getLogger("perf.heap.committed");
            // Samples heap use every 10 seconds, starting at once.
            memoryTimer.schedule(new HeapMemoryLogTask(this, usedLogger, committedLogger), 0, 10000);
        }
    }
    
    /**
     * Records the start time for an operation that needs performance logging.
     * This must be matched with a call to {@link #finishTimeLog} using the 
     * same Logger object.  The perf forementioned logger must have the prefix
     * "perf" in it's name.  An example of code using this method:
     * 
     * <pre>
     * private static final Logger startupLogger = Logger.getLogger("perf.startup");
     * ...
     * PerfLogging.getInstance().startTimeLog(startupLogger);
     * ... do stuff
     * PerfLogging.getInstance().finishTimeLog(startupLogger);
     * </pre>
     * 
     * <b>Warning:</b> It is possible that the logger will not get flushed 
     * if the process dies or the call to {@link #finishTimeLog} is not made.
     * 
     * @param timeLogger a Logger object to use for logging.  The name of this
     * needs to contain "perf" so that it can be filtered out later.
     */
    public void startTimeLog(Logger timeLogger) {
        if(timeLogger != null) {
            // Keyed by logger name, so a second start for the same name before finishing replaces
            // the first start time.
            startTimes.put(timeLogger.getName(), System.currentTimeMillis());
        }
    }
    
    /**
     * Records the end time for a performance log operation and writes the result
     * to the log file.
     * 
     * @param timeLogger a Logger object that was passed to {@link #startTimeLog}
     *                   for a given operation.  The name of this
     *                   needs to contain "perf".
     */
    public void finishTimeLog(Logger timeLogger) {
        if(timeLogger == null) {
            return;
        }
        // Entries are never removed, so a second finish for the same name logs the time since the
        // same start again.
        Long start = (Long)startTimes.get(timeLogger.getName());
        if(start != null) {
            // Logs the elapsed milliseconds, e.g. a start at 1000 and a finish at 1250 logs 250.
            timeLogger.info(System.currentTimeMillis() - start);
        }
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException(); // Singleton
    }

}
