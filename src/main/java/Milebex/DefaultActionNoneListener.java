package Milebex;

// listener that updates the default action preference
final class DefaultActionNoneListener implements java.awt.event.ActionListener
{
	/**
	 * Frame that receives the -1 code on every action; set once at construction.
	 */
	private MilebexFrame frame;
	
	DefaultActionNoneListener(MilebexFrame frame)
	{
		super();
		this.frame = frame;
	}
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		// -1 is passed on to the frame's update.
		frame.updateDefaultActionPref(-1);
	}

} //end DefaultActionNoneListener
