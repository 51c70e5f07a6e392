/*
 * Resizes the stats buttons when a split pane's divider moves, as long as a plot has focus and is
 * showing its stats pane.
 */
package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

final class StatsPaneDividerListener
    implements PropertyChangeListener
{
    private PlotDividerAnimator owner;

    StatsPaneDividerListener( PlotDividerAnimator owner )
    {
        this.owner = owner;
    }

    public final void propertyChange( PropertyChangeEvent e )
    {
        // Other property changes are ignored, and the focus check short-circuits so
        // isShowingStatsPane is never called with index -1.
        if( ( owner.manager.getFocusedIndex() != -1 ) && ( e.getPropertyName().equals( JSplitPane.DIVIDER_LOCATION_PROPERTY ) ) && ( owner.manager.isShowingStatsPane( owner.manager.getFocusedIndex() ) ) )
            owner.manager.resizeStatsButtons();
    }
}
