package RalreVan;

import javax.swing.SwingUtilities;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.LoggingEvent;

/**
     * This class simply forwards log4j log statements to the debug console.
     * Each event is formatted with a PatternLayout and the text is handed to
     * the Swing event dispatch thread for display.
     */

    public class OnsetSystem$DebugConsoleHandler extends WriterAppender
    {
        private org.apache.log4j.PatternLayout layout;
        OnsetSystem system;

        protected OnsetSystem$DebugConsoleHandler(OnsetSystem outer, OnsetSystem host)
        {
            // tell the WriterAppender to ignore the writer...
            // we don't use it in this implementation
            super();
            this.system = host;

            layout = new PatternLayout("%d %5p [%t] (%F:%L) - %m%n");

            // attach to the application's loggers
            org.apache.log4j.Logger.getLogger("Milebex").addAppender(this);
            org.apache.log4j.Logger.getLogger("ElviVik").addAppender(this);
            org.apache.log4j.Logger.getLogger("Graphing").addAppender(this);
            org.apache.log4j.Logger.getLogger("beltarix").addAppender(this);
            org.apache.log4j.Logger.getLogger("RalreVan").addAppender(this);
            org.apache.log4j.Logger.getLogger("Processors").addAppender(this);
            org.apache.log4j.Logger.getLogger("BrinoRia").addAppender(this);
            org.apache.log4j.Logger.getLogger("com.mchange.v2").addAppender(this);
            org.apache.log4j.Logger.getLogger("org.hibernate").addAppender(this);
            org.apache.log4j.Logger.getLogger("com.onset.cosmos.persistence.sql").addAppender(this);
        }

        @Override
        public void append(LoggingEvent event)
        {
            String message = this.layout.format(event);

            // The console is Swing, so the text is handed to the event dispatch thread instead of
            // being written from the logging thread.
            SwingUtilities.invokeLater(new ConsoleWriteTask(this, message));
        }
    }
