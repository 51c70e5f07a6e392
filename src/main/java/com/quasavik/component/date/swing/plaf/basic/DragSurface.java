package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Glass pane for holder. Catches events for holder dragging.
 */
class DragSurface extends JComponent {

	/**
	 * Mouse handler that passes the events on to the month view below the glass pane (the
	 * package's GlassPaneMouseHandler, not the dragging handler nested here).
	 */
    private MouseInputAdapter mouseHandler =
            new com.quasavik.component.date.swing.plaf.basic.GlassPaneMouseHandler(this, (byte) 0);

    /**
     * Flag indicating that drag is in process.
     */
    private boolean dragging = false;

    /**
     * Target component which event will be redispatched to.
     */
    private Component targetComponent;

    /**
     * Point of mouse click on "handler".
     */
    private Point origin;
    
    /**
     * Reference to owner of glass pane (holder controller).
     */
    final DatePopupController owner;

    /**
     * Mouse adapter handler.
     */
    private class GlassPaneMouseHandler extends MouseInputAdapter {

        /**
         * Handles press to enter drag.
         * @param e mouse event.
         * @see java.awt.event.MouseListener
         *      #mousePressed(java.awt.event.MouseEvent)
         */
        public final void mousePressed(final MouseEvent e) {
            // Any press on the surface starts a drag. The press point, in the surface's
            // coordinates, becomes the offset kept between the mouse and the window corner.
            setDragging(true);
            setOrigin(e.getPoint());
        }

        /**
         * Finishing drag routine.
         * @param e mouse event.
         * @see java.awt.event.MouseListener
         *      #mouseReleased(java.awt.event.MouseEvent)
         */
        public final void mouseReleased(final MouseEvent e) {
            // Release ends the drag; later motion moves nothing until the next press.
            setDragging(false);
        }

        /**
         * Movement of window.
         * @param e mouse event
         * @see javax.swing.event.MouseInputAdapter
         *      #mouseDragged(java.awt.event.MouseEvent)
         */
        public final void mouseDragged(final MouseEvent e) {
            if (isDragging()) {
                // The drag point is converted to window coordinates so it can be added to the
                // window's screen location.
                Point p = SwingUtilities.convertPoint(
                        (Component) e.getSource(),
                        e.getPoint(), owner.popupWindow);
                Point p0 = owner.popupWindow.getLocationOnScreen();
                // desired window location:
                p.setLocation(p.x + p0.x - getOrigin().x,
                        p.y + p0.y - getOrigin().y);
                // Example: window on screen at (100,200), press at (10,5), drag point (30,15) in
                // window coordinates. The new location is (100+30-10, 200+15-5) = (120,210), so
                // the window follows the mouse delta.
                owner.popupWindow.setLocation(p);
            }
        }
    }

    /**
     * Attach mouse handler.
     * @param ownerInstance owner's instance.
     * @param mainWindow main window.
     */
    public DragSurface(final DatePopupController ownerInstance,
            final JWindow mainWindow) {
        super();
        owner = ownerInstance;
        // Both registrations are needed: press and release arrive through MouseListener, and drags
        // arrive through MouseMotionListener.
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
    }

    /**
     * Getter of glass pane's state: dragging or not.
     * @return dragging state.
     */
    protected final boolean isDragging() {
        return dragging;
    }

    /**
     * Setting dragging state of glass pane.
     * @param d dragging flag.
     */
    protected final void setDragging(final boolean d) {
        dragging = d;
    }

    /**
     * Target component's getter.
     * @return target component.
     */
    protected final Component getTargetComponent() {
        return targetComponent;
    }

    /**
     * Target component's setter.
     * @param tcomponent target component.
     */
    protected final void setTargetComponent(final Component tcomponent) {
        targetComponent = tcomponent;
    }

    /**
     * Getter for mouse origin for drag.
     * @return origin.
     */
    protected final Point getOrigin() {
        return origin;
    }

    /**
     * Setter for mouse origin for drag.
     * @param org origin.
     */
    protected final void setOrigin(final Point org) {
        origin = org;
    }
}
