/*
 * Stores one selectable range as an array of high limits and an array of low limits, plus a
 * selection byte and a range type. Constructors that take no low array build one of zeros with the
 * same length as the high array, which makes the range unipolar. clone() rebuilds the object
 * through the four-argument constructor.
 */
package RalreVan;

/*******************************************************************************
 * Selectable range info
 ******************************************************************************/
public class OSelectableRange implements Cloneable {

    /**
     * Range high values.
     */
    private double[] range;

    // Range low value.
    private double[] lowRange;

    // Selectable range option
    private byte rangeSelection;

    public OSelectableRange() {
    }

    public OSelectableRange(double[] range, byte rangeSelection) {
        setRange(range);
        setRangeSelection(rangeSelection);

        // Set unipolar as default 
        setLowRange(new double[range.length]);
        // Each high limit gets a zero low limit at the same index; if range is null, range.length
        // throws a NullPointerException before this loop runs.
        for (int i = 0; i < range.length; i++) {
            this.getLowRange()[i] = 0.0;
        }
    }

    public OSelectableRange(double[] range, byte rangeSelection, RANGE_TYPE rangeType) {
        setRange(range);
        setRangeSelection(rangeSelection);

        // Set unipolar as default 
        setLowRange(new double[range.length]);
        for (int i = 0; i < range.length; i++) {
            this.getLowRange()[i] = 0.0;
        }

        setRangeType(rangeType);
    }

    /**
     * Both arrays are stored as given, and nothing checks that lowRange has the same length as
     * range.
     */
    public OSelectableRange(double[] range, double[] lowRange, byte rangeSelection, RANGE_TYPE rangeType) {
        setRange(range);
        setLowRange(lowRange);
        setRangeSelection(rangeSelection);
        setRangeType(rangeType);
    }

    public enum RANGE_TYPE {

        MONO_DIRECTIONAL,
        BI_DIRECTIONAL
    };

    /**
     * Field initializers run before constructor bodies, so a constructor that passes a rangeType
     * overrides this default; the two-argument constructor keeps BI_DIRECTIONAL even though its
     * low limits are all zero.
     */
    private RANGE_TYPE rangeType = RANGE_TYPE.BI_DIRECTIONAL;

    public double[] getRange() {
        return range;
    }

    public void setRange(double[] range) {
        this.range = range;
    }

    public byte getRangeSelection() {
        return rangeSelection;
    }

    public void setRangeSelection(byte rangeSelection) {
        this.rangeSelection = rangeSelection;
    }

    public double[] getLowRange() {
        return lowRange;
    }

    public void setLowRange(double[] lowRange) {
        this.lowRange = lowRange;
    }

    @Override
    public Object clone() {
        // The arrays are passed by reference, so the clone and the original share them, and
        // editing an element through either object changes both.
        OSelectableRange clone = new OSelectableRange(getRange(), getLowRange(), getRangeSelection(), getRangeType());
        return clone;
    }

    /** 
     * Either Mono-directional (0 Low Range) or BiDirectional.
     * @param selection 
     */
    public void setRangeType(RANGE_TYPE selection) {
        rangeType = selection;
    }

    public RANGE_TYPE getRangeType() {
        return this.rangeType;
    }

}
