package beltarix.hobonodemanager.charts;

import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.data.xy.XYDataset;

/**
 * Chart panel of a real-time chart whose tool tip shows the time (in the user's date format) and
 * the value of the point under the mouse.
 */
public class OTooltipChartPanel extends ChartPanel
{
	private SimpleDateFormat	m_dateFormat	= new SimpleDateFormat();

	private DecimalFormat		m_valueFormat	= new DecimalFormat("#,##0.###");

	public OTooltipChartPanel(JFreeChart chart)
	{
		super(chart);
	}

	public OTooltipChartPanel(JFreeChart chart, boolean useBuffer)
	{
		super(chart, useBuffer);
	}

	public void setDateFormat(SimpleDateFormat dateFormat)
	{
		m_dateFormat = dateFormat;
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		if (getChartRenderingInfo() == null || getChartRenderingInfo().getEntityCollection() == null)
		{
			return null;
		}
		java.awt.Insets insets = getInsets();
		ChartEntity entity = getChartRenderingInfo().getEntityCollection().getEntity(
				(e.getX() - insets.left) / getScaleX(), (e.getY() - insets.top) / getScaleY());
		if (!(entity instanceof XYItemEntity))
		{
			return null;
		}
		XYItemEntity item = (XYItemEntity) entity;
		XYDataset dataset = item.getDataset();
		long time = (long) dataset.getXValue(item.getSeriesIndex(), item.getItem());
		double value = dataset.getYValue(item.getSeriesIndex(), item.getItem());
		return m_dateFormat.format(new Date(time)) + ", " + m_valueFormat.format(value);
	}
}
