package Graphing;

/**
 * Tick levels from finest to coarsest.
 */
public class ULGMarker$TickStyle {
    public static final int MINOR_TICKS = 0;
    public static final int MAJOR_TICKS = 1;
    public static final int SUPER_TICKS = 2;

    public ULGMarker$TickStyle(ULGMarker marker) {
    }
}
