package beltarix.hobonodemanager.charts;

import com.onset.cosmos.persistence.pojos.Element;

import java.util.Observable;

/**
 * Observable that tells its observers an element changed; the charts argument is not kept.
 */
public class RealTimeCharts$ElementChangedObservable extends Observable
{

	private Element element;
	
	public RealTimeCharts$ElementChangedObservable(RealTimeCharts charts)
	{
		
	}
			
	public void alert()
	{
		// With no element set, observers are not notified.
		if (element==null)
		{
			return;
		}
		// setChanged is needed, or notifyObservers sends nothing.
		setChanged();
		notifyObservers();
			
	}
	/**
	 * @return the element
	 */
	public Element getElement() {
		return element;
	}
	/**
	 * @param element the element to set
	 */
	public void setElement(Element element) {
		this.element = element;
	}
	

}
