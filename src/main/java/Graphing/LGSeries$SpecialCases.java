package Graphing;

/**
 * This class is an ENUM class.  It does not allocate any memory itself,
 * but allows an easily disinguished list of constants to refer to
 * particular properties
 */

    public class LGSeries$SpecialCases {

        //...special cases
        static public final int SC_IS_STATE = 0;
        static public final int SC_IS_EVENT = 1;
        static public final int SC_NAMED_EVENT = 2;
        static public final int SC_IS_1D_CONTOUR = 3;
        static public final int SC_IS_2D_CONTOUR = 4;
        static public final int SC_IS_STACKED = 5;
        
        /**
         * Must stay one more than the highest code above.
         */
        static public final int NUM_CASES = 6;

        public LGSeries$SpecialCases(LGSeries series) {}
}
