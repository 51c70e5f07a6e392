/*
 * Wraps an int line-style code. The five codes from 0 to 4 each have a shared instance, which
 * holds the code in a public field.
 */
package Graphing;

public class LGLineStyle {
    public int style;
    
    static public final int DOT = 0;
    static public final int SOLID = 1;
    static public final int DASHED = 2;
    static public final int LONGDASH = 3;
    static public final int DASHDOT = 4;
    
    /**
     * Accepts any int; nothing checks that it is one of the five codes.
     */
    public LGLineStyle( int inStyle ) {
        style = inStyle;
    }
    
    public static final LGLineStyle Dot = new LGLineStyle( DOT );
    public static final LGLineStyle Solid = new LGLineStyle( SOLID );
    public static final LGLineStyle Dashed = new LGLineStyle( DASHED );
    public static final LGLineStyle LongDash = new LGLineStyle( LONGDASH );
    public static final LGLineStyle DashDot = new LGLineStyle( DASHDOT );
    
    public int getStyle() {
        return( style );
    }
}
