package com.quasavik.component.date.swing.plaf.basic;

import javax.swing.AbstractListModel;

/**
 * An empty ListModel.
 * 
 */
class EmptyListModel extends AbstractListModel
{

	/**
	 * Constructs a new EmptyListModel.
	 * 
	 * @param popup The {@link DatePickerPopup} that uses this list model.
	 */
	EmptyListModel(DatePickerPopup popup)
	{
		super();
	}

	/** {@inheritDoc} */
	public Object getElementAt(int i)
	{
		// getSize always reports 0, and getElementAt returns null for any index without a range
		// check.
		return null;
	}

	/** {@inheritDoc} */
	public int getSize()
	{
		return 0;
	}
}// EmptyListModel
