package Graphing;

/**
 * This class is an ENUM class.  It does not allocate any memory itself,
 * but allows an easily disinguished list of constants to refer to various
 * different time-value charts
 */

    public class LGSeries$Channels {

        /**
         * Matches the number of channel types, which are time and value.
         */
        static public final int NUM_CHANNELS = 2;

        public LGSeries$Channels(LGSeries series) {}
        
}
