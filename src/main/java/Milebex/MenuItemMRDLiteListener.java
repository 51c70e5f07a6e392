package Milebex;

/**
 * An adapter class designed to be attached to a JMenuItem
 * instance to call a method on the MilebexFrame
 * with a common ActionEvent parameter
 * @see MilebexFrame#jMenuItemMRDLiteActionPerformed(java.awt.event.ActionEvent)
 */
final class MenuItemMRDLiteListener implements java.awt.event.ActionListener
{
    private MilebexFrame mainMilebexApp = null;

    /** Construct an instance of the ActionListener with a reference to the specified MilebexFrame */
    MenuItemMRDLiteListener( final MilebexFrame app )
    {
        mainMilebexApp = app;
    }

    /** Indicate to the MilebexFrame that the attached menu item has been selected */
    public final void actionPerformed( final java.awt.event.ActionEvent e )
    {
        // The event is forwarded unchanged to the frame's handler. That handler runs on whichever
        // thread fired the event.
        mainMilebexApp.jMenuItemMRDLiteActionPerformed( e );
    }

}
