// Stands in for org.xito.dialog.TableLayout (a dialog library served by no registry): a layout manager
// that places named components in the cells of an HTML table. A cell's text names the component added
// under that name; width="N%" and height="N%" share out the room left over by the other columns and
// rows; align="center"/"right" places a component in its cell, which it gets at its preferred size.
package org.xito.dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TableLayout implements LayoutManager
{
	private static final Pattern ROW = Pattern.compile("<tr([^>]*)>(.*?)</tr>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern CELL = Pattern.compile("<td([^>]*)>(.*?)</td>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** One cell: the component name it holds (may be empty) and its align attribute. */
	private static class Cell
	{
		int m_iRow;
		int m_iColumn;
		String m_strName;
		String m_strAlign;
	}

	private final List<Cell> m_cells = new ArrayList<Cell>();
	/** Percent share of each row and column, 0 where none is given. */
	private final List<Integer> m_rowPercents = new ArrayList<Integer>();
	private final List<Integer> m_columnPercents = new ArrayList<Integer>();
	private final Map<String, Component> m_components = new HashMap<String, Component>();

	public TableLayout(String strHtml)
	{
		Matcher row = ROW.matcher(strHtml);
		while (row.find())
		{
			int iRow = m_rowPercents.size();
			m_rowPercents.add(percent(row.group(1), "height"));
			Matcher cell = CELL.matcher(row.group(2));
			int iColumn = 0;
			while (cell.find())
			{
				if (iColumn == m_columnPercents.size())
				{
					m_columnPercents.add(0);
				}
				int iWidth = percent(cell.group(1), "width");
				if (iWidth > 0)
				{
					m_columnPercents.set(iColumn, iWidth);
				}
				Cell c = new Cell();
				c.m_iRow = iRow;
				c.m_iColumn = iColumn++;
				c.m_strName = cell.group(2).replaceAll("<[^>]*>", "").trim();
				c.m_strAlign = attribute(cell.group(1), "align");
				m_cells.add(c);
			}
		}
	}

	private static String attribute(String strAttributes, String strName)
	{
		Matcher m = Pattern.compile(strName + "\\s*=\\s*\"?([^\"\\s>]*)", Pattern.CASE_INSENSITIVE).matcher(strAttributes);
		return m.find() ? m.group(1) : "";
	}

	private static int percent(String strAttributes, String strName)
	{
		String strValue = attribute(strAttributes, strName);
		return strValue.endsWith("%") ? Integer.parseInt(strValue.substring(0, strValue.length() - 1).trim()) : 0;
	}

	public void addLayoutComponent(String strName, Component comp)
	{
		m_components.put(strName, comp);
	}

	public void removeLayoutComponent(Component comp)
	{
		m_components.values().remove(comp);
	}

	private Component component(Cell cell)
	{
		Component comp = m_components.get(cell.m_strName);
		return comp != null && comp.isVisible() ? comp : null;
	}

	/** Preferred widths of the columns (bWidth) or heights of the rows. */
	private int[] preferred(boolean bWidth)
	{
		int[] aiSizes = new int[bWidth ? m_columnPercents.size() : m_rowPercents.size()];
		for (Cell cell : m_cells)
		{
			Component comp = component(cell);
			if (comp != null)
			{
				Dimension d = comp.getPreferredSize();
				int i = bWidth ? cell.m_iColumn : cell.m_iRow;
				aiSizes[i] = Math.max(aiSizes[i], bWidth ? d.width : d.height);
			}
		}
		return aiSizes;
	}

	/** Sizes of the columns or rows in iRoom: each its preferred size, the rest shared by percent. */
	private static int[] share(int[] aiPreferred, List<Integer> percents, int iRoom)
	{
		int iTotalPercent = 0;
		for (int i = 0; i < aiPreferred.length; i++)
		{
			iRoom -= aiPreferred[i];
			iTotalPercent += percents.get(i);
		}
		int[] aiSizes = aiPreferred.clone();
		for (int i = 0; i < aiSizes.length && iRoom > 0; i++)
		{
			aiSizes[i] += iRoom * percents.get(i) / Math.max(100, iTotalPercent);
		}
		return aiSizes;
	}

	private static int sum(int[] ai)
	{
		int iSum = 0;
		for (int i : ai)
		{
			iSum += i;
		}
		return iSum;
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		Insets in = parent.getInsets();
		return new Dimension(sum(preferred(true)) + in.left + in.right, sum(preferred(false)) + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent)
	{
		Insets in = parent.getInsets();
		int[] aiWidths = share(preferred(true), m_columnPercents, parent.getWidth() - in.left - in.right);
		int[] aiHeights = share(preferred(false), m_rowPercents, parent.getHeight() - in.top - in.bottom);
		for (Cell cell : m_cells)
		{
			Component comp = component(cell);
			if (comp == null)
			{
				continue;
			}
			int x = in.left, y = in.top;
			for (int i = 0; i < cell.m_iColumn; i++)
			{
				x += aiWidths[i];
			}
			for (int i = 0; i < cell.m_iRow; i++)
			{
				y += aiHeights[i];
			}
			int iCellWidth = aiWidths[cell.m_iColumn], iCellHeight = aiHeights[cell.m_iRow];
			Dimension d = comp.getPreferredSize();
			int w = Math.min(d.width, iCellWidth), h = Math.min(d.height, iCellHeight);
			if ("center".equalsIgnoreCase(cell.m_strAlign))
			{
				x += (iCellWidth - w) / 2;
			}
			else if ("right".equalsIgnoreCase(cell.m_strAlign))
			{
				x += iCellWidth - w;
			}
			comp.setBounds(x, y + (iCellHeight - h) / 2, w, h);
		}
	}
}
