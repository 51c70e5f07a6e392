/*
 * Builds a graph from a saved HOBOware view instead of a logger data set. In the base build
 * sequence, initPlotControl runs first and creates the title, legend and view, which attachView
 * then hands to the plot control. loadData runs later and fills that same view. It splits the
 * source series into data and event series, builds each one with axes looked up by index, applies
 * grid states and then attaches labels.
 */
package Milebex;

import Graphing.LGAxis;
import Graphing.LGLabel;
import Graphing.LGLegend;
import Graphing.LGSeries;
import Graphing.LGTitle;
import Graphing.LGView;
import Graphing.SeriesGroup;

import java.awt.Font;
import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Class that wraps a HoboWare Plot and provides methods for building an LGGraph
 * version.
 */
final class HoboPlot extends PlotBuilder {
	/**
	 * Source view; its series, axes, labels, title font, legend and border flag are read during
	 * the build.
	 */
	private HOBOViewX hoboView;
	/**
	 * Most recently created series builder; it is replaced for every series and event series.
	 */
	private LGSeriesBuilder seriesBuilder;

	/**
	 * Only the title reaches the base builder, so the subtitle stays null, the temp file name type
	 * 0 and the check-only flag false.
	 */
	HoboPlot(HOBOViewX hoboView, String title, String subtitle, int tempFileNameType, boolean checkOnly) {
		super(title, null, 0, false);
		this.hoboView = hoboView;
	}
	
	/* Returns the source HOBOware plot. */
	@Override
	final HOBOViewX getSourceView() {
		return hoboView;
	}
	
	/* Initializes the plot control and its sub-components. */
	@Override
	final void initPlotControl() {
		// Must run first: the base call creates the plot control and its view state that the view
		// below is built around.
		super.initPlotControl();
		
		//Attach & initialize title and legend from HOBOView
		this.titleText = hoboView.getTitle().getName();
		this.plotTitle = new LGTitle(hoboView.getTitle());
		this.plotTitle.mCustomFont = true;
		Font tFont = new Font(hoboView.getTFont(), hoboView.getTFontAttr(), hoboView.getTFontSz());
		this.plotTitle.setFont(tFont);
		this.legend = new LGLegend(hoboView.getLegend());
		// attachView later assigns this view to the plot control's view state, so the label
		// lookups in loadData see this same series group.
		this.view = new LGView(plotControl);
		this.view.AddPane(this.legend);
		this.view.AddPane(this.plotTitle);
		this.view.mDrawBorder = hoboView.getShowBorder();
	}
	
	/* Loads data into the plot from the associated HoboWare data set. */
	@Override
	final boolean loadData() {
		//Show loading data message (could take a while)
		plotManager.m_Parent.showProgress(plotManager.oplotBundle.getString("processing.file"), true);
		
		//Separate data series from event series
		HOBOViewX.HOBOSeriesX[] hoboSeries = hoboView.getSeries();
		// Series flagged as events go to the inherited event list for addEventSeries; all others
		// go to the data series list.
		for(int i = 0; i < hoboSeries.length; i++)
		{
			HOBOViewX.HOBOSeriesX curSeries = hoboSeries[i];
			if(!curSeries.getEvent())
				seriesList.add(curSeries);
			else
				eventList.add(curSeries);
		}
		
		ArrayList series = seriesList;
		HoboPlot parentPlot = this;
		LGAxis[] axes = hoboView.getAxes();
		
		for(int i = 0; i < series.size(); i++)
		{
			// Create the series
			HOBOViewX.HOBOSeriesX plotSeries = (HOBOViewX.HOBOSeriesX) series.get(i);
			LGSeries newSeries = new LGSeries((short) 2, plotSeries.getTotalSamples(), 
													 plotSeries.getSeries());
			newSeries.m_HOBOseries = plotSeries;
			newSeries.m_HOBOseries.setSeries(newSeries);
			onsetSystem.writeLoggingMessage("Adding series: " + plotSeries.getLDesc());
			
			try
			{
				// An axis index outside the view's axis array throws, and the catch below logs it
				// and skips only this series.
				LGAxis xAxis = axes[plotSeries.getXAxis()];
				LGAxis yAxis = axes[plotSeries.getYAxis()];
				
				// Series IDs 9 and 10 are drawn as binary traces from channel data; every other ID
				// is drawn as a range series.
				switch(plotSeries.getID()) {
					case 9:
					case 10:
						parentPlot.seriesBuilder = new LGBinarySeriesBuilder(
								parentPlot.view, newSeries, xAxis, yAxis, onsetSystem, 
								LGBinarySeriesBuilder.BinarySource.CHANNEL_DATA, plotManager);
						seriesBuilder.buildForProject();
						break;
					default:
						seriesBuilder = new LGRangeSeriesBuilder(
								parentPlot.view, newSeries, xAxis, yAxis, onsetSystem);
						seriesBuilder.buildForProject();
						break;
				}
				
				ChannelAxisBuilder axisBuilder = new ChannelAxisBuilder();
				axisBuilder.buildAxes(parentPlot.view, newSeries, xAxis, yAxis);
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				onsetSystem.writeLoggingMessage("Series NOT ADDED!");
				onsetSystem.writeLoggingMessage("The following series " + plotSeries.getSeries().getName() 
										   + " has an incorrect axis index x:" + plotSeries.getXAxis() + " y:" + plotSeries.getYAxis());
			}
		}
		
		//Add event series
		addEventSeries();
		
		//Apply grid states from the axes
		plotManager.setGridStatesFromAxes(view);
		
		//Add labels
		this.hoboView.labelArrayToList();
		ListIterator liLabels = this.hoboView.getLabelList().listIterator();
		while (liLabels.hasNext())
		{
			LGLabel curLabel = (LGLabel)liLabels.next();
			Font cFont = new Font(curLabel.getFontName(), curLabel.getFontStyle(), 
					curLabel.getFontSize());
			curLabel.SetFont(cFont);
			
			//Attach the label to its series, resetting an out-of-range point index
			if (curLabel.getSeriesIndex() >= 0)
			{
				LGView pcView = plotControl.plotViewState.view;
				SeriesGroup sgAll = pcView.GetSeriesGroup();
				// A label pointing at an unknown series index is skipped; negative indices only
				// skip attaching.
				LGSeries labelSeries;
				try
				{
					labelSeries = sgAll.GetSeriesAtIndex(curLabel.getSeriesIndex());
				}
				catch (IndexOutOfBoundsException e)
				{
					labelSeries = null;
				}
				if (labelSeries == null)
					continue;
				curLabel.SetSeries(labelSeries);
				// For example, a label at point 7 on a series with 5 points is moved to point 0.
				if (labelSeries.GetNumPoints() <= curLabel.getPointIndex())
					curLabel.setPointIndex(0);
			}
			
			// Labels with a negative series index reach here unattached and are still added as
			// panes.
			curLabel.SetPlotControl(plotControl);
			plotControl.plotViewState.view.AddPane(curLabel);
		}
		
		// Returns true whenever it completes; series with bad axes and labels with unknown series
		// are skipped rather than failing the load.
		return true;
	}
	
	/* Adds event series data to the plot. */
	private void addEventSeries() {
		LGAxis[] axes = hoboView.getAxes();
		
		for(int i = 0; i < eventList.size(); i++)
		{
			HOBOViewX.HOBOSeriesX hoboEvt = (HOBOViewX.HOBOSeriesX) eventList.get(i);
			onsetSystem.writeLoggingMessage("Adding event type: "+hoboEvt.getSDesc() +
										", " + hoboEvt.getSamplesN()[0] + "occurences");
			LGSeries newSeries = new LGSeries((short) 2, hoboEvt.getTotalSamples(), 
					 hoboEvt.getSeries());
			newSeries.m_HOBOseries = hoboEvt;
			newSeries.m_HOBOseries.setSeries(newSeries);
			try
			{
				LGAxis xAxis = axes[hoboEvt.getXAxis()];
				LGAxis yAxis = axes[hoboEvt.getYAxis()];
				// Every event goes through a binary builder reading named events, with the same
				// skip-on-bad-axis rule as data series.
				seriesBuilder = new LGBinarySeriesBuilder(
						view, newSeries, xAxis, yAxis, onsetSystem,
						LGBinarySeriesBuilder.BinarySource.NAMED_EVENT, plotManager);
				seriesBuilder.buildForProject();
				
				ChannelAxisBuilder axisBuilder = new ChannelAxisBuilder();
				axisBuilder.buildAxes(view, newSeries, xAxis, yAxis);
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				onsetSystem.writeLoggingMessage("Series NOT ADDED!");
				onsetSystem.writeLoggingMessage("The following series " + hoboEvt.getSeries().getName() 
						+ " has an incorrect axis index x:" + hoboEvt.getXAxis() + " y:" + hoboEvt.getYAxis());
			}
			// This runs after the build attempt, so a data event keeps its flag and extra data
			// even when bad axes kept it off the plot.
			if (hoboEvt.getDataEvent())
			{
				
				newSeries.setDataEvent(hoboEvt.getDataEvent());
				newSeries.setExtraData(hoboEvt.getDataEventData());
				
			}
		}
	}
}
