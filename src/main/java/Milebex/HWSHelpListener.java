/*
 * Help button listener for the configurator dialog that passes each action event to
 * jButtonHelpActionPerformed unchanged.
 */
package Milebex;

final class HWSHelpListener implements java.awt.event.ActionListener
{
    private HWSConfiguratorDialog dialog;
    
    HWSHelpListener(HWSConfiguratorDialog dialog)
    {
        super();
        this.dialog = dialog;
    }
    public final void actionPerformed(java.awt.event.ActionEvent evt)
    {
        dialog.jButtonHelpActionPerformed(evt);
    } //end actionPerformed
} //end HWSHelpListener
