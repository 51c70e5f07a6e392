package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the map viewer panel held by the owning handler.
 * 
 */
final class MapViewerPanelExpandAllForwarder
implements ActionListener
{
    /**
     * The owner's panel is read when each event arrives, so a later change to the owner's panel is
     * seen.
     */
    private MapViewerMouseHandler owner;

    /**
     * The owner is accepted without a check. It is dereferenced on every action, so it must be
     * non-null before the first event fires.
     */
    MapViewerPanelExpandAllForwarder(final MapViewerMouseHandler owner)
    {
        this.owner = owner;
    }

    /**
     * Forwards the action to the panel.
     *
     * @param evt The action event.
     */
    public final void actionPerformed(final ActionEvent evt)
    {
        // If the owner's panel is still null when an event fires, null is passed to the handler.
        this.owner.mapPanel.expandAllButtonActionPerformed(evt);
    }
}
