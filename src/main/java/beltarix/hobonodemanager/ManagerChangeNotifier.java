package beltarix.hobonodemanager;

import java.util.Observable;

/**
 * Subclass of Observable used by the map viewer panel to notify its
 * Observers of a change.
 * 
 * 
 */
final class ManagerChangeNotifier
	extends Observable
{
	/**
	 * The constructor ignores the panel.
	 */
	ManagerChangeNotifier(final MapViewerPanel panel)
	{
	}

	/**
	 * Marks this observable as changed and notifies all observers.
	 */
	public final void notifyChange()
	{
		// The change flag has to be set first, because notifyObservers does nothing unless the
		// observable is marked as changed.
		this.setChanged();
        this.notifyObservers();
	}
}
