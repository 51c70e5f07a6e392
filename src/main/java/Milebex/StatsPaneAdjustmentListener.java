/*
 * Resizes the stats buttons whenever the watched scroll value changes, but only if a plot has
 * focus and that plot shows its stats pane.
 */
package Milebex;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class StatsPaneAdjustmentListener
    implements AdjustmentListener
{
    private PlotDividerAnimator owner;

    StatsPaneAdjustmentListener( PlotDividerAnimator owner )
    {
        this.owner = owner;
    }

    public final void adjustmentValueChanged( AdjustmentEvent e )
    {
        // The focused index -1 is rejected first, so isShowingStatsPane is never asked about it.
        if( ( owner.manager.getFocusedIndex() != -1 ) && ( owner.manager.isShowingStatsPane( owner.manager.getFocusedIndex() ) ) )
            owner.manager.resizeStatsButtons();
    }
}
