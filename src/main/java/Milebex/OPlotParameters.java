/*
 * Carries a set of plot selections: whether OK was clicked, which channels and event types are
 * chosen, the selected units, a user time shift, a GMT offset, the full list of event types, and
 * optional existing series. Values are given through one of the constructors or the setters and
 * read back through the getters. Nothing is checked or copied: arrays and the list are kept by
 * reference, so a change made by either side shows through to the other.
 */
package Milebex;

import Graphing.LGSeries;

import java.util.ArrayList;

public class OPlotParameters {

    /**
     * Has no setter, so it is fixed when the object is built; it is false for the no-argument
     * constructor.
     */
    private boolean okClicked = false;
    private boolean[] selectedChannels;
    private boolean[] selectedEventTypes;
    private int[] selectedUnits;
    private int userSelectedGMTShift;
    private int gmtOffset;
    private ArrayList allEventTypes;
    private LGSeries[] series;
    /**
     * These counts are not worked out from the selection arrays; callers must set them to match,
     * and they stay 0 until set.
     */
    private int numChansSelected;
    private int numEventTypesSelected;
    private String title;
    private String existingSeriesTimezoneId;

    /**
     * Leaves the arrays, the list, the series, the title and the timezone id null, with the ints
     * at 0 and okClicked false.
     */
    public OPlotParameters() {
        super();
    }

    /**
     * Does not take series, so getSeries returns null for objects built this way.
     */
    public OPlotParameters(
            boolean okClicked,
            boolean[] selectedChannels,
            boolean[] selectedEventTypes,
            int[] selectedUnits,
            int userSelectedGMTShift,
            int gmtOffset,
            ArrayList allEventTypes) {
        super();
        this.okClicked = okClicked;
        this.selectedChannels = selectedChannels;
        this.selectedEventTypes = selectedEventTypes;
        // The shift and the offset have no setters, so only a constructor can give them values.
        this.userSelectedGMTShift = userSelectedGMTShift;
        this.gmtOffset = gmtOffset;
        this.allEventTypes = allEventTypes;
        this.selectedUnits = selectedUnits;
    }

    /**
     * Same as the constructor above plus series, which comes third, between selectedChannels and
     * selectedEventTypes.
     */
    public OPlotParameters(
            boolean okClicked,
            boolean[] selectedChannels,
            LGSeries[] series,
            boolean[] selectedEventTypes,
            int[] selectedUnits,
            int userSelectedGMTShift,
            int gmtOffset,
            ArrayList allEventTypes) {
        super();
        this.okClicked = okClicked;
        this.selectedChannels = selectedChannels;
        this.selectedEventTypes = selectedEventTypes;
        this.userSelectedGMTShift = userSelectedGMTShift;
        this.gmtOffset = gmtOffset;
        this.allEventTypes = allEventTypes;
        this.selectedUnits = selectedUnits;
        this.series = series;
    }

    public LGSeries[] getSeries() {
        return series;
    }

    public boolean getOKClicked() {
        return okClicked;
    }

    public boolean[] getSelectedChannels() {
        return selectedChannels;
    }

    public void setSelectedChannels(boolean[] selectedChannels) {
        this.selectedChannels = selectedChannels;
    }

    public boolean[] getSelectedEventTypes() {
        return selectedEventTypes;
    }

    public void setSelectedEventTypes(boolean[] selectedEventTypes) {
        this.selectedEventTypes = selectedEventTypes;
    }

    public int[] getSelectedUnits() {
        return selectedUnits;
    }

    public void setSelectedUnits(int[] selectedUnits) {
        this.selectedUnits = selectedUnits;
    }

    public int getUserSelectedGMTShift() {
        return userSelectedGMTShift;
    }

    public int getGMTOffset() {
        return gmtOffset;
    }

    /**
     * Set only here, so it stays null unless a caller sets it.
     */
    public void setExistingSeriesTimezoneId(String id) {
        this.existingSeriesTimezoneId = id;
    }

    public String getExistingSeriesTimezoneId() {
        return this.existingSeriesTimezoneId;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change this object too.
     */
    public ArrayList getAllEventTypes() {
        return allEventTypes;
    }

    public void setAllEventTypes(ArrayList allEventTypes) {
        this.allEventTypes = allEventTypes;
    }

    public int getNumChansSelected() {
        return numChansSelected;
    }

    public void setNumChansSelected(int i) {
        numChansSelected = i;
    }

    public int getNumEventTypesSelected() {
        return numEventTypesSelected;
    }

    public void setNumEventTypesSelected(int i) {
        numEventTypesSelected = i;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
