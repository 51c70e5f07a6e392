package BrinoRia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener for right-clicks; it only prints a message.
 */
final class RightClickListener implements ActionListener
{
	/**
	 * The server argument is accepted but not kept, so this listener holds no reference to it.
	 */
	RightClickListener(hoboCEServer hoboServer)
	{
		super();
	}
	public final void actionPerformed(ActionEvent e)
	{
		System.out.println("An Action Event Has Been Performed - right-click!");
	}
}
