package beltarix.hobonodemanager;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import net.java.balloontip.BalloonTip;

/**
 * The component listener that determines whether or not a {@link BalloonTip}
 * should be visible once the component it listens to moves.
 * 
 */
final class BalloonTipMoveListener
extends ComponentAdapter
{
	/**
	 * A tip that is hidden only because it moved out of view is recorded in the panel's list, so
	 * that only those tips are shown again.
	 */
	private BalloonTip balloonTip;
    private MapViewerPanel panel;

    BalloonTipMoveListener(final MapViewerPanel panel, final BalloonTip balloonTip)
    {
        super();
        this.panel      = panel;
        this.balloonTip = balloonTip;
    }

    /**
	 * Actually preforms the hide/show action.
	 * @param evt The component event.
	 */
	public final void componentMoved(final ComponentEvent evt)
	{
        final Rectangle viewRect    =   this.panel.mapViewer.getVisibleRect();
		// Only the component's top-left corner is tested, so a partly visible component counts as
		// being in view or out of view based on that corner alone.
		if (!viewRect.contains(evt.getComponent().getLocation()))
		{
			if (this.balloonTip.isVisible())
			{
				this.panel.balloonTips.add(this.balloonTip);
				this.balloonTip.setVisible (false);
			}
		}
		else if (!this.balloonTip.isVisible() &&
			this.panel.balloonTips.contains(this.balloonTip))
		{
			this.panel.balloonTips.remove(this.balloonTip);
			this.balloonTip.setVisible(true);
		}
	}
}
