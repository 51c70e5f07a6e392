package Milebex;

import Milebex.Command.Command;

import Data.IData;
import Graphing.GraphLinker;
import Graphing.LGAbsTimeAxis;
import Graphing.LGAxis;
import Graphing.LGLabel;
import Graphing.LGLegend;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGTitle;
import Graphing.LGValueAxis;
import Graphing.LGView;
import Graphing.PlotControl;
import Graphing.SeriesChannel;
import Graphing.ULGHelp;
import RalreVan.OException;
import RalreVan.OMeasurement;
import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.prefs.Preferences;
import javax.swing.JDesktopPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Formats plot series, syncs axis grids with the parent's grid buttons, opens format dialogs for
 * clicked plot parts, and builds the points table shown beside a plot.
 */
public class OPlotManager 
{
	
	private static Logger logger = Logger.getLogger(OPlotManager.class);

	private ArrayList itemList = new ArrayList<>();

	private ArrayList extraItemList = new ArrayList<>();

	JDesktopPane desktopPane;

	public MilebexFrame m_Parent;
	
	private GraphLinker graphLinker;
	
	protected Preferences m_UserPrefs;

	protected OnsetSystem m_OSystem;
	
	/** Chooses the point shape and color of an event series from its event type. */
	public static void formatNamedEvent(LGSeries aSeries)
	{
		aSeries.setPaneColor(Color.darkGray);
		aSeries.setShowPoints(true);
		aSeries.mLinesFlag = false;
		aSeries.mPtRadius = 4;
		aSeries.mStepFlag = false;	
		System.out.println("Series event code: " + aSeries.getEventType());
		// Unlisted event types keep their previous point type but still get the dark gray color
		// and the point settings above.
		switch (aSeries.getEventType())
		{
		case 0:
			aSeries.mPointType = 3;
			break;
		case 1:
			aSeries.mPointType = 4;
			break;
		case 2:
			aSeries.mPointType = 0;
			break;
		case 3:
			aSeries.mPointType = 7;
			break;
		case 4:
			aSeries.mPointType = 1;
			aSeries.setPaneColor(Color.red);
			break;
		case 5:
			aSeries.mPointType = 8;
			aSeries.setPaneColor(Color.green);
			break;
		case 6:
			aSeries.mPointType = 2;
			break;
		case 14:
			switch (aSeries.getSubEventType())
			{
			case 0:
				aSeries.mPointType = 2;
				break;

			case 1:
				aSeries.mPointType = 0;
				break;

			case 2:
				aSeries.mPointType = 7;
				break;

			case 3:
				aSeries.mPointType = 3;
				break;

			case 4:
				aSeries.mPointType = 4;
				break;

			case 5:
				aSeries.mPointType = 1;
				aSeries.setPaneColor(Color.red);
				break;

			case 6:
				aSeries.mPointType = 8;
				aSeries.setPaneColor(Color.green);
				break;
				
			case 32:
				aSeries.mPointType = 11;
				break;
				
			case 33:
				aSeries.mPointType = 11;
				break;
				
			case 34:
				aSeries.mPointType = 4;
				aSeries.setPaneColor(Color.red);
				break;
				
			default:
				aSeries.mPointType = 5;
			break;
			}
			// Applies only to type 14. A name containing "Alarm" overrides the color chosen by the
			// sub-type.
			if (aSeries.getName().indexOf("Alarm") != -1) aSeries.setPaneColor(Color.red.darker());
			break;
		case 15:
			aSeries.mPointType = 5;
			break;			
		}			
	}
	
	/** Sets all axes of the LGView to match what
	   * is considered the current state of each
	   grid button
	   */
	public void setAxesFromGridStates(LGView aView)
	{
		// get the grid button states
		boolean vertState = this.getParent().getVerticalGridState();
		// Time axes take the vertical grid state, and visible value axes take the horizontal one.
		boolean horzState = this.getParent().getHorizontalGridState();
		LGAbsTimeAxis absAx = null;
		LGValueAxis va = null;
		// time axes take the vertical state, visible value axes the horizontal state
		for (int idx=0;idx < aView.GetNumPanes(); idx++)
		{
			if ((aView.GetPaneAtIndex(idx) instanceof LGAbsTimeAxis))
			{
				absAx = (LGAbsTimeAxis)aView.GetPaneAtIndex(idx);
				if (absAx != null)
				{
					absAx.setGrid(vertState);
				}
			}

			// Hidden value axes are skipped, both when reading and when writing grid states.
			if ((aView.GetPaneAtIndex(idx) instanceof LGValueAxis) && !((LGValueAxis)aView.GetPaneAtIndex(idx)).mHidden)
			{
				va = (LGValueAxis)aView.GetPaneAtIndex(idx);
				if (va != null)
				{
					va.setGrid(horzState);
				}
			}
		}

	}
	
	/** Sets the vertical 
	   * and horizontal grid states based on the
	   * axes encountered. An axis without a grid locks out
	   * the state of its kind.
	   * Stores grid states in the parent's grid buttons.
	   */
	public void setGridStatesFromAxes(LGView aView)
	{
		boolean vertState = false;
		boolean horzState = false;
		boolean vertLockedOut = false;
		boolean horzLockedOut = false;
		LGAbsTimeAxis absAx = null;
		LGValueAxis va = null;
		// time axes give the vertical state, visible value axes the horizontal state
		for (int idx=0; idx < aView.GetNumPanes() && (!vertLockedOut || !horzLockedOut); idx++)
		{
			if ((aView.GetPaneAtIndex(idx) instanceof LGAbsTimeAxis))
			{
				absAx = (LGAbsTimeAxis)aView.GetPaneAtIndex(idx);
				if (absAx != null && !vertLockedOut)
				{
					if (absAx.getGrid())
					{
						vertState = true;
					}
					else
					{
						vertLockedOut = true;
						vertState = false;
					}			
				}
			}

			if ((aView.GetPaneAtIndex(idx) instanceof LGValueAxis) && !((LGValueAxis)aView.GetPaneAtIndex(idx)).mHidden)
			{
				va = (LGValueAxis)aView.GetPaneAtIndex(idx);
				if (va != null && !horzLockedOut)
				{
					if (va.getGrid())
					{
						horzState = true;
					}
					else
					{
						horzLockedOut = true;
						horzState = false;
					}
				}
			}
		}
		// Writes the derived states back so the grid buttons match the view.
		this.getParent().setGridButtonVert(vertState);
		this.getParent().setGridButtonHoriz(horzState);
	}
	
	public void PlotPropertiesDialog(LGPane thePane, LGView theView, Command undoCmd)
	{
		// No format dialogs are opened when running as an applet.
		if (GraphLinker.IS_APPLET) return;
		
		PlotControl currentPlot = this.getTopMostPlot();
		OPlotFormatDialog dialog = null;

		boolean changedSeriesName = false;
		if (thePane instanceof LGView)		// user clicked on background of plot view
		{
			dialog = new ViewFormatDialog((LGView)thePane, this.getParent(), true, currentPlot,undoCmd);
		}
		else if (thePane instanceof LGLegend) // user clicked on legend in plot view
		{
			dialog = new LegendFormatDialog((LGLegend)thePane, this.getParent(), true, currentPlot,undoCmd);
		}
		else if (thePane instanceof LGSeries) // user clicked on series in plot view
		{
			boolean noUnits = false;

			String unitName = ((LGSeries)thePane).getUnitName();
			if (unitName == null || unitName.length() == 0) noUnits = true;
			String initialName = null;
			if (noUnits) 
			{
				initialName = ((LGSeries)thePane).getName();
			} else 
			{
				initialName = ((LGSeries)thePane).getName()+", "+((LGSeries)thePane).getUnitName();
			}
			initialName = initialName.trim();
			SeriesFormatDialog formatDialog = new SeriesFormatDialog((LGSeries)thePane, theView, this.getParent(), true, currentPlot,undoCmd);
			// The name is compared after showWindow returns, so edits from the dialog are seen
			// only if the call blocks until it closes.
			formatDialog.showWindow(false);
			dialog = formatDialog;

			String currentName = null;
			if (noUnits) 
			{
				currentName = ((LGSeries)thePane).getName();
			} else 
			{
				currentName = ((LGSeries)thePane).getName()+", "+((LGSeries)thePane).getUnitName();
			}
			currentName = currentName.trim();
			changedSeriesName = !initialName.equals(currentName);
			
			if (changedSeriesName)
			{
				logger.info("Changing series name to: "+currentName);
				int groupID = ((LGSeries)thePane).GetGroupIndex();
				int[] columnIds = this.getTopMostPlot().getColumnIds();
				for(int i = 0;i < columnIds.length;i++)
				{
					if (columnIds[i] == groupID)
					{
						JTable topMostTable = currentPlot.getTable();
						TableColumnModel columnModel = topMostTable.getTableHeader().getColumnModel();
						
						TableColumn tableColumn = null;
						String v;
						try
						{
							// The first two table columns are date and time, so series column i
							// sits at i+2. If that index is out of range, the header is left
							// unchanged.
							v = (String)columnModel.getColumn(i+2).getHeaderValue();
						} catch (ArrayIndexOutOfBoundsException err)
						{
							break;
						}
						// If the column at the expected position no longer has the old name, for
						// example after reordering, search the data columns by name instead.
						if (!v.equals(initialName))
						{
							for(int m = 2; m < topMostTable.getColumnCount(); m++)
							{
								if (topMostTable.getColumnName(m).equals(initialName))
								{
									tableColumn = columnModel.getColumn(m);
									break;
								}
							}
						}
						else
						{
							tableColumn = columnModel.getColumn(i+2);
						}
						tableColumn.setHeaderValue(currentName);
						
						ArrayList seriesList = this.getTopMostPlot().plotViewState.view.GetSeriesGroup().getAllSeries();
						this.regenerateDetailsNodes(seriesList);
						this.m_Parent.repaint();
						break;
					}
				}
				
			}
		}
		else if (thePane instanceof LGLabel) // user clicked on label
		{
			dialog = new LabelFormatDialog(this.getParent(), true, this.getTopMostPlot(), (LGLabel)thePane,undoCmd);
		}
		else if (thePane instanceof LGAxis)	// user clicked on time or value axis
		{
			dialog = new AxisFormatDialog((LGAxis)thePane, theView, this.getParent(), true, this.getTopMostPlot(), false,undoCmd);
		} 
		else if (thePane instanceof LGTitle)	// user clicked on title
		{
			dialog = new TitleFormatDialog((LGTitle)thePane, this.getParent(), true, this.getTopMostPlot(), undoCmd);
		}
		
		if (dialog != null)
		{
			boolean dialogAlreadyShown = false;
			if (thePane instanceof LGSeries)
			{
				// The series dialog was already shown above and must not open twice.
				dialogAlreadyShown = true;
			}
			if (!dialogAlreadyShown)
			{
				dialog.showWindow(false);
			}
		}					
	}
	
	public void reBuildSeriesForTZ(final LGSeries result, String zoneID, int GMTMinsUser)
	{
		
		TimeZone newTimeZone = TimeZone.getTimeZone(zoneID);
		SeriesChannel xdata = result.GetChannel((short) 0);
		double[] xdatavals = xdata.getDataArray();
		
		HOBOViewX.HOBOSeriesX theSeries = result.m_HOBOseries;
		
		// Keep the old first sample time before it is overwritten below; timeDifference is taken
		// against it.
		double firstSampleTime = theSeries.getFstSampleTime();
		// calculate new first sample time
		Calendar c = ULGHelp.DoubleMillisToDateTime(theSeries.getFstSampleTime(), result.getTimeZoneID());
		c.setTimeZone(newTimeZone);
		double dFstSampTime = ULGHelp.DateTimeToDoubleMillis(c, null);
		theSeries.setFstSampleTime(dFstSampTime);
		
		c = ULGHelp.DoubleMillisToDateTime(theSeries.getLnchTime(), result.getTimeZoneID());
		c.setTimeZone(newTimeZone);
		double dLaunchTime = ULGHelp.DateTimeToDoubleMillis(c, null);
		theSeries.setLnchTime(dLaunchTime);		
		
		// do header date
		c = ULGHelp.DoubleMillisToDateTime(theSeries.getHdrDate(), result.getTimeZoneID());
		c.setTimeZone(newTimeZone);
		double dHDRtime = ULGHelp.DateTimeToDoubleMillis(c, null);
		theSeries.addHdrDate(dHDRtime);

		// calibrated date (maybe)
		if (theSeries.getCalDate() != 0)
		{
			c = ULGHelp.DoubleMillisToDateTime(theSeries.getCalDate(), result.getTimeZoneID());
			c.setTimeZone(newTimeZone);
			double dCALtime = ULGHelp.DateTimeToDoubleMillis(c, null);
			theSeries.addCalDate(dCALtime);
		}
		// Stored only after the conversions above, which all read the old zone through
		// result.getTimeZoneID().
		theSeries.setTimeZoneID(zoneID);
		theSeries.setGMTMinsUser(GMTMinsUser);
		// A single shift, taken from the first sample, is added to every sample. This assumes the
		// zone change moves all samples by the same amount.
		double timeDifference = dFstSampTime-firstSampleTime;
		// offset each of the actual sampleTime values by timeDifference
		int numSamps = theSeries.getTotalSamples();
		SeriesChannel theChannel = result.GetChannel((short) 0);
		// numSamps comes from the series total, not from xdatavals.length, so it must not exceed
		// the channel's array.
		for(int i=0; i < numSamps; i++)
		{
			theChannel.SetValueAtIndex(i,xdatavals[i]+timeDifference);
		}
		result.CalcBaseBounds();
	}	

	public void changeUnitsInSeries(LGSeries theSeries, int newUnitIndex, LGView theView, ArrayList seriesList)
	{	
		HOBOViewX.HOBOSeriesX hoboSeries = theSeries.m_HOBOseries;
		// Event series, series with ID 9 or 10, and linearly scaled series are returned unchanged.
		if (hoboSeries.getEvent() || hoboSeries.getID() == 10 || hoboSeries.getID() == 9 || hoboSeries.getLinScaleEnable())
		{
			return; 
		}
		IData valueData = theSeries.getValueData();
		double[] data = valueData.getDataArray();
		// Converted values go into a new array, and the series data is swapped in only near the
		// end. If convertTo throws, the data keeps its old unit, but any setters already run keep
		// their new values.
		double[] convertedData = new double[data.length];
		try {
			// The measurement is built at the series' current unit index, so convertTo converts
			// from that unit to newUnitIndex.
			OMeasurement measurement = m_OSystem.createMeasurementInstance(hoboSeries.getOMName(),hoboSeries.getSDesc(),
					hoboSeries.getSDesc(),
					theSeries.getUnitName(), hoboSeries.getValPatt(), theSeries.getCurrentUnitIndex());
		
			//series values conversions 
			for(int i=0; i < data.length; i++)
			{
				double convertedValue = measurement.convertTo(data[i],newUnitIndex);
				convertedData[i] = convertedValue;
			}
			
			double min = hoboSeries.getMin(); 
			double max = hoboSeries.getMax(); 
			double avg = hoboSeries.getAvg(); 
			// The std dev is recomputed from the converted samples rather than converted itself,
			// because unit conversions can add an offset. For example, samples 10 and 20 °C have
			// std dev 5; converting 5 gives 41 °F, but the converted samples 50 and 68 °F give 9.
			double stdDev = 0;
			
			// min
			min = measurement.convertTo(min, newUnitIndex);
			
			// max
			max = measurement.convertTo(max, newUnitIndex);
			
			// avg
			avg = measurement.convertTo(avg, newUnitIndex);
			
			// std dev
			stdDev = OSwingUtilities.getStatistics(convertedData, hoboSeries.getTotalSamples())[3];
			
			hoboSeries.setMin(min);
			hoboSeries.setMax(max);
			hoboSeries.setAvg(avg);
			hoboSeries.setStdDev(stdDev);
			
			if (hoboSeries.getAlHiEnLaunch())
			{
				double alHiLaunch = hoboSeries.getAlHiLaunch();
				hoboSeries.setAlHiLaunch(measurement.convertTo(alHiLaunch,newUnitIndex));
			}
			if (hoboSeries.getAlLoEnLaunch())
			{
				double alLoLaunch = hoboSeries.getAlLoLaunch();
				hoboSeries.setAlLoLaunch(measurement.convertTo(alLoLaunch,newUnitIndex));
			}
			if (theSeries.mHighAlarmsFlag)
			{
				theSeries.mAlarmHigh = measurement.convertTo(theSeries.mAlarmHigh, newUnitIndex);
			}
			if (theSeries.mLowAlarmsFlag)
			{
				theSeries.mAlarmLow = measurement.convertTo(theSeries.mAlarmLow, newUnitIndex);
			}
			hoboSeries.setChannelMin(measurement.convertTo(hoboSeries.getChannelMin(), newUnitIndex));
			hoboSeries.setChannelMax(measurement.convertTo(hoboSeries.getChannelMax(), newUnitIndex));
			hoboSeries.setValPatt(measurement.getDisplayFormat(newUnitIndex));
			measurement.setUnitIndex(newUnitIndex);
			
			this.m_Parent.getOnsetSystem().writeLoggingMessage("Unit Name: "+measurement.getCurrentUnit());
			
			if (measurement.getCurrentUnit() != null)
			{
				theSeries.setCurrentUnitIndex(measurement.getUnitIndex());
				theSeries.setUnitName(null); // remove any old unit name
				theSeries.setUnitName(measurement.getCurrentUnit());
				LGAxis oldAxis = theSeries.GetAxis(1);
				
				// we'll initialize this to false, and set to true if we find the axis with the same name as the units name of this series
				boolean axisAlreadyExists = false;
				
				// Reuse the axis of any series already showing the new unit, and take its color,
				// so series with the same unit share one axis.
				for(int i = 0; i < seriesList.size(); i++)
				{
					LGSeries otherSeries = (LGSeries)seriesList.get(i);
					theSeries.applyLineRules(); 
					if (otherSeries.GetAxis(1).getName().equals(measurement.getCurrentUnit()))
					{
						// make this axis the same
						theSeries.SetAxis(1,otherSeries.GetAxis(1));
						theSeries.setPaneColor(otherSeries.GetAxis(1).getPaneColor());
						axisAlreadyExists = true;
						break;
					}
				}
				
				
				if (!axisAlreadyExists)
				{
					// create the new axis.
					LGValueAxis newAxis = new LGValueAxis(theSeries.GetAxis(1));
	
					newAxis.setName(measurement.getCurrentUnit());
					theView.AddPane(newAxis);
					theSeries.SetAxis(1,newAxis);
				}
				
				// Bounds are set on the new axis before the old axis is offered for removal. Grid
				// states are then re-read because the set of axes may have changed.
				theView.UpdateSeriesToAxisBounds(theSeries.GetAxis(1));
				theView.TryRemovePane(oldAxis);
				this.setGridStatesFromAxes(theView);
			}			
			this.m_Parent.getOnsetSystem().writeLoggingMessage("New series name: "+theSeries.getName());
			valueData.setDataArray(convertedData);
			// Set again after the data swap so the index also follows newUnitIndex when
			// getCurrentUnit() is null.
			theSeries.setCurrentUnitIndex(newUnitIndex);
			theSeries.CalcBaseBounds();
		} catch (OException oe)
		{
			OSwingUtilities.printStackTrace(oe, m_OSystem);
		}
	}
	
	public JTable regeneratePointsTable(ArrayList seriesList, final PlotControl currentPlot)
	{
		// Uses the focused index as the split pane to replace.
		return this.regeneratePointsTable(seriesList,currentPlot,this.getFocusedIndex());
	}
	
	public JTable regeneratePointsTable(ArrayList seriesList, final PlotControl currentPlot, int focusedIndex)
	{
		logger.debug("Regenerating points table");
		
		// replace tabular view with a new one corresponding to the selected plot
		JSplitPane theSplitPane = this.getSplitPane(focusedIndex);
		
		// generate the new points table
		JTable theTable = null;
		try
		{
			// A fresh id array sized to the series list is installed before the table is built,
			// and the table fills it. Callers later read it back through getColumnIds.
			currentPlot.setColumnIds(new int[seriesList.size()]);
			theTable = this.createPointsTable(seriesList, currentPlot.getColumnIds(), false);
			this.reorderPointsTableForDisplay(theTable);
		} catch (Exception ex) 
		{
			OSwingUtilities.printStackTrace(ex, m_OSystem);
		}
		JScrollPane theScrollPane = new JScrollPane(theTable);
		theScrollPane.setMinimumSize(new Dimension(0, 0));
		
		// remember the divider position of the pane we're replacing
		int dividerPosition = theSplitPane.getDividerLocation();

		// replace the pane with the new one
		theSplitPane.setTopComponent(theScrollPane);
		
		// restore the divider position
		theSplitPane.setDividerLocation(dividerPosition);
		theSplitPane.repaint();
		
		// get the SeriesGroupTableModel for theTable because it contains a reference to the underlying SeriesGroup that our currentplot uses
		SeriesGroupTableModel sgtm = (SeriesGroupTableModel)theTable.getModel();
		
		// The plot is pointed at the new table and its series group so later lookups use the
		// rebuilt table.
		currentPlot.setTableSeriesGroup(sgtm.getSeriesGroup());
		currentPlot.setTable(theTable);
		
		return theTable;
	}
	
	public JTable createPointsTable(ArrayList pointsTableSeriesList, int[] groupIDs,boolean generateStartingPointsTable)
	{	
		logger.debug("Creating points table");
		
		// The caller's list is copied so the model does not share it.
		ArrayList seriesList = new ArrayList();
		seriesList.addAll(pointsTableSeriesList);
		
		TableModel dataModel = this.createPointsModel(seriesList, groupIDs, generateStartingPointsTable);
		JTable theTable = null;
		// Timing covers table construction and listener setup, and is logged only at debug level.
		Calendar startTime = Calendar.getInstance();
		theTable = this.constructPointsTable(dataModel);
		
		theTable.addMouseListener(new java.awt.event.MouseListener() // add mouse listener to edit number of digits
		{
			public void mouseClicked(MouseEvent e) 
			{		
				if (e.getClickCount() == 2)
				{		
					JTable source = (JTable)e.getSource();		
					SeriesGroupTableModel theDataModel = (SeriesGroupTableModel)source.getModel();
					String toTitle = theDataModel.getSeriesGroup().getAllSeries().size() > 1? "s" : "";			
					// With the meta modifier down, the dialog is titled for all columns instead of
					// the clicked one.
					String action = (e.isMetaDown())? "Columns" : "Column";
					String title = action+" Format for "+theDataModel.getSeriesGroup().getAllSeries().size()+" Series"+toTitle;
					int selectedCol = source.columnAtPoint(e.getPoint());
					LGSeries selectedSeries = null;
					// Date and time columns have no series. Data column indexes are shifted by
					// LISTDATACOLOFFS to index the series list.
					if (selectedCol != Globals.LISTTIMECOL && selectedCol != Globals.LISTDATECOL)
					{
						SeriesGroupTableModel sgtm = (SeriesGroupTableModel)((JTable)e.getSource()).getModel();
						selectedSeries = (LGSeries)sgtm.getSeriesGroup().getAllSeries().get(selectedCol-Globals.LISTDATACOLOFFS);
					}
					ColumnFormatDialog cfd = new ColumnFormatDialog(m_Parent, title, true, (e.isMetaDown()), selectedSeries,selectedCol);
					cfd.show();
				}
			}

			public void mouseEntered(MouseEvent e) {}

			public void mouseExited(MouseEvent e) {}

			public void mousePressed(MouseEvent e) {}

			public void mouseReleased(MouseEvent e) {}
			
		});
		
		theTable.addKeyListener(new PointsTableKeyListener(this));
		
		TableColumnModel colModel = theTable.getColumnModel();
		colModel.addColumnModelListener(new TableColumnModelListener(){
			public void columnAdded(TableColumnModelEvent arg0) {}

			public void columnMarginChanged(ChangeEvent arg0) {}

			public void columnMoved(TableColumnModelEvent arg0) {}

			public void columnRemoved(TableColumnModelEvent arg0) {}

			public void columnSelectionChanged(ListSelectionEvent arg0) 
			{
				Component source = (Component)arg0.getSource();
				// source is row header table when cell selection changed
				if (source != null && !source.equals(m_Parent.getPointsTable().getTableHeader()))
				{
					m_Parent.getPointsTable().repaint();
					PlotControl currentPlotControl = m_Parent.getOPlotManager().getTopMostPlot();
					LGView currentView = currentPlotControl.plotViewState.view;
					// The view follows the table only when auto-scrolling is on and horizontal
					// auto-scroll is nonzero.
					if (m_Parent.getAutoScrollingEnabled() && m_Parent.getAutoHorizScrolling() != 0)				
					{
						currentPlotControl.updateViewToMatchTable(true);
					}
					m_Parent.getOPlotManager().reorderPointsTableForDisplay(m_Parent.getPointsTable());
					currentView.Redraw();
					// The listener is disabled while the selection is cleared, so clearing it
					// doesn't trigger pane-event handling. It is enabled again afterwards.
					PaneEventAdapter listener = m_Parent.getOPlotManager().graphLinker.getAdapterForView(currentView);
					if (listener != null)
					{
						listener.setEnabled(false);
						currentView.SetSelectedPane(null);
						listener.setEnabled(true);
					}
				}
			}
			
		});
		
		Calendar endTime = Calendar.getInstance();
		long timeTaken = endTime.getTimeInMillis()-startTime.getTimeInMillis();
		logger.debug("Formatting JTable took: " +(timeTaken / 1000.0)+" seconds");
		return theTable;
	}
	
	public TableModel createPointsModel(ArrayList selectedSeries, int[] columnIds, boolean makingInitialTable)
	{
		// The model is built with the user preferences held by this manager.
		PointsModelBuilder pmb =  new PointsModelBuilder(selectedSeries, columnIds, makingInitialTable, m_UserPrefs);
		return pmb.createModel(this);
	}
		
}
