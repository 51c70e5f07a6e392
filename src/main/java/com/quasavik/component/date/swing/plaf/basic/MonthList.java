package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JMonth;

import java.awt.Font;

import javax.swing.JList;

/**
 * A JList that shows the weeks of year of a {@link JMonth}.
 */
class MonthList extends JList
{

	/** The month this list is for. */
	private JMonth month;

	/** The model used for rendering weeks of year in this list. */
	private WeekListModel model;

	public MonthList(JMonth month)
	{
		super();
		this.month = month;

		// The model is built from the month before it is installed, so it exists when setModel is
		// called.
		model = new WeekListModel(this.month);
		setModel(model);

		setOpaque(true);

		setCellRenderer(new PopupListCellRenderer(this));
		setBorder(new MonthListGridLineBorder(this));
		addMouseListener(new WeekListClickListener(this));
	}

	/** Reloads the list model. */
	public final void refreshModel()
	{
		model.reload();
	}

	/** {@inheritDoc} */
	public void setFont(Font font)
	{
		// A null font is ignored and the previous font is kept.
		if(font != null)
		{
			super.setFont(font);
			// The cell width is the width of "991" in this font plus 7 pixels; if "991" measures
			// 20 pixels, cells are 27 pixels wide.
			setFixedCellWidth(getFontMetrics(font).stringWidth("991") + 7);
		}
	}

	/**
	 * Returns the {@link JMonth} this list is being used for.
	 * 
	 * @return the month this list is for
	 */
	static JMonth getMonth(MonthList list)
	{
		return list.month;
	}
}
