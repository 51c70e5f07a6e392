package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Timer step that slides the split pane divider towards its target location,
 * then stops the timer and installs the listeners on the inner split pane and
 * the scroll pane.
 */
final class PlotDividerAnimator implements ActionListener {
  private int         targetLocation;
  private float       speed;
  private double      lastTime;
  private int         startLocation;
  private JSplitPane  split, split2;
  private JScrollPane scroll;
  
  final OPlotManager manager;

  PlotDividerAnimator(OPlotManager manager, int location, JSplitPane split, JSplitPane split2, JScrollPane scroll) {
    super();
    this.manager       = manager;
    this.startLocation = location;
    this.split         = split;
    this.split2        = split2;
    this.scroll        = scroll;
    
    this.targetLocation = startLocation;
    // Pixels per millisecond; for example, a 50 ms tick moves the divider 60 pixels.
    this.speed          = 1.2f;
    this.lastTime       = 0;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    double currentTime = System.currentTimeMillis();
    // Pretending one millisecond has passed keeps the first step at about one pixel instead of a
    // jump based on the epoch time.
    if (lastTime == 0) { // makes sure the slide doesn't happen instantly on the first step
      lastTime = currentTime - 1;
    }
    // Distance scales with elapsed time, so the slide speed stays even when timer ticks arrive
    // late.
    int newLocation = split.getDividerLocation() - (int)(speed * (currentTime - lastTime));
    if (newLocation > targetLocation) {
      split.setDividerLocation(newLocation);
      lastTime = currentTime;
    } else {
      // The timer is stopped before snapping to the target, so no further tick overshoots it; the
      // listeners are added only once, here.
      manager.statsTimer.stop();
      split.setDividerLocation(targetLocation);
      split2 .addPropertyChangeListener(new StatsPaneDividerListener(this));
      scroll .getVerticalScrollBar().addAdjustmentListener(new StatsPaneAdjustmentListener(this));
    }
  }
}
