package Graphing;

/**
 * Time interval codes that step up in size from milliseconds to a thousand years; TI_MAX is one
 * past the largest.
 */
public class ULGMarker$TI {
    public static final int TI_01_MIL = 7;
    public static final int TI_01_SEC = 10;
    public static final int TI_02_SEC = 11;
    public static final int TI_05_SEC = 12;
    public static final int TI_10_SEC = 13;
    public static final int TI_20_SEC = 14;
    public static final int TI_01_MIN = 15;
    public static final int TI_02_MIN = 16;
    public static final int TI_05_MIN = 17;
    public static final int TI_10_MIN = 18;
    public static final int TI_20_MIN = 19;
    public static final int TI_01_HOR = 20;
    public static final int TI_02_HOR = 21;
    public static final int TI_06_HOR = 22;
    public static final int TI_12_HOR = 23;

    public static final int TI_01_DAY = 24;
    public static final int TI_02_DAY = 25;
    public static final int TI_05_DAY = 26;
    public static final int TI_10_DAY = 27;

    public static final int TI_01_MON = 28;
    public static final int TI_02_MON = 29;
    public static final int TI_06_MON = 30;
    public static final int TI_01_YER = 31;
    public static final int TI_02_YER = 32;
    public static final int TI_05_YER = 33;
    public static final int TI_10_YER = 34;
    public static final int TI_20_YER = 35;
    public static final int TI_50_YER = 36;
    public static final int TI_100_YER = 37;
    public static final int TI_1000_YER = 38;
    public static final int TI_MAX = 39;

    public ULGMarker$TI(ULGMarker marker) {
    }
}
