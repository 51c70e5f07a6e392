/*
 * A Runnable that, when run, first dispatches the stored MouseEvent to the stored component. It
 * then passes the same component and event to GlassPaneMouseHandler's static dispatch.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Component;
import java.awt.event.MouseEvent;

// event redispatcher implementation
final class EventRedispatcher implements Runnable {
    private final Component component;
    private final MouseEvent event;
    private final GlassPaneMouseHandler dispatcher;

    EventRedispatcher(GlassPaneMouseHandler dispatcher, Component component, MouseEvent event) {
        this.dispatcher = dispatcher;
        this.component = component;
        this.event = event;
    }

    public final void run() {
        component.dispatchEvent(event);
        GlassPaneMouseHandler.dispatch(dispatcher, component, event);
    }
}
