package Milebex;
import Graphing.LGAbsTimeAxis;
import Graphing.LGAxis;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGValueAxis;
import Graphing.PlotControl;
import RalreVan.OnsetSystem;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ListIterator;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;
import javax.swing.JDesktopPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * This class manages things related to plots.
 */
public class OPlotManager
{
    static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");
    private static Logger logger = Logger.getLogger(OPlotManager.class);
    //Timer for the animation of the div for the stats pane
    Timer statsTimer;
    /** the ArrayList containing references to the plot controls for the plots in the plot mdi area. */
    private ArrayList plotControls = new ArrayList();
    /** the ArrayList containing references to the plot panels for the plots in the plot mdi area. */
    private ArrayList plotPanels = new ArrayList();
    /** the parent desktop pane for the plots. */
    JDesktopPane desktopPane;
    // Reference to Milebex Frame
    public MilebexFrame m_Parent;
    protected OnsetSystem m_OSystem;
    /** the index of the tree this information is a part of in the tree list */
    public static int TREE_INDEX = 2;

    /**
     * Save the format info of the current plot.
     *
     * @param plotControl the PlotControl that has a graph to be saved.
     */
    public void savePlotToXML(PlotControl plotControl)
    {
        boolean needSuffix = false;
        String saveFile;
        File selectedFile = null;
        String selectedPath = null;
        String selectedDir;

        String sep = System.getProperty("file.separator");
        Preferences prefs = m_Parent.getPreferences();

        String plotTitle = plotControl.getPlotDescription();
        String lastFile = plotTitle.trim();
        if (lastFile == null)
            lastFile = "Plot_Data";
        if (lastFile.trim().length() == 0)
            lastFile = "Plot_Data";

        // replace spaces and strip the known data file extensions
        lastFile = lastFile.trim().replaceAll(" ", "_");
        for (int f = 0; f < MilebexFrame.FILE_EXTS.length; f++)
        {
            lastFile = lastFile.replaceAll("." + MilebexFrame.FILE_EXTS[f], "");
            lastFile = lastFile.replaceAll("." + MilebexFrame.FILE_EXTS[f].toUpperCase(), "");
        }

        // should be no * in the filenames
        if (lastFile.indexOf("*") >= 0)
        {
            // Change any asterisks to spaces
            lastFile = lastFile.replace('*', ' ');
            lastFile = lastFile.trim();
        }

        // Change suffix
        if (lastFile.indexOf(".hproj") == -1)
            lastFile += ".hproj";

        // get the proj_directory
        String defaultDir = prefs.get("proj_directory", PreferencesDialog.strPROJ_DIRECTORY);

        // See if default file exists
        File theFile = new File(defaultDir + lastFile);
        if (theFile.exists())
        {
            int i = 0;
            File curFile = null;
            String fileNoExt = lastFile.replaceAll(".hproj", "");
            do
            {
                lastFile = fileNoExt + "_" + Integer.toString(i++) + ".hproj";
                curFile = new File(defaultDir + lastFile);
            }
            while (curFile.exists());
        }

        while (true)
        {
            saveFile = OSwingUtilities.saveFile(m_Parent, defaultDir, lastFile, "hproj",
                                                false, false);
            if (saveFile == null)
                return;

            selectedDir = saveFile.substring(0, saveFile.lastIndexOf(sep));
            if (OnsetSystem.getPlatform() == 3)
                needSuffix = true;

            try
            {
                selectedPath = saveFile;
                if (selectedPath.indexOf(".hproj") == -1)
                {
                    needSuffix = true;
                    selectedPath += ".hproj";
                }
                selectedFile = new File(selectedPath);
            }
            catch (NullPointerException np)
            {
                OSwingUtilities.printStackTrace(np, m_OSystem);
            }

            if (OSwingUtilities.replaceExistingFile(selectedFile, needSuffix))
                break;
        }

        // Save data
        m_Parent.getOnsetSystem().writeLoggingMessage("Saving plot format info to: " + selectedPath);
        if (savePlotToXML(plotControl, selectedPath))
        {
            // Record back selected dir
            if (!selectedDir.substring(selectedDir.length() - 1, selectedDir.length()).
                equals(sep))
                selectedDir += sep;
            prefs.put("proj_directory", selectedDir);
            // Add to recent files
            m_Parent.addRecentFile(selectedPath);
            plotControl.setDirtyPlot(false);
        }
    }

    /**
     * Saves the focused plot as HOBOView
     */
    public void saveTopPlotToXML()
    {
        PlotControl plotControl = getPlotControl(this.getFocusedIndex());
        if (plotControl == null)
            return;
        savePlotToXML(plotControl);
    }


    protected boolean savePlotToXML(PlotControl plotControl, String fileName)
    {
        boolean returnVal = false;
        // Get HOBOViewX from Plot
        HOBOViewX justSaved = plotControl.createHOBOViewX();
        try
        {
            FileOutputStream fos = new FileOutputStream(new File(fileName));
            m_Parent.getOnsetSystem().writeLoggingMessage("Saved plot format info to: " + fileName);
            XMLEncoder e = new XMLEncoder(fos);
            e.writeObject(justSaved);
            e.close();
            returnVal = true;
        }
        catch (FileNotFoundException ioe)
        {
            OSwingUtilities.printStackTrace(ioe, m_OSystem);
            m_OSystem.writeLoggingMessage("Failed to write " + fileName);
            JOptionPane.showMessageDialog(null,
                                          UIMessageLibrary.getMessage(953),
                                          oplotBundle.getString("write.error"),
                                          JOptionPane.ERROR_MESSAGE);
            returnVal = false;
        }
        return returnVal;
    }

    /**
     * Restores the top level plot from a HOBOView
     *
     * @return ProjectFile
     */
	 public ProjectFile restoreTopPlotFromXML(String fileName)
	 {
	  ProjectFile justRestored = null;
	  try
	  {
			justRestored = restorePlotFromXML(null, fileName);
	 	}
		catch (NullPointerException np)
		{
			OSwingUtilities.printStackTrace(np, m_OSystem);
		}
	  return justRestored;
	 }

    /**
     * Restores a plot from a HOBOViewX
     *
     * @param plotControl PlotControl
     * @param fileName String
     *
     * @return ProjectFile
     */

    protected ProjectFile restorePlotFromXML(PlotControl plotControl, String fileName)
    {
        HOBOViewX justRestored = null;
        try
        {
            File file = new File(fileName);
            FileInputStream inputStream = new FileInputStream(file);
            XMLDecoder d = null;
            Object object = null;
            try
            {
                d = new XMLDecoder(inputStream);
                object = d.readObject();
                if (object instanceof HOBOView)
                    justRestored = convertToHOBOViewX((HOBOView) object);
                else
                    justRestored = (HOBOViewX) object;
                d.close();
            }
            catch (Exception ex)
            {
                JOptionPane.showMessageDialog(null,
                                              UIMessageLibrary.getMessage(500),
                                              oplotBundle.getString("file.format.error"),
                                              JOptionPane.ERROR_MESSAGE);
                OSwingUtilities.printStackTrace(ex, m_OSystem);
                return null;
            }

            // Verify plot series
            for (HOBOViewX.HOBOSeriesX eachSeries : justRestored.getSeries())
            {
                eachSeries.getSeries().dataSetId = justRestored.id;

                // only files of version 8 and later use the derived and real series
                if (justRestored.getVersion() >= 8)
                    eachSeries.setUseDerivedAndReal(true);
                else
                    eachSeries.setUseDerivedAndReal(false);
            }

            // a file whose first series has no sample count is rejected
            if (!(justRestored.getSeries().length > 0 &&
                  justRestored.getSeries()[0].getSamplesN() == null))
            {

                // Check HOBOView Version against codes version
                if (justRestored.getVersion() < Milebex.SAVE_FORMAT_VERSION)
                {
                    String message = UIMessageLibrary.getMessage(501);
                    ODialog.showSuperMessageDialog(
                          this.m_Parent,
                          oplotBundle.getString("file.format.warning"),
                          message,
                          501,
                          JOptionPane.WARNING_MESSAGE);
                }
                if (justRestored.getVersion() > Milebex.SAVE_FORMAT_VERSION)
                {
                    String message = UIMessageLibrary.getMessage(502);
                    ODialog.showSuperMessageDialog(
                          this.m_Parent,
                          oplotBundle.getString("file.format.warning"),
                          message,
                          501,
                          JOptionPane.WARNING_MESSAGE);
                    return null;
                }

                ProjectFile aProjectFile = null;
                if ((aProjectFile = applyHOBOView(plotControl, justRestored, file)) != null)
                {
                    return aProjectFile;
                }
            }
        }
        catch (FileNotFoundException ffe)
        {
            String errorMessage = MessageFormat.format(
                  oplotBundle.getString("could.not.open.0.file.not.exist"),
                  fileName);  // file doesn't exist, so let's display more information
            JOptionPane.showMessageDialog(m_Parent,
                                          errorMessage,
                                          oplotBundle.getString("open.file.error"),
                                          JOptionPane.ERROR_MESSAGE);
            return null;
        }

        // The file could not be used as a project
        JOptionPane.showMessageDialog(null,
                                      UIMessageLibrary.getMessage(500),
                                      oplotBundle.getString("file.format.error"),
                                      JOptionPane.ERROR_MESSAGE);

        return null;
    }

    /**
     * This method converts a HOBOView object to a HOBOViewX object.
     *
     * @param hov HOBOView
     *
     * @return HOBOViewX
     */
    public HOBOViewX convertToHOBOViewX(HOBOView hov)
    {
        m_Parent.m_OSystem.writeLoggingMessage("In convertToHOBOViewX");

        HOBOViewX hovx = new HOBOViewX(hov);
        // Transfer series
        HOBOViewX.HOBOSeriesX[] hsx;
        HOBOView.HOBOSeries[] hs = hov.getSeries();
        hsx = new HOBOViewX.HOBOSeriesX[hs.length];
        for (int i = 0; i < hs.length; i++)
        {
            hsx[i] = new HOBOViewX.HOBOSeriesX(hs[i]);
        }
        hovx.setSeries(hsx);

        // Transfer axes
        LGAxis[] la;
        HOBOView.HOBOAxis[] ah = hov.getAxes();
        la = new LGAxis[ah.length];
        for (int i = 0; i < ah.length; i++)
        {
            boolean hasSeries = false;
            for (int sIdx = 0; sIdx < hsx.length; sIdx++)
            {
                if (hsx[sIdx].getXAxis() == i)
                {
                    hasSeries = true;
                    break;
                }
            }
            la[i] = convertAxis(ah[i], hasSeries);
        }

        hovx.setAxes(la);

        m_Parent.m_OSystem.writeLoggingMessage("Exiting convertToHOBOViewX");
        return hovx;
    }

    /**
     * Converts HOBOAxis to Axis for contained members
     *
     * @param axis HOBOView.HOBOAxis
     * @param hasSeries boolean
     *
     * @return LGAxis
     */
    public LGAxis convertAxis(HOBOView.HOBOAxis axis, boolean hasSeries)
    {
        LGAxis returnAxis = null;

        // an axis used as x axis by a series becomes a time axis
        if (hasSeries)
            returnAxis = new LGAbsTimeAxis();
        else
            returnAxis = new LGValueAxis();
        returnAxis.setLocation(axis.getLocn());
        returnAxis.setName(axis.getLabel());
        if (hasSeries)
            returnAxis.SetRealBounds(axis.getBndsMin() * 1000.0, axis.getBndsMax() * 1000.0);
        else
            returnAxis.SetRealBounds(axis.getBndsMin(), axis.getBndsMax());

        returnAxis.setCustomTicks(axis.getTckType());
        returnAxis.setMajorTick(0.0);
        returnAxis.setMinorTick(0.0);

        long tckMjr = axis.getTckMjr();
        long tckMnr = axis.getTckMnr();
        double dblTckMjr = axis.getDblTckMjr();
        double dblTckMnr = axis.getDblTckMnr();

        // scale the ticks by 1000 for the time axis
        if (hasSeries)
        {
            tckMjr *= 1000;
            tckMnr *= 1000;

            // do same to double ticks
            dblTckMjr *= 1000;
            dblTckMnr *= 1000;


        }

        /*
         * Set whichever of the long and double tick is non-zero.
         * If both or neither are non-zero the tick stays zero.
         */
        if (tckMjr == 0 && dblTckMjr != 0)
            returnAxis.setMajorTick(dblTckMjr);
        else if (tckMjr != 0 && dblTckMjr == 0)
            returnAxis.setMajorTick(tckMjr);

        if (tckMnr == 0 && dblTckMnr != 0)
            returnAxis.setMinorTick(dblTckMnr);
        else if (tckMnr != 0 && dblTckMnr == 0)
            returnAxis.setMinorTick(tckMnr);

        returnAxis.setPaneColor((axis.getColor()));
        returnAxis.setGrid(axis.getGrid());
        returnAxis.setHidden(axis.getHide());
        returnAxis.setCrosshair(axis.getXHairTag());
        returnAxis.setLocked(axis.getLock());

        return returnAxis;
    }

    /**
     * This method creates a ProjectFile from the HOBOViewX.
     *
     * @param plotControl PlotControl
     * @param hovx HOBOViewX
     *
     * @return ProjectFile
     */
    public ProjectFile applyHOBOView(PlotControl plotControl, HOBOViewX hovx)
    {
        // needed to keep result
         return applyHOBOView(plotControl, hovx, null);
    }

    /**
     * This method creates a ProjectFile from the HOBOViewX.
     *
     * @param plotControl PlotControl
     * @param hovx HOBOViewX
     * @param fileName the file the HOBOViewX was read from, may be null
     *
     * @return ProjectFile
     */
    public ProjectFile applyHOBOView(PlotControl plotControl, HOBOViewX hovx, File fileName)
    {
        // can be null
        String strFileName = null;
        if (fileName != null)
           strFileName = fileName.getName();

        // needed to keep result
        // get the last file name not the whole path
        ProjectFile aProjectFile = new ProjectFile(hovx, strFileName, null, 0, false);
        return aProjectFile;
    }

    /**
     * this method regenerates the details tree. This version of the method uses the
     * focused plot to get information.
     *
     * @param series the ArrayList of LGSeries being used in the details pane.
     *
     * @return JTree returns a new JTree object for the details pane.
     */
    public JTree regenerateDetailsNodes(ArrayList series)
    {
        return regenerateDetailsNodes(series, this.getFocusedIndex());
    }

    /**
     * this method regenerates the details tree.
     *
     * @param series the ArrayList of LGSeries being used in the details pane.
     * @param i the index of the plot for which details are being drawn.
     *
     * @return JTree returns a new JTree object for the details pane.
     */
    public JTree regenerateDetailsNodes(ArrayList series, int i)
    {
        PlotControl plotControl = getPlotControl(i);
        ArrayList refSeries = new ArrayList(); // list of series to see in the details pane

        int[] ColIds = plotControl.getColumnIds(); // columns from current view

        logger.debug("Regenerating details nodes");
        // Loop through those indices and get the series
        for (int x = 0; x < Array.getLength(ColIds); x++)
        {
            if (ColIds[x] < series.size())
            {
                LGSeries nullChecker;
                // grab the details
                nullChecker = (LGSeries) series.get(ColIds[x]);
                if (nullChecker != null)
                    refSeries.add(nullChecker);
                else
                    logger.warn("ColIds[" + x + "] = " + ColIds[x] + " is null");
            }
            else
                logger.warn("ColIds[" + x + "] = " + ColIds[x] + " too large for series list");
        }
        // merge the trees into the pane
        JSplitPane splitPane = getSplitPane(i);
        JSplitPane boddySplit = (JSplitPane) splitPane.getBottomComponent();
        JPanel detailsPanel = createDetailsPanel(refSeries);
        JScrollPane scrollDetails = new JScrollPane(detailsPanel);
        scrollDetails.setMinimumSize(new Dimension(0, 0));
        // Will be set to a pane if stats pane is showing
        if (isShowingStatsPane(i))
        {
            JSplitPane innerSplit = (JSplitPane) (boddySplit.getLeftComponent());
            int statsDivLocn = innerSplit.getDividerLocation();
            innerSplit.setTopComponent(scrollDetails);
            innerSplit.setDividerLocation(statsDivLocn);
            innerSplit.repaint();
        }
        else
        {
            // Just display the normal thing
            // this is the location of the divider
            int div = boddySplit.getDividerLocation();
            boddySplit.setLeftComponent(scrollDetails);
            boddySplit.setDividerLocation(div);
            boddySplit.repaint();
        }

        JTree detailsTree = null;
        // return the details tree so it can be reconstructed.
        try
        {
            detailsTree = (JTree) detailsPanel.getComponent(TREE_INDEX);
        }
        catch (ClassCastException cce)
        {
            OSwingUtilities.printStackTrace(cce, m_Parent.m_OSystem);
        }
        return detailsTree;
    }

    /**
     * Shows the stats pane of the given plot again for its first time axis that has
     * the stats flag set.
     *
     * @param plotControl the plot whose stats pane is regenerated
     */
    public void regenerateStatsPane(PlotControl plotControl)
    {
        int plotIndex = 0;
        ListIterator plotIter = getPlots().listIterator();
        while (plotIter.hasNext() && !plotIter.next().equals(plotControl))
            plotIndex++;

        ListIterator paneIter = plotControl.plotViewState.view.getPanes().listIterator();
        while (paneIter.hasNext())
        {
            LGPane pane = (LGPane) paneIter.next();
            if (pane instanceof LGAbsTimeAxis && ((LGAxis) pane).getStatsFlag())
            {
                showStatsPane((LGAbsTimeAxis) pane, plotIndex);
                return;
            }
        }
    }

    /**
     * this method creates the stats nodes in the window for the focused plot, and shows
     * them by animating the divider
     *
     * @param axis Options for the axis
     */
    public void showStatsPane(LGAbsTimeAxis axis)
    {
        showStatsPane(axis, getFocusedIndex());
    }

    /**
     * this method creates the stats nodes in the window for this plot, and shows
     * them by animating the divider
     *
     * @param axis Options for the axis
     * @param plotIndex the index of the plot being viewed.
     */
    public void showStatsPane(LGAbsTimeAxis axis, int plotIndex)
    {
        if (HOBOware.isLiteVersion())
            return;

        double minT = axis.getMinStats();
        double maxT = axis.getMaxStats();

        JSplitPane splitPane = getSplitPane(plotIndex);
        JSplitPane bodySplit = (JSplitPane) (splitPane.getBottomComponent());
        Component detailsComp = bodySplit.getLeftComponent();
        // See if there is an old stats tree to replace
        if (!isShowingStatsPane(plotIndex))
        {
            // this is the details and stats panes
            JSplitPane innerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            JScrollPane statsPane = new JScrollPane(createStatsNodes(axis, minT, maxT, plotIndex));
            statsPane.setVisible(true);
            statsPane.setVisible(true);
            int detailsLocn = bodySplit.getDividerLocation();
            int maxStatsDiv = bodySplit.getSize().height -
                              innerSplit.getInsets().right - innerSplit.getDividerSize() -
                              Math.max(detailsLocn, 150);
            innerSplit.setBorder(null);
            innerSplit.setTopComponent(detailsComp);
            innerSplit.setBottomComponent(statsPane);
            innerSplit.setDividerLocation(bodySplit.getSize().height);
            bodySplit.setLeftComponent(innerSplit);
            bodySplit.setDividerLocation(detailsLocn);

            statsTimer = new Timer(1, (new PlotDividerAnimator(this, maxStatsDiv, innerSplit,
                                                               bodySplit, statsPane)));
            statsTimer.start();
        }
        else
        {
            OTree statsTree = null;

            JSplitPane splitPane2 = (JSplitPane) detailsComp;
            JScrollPane scrollDetails = (JScrollPane) splitPane2.getBottomComponent();
            JPanel viewport = (JPanel) (scrollDetails.getViewport().getView());
            for (int i = 0; i < viewport.getComponents().length; i++)
            {
                if (viewport.getComponent(i) instanceof OTree)
                {
                    statsTree = (OTree) viewport.getComponent(i);
                    break;
                }
            }

            Enumeration treeNodesEnum = statsTree.getExpandedDescendants(statsTree.getPathForLocation(0, 0));

            // Regenerate nodes
            JScrollPane scrollPane = new JScrollPane(createStatsNodes(axis, minT, maxT, plotIndex));
            int detailsLocn = splitPane2.getDividerLocation();
            splitPane2.setBottomComponent(scrollPane);
            splitPane2.setDividerLocation(detailsLocn);

            viewport = (JPanel) (scrollPane.getViewport().getView());
            for (int i = 0; i < viewport.getComponents().length; i++)
            {
                if (viewport.getComponent(i) instanceof OTree)
                {
                    statsTree = (OTree) viewport.getComponent(i);
                    break;
                }
            }

            // expand the nodes of the new tree that were expanded in the old one
            while (treeNodesEnum.hasMoreElements())
            {
                TreePath path = (TreePath) treeNodesEnum.nextElement();
                Object[] objArray = path.getPath();
                if (objArray.length > 0)
                {
                    DefaultMutableTreeNode root;
                    DefaultMutableTreeNode exp = (DefaultMutableTreeNode) objArray[objArray.length - 1];
                    Enumeration comp;
                    TreeModel model = statsTree.getModel();
                    root = (DefaultMutableTreeNode) model.getRoot();
                    comp = root.preorderEnumeration();
                    while (comp.hasMoreElements())
                    {
                        DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) comp.nextElement();
                        if (exp.toString().equals(currentNode.toString()))
                        {
                            statsTree.expandPath(new TreePath(currentNode.getPath()));
                            break;
                        }
                    }
                }
            }


        } // end else replace
    }

    /**
     * This method resizes the stats buttons to the new size of the divider
     */

    protected void resizeStatsButtons()
    {
        int plotIndex = this.getFocusedIndex();
        JSplitPane splitPane = getSplitPane(plotIndex);
        JSplitPane bodySplit = (JSplitPane) (splitPane.getBottomComponent());
        JSplitPane innerSplit = (JSplitPane) (bodySplit.getLeftComponent());
        JScrollPane statsScroll = (JScrollPane) innerSplit.getBottomComponent();
        // New scroll bar may fit or not
        JScrollBar scrollBar = statsScroll.getVerticalScrollBar();
        JPanel statsViewport = (JPanel) (statsScroll.getViewport().getView());

        JPanel nodesPanel = (JPanel) (statsViewport.getComponent(0));

        int viewWidth = (scrollBar.isVisible() ? scrollBar.getSize().width : 0);
        int bodyWidth = bodySplit.getDividerLocation();
        Dimension viewSize = new Dimension(bodyWidth - viewWidth - 4,
                                           nodesPanel.getPreferredSize().height);
        nodesPanel.setPreferredSize(viewSize);
        nodesPanel.setSize(viewSize);
    }

} // end of class
