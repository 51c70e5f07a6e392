package Milebex.utilities;

import javax.swing.JCheckBox;

/**
 * An ActionListener implementation for listening
 * to events from a JCheckBox.
 * @see JCheckBox
 */
final class TitledPanelCheckListener implements java.awt.event.ActionListener
{
	private OTitledPanel panel;


	TitledPanelCheckListener(OTitledPanel panel)
	{
		super();
		this.panel = panel;
	}


	public final void actionPerformed(final java.awt.event.ActionEvent event)
	{
		// Saves the checkbox state, then enables the content from the title component's own state.
		this.panel.checkboxSelected = ((JCheckBox)event.getSource()).isSelected();
		this.panel.setContentEnabled(((JCheckBox)this.panel.titleComponent).isSelected());
	}
}
