package Graphing;

/**
 * This class is an ENUM class.  It does not allocate any memory itself,
 * but allows an easily disinguished list of constants to specify the type
 * of a particular channel.
 */

    public class LGSeries$ChanTypes {

        /**
         * These are the two channel indexes, within the range set by NUM_CHANNELS.
         */
        static public final int CHAN_TIME = 0;
        static public final int CHAN_VALUE = 1;

        public LGSeries$ChanTypes(LGSeries series) {}
}
