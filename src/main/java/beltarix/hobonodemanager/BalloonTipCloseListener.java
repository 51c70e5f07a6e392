package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.java.balloontip.BalloonTip;

/** Hides a balloon tip and removes it from the panel's list of tips. */
final class BalloonTipCloseListener implements ActionListener {
    private BalloonTip tip;

    private MapViewerPanel panel;

    BalloonTipCloseListener(final MapViewerPanel pnl, final BalloonTip tipRef) {
        panel = pnl;
        tip = tipRef;
    }

    /** {@inheritDoc} */
    public final void actionPerformed(final ActionEvent evt) {
        // The tip is hidden first, then dropped from the panel's list so it is not tracked any
        // more.
        tip.setVisible(false);
        panel.balloonTips.remove(tip);
    }
}
