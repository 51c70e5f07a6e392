package Milebex;

import RalreVan.DeviceChangeObject;

import java.util.Observable;
import java.util.Observer;

public class MilebexFrame$DeviceChangeObserver
    implements Observer
{
	private MilebexFrame frame = null;
	/**
	 * @param frame	MilebexFrame
	 */
	public MilebexFrame$DeviceChangeObserver(MilebexFrame frame)
   {
		this.frame = frame;
	}

	/**
	 * @see Observer#update(Observable, Object)
	 */
	@Override
	public void update(Observable observable, Object obj)
   {
		// The cast assumes every notification carries a DeviceChangeObject; anything else throws
		// ClassCastException.
		DeviceChangeObject dco = (DeviceChangeObject)obj;
		// An event type of 1 is passed as true, any other type as false.
		frame.devicesHaveChanged(
				Integer.toString(dco.getSerialNumber()),
				dco.getEventType() == 1,
				dco.getDeviceCount());
	}
}
