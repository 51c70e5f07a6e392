package Milebex;
import Milebex.HOBOViewX.HOBOSeriesX;
import Graphing.LGSeries;
import Graphing.LGView;
import Graphing.PlotControl;
import RalreVan.OnsetSystem;

import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ListIterator;
import java.util.ResourceBundle;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

/**
* A class to manage actions related to the plots that are
* plotted on the Milebex desktop.
*/
public class OPlotManager
{
    static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");
    private static Logger logger = Logger.getLogger(OPlotManager.class);

	private ArrayList splitPanes = new ArrayList();

	private ArrayList frames = new ArrayList();

	private ArrayList plotControls = new ArrayList();

	private ArrayList axisList = new ArrayList();

	private ArrayList plotPanels = new ArrayList();

	private ArrayList dataSets = new ArrayList();

	private ArrayList annotationList = new ArrayList();

	/**
	 * JScrollPane used as the Container for all of the plots
	 */
	private JScrollPane scrollPane;

	JDesktopPane desktopPane;

	public MilebexFrame m_Parent;

	/**
	 * Whether the pie chart button is currently enabled.
	 */
	private boolean pieChartEnabled;

	protected boolean m_containerIsSmall;

	protected OnsetSystem m_OSystem;

	/**
	 * Extra height in pixels given to the plot container when it is enlarged.
	 */
	protected static int PLOT_HEIGHT = 0;

	public void computePieChartEnabled()
	{
		HOBOSeriesX[] topMostHoboSeriesArray;
		topMostHoboSeriesArray = getTopMostHoboSeriesArray();

		// With no top-most series array the button is disabled with the unavailable tooltip.
		if(topMostHoboSeriesArray != null)
		{
			computePieChartEnabled(topMostHoboSeriesArray);
		}
		else
		{
			m_Parent.cursorButton.setEnabled(false);
			m_Parent.cursorButton.setToolTipText(MilebexFrame.uimessageBundle.getString("pie.charts.unavailable.tip"));
		}
	}

	/**
	 * One series with channel type 10 is enough; the loop stops at the first one. An empty array
	 * leaves the button disabled.
	 */
	public void computePieChartEnabled(HOBOSeriesX[] hobo)
	{
		int channelTypeId;
        boolean hasWoodAtmos = false;
        HOBOSeriesX[] seriesArray = hobo;
		int len = hobo.length;

		for(int i1 = 0; i1 < len; ++i1)
		{
			channelTypeId = seriesArray[i1].getSeries().getChannelTypeIdentifier();
			if(channelTypeId == 10)
			{
				hasWoodAtmos = true;
                break;
			}
		}

		// Only the exact string "true" enables this; an unset property disables the pie chart.
		boolean isHoboEnabled = "true".equals(System.getProperty("hoboware.enable.piecharts"));

		//if the series is Wood_Atmos only enable the Pie Chart
		if(hasWoodAtmos &&
				!HOBOware.isLiteVersion() &&
				isHoboEnabled)
		{
			pieChartEnabled = true;
			m_Parent.cursorButton.setEnabled(true);
			m_Parent.cursorButton.setToolTipText(MilebexFrame.uimessageBundle.getString("pie.chart.button.tip"));


		}
		else //if anything other than a Wood_Atmos is selected then disable pie chart
		{
			pieChartEnabled = false;
			m_Parent.cursorButton.setEnabled(false);
			m_Parent.cursorButton.setToolTipText(MilebexFrame.uimessageBundle.getString("pie.charts.unavailable.tip"));

		}
	}


	/**
	 * Takes an ArrayList of all of the LGSeries instances in the current
	 * plot and their contents to a more readable JPanel representation.
	 * Contains the actions related to the expand and collapse
	 * all buttons.
	 *
	 * @param seriesList
	 * @return JPanel
	 */
	public JPanel createDetailsPanel(ArrayList seriesList)
	{
		DefaultMutableTreeNode root;
		root = new DefaultMutableTreeNode(oplotBundle.getString("details"));
		root.setAllowsChildren(true);

		logger.debug("Adding each series to details tree");

		for(LGSeries series : (ArrayList<LGSeries>)seriesList)
		{
			HOBOSeriesX hobo = series.m_HOBOseries;
			boolean isSchenken = series.GetSpecialCase(2);
			logger.debug("Adding series: " + hobo.getSDesc());

			// A new builder is made for each series so that its nodes use that series' own time
			// zone.
			SeriesNodeBuilder nodeBuilder = new SeriesNodeBuilder(this, hobo.getTimeZoneID());

			DefaultMutableTreeNode seriesNode;
			// Series flagged by GetSpecialCase(2) get an event node, and they get no sensor or
			// processing info.
			if(isSchenken)
			{
				seriesNode = nodeBuilder.createEventNode(series);
				nodeBuilder.addDevices(series, seriesNode);
				nodeBuilder.addDeploymentInfo(series, seriesNode);
				nodeBuilder.addStatistics(series, seriesNode);
			}
			else
			{
				seriesNode = nodeBuilder.createSeriesNode(series);
				// different mode shows a different version...
				if(hobo.getChannelDisplayMode() == ChannelDisplayModes.NETWORK)
				{
					nodeBuilder.addSensorSummary(series, seriesNode);
					nodeBuilder.addDeviceInfo(series, seriesNode);
				}
				else
				{
					nodeBuilder.addSensorInfo(series, seriesNode);
					nodeBuilder.addDevices(series, seriesNode);
					nodeBuilder.addDeploymentInfo(series, seriesNode);
				}

				nodeBuilder.addStatistics(series, seriesNode);
				nodeBuilder.addProcessingInfo(series, seriesNode);
			}

			seriesNode.setAllowsChildren(true);
            root.add(seriesNode);
		}

		//create the images
		URL seriesImageUrl = ClassLoader.getSystemResource("Milebex/Images/Schenkons/Series.png");
		URL eventImageUrl = ClassLoader.getSystemResource("Milebex/Images/Schenkons/Event.png");

		URL sensorImageUrl = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/details info.png");
		URL deviceImageUrl = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/logger info.png");
		URL deploymentImageUrl = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/deploy info.png");
		URL statImageUrl = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/stats info.png");
		URL processImageUrl = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/details custom info.png");
		URL channelImageUrl = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/channel.png");
		URL lockImageUrl = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/lock-small.png");

		ImageIcon seriesImage = new ImageIcon(m_Parent.getToolkit().getImage(seriesImageUrl));
		ImageIcon eventImage = new ImageIcon(m_Parent.getToolkit().getImage(eventImageUrl));
		ImageIcon sensorImage = new ImageIcon(m_Parent.getToolkit().getImage(sensorImageUrl));
		ImageIcon sdImage = new ImageIcon(m_Parent.getToolkit().getImage(deviceImageUrl));
		ImageIcon deploymentImage = new ImageIcon(m_Parent.getToolkit().getImage(deploymentImageUrl));
		ImageIcon statImage = new ImageIcon(m_Parent.getToolkit().getImage(statImageUrl));
		ImageIcon processImage = new ImageIcon(m_Parent.getToolkit().getImage(processImageUrl));
		ImageIcon channelImage = new ImageIcon(m_Parent.getToolkit().getImage(channelImageUrl));
        // The lock icon is scaled to 13 by 13 pixels.
        ImageIcon lockImage = new ImageIcon(m_Parent.getToolkit().getImage(lockImageUrl).getScaledInstance(13, 13, Image.SCALE_SMOOTH));

		logger.debug("Creating JPanel for plot details");
		JPanel detailsPortalPanel = new JPanel();
		JButton detailsShowAllButton = new javax.swing.JButton( oplotBundle.getString("show.all"));
		JButton detailsHideAllButton = new javax.swing.JButton( oplotBundle.getString("hide.all"));

		detailsShowAllButton.setVisible(true);
		detailsShowAllButton.setBackground(null);
		detailsShowAllButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
		detailsHideAllButton.setVisible(true);
		detailsHideAllButton.setBackground(null);
		detailsHideAllButton.setMargin(new java.awt.Insets(2, 4, 2, 4));

		// Both buttons get the wider of the two preferred sizes, so they show at the same width.
		if(detailsShowAllButton.getPreferredSize().width > detailsHideAllButton.getPreferredSize().width)
		{
			detailsHideAllButton.setPreferredSize(detailsShowAllButton.getPreferredSize());
		}
		else
		{
			detailsShowAllButton.setPreferredSize(detailsHideAllButton.getPreferredSize());
		}

		detailsShowAllButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonExpandAllDetailsActionPerformed(evt);
			}
		});


		detailsHideAllButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonCollapseAllDetailsActionPerformed(evt);
			}
		});

		detailsPortalPanel.setVisible(true);
		detailsPortalPanel.setBackground(java.awt.Color.WHITE);
		detailsPortalPanel.setLayout(new java.awt.GridBagLayout());


		//create the tree object
		final OTree tree = new OTree(root);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setCellRenderer(new DetailsRenderer(eventImage, seriesImage, sdImage, deploymentImage, statImage, sensorImage, processImage, channelImage, lockImage));
        tree.putClientProperty("JTree.lineStyle", "Angled");
        // A row height of zero or less lets the renderer set each row's height, which allows rows
        // with icons of different sizes.
        tree.setRowHeight(-1);

        TreeSelectionListener treeSelLstnr = new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent tse) {
            	onDetailsSelection((JTree)tse.getSource(), tse.getPath());
            }
        };
        tree.addTreeSelectionListener(treeSelLstnr);

		java.awt.GridBagConstraints gridBagConstraints;

		gridBagConstraints = createConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new java.awt.Insets(3, 3, 0, 3), 0, 0);
		detailsPortalPanel.add(detailsShowAllButton, gridBagConstraints);

		gridBagConstraints = createConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,0,0, 0), 0, 0);
		detailsPortalPanel.add(detailsHideAllButton, gridBagConstraints);

		gridBagConstraints = createConstraints(0, 1, 0, 0, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,3,0, 0), 0, 0);
		detailsPortalPanel.add(tree, gridBagConstraints);

		return detailsPortalPanel;
	}

	/**
	 * Only direct children of the root react; the root itself and deeper detail nodes are ignored.
	 * A node's position under the root is used as an index into getColumnIds(), so series nodes
	 * must be added in the same order as the plot's column ids.
	 */
	protected void onDetailsSelection(final JTree tree, final TreePath tp)
	{
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tp.getLastPathComponent();
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();

		if((parent != null) && (node.getParent().equals(root)))
		{
			int index = root.getIndex(node);
			PlotControl pc = getTopMostPlot();
			LGView lgview = pc.plotViewState.view;
			int[] groupIds = pc.getColumnIds();

			ListIterator lit = lgview.GetSeriesGroup().getAllSeries().listIterator();
			while(lit.hasNext())
			{
				LGSeries series = (LGSeries)lit.next();

				// The first series whose group index matches is selected and the method returns,
				// so at most one series is selected per click.
				if(series.GetGroupIndex() == groupIds[index])
				{
					pc.plotViewState.doSelectionInPoints(series);
					if(pc.plotViewState.Modifier(4))
					{
						lgview.GlobalSelect(series, false);
					}
					else
					{
						lgview.GlobalSelect(null, false);
					}


					series.SetSelectedFlag(true);
					//repaint for the selected series.
					pc.REFRESH();
					return;
				}
			}
		}
	}

	/**
	 *
	 * This loops over the PlotDetails JTree instance and forces the tree instance to
	 * show all expandable nodes.
	 *
	 * @param evt java.awt.event.ActionEvent
	 */
	protected void jButtonExpandAllDetailsActionPerformed(java.awt.event.ActionEvent evt)
	{
		try
		{
			JPanel parent = (JPanel)((JComponent)evt.getSource()).getParent();
			JTree tree = null;

			for(int i = 0; i < parent.getComponents().length; i++)
			{
				if(parent.getComponent(i) instanceof javax.swing.JTree)
				{
					tree = (JTree)parent.getComponent(i);
					break;
				}
			}

			TreeModel treeModel = tree.getModel();
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)treeModel.getRoot();
			Enumeration tree_enum = rootNode.preorderEnumeration();
			while(tree_enum.hasMoreElements())
			{
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)tree_enum.nextElement();
				// A leaf has one leaf and no children, so it never matches; only branches whose
				// children are all leaves match. Expanding such a deepest branch also opens every
				// ancestor on its path, which opens the whole tree.
				if(treeNode.getLeafCount() == treeNode.getChildCount())
				{
					tree.expandPath(new TreePath(treeNode.getPath()));
				}
			}
		}
		catch(java.lang.ClassCastException ccex)
		{
			//catch casting exception into the tree
			return;
		}
	}

	/**
	 * loops over the PlotDetails JTree instance and collapses all collapsable nodes
	 *
	 * @param evt java.awt.event.ActionEvent
	 */
	protected void jButtonCollapseAllDetailsActionPerformed(java.awt.event.ActionEvent evt)
	{
		try
		{
			JPanel parent = (JPanel)((JComponent)evt.getSource()).getParent();
			JTree tree = null;

			for(int i = 0; i < parent.getComponents().length; i++)
			{
				if(parent.getComponent(i) instanceof javax.swing.JTree)
				{
					tree = (JTree)parent.getComponent(i);
					break;
				}
			}

			TreeModel treeModel = tree.getModel();
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)treeModel.getRoot();
			// Postorder visits children before their parents, so inner branches are closed before
			// the branches that hold them.
			Enumeration tree_enum = rootNode.postorderEnumeration();
			while(tree_enum.hasMoreElements())
			{
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)tree_enum.nextElement();
				// The root is kept open so the series nodes stay visible after collapsing.
				if(!(treeNode.isLeaf()) && !(treeNode.equals(rootNode)))
				{
					tree.collapsePath(new TreePath(treeNode.getPath()));
				}
			}
		}
		catch(java.lang.ClassCastException ccex)
		{
			//catch casting exception into the tree
			return;
		}
	}

	/**
	 * Shrinking does nothing if the container is already small, while growing always lays the
	 * scroll pane out again. The scroll pane is removed and added back because its grid
	 * constraints take effect when it is added.
	 */
	protected void resizePanel(boolean shrink)
	{
		if(shrink)
		{
			m_OSystem.writeLoggingMessage("Trying to resize plot container smaller");

			if(!m_containerIsSmall)
			{
				m_OSystem.writeLoggingMessage("Container is BIG, shrinking container size to: 0");
				m_Parent.getContentPane().remove(scrollPane);
				GridBagConstraints scrollPaneGridBagConstraints =
						createConstraints(0, 2, 25, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(10, 0, 10, 0), 0, 0);

				//re-add the component with new constraints
				m_Parent.getContentPane().add(scrollPane, scrollPaneGridBagConstraints);
				m_containerIsSmall = true;
			}
		}
		else
		{
			m_OSystem.writeLoggingMessage("Container is SMALL, increasing container size to:" + PLOT_HEIGHT);
			m_Parent.getContentPane().remove(scrollPane);
			GridBagConstraints scrollPaneGridBagConstraints =
					createConstraints(0, 2, 25, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(10, 0, 10, 0), 0, PLOT_HEIGHT);
			m_Parent.getContentPane().add(scrollPane, scrollPaneGridBagConstraints);

			m_containerIsSmall = false;
		}
	}

}
