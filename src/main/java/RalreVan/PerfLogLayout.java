/*
 * Formats log4j events as "hostname key seconds value" lines. The key is the logger name with its
 * leading "perf." removed, and the hostname comes from a system property read at construction.
 */
package RalreVan;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

final class PerfLogLayout extends Layout {
    /**
     * This is 5, so the logger name "perf.heap.used" becomes the key "heap.used".
     */
    private int prefixLength = "perf".length() + 1;  // "perf." prefix
    private String hostname;
    
    PerfLogLayout(PerfLogging javaClass) {
        // If the property is unset this is null, and StringBuilder.append writes the text "null".
        hostname = System.getProperty("hoboware.perfmon.hostname");
    }
    
    public final void activateOptions() {
        // do nothing
    }
    
    public final String format(LoggingEvent event) {
        StringBuilder str = new StringBuilder();
        str.append(hostname);
        str.append(' ');
        str.append(event.getLoggerName().substring(prefixLength));
        str.append(' ');
        String milliStamp = String.valueOf(event.getTimeStamp());
        
        // timestamp in whole seconds
        str.append(event.getTimeStamp() / 1000);
        str.append(' ');
        str.append(event.getMessage());
        str.append("\n");
        return str.toString();
    }
    
    /**
     * Returning true makes log4j's writer appenders print any exception stack trace themselves,
     * after the formatted line.
     */
    public final boolean ignoresThrowable() {
        return true;
    }
}
