package Milebex;

import java.awt.Color;

/**
 * Plain data holder for one axis; uniqID is package-visible so HOBOView can match series to axes
 * by it.
 */
public class HOBOView$HOBOAxis
{
    private String      label;
    private double      bndsMin;
    private double      bndsMax;
    private int         locn;
    private boolean     tckType;
    private long        tckMjr;
    private long        tckMnr;
    private double      dblTckMjr;
    private double      dblTckMnr;
    private Color       color;
    private boolean     grid;
    private boolean     hide;
    private boolean     lock;
    /**
     * Key that series refer to through their axis IDs; it is compared with exact equality, so the
     * same double value must be stored on both sides.
     */
    double              uniqID;
    private boolean     xHairTag;

    public HOBOView$HOBOAxis() {
    }

    /**
     * Field-by-field copy; the Color reference is shared, not duplicated.
     */
    public HOBOView$HOBOAxis (HOBOView$HOBOAxis otherAxis) {
        label = otherAxis.label;
        bndsMin = otherAxis.bndsMin;
        bndsMax = otherAxis.bndsMax;
        locn = otherAxis.locn;
        tckType = otherAxis.tckType;
        tckMjr = otherAxis.tckMjr;
        tckMnr = otherAxis.tckMnr;
        dblTckMjr = otherAxis.dblTckMjr;
        dblTckMnr = otherAxis.dblTckMnr;
        color = otherAxis.color;
        grid = otherAxis.grid;
        hide = otherAxis.hide;
        lock = otherAxis.lock;
        uniqID = otherAxis.uniqID;
        xHairTag = otherAxis.xHairTag;
    }

    /**
     * Sets the ID used by HOBOView.indexOfAxis; two axes with the same ID would always resolve to
     * the earlier one.
     */
    public void initUniqID(double uniqID) {
        this.uniqID = uniqID;
    }

    public double UniqID() {
        return uniqID;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setBndsMin(double bndsMin) {
        this.bndsMin = bndsMin;
    }

    public double getBndsMin() {
        return bndsMin;
    }

    public void setBndsMax(double bndsMax) {
        this.bndsMax = bndsMax;
    }

    public double getBndsMax() {
        return bndsMax;
    }

    public void setLocn(int locn) {
        this.locn = locn;
    }

    public int getLocn() {
        return locn;
    }

    public void setTckType(boolean tckType) {
        this.tckType = tckType;
    }

    public boolean getTckType() {
        return tckType;
    }

    public void setTckMjr(long tckMjr) {
        this.tckMjr = tckMjr;
    }

    public long getTckMjr() {
        return tckMjr;
    }

    public void setTckMnr(long tckMnr) {
        this.tckMnr = tckMnr;
    }

    public long getTckMnr() {
        return tckMnr;
    }

    public void setDblTckMjr(double dblTckMjr) {
        this.dblTckMjr = dblTckMjr;
    }

    public double getDblTckMjr() {
        return dblTckMjr;
    }

    public void setDblTckMnr(double dblTckMnr) {
        this.dblTckMnr = dblTckMnr;
    }

    public double getDblTckMnr() {
        return dblTckMnr;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public void setGrid(boolean grid) {
        this.grid = grid;
    }

    public boolean getGrid() {
        return grid;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean getHide() {
        return hide;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean getLock() {
        return lock;
    }

    public void setXHairTag(boolean xHairTag) {
        this.xHairTag = xHairTag;
    }

    public boolean getXHairTag() {
        return xHairTag;
    }
}
