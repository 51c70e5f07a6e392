/*
 * Restores a fixed default text into a text component whenever it loses focus while empty. The
 * component comes from the event, so one adapter can serve several fields.
 */
package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

public class NoBlankTextFocusAdapter extends FocusAdapter
{
	private String defaultText;

	public NoBlankTextFocusAdapter(String defaultText)
	{
		this.defaultText = defaultText;
	}

	@Override
	public void focusLost(FocusEvent event)
	{
		JTextComponent textComponent = (JTextComponent)event.getComponent();
		if (textComponent.getText().equals(""))
		{
			textComponent.setText(defaultText);
		}
	}
}
