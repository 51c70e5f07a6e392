package Milebex;

// listener for the file text import menu item
final class TextImportActionListener implements java.awt.event.ActionListener
{
	private MilebexFrame frame;
	
	TextImportActionListener(MilebexFrame frame)
	{
		super();
		this.frame = frame;
	}
	
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		// Forwards the menu event to the frame's import handler.
		frame.jMenuFileTextImportActionPerformed(e);
	}
} //end TextImportActionListener
