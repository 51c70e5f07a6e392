package Milebex;
import Data.PerFileEhCache;
import Graphing.PlotControl;
import RalreVan.OnsetSystem;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.ResourceBundle;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Keeps parallel lists indexed by plot position: plotControls, splitPanes, frames and
 * hoboSeriesArrays. A plot's index is its position in these lists, so additions and removals must
 * touch every list in the same order.
 */
public class OPlotManager    
{
	static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");

	/**
	 * Split panes of the plots
	 */
	private ArrayList splitPanes = new ArrayList();	
	private ArrayList frames = new ArrayList();
	private ArrayList plotControls = new ArrayList();
	private ArrayList plotPanels = new ArrayList();

	/**
	 * List of HOBOSeriesX arrays
	 */
	private ArrayList hoboSeriesArrays;
	
	JDesktopPane desktopPane;
	
	public MilebexFrame m_Parent;

	private boolean pieChartEnabled;

	/**
	 * Plot layout: 0 tabbed, 1 horizontal, 2 vertical
	 */
	int layoutMode;

	JTabbedPane jTabbedPanePlots;

	public static Map selectedIndexMap = new HashMap();

	public static List listeners = new ArrayList();

	protected OnsetSystem m_OSystem;

	public boolean isPieChartEnabled() {
    		return pieChartEnabled;
    	}

    	public void setPieChartEnabled(boolean pieChartEnabled) {
    		this.pieChartEnabled = pieChartEnabled;
    	}
    	
	protected void replaceHoboSeriesArray(HOBOViewX.HOBOSeriesX[] hoboSeriesArray) {
		hoboSeriesArrays.set(getFocusedIndex(), hoboSeriesArray);
	}

	protected void addHoboSeriesArray(HOBOViewX.HOBOSeriesX[] hoboSeriesArray) {
		hoboSeriesArrays.add(hoboSeriesArray);
	}

	public HOBOViewX.HOBOSeriesX[] getHoboSeriesArray(int position) {
		if (hoboSeriesArrays == null || hoboSeriesArrays.size() == 0)
			return null;
		// Only -1 is screened. Other negative positions reach get and throw.
		if (position == -1)
			return null;
		if (position >= hoboSeriesArrays.size())
			return null;
		return (HOBOViewX.HOBOSeriesX[])hoboSeriesArrays.get(position);
	}
	
	/**
	 * Get number of plots
	 * 
	 * @return			number of plots
	 */
	public int getNumberOfPlots() {
		return plotControls.size();
	}

	/**
	 * Get top most plot
	 */
	public PlotControl getTopMostPlot() {
		/* Bail if no plots
		 */
		if (getNumberOfPlots() == 0) {
			return null;
		}

    	int plotIndex = getFocusedIndex();
    	if (plotIndex == -1)
    		return null;
    	
        return (PlotControl)getPlotControl(plotIndex);
	}
	
	/**
	 * Get HOBOSeriesX[] of top most plot
	 */
	public HOBOViewX.HOBOSeriesX[] getTopMostHoboSeriesArray() {
		/* Bail if no plots
		 */
		if (getNumberOfPlots() == 0) {
			return null;
		}
		
    	int plotIndex = getFocusedIndex();
    	if (plotIndex == -1)
    		return null;

        return getHoboSeriesArray(plotIndex);
	}

	public Component getPlotToPrint(int printingType) {
		Component comp = null;
        int focusedIndex = getFocusedIndex();
        
		switch (printingType)
		{
			case 0: // graph
				// Types 2 to 4 return null. 0 returns the graph panel and 1 the data table of the
				// focused plot.
				comp = getPlotPanel(focusedIndex);
				break;
			case 1: // data
				comp = getDataTable(focusedIndex);
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				break;
		}
		return comp;
	}
	
	/**
	 * Get plot index for top most plot based on layout mode
	 */
	public int getFocusedIndex() {		
		int returnValue = -1;
		if (layoutMode == 0) {
			// Returns -1 when the tabbed pane has no selection.
			return jTabbedPanePlots.getSelectedIndex();		
		} else {
			// Return internal frame plot index
		    ArrayList framesArray = getFrames();		

			int currentIndex = -1;
			ListIterator iterator = framesArray.listIterator();
			while (iterator.hasNext()) {
				JInternalFrame p = (JInternalFrame)iterator.next();
				
				if (p.isSelected()) {
					// After next(), previousIndex() is the position of the frame just returned,
					// which is its plot index.
					currentIndex = iterator.previousIndex();
					break;
				}
			}
			returnValue = currentIndex;
		}
		
		m_OSystem.writeLoggingMessage("Focused index: " + returnValue);
		
		if (returnValue == -1)
			m_OSystem.writeLoggingMessage("No focus owner found for tiled configuration");
		return returnValue;
	}
	
	protected void setFocusedIndex(int plotIndex) {
		m_OSystem.writeLoggingMessage("Focusing on index: " + plotIndex);
		
		if (layoutMode == 0) {
			try
			{
				// The plotIndex passed in is 1-based, unlike getFocusedIndex, which is 0-based.
				// Passing getNumberOfPlots() therefore selects the last plot.
				jTabbedPanePlots.setSelectedIndex(plotIndex-1);				
			}
			catch (IndexOutOfBoundsException indexOutOfBoundsException)
			{
				OSwingUtilities.printStackTrace(indexOutOfBoundsException, m_OSystem);
			}
		} else if (layoutMode == 1 || layoutMode == 2) {
			// Set internal frame with plot index to top most and selected
		    JInternalFrame iFrame = (JInternalFrame)frames.get(plotIndex-1);
			
			m_OSystem.writeLoggingMessage("Moving " + iFrame.getTitle() + " to front");
			iFrame.toFront();
			try {
				iFrame.setSelected(true);
			} catch (PropertyVetoException e) {
				OSwingUtilities.printStackTrace(e, m_OSystem);
			}
		}

	    // Undo and redo controls are refreshed for the newly focused plot.
	    m_Parent.refreshUndoRedoControls(false);
	    
	    computePieChartEnabled();
	    
	    m_OSystem.writeLoggingMessage("-> Done setting focus to index: " + plotIndex);
	}

	protected boolean removeVectorElements(int plotIndex) {
		try {
			// Any exception gives false. Lists already trimmed before the failure stay trimmed.
			removeCollectionItem(plotControls, plotIndex);
			removeCollectionItem(splitPanes, plotIndex);
			removeCollectionItem(frames, plotIndex);
			removeCollectionItem(hoboSeriesArrays, plotIndex);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void closeTopMostPlot(boolean enableGC, boolean bypassSavePrompt) {
		boolean cancelled = false;

		// A cancelled save prompt returns before anything is removed, so the plot stays open.
		if (!bypassSavePrompt) {
			switch (OnsetSystem.getPlatform()) {
				case 1:
					cancelled = m_Parent.saveHoboFileIfNeeded(false);
					break;
				case 3: // Windows
					cancelled = m_Parent.saveHoboFileIfNeededWindows(false);
					break;
				default:
					cancelled = m_Parent.saveHoboFileIfNeeded(false);
			}
			if (cancelled)
				return;
		}

		int topPlotIndex = -1;

		if (layoutMode == 0) {
			topPlotIndex = jTabbedPanePlots.getSelectedIndex();
			
			// remove tab only if valid index
			m_OSystem.writeLoggingMessage("Top tab index = " + topPlotIndex);
			if (topPlotIndex >= 0) {
				m_OSystem.writeLoggingMessage("Removing tab index " + topPlotIndex);
				jTabbedPanePlots.removeTabAt(topPlotIndex);
				jTabbedPanePlots.setVisible(false);
				jTabbedPanePlots.setVisible(true);

				if (jTabbedPanePlots.getTabCount() > 0) {
					// After a close, the last tab is selected, not the neighbour of the closed
					// one.
					jTabbedPanePlots.setSelectedIndex(jTabbedPanePlots.getTabCount()-1);
				}
			}
		} else if (layoutMode == 1 || layoutMode == 2) {
			topPlotIndex = getFocusedIndex();
			
			m_OSystem.writeLoggingMessage("topIndex: " + topPlotIndex);
			// Returns before any list is trimmed, so the lists stay aligned when no frame is
			// selected.
			if (topPlotIndex < 0) {
				m_OSystem.writeLoggingMessage("Error getting top index: " + topPlotIndex);
				return;
			}
			
			JInternalFrame toCloseFrame = (JInternalFrame)frames.get(topPlotIndex);
			m_OSystem.writeLoggingMessage("Removing one JInternalFrame from m_DesktopPane");
			toCloseFrame.dispose();
		}

		boolean removeIsSuccessful = removeVectorElements(topPlotIndex);

		int maxSelectedIndex = selectedIndexMap.size();
		String idToRemove = (String)selectedIndexMap.get((Object)topPlotIndex);

		selectedIndexMap.remove(Integer.valueOf(topPlotIndex));
		for (int mapPlotIndex = topPlotIndex + 1; mapPlotIndex < maxSelectedIndex; mapPlotIndex++) {
			// Shifts every key above the closed plot down by one so the keys keep matching list
			// positions. Example: with keys 0,1,2, closing 1 moves key 2 to key 1. The bound uses
			// the size taken before removal and assumes the keys run 0..size-1.
			String id = (String)selectedIndexMap.get((Object)mapPlotIndex);
			selectedIndexMap.remove(Integer.valueOf(mapPlotIndex));
			selectedIndexMap.put(mapPlotIndex - 1, id);
		}

		// listeners is static and shared. Caches whose file id matches the closed plot are
		// released and unregistered. Removal goes through the iterator so the loop does not throw
		// ConcurrentModificationException.
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			PropertyChangeListener listener = (PropertyChangeListener)it.next();
			if (listener instanceof PerFileEhCache) {
				PerFileEhCache perFileCache = (PerFileEhCache)listener;
				if (idToRemove.equals(perFileCache.getFileId())) {
					perFileCache.release();
					it.remove();
				}
			}
		}

		if (layoutMode == 1 || layoutMode == 2) {
			if (getNumberOfPlots() != 0) {
				// Focuses the last remaining plot. Because setFocusedIndex is 1-based, the count
				// itself is the right argument.
				setFocusedIndex(getNumberOfPlots());
			}
		}

		// The containers are cleared only if all lists were trimmed and no plots remain.
		if (removeIsSuccessful) {
			if (getNumberOfPlots() == 0) {
				m_OSystem.writeLoggingMessage("Removing all tabs from m_jTabbedPanePlots");
				jTabbedPanePlots.removeAll();
				m_OSystem.writeLoggingMessage("Removing all components from m_DesktopPane");
				desktopPane.removeAll();
			}
		}

		if (getNumberOfPlots() == 0) {
			m_Parent.setPlotsAvailable(false);
			m_Parent.refreshUndoRedoControls(true);
		}

		if (enableGC) {
			m_OSystem.writeLoggingMessage("Performing GC");
			GarbageCollectionTask task = new GarbageCollectionTask(this);
			// Deferred with invokeLater so collection runs after the current event has finished.
			SwingUtilities.invokeLater(task);
		}
		
		computePieChartEnabled();
	}
	
	/**
	 * Set divider locations of the details and points panes of one plot
	 * (index) or of all plots (index -1). A setting of 1 skips the details
	 * pane, a setting of 2 skips the points pane.
	 * 
	 * @param index
	 * @param adding
	 * @param setting
	 */
	public void setPlotInfoState(int index, boolean adding, int setting) {
		// Update state of all plots
		int totalPlots = getNumberOfPlots();
		int totalCharts = 0;
		int detailsDivisor = 5;
		int pointsDivisor = 6;
		m_OSystem.writeLoggingMessage("Found " + totalPlots + " plots");
		for (int plotIndex=0; plotIndex<totalPlots; plotIndex++) {
			// A non-negative index forces the loop onto that one plot, and the break at the end
			// stops it after a single pass. -1 walks every plot.
			if (index != -1) {
				plotIndex = index;
			}
			
			PlotControl p = getPlotControl(plotIndex);

			JSplitPane splitPane1 = getSplitPane(plotIndex);
			// Every stored split pane must hold another JSplitPane as its bottom component, or
			// this cast throws.
			JSplitPane splitPane2 = (JSplitPane)splitPane1.getBottomComponent();
			
			boolean addingLastPane = false;
			// Only when adding the newest plot is the divisor left unscaled by the plot count.
			if (adding && plotIndex == totalPlots-1) {
				addingLastPane = true;
			}
			
			// Set divider locations of all plots based on resize contoller flags
			double resizeWeightOn = 0.2;
			double resizeWeightOff = 0.0;
			int h = 0;
			int w = 0;
			int tmpTiledConfigCount = 0;
			
			if (setting != 1) { // details
				if (p.getShowDetails()) {
					m_OSystem.writeLoggingMessage("Showing Details");
					
					tmpTiledConfigCount = (int)Math.sqrt(totalPlots);
					detailsDivisor = 5;
	
					if (layoutMode == 2) {
						if (!addingLastPane && totalPlots < 6) {
							// Example: vertical layout, 3 plots, parent width 1500 gives
							// 1500/(5*3) = 100. This branch and the 6-or-more branch below never
							// both apply.
							detailsDivisor = detailsDivisor*totalPlots;
						}
					}
					if (layoutMode != 0 && totalPlots >= 6) {
						if (!addingLastPane) {
							// For 6 or more tiled plots, the divisor scales by the grid column
							// count. Example: 9 plots gives 5*3 = 15.
							detailsDivisor = detailsDivisor*tmpTiledConfigCount;
						}
					}
					w = m_Parent.getWidth();
					if (detailsDivisor != 0)
						w = w/detailsDivisor;
					splitPane2.setDividerLocation(w);
					// A resize weight of 0.2 gives this side 20% of any extra space. Hidden panes
					// get 0.0 and a divider at 0 so they stay collapsed.
					splitPane2.setResizeWeight(resizeWeightOn);
				} else {
					m_OSystem.writeLoggingMessage("Hiding Details");
					splitPane2.setDividerLocation(0.0);
					splitPane2.setResizeWeight(resizeWeightOff);
				}
			}
				
			if (setting != 2) { // points
				if (p.getShowPoints()) {
					m_OSystem.writeLoggingMessage("Showing Points");
					
					tmpTiledConfigCount = (int)Math.sqrt(totalPlots);
					pointsDivisor = 6;
	
					if (layoutMode == 1) {
						if (!addingLastPane && totalPlots < 6) {
							// Example: horizontal layout, 4 plots, parent height 1200 gives
							// 1200/(6*4) = 50.
							pointsDivisor = pointsDivisor*totalPlots;
						}
					}
					if (layoutMode != 0 && totalPlots >= 6) {
						if (!addingLastPane) {
							pointsDivisor = pointsDivisor*tmpTiledConfigCount;
						}
					}
					h = m_Parent.getHeight();
					if (pointsDivisor != 0)
						h = h/pointsDivisor;
					splitPane1.setDividerLocation(h);
					splitPane1.setResizeWeight(resizeWeightOn);
				} else {
					m_OSystem.writeLoggingMessage("Hiding Points");
					splitPane1.setDividerLocation(0.0);
					splitPane1.setResizeWeight(resizeWeightOff);
				}
			}
			
			splitPane1.repaint();
			splitPane2.repaint();
			
			// Break if actually calling with control index
			if (index != -1) {
				break;
			}
		}
	}

	protected void addPlotToWindow(String plotDescription, JSplitPane newSplitPane, boolean zoomAnimation) {
		int totalPlots = getNumberOfPlots();
		JSplitPane splitPane = (JSplitPane)newSplitPane;
		
	    // set layout
    	if (layoutMode == 1 || layoutMode == 2) {
            // Set all internal frames not visible while adding
			setInternalFramesVisible(false);
    	}
		
		// offset for border and scroll panes automatically added
		JScrollPane plotScrollPane = m_Parent.getPlotScrollPane();
		JScrollBar vScrollBar = plotScrollPane.getVerticalScrollBar();
		JScrollBar hScrollBar = plotScrollPane.getHorizontalScrollBar();
		// The extra 5 pixels allow for the border added around the scroll pane.
		int vbarWidth = (int)vScrollBar.getPreferredSize().getWidth() + 5;
		int hbarHeight = (int)hScrollBar.getPreferredSize().getHeight() + 5;
		m_OSystem.writeLoggingMessage("vBarWidth = " + vbarWidth);
		m_OSystem.writeLoggingMessage("hBarWidth = " + hbarHeight);
		
		int w = plotScrollPane.getWidth() - vbarWidth;
		int h = plotScrollPane.getHeight() - hbarHeight;
		
		Dimension newPanelSize = null;
		
		if (zoomAnimation) {
			// apply details and points settings to the new plot
    		setPlotInfoState(getNumberOfPlots()-1, zoomAnimation, 5);
		}
		
    	int desiredX = 0;
    	int desiredY = 0;

		// find index of new multiPlot
		int plotIndex = -1;
		int tmpTiledConfigCount = 0;

		int gridRows = 0;
		int gridRow = 0;
		int gridColumn = 0;
		int newPlotWidth = 0;
		int newPlotHeight = 0;
		
		switch (layoutMode) {
			case 0: // tabbed
			{
				m_OSystem.writeLoggingMessage("Adding plot in tabbed config");
			    
				if (zoomAnimation) {
				    // Get tab index
				    ArrayList panes = getPanes();	
				    
					for (int i=0; i<panes.size(); i++) {
					    JSplitPane pane = (JSplitPane)panes.get(i);
						if (splitPane.equals(pane)) {
							plotIndex = i;
							break;
						}
					}
					
					if (plotIndex == -1) {
						m_OSystem.writeLoggingMessage("Error getting plotIndex: " + plotIndex);
						return;
					}
					
				    // Get the plot's control
				    PlotControl p = getPlotControl(plotIndex);
					
				    // Set plot container
					p.setPlotContainer(jTabbedPanePlots);
				}
				
				m_Parent.setReady();
				
				// Check if its the first tab we're adding
				if (jTabbedPanePlots.getTabCount() == 0) {
					m_OSystem.writeLoggingMessage("JTabbedPane has no tabs yet.");
					
					// initialize all things related to Plots
					initializePlotContainers();

					// remove all previous components
					m_OSystem.writeLoggingMessage("Removing all components from plot container");
					desktopPane.removeAll();
					
					try
					{
						desktopPane.add(jTabbedPanePlots);				
					}
					catch (Exception exception)
					{
						// not critical, ignored
						m_OSystem.writeLoggingMessage("Exception thrown trying to add tabbed pane to desktop pane, not critical, moving on...");
					}
					
					// Clear all tabs
					jTabbedPanePlots.removeAll();
				}

				// Add the tab
				try
				{
					m_OSystem.writeLoggingMessage("Adding tab: " + plotDescription);
					m_OSystem.writeLoggingMessage("Before... # Tabs = " + jTabbedPanePlots.getTabCount());
					jTabbedPanePlots.addTab(plotDescription, m_Parent.closeIcon, splitPane);
					m_OSystem.writeLoggingMessage("After... # Tabs = " + jTabbedPanePlots.getTabCount());
				}
				catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException)
				{
					m_OSystem.writeLoggingMessage("Exception... # Tabs = " + jTabbedPanePlots.getTabCount());
					OSwingUtilities.printStackTrace(arrayIndexOutOfBoundsException, m_OSystem);
				}
				break;
			}
			case 1: // horizontal
			{
				m_OSystem.writeLoggingMessage("Adding plot in horizontal config");
				
				// A full layout clears the desktop pane, and every frame is added back below.
				if (!zoomAnimation) {
					// initialize all things related to Plots
					initializePlotContainers();

					// remove all previous components
					m_OSystem.writeLoggingMessage("Removing all components from plot container");
					desktopPane.removeAll();
				}
			
				m_OSystem.writeLoggingMessage("Adding " + totalPlots + " JInternalFrames");
				// Loop for multiple plots
				for (int plotIter=0; plotIter < totalPlots; plotIter++) {
					if (zoomAnimation) {
						// Jumping to the last index makes the loop handle only the newest plot and
						// then exit.
						plotIter = totalPlots-1;
					}
					
				    // Get the plot's control
				    PlotControl p = getPlotControl(plotIter);
					
				    // Get the plot's internal frame
					JInternalFrame newJIFrame = (JInternalFrame)frames.get(plotIter);
					
					newJIFrame.setVisible(false);
					
					// Set the title
					newJIFrame.setTitle(p.getPlotDescription());
					
				    // Set plot container
					p.setPlotContainer(newJIFrame);
					
					if (zoomAnimation) {
						// The newest plot is centered at 80% size. Example: an area of 1000x800
						// gives 800x640 at (100,80).
						newPanelSize = new Dimension((int)(w*0.80), (int)(h*0.80));
						desiredX = (int)((w-newPanelSize.getWidth())/2);
						desiredY = (int)((h-newPanelSize.getHeight())/2);
					} else {				
						// 5 or less, stack them top to bottom
						if (totalPlots < 6) {
							// Example: h=600 with 3 plots gives frames 200 high at y=2, 202 and
							// 402.
							newPanelSize = new Dimension(w, h/totalPlots);
							desiredX = 2;
							desiredY = 2 + (plotIter * (h/totalPlots));
							
							m_Parent.setReady();
						} else {
							// The columns are floor(sqrt(n)), and the rows are rounded up.
							// Example: 7 plots gives 2 columns and 4 rows, each frame w/2 by h/4,
							// filled row by row.
							tmpTiledConfigCount = (int)Math.sqrt(totalPlots);
							
							gridRows = totalPlots/tmpTiledConfigCount;
							
							if (totalPlots % tmpTiledConfigCount > 0) {
								gridRows = gridRows + 1;
							} 
							
							newPlotWidth = (w/tmpTiledConfigCount);
							newPlotHeight = (h/gridRows); 
							
							newPanelSize = new Dimension(newPlotWidth, newPlotHeight);
							desiredX = 2 + (gridColumn * newPlotWidth);
							desiredY = 2 + (gridRow * newPlotHeight);
							gridColumn++;
							
							if (gridColumn >= tmpTiledConfigCount) {
								gridColumn = 0;
								gridRow++;
							}
			
							m_Parent.updateStatusCallback(oplotBundle.getString("exceeded.horizontal.tiling.limit"));
						}
					}
					
					newJIFrame.setPreferredSize(newPanelSize);			
					newJIFrame.setLocation(desiredX, desiredY);
				
					JSplitPane sp = (JSplitPane)splitPanes.get(plotIter);
					newJIFrame.getContentPane().add(sp);
					newJIFrame.setVisible(true);
					desktopPane.add(newJIFrame);
					newJIFrame.pack();
				}
				break;
			}
			case 2: // vertical
			{
				m_OSystem.writeLoggingMessage("Adding plot in vertical config");

				if (!zoomAnimation) {
					// initialize all things related to Plots
					initializePlotContainers();

					// remove all previous components
					m_OSystem.writeLoggingMessage("Removing all components from plot container");
					desktopPane.removeAll();
				}

				m_OSystem.writeLoggingMessage("Adding " + totalPlots + " JInternalFrames");
				// Loop for multiple plots
				for (int plotIter=0; plotIter < frames.size(); plotIter++) {
					if (zoomAnimation) {
						plotIter = totalPlots-1;
					}
					
				    // Get the plot's control
				    PlotControl p = getPlotControl(plotIter);
					
				    // Get the plot's internal frame
					JInternalFrame newJIFrame = (JInternalFrame)frames.get(plotIter);
					
					newJIFrame.setVisible(false);
					
					// Set the title
					newJIFrame.setTitle(p.getPlotDescription());

				    // Set plot container
					p.setPlotContainer(newJIFrame);
					
					if (zoomAnimation) {
						newPanelSize = new Dimension((int)(w*0.80), (int)(h*0.80));
						desiredX = (int)((w-newPanelSize.getWidth())/2);
						desiredY = (int)((h-newPanelSize.getHeight())/2);
					} else {				
						// 5 or less, place them side by side
						if (totalPlots < 6) {
							// Example: w=900 with 3 plots gives frames 300 wide at x=2, 302 and
							// 602.
							newPanelSize = new Dimension(w/totalPlots, h);
							desiredX = 2 + (plotIter * (w/totalPlots));
							desiredY = 2;
							
							m_Parent.setReady();
						} else {
							tmpTiledConfigCount = (int)Math.sqrt(totalPlots);
							
							gridRows = totalPlots/tmpTiledConfigCount;
							
							if (totalPlots % tmpTiledConfigCount > 0) {
								gridRows = gridRows + 1;
							} 
							
							newPlotWidth = (w/tmpTiledConfigCount);
							newPlotHeight = (h/gridRows); 
							
							newPanelSize = new Dimension(newPlotWidth, newPlotHeight);
							desiredX = 2 + (gridColumn * newPlotWidth);
							desiredY = 2 + (gridRow * newPlotHeight);
							gridColumn++;
							
							if (gridColumn >= tmpTiledConfigCount) {
								gridColumn = 0;
								gridRow++;
							}
			
							m_Parent.updateStatusCallback(oplotBundle.getString("exceeded.vertical.tiling.limit"));
						}
					}

					newJIFrame.setPreferredSize(newPanelSize);
					newJIFrame.setLocation(desiredX, desiredY);

					JSplitPane sp = (JSplitPane)splitPanes.get(plotIter);
					newJIFrame.getContentPane().add(sp);
					newJIFrame.setVisible(true);
					desktopPane.add(newJIFrame);
					newJIFrame.pack();
				}
				break;
			}
		}

		// The first plot added makes plots available to the parent.
		if (zoomAnimation && getNumberOfPlots() == 1) {
			m_Parent.setPlotsAvailable(true);
		}
		
		if (!zoomAnimation) { // reapply details and points settings to all plots
    		// After a full layout, the detail and point dividers are reapplied to all plots, since
    		// the frames were resized.
    		setPlotInfoState(-1, zoomAnimation, 5);
		}

	    if (layoutMode == 1 || layoutMode == 2) {
            // Set all internal frames visible
			setInternalFramesVisible(true);
		       
	        // Set focus on new frame	       
	        JInternalFrame[] iFrames = desktopPane.getAllFrames(); 	       
	        try {
				iFrames[iFrames.length-1].setSelected(true);   
			} catch (PropertyVetoException e) {
				m_OSystem.writeLoggingMessage("Could not set InternalFrame selected");
				OSwingUtilities.printStackTrace(e, m_OSystem);
			}
		}

	    desktopPane.repaint();

	    m_OSystem.writeLoggingMessage("Done with addPlotToWindow");
	}
}
