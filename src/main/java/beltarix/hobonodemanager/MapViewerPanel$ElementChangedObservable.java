package beltarix.hobonodemanager;

import com.onset.cosmos.persistence.pojos.Element;

import java.util.Observable;

/**
 * Alerts the observers something has changed for us that requires us to update our display
 *
 *
 */

public class MapViewerPanel$ElementChangedObservable extends Observable
{

	private Element mElem;

	/**
	 * The panel argument is not stored.
	 */
	public MapViewerPanel$ElementChangedObservable(MapViewerPanel panel)
	{
	}

	/**
	 * Observers are notified only once an element has been set; a null element makes this a no-op.
	 */
	public void alert()
	{
		// Only notify the observers when an element is set
		if (mElem == null)
		{
			return;
		}
		this.setChanged();
		this.notifyObservers();
	}

	public Element getElement()
	{
		return mElem;
	}

	public void setElement(Element pElem)
	{
		mElem = pElem;
	}
}
