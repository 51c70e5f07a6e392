package Graphing;

/**
 * This class is an ENUM class.  It does not allocate any memory itself,
 * but allows an easily disinguished list of constants to interpreted
 * as filters if binary operations are needed.
 */

    public class LGSeries$Filters {
        //...filter types:
        static public final int ST_MAXIMUM = 0;
        static public final int ST_MINIMUM = 1;
        static public final int ST_AVERAGE = 2;
        static public final int ST_PERCENT_ON = 3;
        static public final int ST_PERCENT_OFF = 4;
        static public final int ST_TIME_ON = 5;
        static public final int ST_TIME_OFF = 6;
        /**
         * The change counts from 7 to 9 measure state changes in on/off data.
         */
        static public final int ST_STATE_CHANGES = 7;
        static public final int ST_1TO0_CHANGES = 8;
        static public final int ST_0TO1_CHANGES = 9;
        static public final int ST_SUM = 10;
        static public final int ST_EVENT_COUNT = 11;

        public LGSeries$Filters(LGSeries series) {}

}
