package Milebex;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Calls {@link MilebexFrame#jMenuViewDetailsItemStateChanged(ItemEvent)}
 * when the state of the details item changes.
 */
final class MilebexFrameViewDetailsListener implements ItemListener {
    private MilebexFrame frame;

    MilebexFrameViewDetailsListener(MilebexFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void itemStateChanged(ItemEvent event) {
        // Forwards every state change, selection and deselection alike; the frame must check the
        // event's state itself.
        frame.jMenuViewDetailsItemStateChanged(event);
    }
}
