/*
 * Keeps the plot context menu in step with the plot control. Just before the menu shows, the
 * control sets up the plot properties menu and then prepares the popup with the event. When the
 * menu hides or is canceled, the copy, paste and remove items are enabled again.
 */
package Graphing;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PlotPopupMenuListener implements PopupMenuListener {
    private PlotControl plotControl;

    PlotPopupMenuListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
        PlotControl.setupPlotPropertiesMenu(plotControl);
        PlotControl.preparePopupMenu(plotControl, evt.getSource(), evt);
    }

    @Override
    public final void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
        // Hiding and canceling reset the same three items, so either way of closing leaves them
        // enabled.
        plotControl.copySeriesMenuItem.setEnabled(true);
        plotControl.pasteSeriesMenuItem.setEnabled(true);
        plotControl.removeMenuItem.setEnabled(true);
    }

    @Override
    public final void popupMenuCanceled(PopupMenuEvent evt) {
        plotControl.copySeriesMenuItem.setEnabled(true);
        plotControl.pasteSeriesMenuItem.setEnabled(true);
        plotControl.removeMenuItem.setEnabled(true);
    }
}
