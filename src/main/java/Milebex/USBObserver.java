/*
 * Passes each observed status, which must be a Boolean, to the frame's receiver icon; a failed
 * cast or a failed update is logged rather than thrown.
 */
package Milebex;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

public class USBObserver implements Observer {

	private MilebexFrame m_frame;
	
	private static Logger logger = Logger.getLogger(USBObserver.class);

	public USBObserver(MilebexFrame f) {
		m_frame = f;
	}
	
	@Override
	public void update(Observable observable, Object status) {
	
		try {
			m_frame.setReceiverIconStatus((Boolean)status);		
		} catch (Exception e) {
			logger.error(e);
		}

	}
}
