package Graphing;

/**
 * Plot tool ids, numbered 0 to 5 with no gaps; callers compare against these ints.
 */
public interface LGTypes$PlotTool
    {
      public static final int PT_Zoom         = 0;
      public static final int PT_Hand         = 1;
      public static final int PT_Crosshair    = 2;
      public static final int PT_Arrow        = 3;
      public static final int PT_Wait         = 4;
      public static final int PT_Stats        = 5;
    }
