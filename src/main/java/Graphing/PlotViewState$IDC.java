package Graphing;

// cursor ids
public class PlotViewState$IDC
{
    /**
     * Cursor ids run from 130 to 153; 131 and 133 are unused, and any new id must not reuse an
     * existing value.
     */
    public static final int HANDCURSOR = 130;
    public static final int ZOOM = 132;
    public static final int GRAB = 134;
    public static final int ZOOMIN = 135;
    public static final int ZOOMOUT = 136;
    public static final int ZOOMINH = 137;
    public static final int ZOOMOUTH = 138;
    public static final int GRABH = 139;
    public static final int GRABV = 140;
    public static final int HANDH = 141;
    public static final int HANDV = 142;
    public static final int ZOOMOUTV = 143;
    public static final int ZOOMINV = 144;
    public static final int CROSHAIR = 145;
    public static final int LGARROW = 146;
    public static final int INVALID = 147;

    public static final int ZOOMDRAG = 148;
    public static final int WAIT = 149;

    public static final int STATS = 150;
    public static final int STATSDRAG = 151;
    public static final int STATSEXPANDLEFT = 152;
    public static final int STATSEXPANDRIGHT = 153;

    /**
     * The state argument is not kept; the ids are static, so no instance is needed to read them.
     */
    public PlotViewState$IDC(PlotViewState state)
    {
    }
}
