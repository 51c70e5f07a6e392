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
 * A chart panel whose tool tip names the reading under the mouse: its series, time (in the date
 * format of the real-time charts) and value.
 */
public class OTooltipChartPanel extends ChartPanel
{
	/**
	 * The default pattern of the default locale until setDateFormat gives the charts' own.
	 */
	private SimpleDateFormat	m_dateFormat	= new SimpleDateFormat();

	/**
	 * One to three decimals: 21 shows "21.0", 21.4 shows "21.4", 21.40567 shows "21.406".
	 */
	private DecimalFormat		m_valueFormat	= new DecimalFormat("0.0##");

	public OTooltipChartPanel(JFreeChart chart)
	{
		super(chart);
		setDisplayToolTips(true);
	}

	public OTooltipChartPanel(JFreeChart chart, boolean useBuffer)
	{
		super(chart, useBuffer);
		setDisplayToolTips(true);
	}

	/** The format of the times in the tool tips */
	public void setDateFormat(SimpleDateFormat dateFormat)
	{
		// A null format is ignored and the one before is kept.
		if (dateFormat != null)
		{
			m_dateFormat = dateFormat;
		}
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		ChartEntity entity = getEntityForPoint(e.getX(), e.getY());
		// Away from a data point (axes, legend, empty plot) the panel's usual tool tip is kept.
		if (!(entity instanceof XYItemEntity))
		{
			return super.getToolTipText(e);
		}
		XYItemEntity item = (XYItemEntity) entity;
		XYDataset dataset = item.getDataset();
		double x = dataset.getXValue(item.getSeriesIndex(), item.getItem());
		double y = dataset.getYValue(item.getSeriesIndex(), item.getItem());
		// The x value is taken as milliseconds since the epoch, as time series datasets hold it.
		return dataset.getSeriesKey(item.getSeriesIndex()) + ": " + m_valueFormat.format(y) + " (" + m_dateFormat.format(new Date((long) x)) + ")";
	}
}
