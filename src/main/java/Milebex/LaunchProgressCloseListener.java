package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/*!
    \class LaunchProgressCloseListener
    \brief Window Listener to wait for Launch Progress Dialog to be closed
    \brief Calls thisWindowClosing on windowClosing event

    \sa LaunchProgressDialog 
*/
final class LaunchProgressCloseListener extends WindowAdapter
{
    private LaunchProgressDialog dialog;

    /*! LaunchProgressCloseListener Constructor.
    \param launchdialog LaunchProgressDialog
    */
    LaunchProgressCloseListener(LaunchProgressDialog launchdialog)
    {
        super();
        dialog = launchdialog;
    }

    @Override
    public final void windowClosing(WindowEvent e)
    {
        // Passes the window-closing event on to the dialog's own handler.
        dialog.thisWindowClosing(e);
    }
}
