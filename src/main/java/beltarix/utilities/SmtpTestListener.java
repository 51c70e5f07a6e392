/*
 * Reacts to mail transport events: a delivered message shows a localized confirmation popup when
 * popups are requested and the component is visible, and is only logged otherwise. Undelivered
 * messages are ignored, and partial deliveries log the count of invalid addresses.
 */
package beltarix.utilities;

import java.awt.Component;

import javax.mail.event.TransportEvent;
import javax.mail.event.TransportListener;
import javax.swing.JOptionPane;

final class SmtpTestListener  implements TransportListener {

    private boolean showPopup;
    private Component component;

    SmtpTestListener(final boolean showPopup, Component component) {
        this.showPopup = showPopup;
        this.component = component;
    }

    @Override
    public final void messageDelivered(TransportEvent e) {
        // showPopup is checked first, so component may be null when popups are off.
        if (this.showPopup && this.component.isVisible()) { //only show popup for smtp test
            JOptionPane.showMessageDialog(this.component, BeltarixUtilities.hobonodedialogBundle.getString("message.received"),
                    BeltarixUtilities.hobonodedialogBundle.getString("test.smtp"), JOptionPane.INFORMATION_MESSAGE);
        } else {
            BeltarixUtilities.log.info("sendMail: Message was delivered - not showing popup");
        }
    }

    @Override
    public final void messageNotDelivered(TransportEvent e) {
    }

    @Override
    public final void messagePartiallyDelivered(TransportEvent e) {
        BeltarixUtilities.log.error("SMTPTransport: messagePartiallyDelivered!");
        BeltarixUtilities.log.error("Total Invalid Addresses: " + e.getInvalidAddresses().length);
    }

}
