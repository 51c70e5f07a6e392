package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JMonth;

import java.util.Calendar;
import java.util.Locale;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu for selecting the month.
 * 
 */
class MonthPopupMenu extends JPopupMenu
{

	/**
	 * The twelve items are kept as separate fields so that setMonthNames and updateItemsEnabled
	 * can address each one by its calendar month.
	 */
	private JMenuItem januaryItem;

	private JMenuItem februaryItem;

	private JMenuItem marchItem;

	private JMenuItem aprilItem;

	private JMenuItem mayItem;

	private JMenuItem juneItem;

	private JMenuItem julyItem;

	private JMenuItem augustItem;

	private JMenuItem septemberItem;

	private JMenuItem octoberItem;

	private JMenuItem novemberItem;

	private JMenuItem decemberItem;

	private JMonth month;

	/**
	 * Constructs a month selection popup menu for the specified {@link JMonth}.
	 * 
	 * @param month The month to create menu item for.
	 */
	public MonthPopupMenu(JMonth month)
	{
		super();

		this.month = month;

		// Each item is created with its action listener and an enabled state judged against the
		// JMonth's current year.
		januaryItem = createMonthItem(Calendar.JANUARY);
		februaryItem = createMonthItem(Calendar.FEBRUARY);
		marchItem = createMonthItem(Calendar.MARCH);
		aprilItem = createMonthItem(Calendar.APRIL);
		mayItem = createMonthItem(Calendar.MAY);
		juneItem = createMonthItem(Calendar.JUNE);
		julyItem = createMonthItem(Calendar.JULY);
		augustItem = createMonthItem(Calendar.AUGUST);
		septemberItem = createMonthItem(Calendar.SEPTEMBER);
		octoberItem = createMonthItem(Calendar.OCTOBER);
		novemberItem = createMonthItem(Calendar.NOVEMBER);
		decemberItem = createMonthItem(Calendar.DECEMBER);

		// Items are added in calendar order, so a menu position equals its Calendar month
		// constant, with JANUARY at 0.
		add(januaryItem);
		add(februaryItem);
		add(marchItem);
		add(aprilItem);
		add(mayItem);
		add(juneItem);
		add(julyItem);
		add(augustItem);
		add(septemberItem);
		add(octoberItem);
		add(novemberItem);
		add(decemberItem);

		// These listeners keep item names and enabled states in step with later changes to the
		// JMonth.
		month.addMonthModelListener(new MonthPopupMenuModelHandler(this));
		month.addDateSelectionListener(new DateSelectionRepaintAdapter(this));
		month.addPropertyChangeListener(new MonthModelChangeListener(this));

		// This must run after all twelve items are assigned, because setMonthNames dereferences
		// every item field. Until this call the items have no text.
		setLocale(month.getLocale());
	}

	/** {@inheritDoc} */
	@Override
	public void setLocale(Locale l)
	{
		// The names come from the JMonth's month model, not from l, so this override only triggers
		// a refresh of the item texts.
		super.setLocale(l);
		setMonthNames();
	}

	/**
	 * Creates a {@link JMenuItem} for the specified <code>month</code> of the current year and returns it.
	 * 
	 * @param i The month that the menu item is for.
	 * @return the created <code>JMenuItem</code>
	 */
	private JMenuItem createMonthItem(int i)
	{
		JMenuItem mi = new JMenuItem();

		mi.addActionListener(new MonthSetListener(this, i));

		// disable the month if it is not selectable.
		setItemEnabled(mi, month, month.getYear(), i);

		return mi;
	}

	/** Sets the month names from the month model of this month. */
	private void setMonthNames()
	{
		// The array is indexed by Calendar constants 0 to 11, so it must hold at least twelve
		// names or this throws ArrayIndexOutOfBoundsException.
		String[] monthNames = month.getMonthModel().getMonthNames();
		januaryItem.setText(monthNames[Calendar.JANUARY]);
		februaryItem.setText(monthNames[Calendar.FEBRUARY]);
		marchItem.setText(monthNames[Calendar.MARCH]);
		aprilItem.setText(monthNames[Calendar.APRIL]);
		mayItem.setText(monthNames[Calendar.MAY]);
		juneItem.setText(monthNames[Calendar.JUNE]);
		julyItem.setText(monthNames[Calendar.JULY]);
		augustItem.setText(monthNames[Calendar.AUGUST]);
		septemberItem.setText(monthNames[Calendar.SEPTEMBER]);
		octoberItem.setText(monthNames[Calendar.OCTOBER]);
		novemberItem.setText(monthNames[Calendar.NOVEMBER]);
		decemberItem.setText(monthNames[Calendar.DECEMBER]);
	}

	/**
	 * Enables or disables the specified item depending on whether the month is selectable.
	 * 
	 * @param item The item to enable or disable.
	 * @param month The <code>JMonth</code> to check for.
	 * @param year The year to check for.
	 * @param monthOfYear The month to check for.
	 */
	private static void setItemEnabled(JMenuItem item, JMonth month, int year, int monthOfYear)
	{
		// The argument order here is month before year, unlike this method's own parameters.
		item.setEnabled(BasicMonthUI.isMonthSelectable(month, monthOfYear, year));
	}

	/** {@inheritDoc} */
	@Override
	public boolean isFocusTraversable()
	{
		// Returning false keeps the menu out of keyboard focus traversal.
		return false;
	}

	/** Enables or disables the months in the menu as needed. */
	static void updateItemsEnabled(MonthPopupMenu mpu)
	{
		// The year is read once, so all twelve items are judged against the same year.
		int y = mpu.month.getYear();

		setItemEnabled(mpu.januaryItem, mpu.month, y, Calendar.JANUARY);
		setItemEnabled(mpu.februaryItem, mpu.month, y, Calendar.FEBRUARY);
		setItemEnabled(mpu.marchItem, mpu.month, y, Calendar.MARCH);
		setItemEnabled(mpu.aprilItem, mpu.month, y, Calendar.APRIL);
		setItemEnabled(mpu.mayItem, mpu.month, y, Calendar.MAY);
		setItemEnabled(mpu.juneItem, mpu.month, y, Calendar.JUNE);
		setItemEnabled(mpu.julyItem, mpu.month, y, Calendar.JULY);
		setItemEnabled(mpu.augustItem, mpu.month, y, Calendar.AUGUST);
		setItemEnabled(mpu.septemberItem, mpu.month, y, Calendar.SEPTEMBER);
		setItemEnabled(mpu.octoberItem, mpu.month, y, Calendar.OCTOBER);
		setItemEnabled(mpu.novemberItem, mpu.month, y, Calendar.NOVEMBER);
		setItemEnabled(mpu.decemberItem, mpu.month, y, Calendar.DECEMBER);
	}

	/** Refreshes the month names. */
	static void updateMonthNames(MonthPopupMenu mpu)
	{
		mpu.setMonthNames();
	}

	/**
	 * Returns the month for this component.
	 * 
	 * @return The <code>JMonth</code> this component is being used with.
	 */
	static JMonth getMonth(MonthPopupMenu mpu)
	{
		return mpu.month;
	}
}// MonthPopupMenu
