/*
 * Groups integer codes as constants in nested interfaces: PlotTool numbers the plot tools from 0
 * to 5, and ToolModifer numbers the tool modifiers from 0 to 4.
 */
package Graphing;

/**
 * Holder of the constant sets, declared as the nested interfaces below.
 */
public class LGTypes {

	public interface PlotTool
	    {
	      public static final int PT_Zoom         = 0;
	      public static final int PT_Hand         = 1;
	      public static final int PT_Crosshair    = 2;
	      public static final int PT_Arrow        = 3;
	      public static final int PT_Wait         = 4;
	      public static final int PT_Stats        = 5;
	    }

	public interface ToolModifer
	    {
	      public static final int RESTRICT_HORIZ  = 0;
	      public static final int RESTRICT_VERT   = 1;
	      public static final int REVERSE_ZOOM    = 2;
	      public static final int FORCE_HAND      = 3;
	      public static final int MULTI_SELECT    = 4;
	    }
}
