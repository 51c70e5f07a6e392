/*
 * Acts only when the frame's default relay is normally open. It sends a set-default-relay-state
 * command with false through the logger and shows an error dialog if that write fails. It then
 * closes the logger's connection if this frame opened it.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class RelayOffListener implements ActionListener {
    private MilebexFrame frame;

    /** Creates new RelayOffListener*/
    RelayOffListener(MilebexFrame frame) {
       this.frame = frame;
    }

    /** If the default setting is enabled, then set the relay to 'Closed' off. */
    public final  void actionPerformed(ActionEvent e) {
       if (frame.defaultRelayNormallyOpen){
           
           if (!frame.m_OLogger.writeSetDefaultRelayStateCommand(false)) {
               JOptionPane.showMessageDialog(null, MilebexFrame.uimessageBundle.getString("relay.state.closed.error"),
                       MilebexFrame.uimessageBundle.getString("relay.error"), JOptionPane.ERROR_MESSAGE);
           }
           
           // The close runs even after a failed write. Clearing relayOpenedHere afterwards stops a
           // later action from closing the connection again.
           if (frame.relayOpenedHere){
               frame.m_OLogger.getOConnect().close();
               frame.relayOpenedHere=false;
           }
       }
    }
}
