package Graphing;

/**
 * This class is an ENUM class.  It does not allocate any memory itself,
 * but allows an easily disinguished list of constants to specify the
 * size of an interval on that is marked by solid lines
 */

    public class LGSeries$Intervals {

        /**
         * Codes run from day to second, going from the largest interval to the smallest.
         */
        static public final int INT_DAY = 0;
        static public final int INT_HOUR = 1;
        static public final int INT_MINUTE = 2;
        static public final int INT_SECOND = 3;

        public LGSeries$Intervals(LGSeries series) {}
}
