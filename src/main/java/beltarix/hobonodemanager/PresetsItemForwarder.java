package beltarix.hobonodemanager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards item events to the presets panel.
 * 
 * 
 */
final class PresetsItemForwarder
implements ItemListener
{
	/**
	 * The forwarder is bound to a single presets panel, and each item state change goes to its
	 * static handler.
	 */
	private PresetsCustomPanel panel;
    
    PresetsItemForwarder(final PresetsCustomPanel panel)
    {
        this.panel = panel;
    }

	/**
	 * Forwards the state change to the panel.
	 * 
	 * @param evt The item event.
	 */
	public final void itemStateChanged(final ItemEvent evt)
	{
        // Both select and deselect events are forwarded, so the handler has to tell them apart.
        this.panel.comboBoxPresetsItemStateChanged(evt);
	}
}
