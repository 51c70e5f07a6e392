package com.quasavik.component.date.swing.plaf.basic;

/**
 * A simple {@link Runnable} that applies the specified <code>value</code> to the visibility of the specified
 * {@link DatePickerPopup}.
 * 
 */
final class DeferredFlagUpdate implements Runnable
{
	/**
	 * The value is fixed at construction, so a later run applies the visibility requested at that
	 * time.
	 */
	private final boolean flag;

	private final DatePickerPopup owner;

	/**
	 * Constructs a <code>DeferredFlagUpdate</code> for the specified <code>owner</code> with the new <code>value</code>
	 * to set on it.
	 * 
	 * @param owner The {@link DatePickerPopup} this update is for.
	 * @param value The value to apply to the <code>owner</code>.
	 */
	DeferredFlagUpdate(DatePickerPopup owner, boolean value)
	{
		super();
		this.owner = owner;
		this.flag = value;
	}

	/** {@inheritDoc} */
	public final void run()
	{
		// This is deferred work: nothing changes until something calls run().
		DatePickerPopup.applyVisibility(owner, this.flag);
	}
}// DeferredFlagUpdate
