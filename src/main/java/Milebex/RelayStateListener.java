/*
 * Toggles the relay by asking the logger to perform the opposite of the frame's relayActivated
 * flag, and shows an error dialog if the command reports failure.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class RelayStateListener implements ActionListener
{
   private MilebexFrame frame;

   RelayStateListener(MilebexFrame frame)
   {
      this.frame = frame;
   }

   
   public final void actionPerformed(ActionEvent e)
   { 
      if (!frame.m_OLogger.writePerformRelayActionCommand(!frame.relayActivated))
      {
         JOptionPane.showMessageDialog(null,
                                       MilebexFrame.uimessageBundle.getString("error.setting.relay.state"),
                                       MilebexFrame.uimessageBundle.getString("relay.error"),
                                       JOptionPane.ERROR_MESSAGE);
      }
      // Closes the connection only when relayOpenedHere is set, then clears the flag so a later
      // click does not close it again.
      if (frame.relayOpenedHere)
      {
         frame.m_OLogger.getOConnect().close();
         frame.relayOpenedHere = false;
      }
   }
}
