/*
 * Samples JVM heap usage through the platform memory MXBean each time a Timer fires it. It writes
 * used bytes and committed bytes as the message of two separate loggers, so each value gets its
 * own logger name in the output.
 */
package RalreVan;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.TimerTask;

import org.apache.log4j.Logger;

final class HeapMemoryLogTask extends TimerTask {
    private Logger usedLogger;
    private Logger committedLogger;
    
    HeapMemoryLogTask(PerfLogging javaClass, Logger used, Logger committed) {
        usedLogger = used;
        committedLogger = committed;
    }
    
    @Override
    public final void run() {
        MemoryUsage heapUsage = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        usedLogger.info(String.valueOf(heapUsage.getUsed()));
        committedLogger.info(String.valueOf(heapUsage.getCommitted()));
    }
}
