/*
 * Focus policy that starts and defaults on the dialog's readout button and hands next and previous
 * lookups to the dialog's own focus policy. Those lookups always use the container stored at
 * construction, not the one passed in by the caller.
 */
package Milebex;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

class DialogFocusTraversalPolicy extends ContainerOrderFocusTraversalPolicy
{	
	private OpShuttleConfigDialog dialog;
	private Container container;
	
	DialogFocusTraversalPolicy( OpShuttleConfigDialog dialog, Container container )
	{
		super();
		
		this.dialog    = dialog;
		this.container = container;
	}
										
    @Override
    public Component getFirstComponent( Container cont )
    {
        // The cont argument is ignored; the first and the default component are the same button.
        return this.dialog.readoutButton;
    }
    
    @Override
    public Component getDefaultComponent( Container cont )
    {
        return this.dialog.readoutButton;
    }
    
    @Override
    public Component getComponentAfter( Container cont, Component comp )
    {
        // Delegating here lets the dialog's focusPolicy decide the order while this class only
        // fixes the starting point.
        return this.dialog.focusPolicy.getComponentAfter( this.container, comp );
    }
    
    
    @Override
    public Component getComponentBefore( Container cont, Component comp )
    {
        return this.dialog.focusPolicy.getComponentBefore( this.container, comp );
    }
    
}
