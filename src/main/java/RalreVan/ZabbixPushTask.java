/*
 * Runs on a Timer to ship performance logs to Zabbix. It rolls the log file over, then runs
 * zabbix_sender on the just-closed ".1" file. With -T, each input line is read as host, key,
 * timestamp and value, which matches the line format of PerfLogLayout.
 */
package RalreVan;

import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;

final class ZabbixPushTask extends TimerTask {
    private RollingFileAppender appender;
    private Logger logger;
    
    ZabbixPushTask(PerfLogging javaClass, RollingFileAppender app, Logger log) {
        appender = app;
        logger = log;
    }
    
    @Override
    public final void run() {
        // Rolling over first means the file being sent is no longer written to, while new records
        // go to a fresh file.
        appender.rollOver();
        
        try {
            StringBuilder cmd = new StringBuilder();
            cmd.append("zabbix_sender");
            // The agent configuration file is named relative to the process's working directory.
            cmd.append(" -c zabbix_agentd.conf -T -i \"");
            cmd.append(appender.getFile());
            cmd.append(".1\"");
            
            Process zabbixSender = Runtime.getRuntime().exec(cmd.toString());
            // waitFor blocks the timer thread until zabbix_sender exits, so a slow send delays the
            // next run.
            int result = zabbixSender.waitFor();
            
            logger.debug("zabbix_sender result: " + result);
        } catch (Exception e) {
            logger.info("zabbix_sender exception: " + e);
        }
    }
}
