package Milebex;

import javax.swing.AbstractListModel;

/*
 *  List model holding the sharing options.
 */
class SharingLocalizedListModel extends AbstractListModel
{
	/** 
	 * An array of the items in the list.
	 */
	private String[] listItems = { "BeltaRix Viewer", SharingPanel.resources.getString("data.delivery") };

	/**
	 * The panel argument is accepted but not used.
	 */
	SharingLocalizedListModel(SharingPanel panel)
	{
	}

	@Override
	public int getSize()
	{
		// There are two fixed entries, so the size is always 2.
		return( listItems.length );
	}


	@Override
	public Object getElementAt( int idx )
	{
		// Only indices below getSize exist. The first entry is not taken from the resource bundle,
		// so it reads the same in every language.
		return( listItems[ idx ] );
	}
}
