package com.quasavik.component.date.swing.plaf.basic;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

import com.quasavik.component.date.swing.JMonth;

/**
 * A new title background colours the month's title, and the day numbers keep the month's foreground.
 */
public class BasicMonthUITest
{
	@Test
	public void titleBackgroundLeavesTheDayGridForeground()
	{
		JMonth month = new JMonth();
		month.setForeground(Color.BLACK);
		month.setTitleBackground(Color.WHITE);
		assertEquals(Color.BLACK, ((BasicMonthUI) month.getUI()).dayGrid.getForeground());
	}
}
