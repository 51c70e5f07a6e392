package Graphing;

/**
 * The pane events of one view: while enabled, a pane selected in the view is selected in the
 * details tree and the points table too; while disabled, the selection stays in the view.
 */
public class PaneEventAdapter
{
	/**
	 * Enabled from construction, so selections propagate until setEnabled(false) is called.
	 */
	private boolean m_bEnabled = true;

	public void setEnabled(boolean enabled)
	{
		m_bEnabled = enabled;
	}

	public boolean isEnabled()
	{
		return m_bEnabled;
	}
}
