package Milebex.Command;

import Milebex.AppendPlotControlBuilder;
import Milebex.MilebexFrame;
import Milebex.OPlotManager;
import Milebex.SeriesCropDialog;
import Milebex.SeriesCropDialog.CropSeries;

import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGView;
import Graphing.PlotControl;
import Graphing.PlotViewState;
import Graphing.SeriesGroup;
import Graphing.ULGGraphMaker;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Command implementation for the merge/crop series UI operation.
 */
public class MergeCropSeriesCommand extends Command {

	/** The Constant COMMAND_TYPE_MERGE. */
	public static final int COMMAND_TYPE_MERGE = 1;
	
	/** The Constant COMMAND_TYPE_CROP. */
	public static final int COMMAND_TYPE_CROP = 2;
	
	/** The logger. */
	private static Logger logger = Logger.getLogger(AddRemoveSeriesCommand.class);
	
	/** The frame. */
	private MilebexFrame frame;
	
	/** The command type. */
	private int commandType;
	
	/** The plot builder. */
	private AppendPlotControlBuilder plotBuilder;
	
	/** The appending. */
	private boolean appending;
	
	/**
	 * Instantiates a new merge crop series command.
	 * 
	 * @param name the name
	 * @param frame the frame
	 * @param commandType the command type
	 */
	public MergeCropSeriesCommand(String name, MilebexFrame frame, int commandType){
		super(name);
		this.frame = frame;
		this.commandType = commandType;
	}
	
	/* (non-Javadoc)
	 * @see Command#execute()
	 */
	public void execute() {
		
		PlotControl topMostPlot = frame.m_PlotManager.getTopMostPlot();
		PlotViewState plotViewState = topMostPlot.plotViewState;
		
		LGView view = plotViewState.view;
		
		properties.putAll(view.getViewScaleProperties());
		properties.putAll(view.getCrosshairProperties());
		// true here and false in restore select which series set is captured as the merge/crop
		// memento; restore reads both through getSeriesFromMap.
		properties.putAll(view.getMergeCropSeriesProperties(true));
		
		switch(commandType){
			case COMMAND_TYPE_MERGE:
				try {
					// Try to append to the existing plot
					frame.m_PlotManager.addPlotControl(plotBuilder, appending, this, frame, true);
				} catch (Exception e) {
					// A failed merge is only logged; the builder is still dropped so it cannot be
					// reused by a later execute.
					logger.fatal("Error in Merger Series: " + e.getMessage(), e);
					logger.debug("Set validFlag to false");
				}finally{
					plotBuilder = null;
				}
				break;
			case COMMAND_TYPE_CROP:
				setValid(cropSeries());
				break;
		}
		
		// Only the crosshair is reapplied after merge or crop; scale levels are left as the
		// operation set them.
		view.restoreCrosshair(properties, plotViewState);
	}
	
	/**
	 * Gets the series properties.
	 * 
	 * @param series the series
	 * 
	 * @return the series properties
	 */
	private static ArrayList getSeriesProperties(LGSeries[] series){
		ArrayList properties = new ArrayList();
		for(int i = 0; i < series.length; i++){
			properties.add(series[i].getCurrentProperties());
		}
		return properties;
	}
	
	/**
	 * Gets the series UUI ds.
	 * 
	 * @param series the series
	 * 
	 * @return the series UUI ds
	 */
	private static UUID[] getSeriesUUIDs(LGSeries[] series){
		UUID[] uuids = new UUID[series.length];
		for(int i = 0; i < series.length; i++){
			uuids[i] = series[i].seriesUUID;			
		}
		return uuids;
	}
	
	/**
	 * Removes the all series.
	 * 
	 * @param series the series
	 */
	private void removeAllSeries(LGSeries[] series){
		for(int i = 0; i < series.length; i++){
			removeSeries(series[i]);
		}
	}
	
	/**
	 * Adds the all series.
	 * 
	 * @param series the series
	 */
	private void addAllSeries(LGSeries[] series){
		for(int i = 0; i < series.length; i++){
			// Each series is re-added at its array position so the original order in the view is
			// kept.
			addSeries(i, series[i]);
		}
	}
	
	/**
	 * Return an array of series objects from a properties HashMap. 
	 * 
	 * @param properties the properties
	 * 
	 * @return The array of series
	 */
	private static LGSeries[] getSeriesFromMap(HashMap properties){
		// The map must hold MERGE_CROP_SERIES_COUNTER and entries MERGE_CROP_SERIES_MEMENTO_1 to
		// _count; e.g. a counter of 3 gives indexes 0-2 from keys _1, _2, _3. A missing counter
		// throws.
		int count = Integer.parseInt(properties.get("MERGE_CROP_SERIES_COUNTER").toString());
		LGSeries[] series = new LGSeries[count];
		for(int i = 1; i <= count; i++){
			series[i - 1] = (LGSeries)properties.get("MERGE_CROP_SERIES_MEMENTO_" + i);
		}
		return series;
	}
	
	/**
	 * Removes the series.
	 * 
	 * @param series the series
	 * 
	 * @return true, if removes the series
	 */
	private boolean removeSeries(LGSeries series) {
		boolean isValid = false;
		try {

			PlotControl topMostPlot = frame.m_PlotManager.getTopMostPlot();
			OPlotManager plotManager = topMostPlot.plotManager;
			PlotViewState plotViewState = topMostPlot.plotViewState;		
			
			topMostPlot.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			
			if (!plotViewState.RemoveItem(series)) {
				// remove failed, but no error was returned
				
				JOptionPane.showMessageDialog(
						topMostPlot, 
						PlotControl.graphingBundle.getString("last.series.in.view.cannot.removed"),
						PlotControl.graphingBundle.getString("unable.to.remove.series"),
						JOptionPane.ERROR_MESSAGE
					);
				
				// The method still returns true below even when the remove is refused.
				logger.debug("Series has not been removed (last series in view); command is not valid.");
			} else {
				// The selected series was removed, now update the model:
				
				// Free the labels that are spanning the series to be removed
				plotViewState.view.freeLabels(series);
				// Clear the point indicators
				plotViewState.view.ClearPointIndicators();
				
				ArrayList panes = plotViewState.view.GetSeriesGroup().getAllSeries();
				
				// regenerate the pointsTable and nodes
				plotManager.regeneratePointsTable(panes, topMostPlot);
				plotManager.regenerateDetailsNodes(panes);
				// update the statisticspane
				plotManager.regenerateStatsPane(topMostPlot);
			}
			topMostPlot.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			
			isValid = true;
			logger.debug("Series has been removed successfully; command is valid.");
			
		} catch (Exception e) {
			logger.fatal("Error in removeSeries method: " + e.getMessage());
			
			isValid = false;
			logger.debug("Set removeFlag to false; command is not valid.");
		}
		return isValid;
	}
	
	/**
	 * Adds the series.
	 * 
	 * @param seriesIdx the series idx
	 * @param series the series
	 * 
	 * @return true, if adds the series
	 */
	private boolean addSeries(int seriesIdx, LGSeries series) {
		boolean isValid = false;
		try {

			PlotControl topMostPlot = frame.m_PlotManager.getTopMostPlot();
			OPlotManager plotManager = topMostPlot.plotManager;
			PlotViewState plotViewState = topMostPlot.plotViewState;
		
			// make sure the timezone matches the plot
			String seriesTimeZone = series.getTimeZoneID();
			String plotTimeZone = plotViewState.view.getTimeZoneID(0);
			// A series restored from another time zone has its dates rebuilt using the GMT offset
			// of the first series in the view.
			if (!seriesTimeZone.equals(plotTimeZone)) {
				// rebuild the dates on this series
				int timeZoneChange = 
					((LGSeries)plotViewState.view.GetSeriesGroup().getAllSeries().get(0)).m_HOBOseries.getGMTMinsUser();									
				plotManager.reBuildSeriesForTZ(series, plotTimeZone, timeZoneChange);
			}
			// Check to see if the data is stateful or stateless
			if (series.GetSpecialCase(0)) {
				// Stateful series are counted so the view keeps its state-series total in step.
				plotViewState.view.mNumStateSeries++;
			}

			logger.debug("Restoring series: " + series.getName());
			
			// Add the series to the view
			ULGGraphMaker.AppendSeriesToView(series, plotViewState.view, seriesIdx, false);
			
			SeriesGroup seriesGroup = plotViewState.view.GetSeriesGroup();
			ArrayList panes = seriesGroup.getAllSeries();

			// regenerate the pointsTable and nodes
			plotManager.regeneratePointsTable(panes, topMostPlot);
			plotManager.regenerateDetailsNodes(panes);
			// update the statisticspane
			plotManager.regenerateStatsPane(topMostPlot);
			
			isValid = true;
			logger.debug("Series has been added successfully; command is valid.");
			
		} catch (Exception e) {
			logger.fatal("Error in addSeries method: " + e.getMessage());
			isValid = false;
			logger.debug("Set addFlag to false; command is not valid.");
		}
		return isValid;
	}
	
	/**
	 * Crop series.
	 * 
	 * @return true, if crop series
	 */
	private boolean cropSeries(){
		boolean isValid = false;
		
		PlotControl topMostPlot = frame.m_PlotManager.getTopMostPlot();
		OPlotManager plotManager = topMostPlot.plotManager;
		PlotViewState plotViewState = topMostPlot.plotViewState;
		
		// Only the first selected pane is offered to the dialog as the default series to crop.
		LGPane pane = plotViewState.view.GetSelectedPaneAtIndex(0); 
		
		LGView graph = null;
		if (plotViewState.view instanceof LGView) {
			graph = plotViewState.view;
			
			// If a series is selected, pass along that value
			LGSeries selected = null;
			if (pane instanceof LGSeries) {
				selected = (LGSeries)pane;
			}
			// Create the cropping dialog
			SeriesCropDialog cDlg = 
				plotManager.createCropDialog(
						graph, 
						true, 
						(plotViewState.mStatsAxis != null) ? 
								plotViewState.mStatsAxis : plotViewState.getFirstTimeAxis(), 
						selected
					);
			// bring up the dialog box
			cDlg.showWindow(false);
			if (cDlg.m_bOKClicked) {
				// the user clicked OK, call the crop series with the new start/end dates
				// get the Cropped series
				boolean bResult = false;
				
				// Show the progress dialog of the main frame
				topMostPlot.plotManager.getParent().m_ProgressDialog =
					topMostPlot.m_Linker.showGenericProgressDialog(
							plotManager.getParent(), 
							false,
							PlotControl.graphingBundle.getString("croping.series"), 
							PlotControl.graphingBundle.getString("generating.cropped.series.please.wait")
					);	

				// loop through each of the selected series,
				for (int i = 0; i < cDlg.m_SeriesToCrop.size(); ++i) {
					// Only the last cropped series decides bResult, so an earlier failure is
					// hidden when the last crop succeeds.
					bResult = plotViewState.cropSeries(
							((CropSeries)cDlg.m_SeriesToCrop.get(i)).getSeries(), 
							((CropSeries)cDlg.m_SeriesToCrop.get(i)).getIndex(), 
							cDlg.startDateTime,
							cDlg.endDateTime
						);
				}
				isValid = bResult;
				if (isValid) {
					// Clear the point indicators
					plotViewState.view.ClearPointIndicators();
					
					ArrayList panes = topMostPlot.plotViewState.view.GetSeriesGroup().getAllSeries();
					// regenerate the pointsTable and nodes
					plotManager.regeneratePointsTable(panes, topMostPlot);
					plotManager.regenerateDetailsNodes(panes);
					// Update the axis scaling levels
					topMostPlot.rescaleAllStateSeries();
					// update the statisticspane
					plotManager.regenerateStatsPane(topMostPlot);
				} 
			} 
			topMostPlot.REFRESH();
			// dispose the "generating" dialog
			if (topMostPlot.plotManager.getParent().m_ProgressDialog != null) {
				topMostPlot.plotManager.getParent().m_ProgressDialog.dispose();
				topMostPlot.plotManager.getParent().m_ProgressDialog = null;
			}
		} 
		return isValid;
	}
	
	/**
	 * Restore series properties.
	 * 
	 * @param seriesProperties the series properties
	 * @param uuids the series UUIDs
	 */
	private void restoreSeriesProperties(ArrayList seriesProperties, UUID[] uuids){
		
		PlotControl topMostPlot = frame.m_PlotManager.getTopMostPlot();
		PlotViewState plotViewState = topMostPlot.plotViewState;
		
		LGView view = plotViewState.view;
		LGSeries[] series = getSeriesFromMap(view.getMergeCropSeriesProperties(false));
		
		for(int i = 0; i < series.length; i ++){
			LGSeries restoring = series[i];
			for(int j = 0; j < uuids.length; j++){
				// Properties are matched by UUID, not position, because the restored series
				// objects may differ from the saved ones.
				if(restoring.seriesUUID.equals(uuids[j])){
					//We have found the series to restore the properties to, so restore them and break.
					restoring.restore((HashMap)seriesProperties.get(j), false, frame.m_PlotManager);
					break;
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see Command#restore()
	 */
	void restore() {
		
		PlotControl topMostPlot = frame.m_PlotManager.getTopMostPlot();
		PlotViewState plotViewState = topMostPlot.plotViewState;
		
		LGView view = plotViewState.view;
		
		HashMap mergeCropProperties = new HashMap();
		mergeCropProperties.putAll(view.getViewScaleProperties());
		mergeCropProperties.putAll(view.getCrosshairProperties());
		mergeCropProperties.putAll(view.getMergeCropSeriesProperties(false));

		// newSeries is the state now in the view; oldSeries is the memento from execute.
		LGSeries[] newSeries = getSeriesFromMap(mergeCropProperties);
		LGSeries[] oldSeries = getSeriesFromMap(properties);

		//Save the current series properties
		ArrayList seriesProperties = getSeriesProperties(oldSeries);
		UUID[] uuids = getSeriesUUIDs(oldSeries);
		
		// Old series are added before the new ones are removed, so the view never becomes empty,
		// since removing the last series is refused.
		addAllSeries(oldSeries);
		removeAllSeries(newSeries);
		
		// Properties are restored after re-adding because appending can reset series settings.
		restoreSeriesProperties(seriesProperties, uuids);
		
		view.restoreAxises(properties);
		view.restoreScaleLevel(properties);	
		view.restoreCrosshair(mergeCropProperties, plotViewState);

		// The current state becomes the redo memento.
		replaceProperties(mergeCropProperties);
	}
	
	/**
	 * Gets the plot builder.
	 * 
	 * @return the plot builder
	 */
	public AppendPlotControlBuilder getPlotBuilder() {
		return plotBuilder;
	}

	/**
	 * Sets the plot builder.
	 * 
	 * @param plotBuilder the new plot builder
	 */
	public void setPlotBuilder(AppendPlotControlBuilder plotBuilder) {
		this.plotBuilder = plotBuilder;
	}
	
	/**
	 * Checks if is appending.
	 * 
	 * @return true, if is appending
	 */
	public boolean isAppending() {
		return appending;
	}
	
	/**
	 * Sets the appending.
	 * 
	 * @param appending the new appending
	 */
	public void setAppending(boolean appending) {
		this.appending = appending;
	}
}
