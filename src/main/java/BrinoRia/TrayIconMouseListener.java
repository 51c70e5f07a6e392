package BrinoRia;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Tray icon mouse handler; only a press changes state, the other events just print a trace line.
 */
final class TrayIconMouseListener implements MouseListener
{

    /**
     * Used only to reach the application interface for the readiness check on press.
     */
    private hoboCEServer server;
	
	
	/*
	 * Class constructor
	 */
	TrayIconMouseListener(hoboCEServer server)
	{
		super();
        this.server = server;
	}
	
	/*
	 * Mouse clicked event
	 */
	public final void mouseClicked(MouseEvent e)
	{
		System.out.println("Tray Icon - Mouse clicked!");
	}

	/*
	 * Mouse entered event
	 */
	public final void mouseEntered(MouseEvent e)
	{
		System.out.println("Tray Icon - Mouse entered!");
	}

	/*
	 * Mouse exited event
	 */
	public final void mouseExited(MouseEvent e)
	{
		System.out.println("Tray Icon - Mouse exited!");
	}

	/*
	 * Mouse pressed event
	 */
	public final void mousePressed(MouseEvent e)
	{
		System.out.println("Tray Icon - Mouse pressed!");
		
		// The first menu item is always disabled; the next two only while the application is not ready for adds
		hoboCEServer.getTrayIcon().getPopupMenu().getItem(0).setEnabled(false);
		// Re-evaluated on every press, so the popup's enabled state reflects readiness at the
		// moment the menu opens rather than when the icon was created.
		if (server.getHoboCEServer().getOCEHOBOwareClient().getAppInterface().isReadyForAdds())
		{
			hoboCEServer.getTrayIcon().getPopupMenu().getItem(1).setEnabled(false);
			hoboCEServer.getTrayIcon().getPopupMenu().getItem(2).setEnabled(false);
		}
		else
		{
			hoboCEServer.getTrayIcon().getPopupMenu().getItem(1).setEnabled(true);
			hoboCEServer.getTrayIcon().getPopupMenu().getItem(2).setEnabled(true);
		} // End if
		  
	} // End Method mousePressed

	/*
	 * Mouse released event
	 */
	public final void mouseReleased(MouseEvent e)
	{
		System.out.println("Tray Icon - Mouse released!");
	}
	
	
}
