package Graphing;

/**
 * Tool modifier ids, numbered 0 to 4; the name is spelled ToolModifer.
 */
public interface LGTypes$ToolModifer
    {
      public static final int RESTRICT_HORIZ  = 0;
      public static final int RESTRICT_VERT   = 1;
      public static final int REVERSE_ZOOM    = 2;
      public static final int FORCE_HAND      = 3;
      public static final int MULTI_SELECT    = 4;
    }
