package Graphing;

/**
 * Line style constants of a pane.
 */
public class LGPane$LGLineStyle {

     /**
      * These codes use the same values as the LGLineStyle constants.
      */
     static public final int DOT = 0;
     static public final int SOLID = 1;
     static public final int DASHED = 2;
     static public final int LONGDASH = 3;
     static public final int DASHDOT = 4;
     
     /**
      * The pane argument is not used.
      */
     public LGPane$LGLineStyle(LGPane pane) {}
     
 }
