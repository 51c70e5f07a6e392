/*
 * Shows the configurable sensors of the parent frame's logger as a tree of sensors and their
 * channels, and lets the user enable, disable or configure one selected channel. The constructor
 * lays out the dialog and attaches listener objects that each receive this dialog. It then calls
 * refreshSensors, which puts a progress panel in the scroll pane and starts a SensorTreeRefresher
 * thread. rebuildTree replaces sensorTree with a new JTree each time it runs, so the tree
 * listeners are attached to every new instance. enableDisableSensor and configureSensors act on
 * the tree's last selected node and call refreshSensors again after a change succeeds.
 */
package Milebex;

import RalreVan.OLoggerOSER;
import RalreVan.OLoggerSF22;
import RalreVan.OLoggerUF769;
import RalreVan.OMessageLibrary;
import RalreVan.OParameters;
import RalreVan.OSensor;
import RalreVan.OSensorChannel;
import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The dialog state shared by the methods below is the logger, the sensors list and the current
 * sensorTree instance.
 */
public class SelectSensorDialog extends ODialog
{
   /**
    * static fields
    */
   protected static ResourceBundle selectSensorBundle = ResourceBundle.getBundle("Milebex/SelectSensor");

   /**
    * member fields
    */
   private OLoggerOSER           logger;
   /**
    * The parent frame, used for the cursor, the toolkit, message dialog ownership, help and
    * unblocking on close.
    */
   MilebexFrame       frame;
   /**
    * Given to enumerateAvailableSensors on each rebuild and replaced by its result; the first call
    * passes null.
    */
   private ArrayList    sensors;
   private JScrollPane  sensorScrollPane               = new JScrollPane();
   /**
    * Starts as an empty JTree so the first rebuildTree has a tree to read expansion state from;
    * every rebuild swaps in a new instance.
    */
   JTree       sensorTree                  = new JTree();
   /**
    * A single indeterminate bar, reused in each scanning panel that refreshSensors builds.
    */
   private JProgressBar progressBar;
   private JPanel       toolsPanel                     = new JPanel();
   /**
    * The label starts as "disable"; updateToolsPanel switches it between disable and enable to
    * match the selected channel's state.
    */
   JButton     enableButton                =
           new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_DISABLE_BUTTON));
   JButton     configureButton             =
           new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_CONFIGURE_BUTTON));
   JButton     refreshButton               = new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_REFRESH_BUTTON));
   private JPanel       buttonPanel                     = new JPanel();
   private JButton      helpButton                      =
           new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.HELP_BUTTON));
   private JButton      closeButton                     =
           new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_CLOSE_BUTTON));

   /**
    * If p_StopLogger is true, the logger is stopped before the first scan. Setup runs inside a try
    * block, so an exception there is printed and the layout code that follows still runs.
    */
   public SelectSensorDialog(MilebexFrame p_ParentFrame, boolean p_Modal, boolean p_StopLogger)
   {
      super(p_ParentFrame, UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_TITLE), p_Modal);
      frame = p_ParentFrame;
      frame.getPreferences();
      logger = (OLoggerOSER)p_ParentFrame.getOLogger();
      // A wait cursor is shown on the parent frame while the dialog is built; the last line of the
      // constructor restores the default cursor.
      frame.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));

      if (p_StopLogger)
         logger.stopLogger();

      try
      {
         // The tree pane gets 0.4 of the screen width, or 0.2 on screens wider than 4:3. Example:
         // 1920x1080 gives a ratio of about 1.78, which exceeds 4:3, so the pane is 384 px wide. A
         // 1024x768 screen is exactly 4:3, fails the strict test and keeps 0.4, giving 409 px.
         double            treePositionRatio = 0.4;
         Dimension         screenSize        = getToolkit().getScreenSize();
         if ((1.0 * screenSize.width) / screenSize.height > 1.3333333333333333)
            treePositionRatio = 0.2; //16:9 or 16:10

         // The height is always 15% of the screen height, for example 162 px on a 1080-line
         // screen.
         sensorScrollPane.setPreferredSize(new Dimension((int)(screenSize.getWidth() * treePositionRatio), (int)(screenSize.getHeight()*.15)));
         getContentPane().setLayout(new GridBagLayout());
         toolsPanel.setLayout(new GridBagLayout());
         buttonPanel.setLayout(new GridBagLayout());

         // The enable and refresh buttons copy the configure button's preferred size so the three
         // tool buttons are the same width.
         enableButton.setPreferredSize(configureButton.getPreferredSize());
         refreshButton.setPreferredSize(configureButton.getPreferredSize());

         enableButton.setToolTipText(UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_DISABLE_BUTTON_TOOLTIP));
         configureButton.setToolTipText(UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_CONFIGURE_BUTTON_TOOLTIP));
         refreshButton.setToolTipText(UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_REFRESH_BUTTON_TOOLTIP));
         closeButton.setToolTipText(UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_CLOSE_BUTTON_TOOLTIP));
         helpButton.setToolTipText(UIMessageLibrary.getMessage(UIMessageLibrary.HELP_TOOLTIP));

         // Both buttons stay disabled until updateToolsPanel sees a configurable channel selected.
         enableButton.setEnabled(false);
         configureButton.setEnabled(false);
         progressBar = new JProgressBar();
         progressBar.setOrientation(SwingConstants.HORIZONTAL);
         progressBar.setIndeterminate(true);
         progressBar.setVisible(true);
         progressBar.setForeground(MilebexFrame.PROGRESS_COLOR);
         progressBar.setBackground(Color.gray);
         // The bar is 50 px narrower than the tree pane and 7 px tall, so it fits inside the
         // scanning panel.
         progressBar.setPreferredSize(new Dimension((int) (screenSize.getWidth() * treePositionRatio) - 50, 7));

         // On Macintosh the help button becomes icon-only, with separate normal, hover and pressed
         // images and no border.
         if (OnsetSystem.isMacintosh())
         {
            helpButton.setText("");
            helpButton.setIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
            helpButton.setRolloverIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
            helpButton.setPressedIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
            helpButton.setBorderPainted(false);
         }

         // Pressing Enter activates the close button.
         getRootPane().setDefaultButton(closeButton);

         // Enable or disable a channel
         enableButton.addActionListener(new SelectSensorEnableListener(this));
         configureButton.addActionListener(new SensorConfigureListener(this));
         // Close parent dialog (exit)
         closeButton.addActionListener(new SelectSensorOkListener(this));
         // Update the tree of attached sensors
         refreshButton.addActionListener(new SelectSensorRefreshListener(this));

         helpButton.addActionListener(new SelectSensorHelpListener(this));
         // Initial refresh of sensor tree
         refreshSensors();
      }
      catch (Exception e)
      {
         // The failure is only printed; the dialog is still laid out and shown with whatever state
         // was reached.
         OSwingUtilities.printStackTrace(e, p_ParentFrame.m_OSystem);
      }

      // Grid: the tree pane sits in column 0 across rows 0 and 1, the tools panel in column 1 row
      // 0, and help and close in row 2. The refresh button also goes into tools row 0 here.
      getContentPane().add(sensorScrollPane, makeGridBagConstraints(0, 0, 1, 2, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));      toolsPanel.add(refreshButton, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(gap, gap, 0, gap), 0, 0));
      toolsPanel.add(enableButton, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(gap, gap, 0, gap), 0, 0));
      toolsPanel.add(configureButton, makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
      getContentPane().add(toolsPanel, makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
      getContentPane().add(helpButton, makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
      getContentPane().add(closeButton, makeGridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
      // Reached even when setup threw, because the exception was caught above.
      frame.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
   }

   /**
    * Shows a progress panel and rebuilds the sensor tree on a background thread
    */
   public void refreshSensors()
   {
      // All three tool buttons are disabled while a scan runs, so no action can act on a tree that
      // is being replaced.
      refreshButton.setEnabled(false);
      enableButton.setEnabled(false);
      configureButton.setEnabled(false);

      JPanel scanningPanel = new JPanel();
      scanningPanel.setBackground(Color.white);
      scanningPanel.setLayout(new GridBagLayout());

      scanningPanel.add(new JLabel(selectSensorBundle.getString("finding.configurable.ports")), makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(gap, gap, 0, gap), 0, 0));
      scanningPanel.add(progressBar, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(gap, gap, 0, gap), 0, 0));
      // The scanning panel takes the tree's place in the viewport until rebuildTree or its failure
      // branch puts in new content.
      sensorScrollPane.setViewportView(scanningPanel);

      // The scan runs on a new thread so the dialog stays responsive; each call starts its own
      // thread.
      Thread refreshThread = new Thread(new SensorTreeRefresher(this));
      refreshThread.start();
   }

   /**
    * Rebuilds the sensor tree from the logger, keeping previously expanded nodes expanded
    */
   public void rebuildTree()
   {
      // The tree is rebuilt only when the serial number read succeeds and exactly matches the
      // serial the logger object already holds; otherwise a reconnect message replaces the tree.
      OParameters params = logger.readSerialNumber();

      if(params.m_bReturnValue && (logger.getSerialNumber().compareTo(params.m_strLoggerSerialNumber) == 0))
      {
         // Holds the expanded paths of the old tree, used to re-expand matching nodes in the new
         // one.
         Enumeration    tmpExpand   = null;

         // NOTE: Save the states of expanded nodes in the tree
         if(sensorTree != null)
             tmpExpand = sensorTree.getExpandedDescendants(sensorTree.getPathForLocation(0, 0));

         // The new root node takes its label from UIMessageLibrary; sensors and channels go under
         // it as user objects, so their toString gives the node text.
         DefaultMutableTreeNode node =
                 new DefaultMutableTreeNode(UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_TREE_ROOT));
         // Passes the previous list in and stores the returned list as the current sensors.
         sensors = logger.enumerateAvailableSensors(sensors);
         // Set if any configurable sensor has an invalid channel; a single warning follows once
         // the tree is shown.
         boolean invalidChannels = false;
         for(int i = 0; i < sensors.size(); i++)
         {
            OSensor sensor = (OSensor)sensors.get(i);
            // Sensors that are not configurable are left out completely, together with their
            // channels.
            if(sensor.isConfigurable())
            {
               DefaultMutableTreeNode tempnode = new DefaultMutableTreeNode(sensors.get(i));
               ArrayList channels = ((OSensor)sensors.get(i)).getChannels();
               for(int j = 0; j < channels.size(); j++)
               {
                  OSensorChannel ch = (OSensorChannel)channels.get(j);
                  // Invalid channels are still added to the tree; they only raise the warning
                  // flag.
                  if(!ch.isValid())
                     invalidChannels = true;
                  tempnode.add(new DefaultMutableTreeNode(ch));
               }
               node.add(tempnode);
            }
         }
         // Replaces the field. The old tree and its listeners are no longer shown.
         sensorTree = new JTree(node);
         // NOTE: Set Custom icons for the 'leaf' nodes of the tree
         Image img = frame.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/channel.png"));
         // Single selection means each tool action works on exactly one node.
         sensorTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
         HWSTreeRenderer newRenderer = new HWSTreeRenderer(new ImageIcon(img));
         sensorTree.setCellRenderer(newRenderer);
         sensorTree.putClientProperty("JTree.lineStyle", "Angled");

         // Length of the path currently being restored; it is set for each expanded path in the
         // loop.
         int     pathLength = 0;

         // NOTE: Expand the new nodes in the tree only if the old tree had expanded nodes
         if((sensorTree != null) && (tmpExpand != null))
         {
            // Each saved path is matched by the text of its last node. The first node in the new
            // tree's preorder with equal text is expanded. If two nodes share a label, only the
            // first one is re-expanded.
            while(tmpExpand.hasMoreElements())
            {
               TreePath tmpPath = (TreePath)tmpExpand.nextElement();
               Object [] path = tmpPath.getPath();
               int pathLen = path.length;
               pathLength = path.length;
               if(pathLen > 0)
               {
                  // The last element of a path is the node that was expanded, for example a sensor
                  // node under the root.
                  DefaultMutableTreeNode node1 = (DefaultMutableTreeNode)path[(pathLength - 1)];
                  String refStr = node1.toString();
System.out.println(refStr);
                  // The search uses the new tree's model, since the old nodes are not part of it.
                  TreeModel jmodel = sensorTree.getModel();
                  DefaultMutableTreeNode root = (DefaultMutableTreeNode)jmodel.getRoot();
                  Enumeration e = root.preorderEnumeration();

                  while(e.hasMoreElements())
                  {
                     DefaultMutableTreeNode ndRef      = (DefaultMutableTreeNode)e.nextElement();
                     // Nodes are compared by toString, not by identity, because every rebuild
                     // creates new node objects.
                     if(node1.toString().equals(ndRef.toString()))
                     {
                        TreePath nodeMatch = new TreePath(ndRef.getPath());
                        sensorTree.expandPath(nodeMatch);
                        break;
                     }
                  }
               }
            }
         }

         // The new tree replaces the scanning panel in the viewport, on a white background.
         sensorScrollPane.setViewportView(sensorTree);
         sensorScrollPane.getViewport().setBackground(Color.white);
         // Listeners are attached to each new tree instance, since a rebuilt tree starts without
         // them.
         sensorTree.addTreeSelectionListener(new SensorTreeSelectionListener(this));
         sensorTree.addTreeWillExpandListener(new SensorTreeExpansionListener(this));
         sensorTree.addMouseListener(new SensorTreeMouseListener(this));
         // The warning appears after the tree is in place, so the user can see the channels it
         // refers to.
         if(invalidChannels)
         {
            JOptionPane.showMessageDialog(this,
                                          UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_CONFIGURATION_ERRORS_FOUND),
                                          UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_CONFIGURATION_ERRORS_FOUND_TITLE), JOptionPane.WARNING_MESSAGE);
         }
         repaint();
      }
      else
      {
         // Reached when the read fails or the serials differ; the message names the expected
         // serial number.
         JOptionPane.showMessageDialog(this, UIMessageLibrary.getMessage(UIMessageLibrary.LAUNCH_LOGGER_NOT_ATTACHED, logger.getSerialNumber()));
         JPanel scanningPanel = new JPanel();
         scanningPanel.setBackground(Color.white);
         scanningPanel.setLayout(new GridBagLayout());

         // The scroll pane then shows a reconnect prompt, formatted with the expected serial,
         // instead of a tree.
         scanningPanel.add(new JLabel(MessageFormat.format(selectSensorBundle.getString("reconnect.logger.0"), new Object[]{logger.getSerialNumber()})), makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(gap, gap, 0, gap), 0, 0));
         sensorScrollPane.setViewportView(scanningPanel);
      }
   }

   /**
    * configures selected sensors, pulls up configuration dialogs
    */
   public void configureSensors()
   {
      // With nothing selected, an error dialog is shown and nothing is configured.
      if(sensorTree.getLastSelectedPathComponent() != null)
      {
         DefaultMutableTreeNode configNode = (DefaultMutableTreeNode)sensorTree.getLastSelectedPathComponent();
         // Sensor nodes are rejected with an error; only channel nodes can be configured.
         if(configNode.getUserObject() instanceof OSensor)
         {
            JOptionPane.showMessageDialog(frame,
                                          UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_MODULE_SELECTED),
                                          UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_SELECTION_ERROR),
                                          JOptionPane.ERROR_MESSAGE);
            return;
         }
         // If the root is selected, the method ends silently.
         if(!configNode.isRoot())
         {
            OSensorChannel sc = (OSensorChannel)configNode.getUserObject();
            // The channel list is cloned so that removing entries below does not change the
            // sensor's own list.
            ArrayList enabledChannels = (ArrayList)sc.getParentSensor().getChannels().clone();
            /**
             * Keep only the channels that come after this one
             */
            for(int i = 0; i < enabledChannels.size(); i++)
            {
               // The channel is found by channel number. The first i+1 entries are removed, so
               // only later channels remain. Example: channels 1 to 4 with channel 2 at index 1
               // leave [3, 4]. If no number matches, the full list is kept.
               OSensorChannel cc = (OSensorChannel)enabledChannels.get(i);
               if(cc.getChannelNum() == sc.getChannelNum())
               {
                  for(int j = 0; j <i+1; j++)
                  {
                     enabledChannels.remove(0);
                  }
                  break;
               }
            }

            // The configurator gets the selected channel and the channels after it.
            HWSConfiguratorDialog configDialog = new HWSConfiguratorDialog(frame, this, true, sc, enabledChannels);
            // cancelled is read right after the dialog is constructed; when it is false the
            // sensors are rescanned so the tree shows the new settings.
            if(!configDialog.cancelled)
               refreshSensors();
         }
      }
      else
      {
         JOptionPane.showMessageDialog(frame,
                                       UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_NO_CHANNEL_SELECTED),
                                       UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_SELECTION_ERROR),
                                       JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Enables/disables selected channel
    */
   public void enableDisableSensor()
   {
      // The same selection checks as configureSensors: no selection, or a sensor node, gives an
      // error dialog.
      if(sensorTree.getLastSelectedPathComponent() != null)
      {
         DefaultMutableTreeNode enableNode = (DefaultMutableTreeNode)sensorTree.getLastSelectedPathComponent();
         if(enableNode.getUserObject() instanceof OSensor)
         {
            JOptionPane.showMessageDialog(frame,
                                          UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_MODULE_SELECTED),
                                          UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_SELECTION_ERROR),
                                          JOptionPane.ERROR_MESSAGE);
            return;
         }
         // Past the sensor check, the node is treated as a channel.
         OSensorChannel channel = (OSensorChannel)enableNode.getUserObject();
         // only configurable channels can be enabled or disabled
         if(channel.isConfigurable())
         {
            // an enabled channel can only be disabled while at least one other channel stays enabled
            int numEnabled  = 0;
            // Counts the enabled channels of the same sensor. The request is refused only when the
            // selected channel is enabled and it is the only enabled one. Example: three channels
            // with one enabled gives numEnabled 1. Selecting that channel is refused, while
            // selecting a disabled one goes on and enables it.
            ArrayList tmpChannels  = channel.getParentSensor().getChannels();
            for(int i = 0; i < tmpChannels.size(); i++)
            {
               OSensorChannel tmpChannel = (OSensorChannel)tmpChannels.get(i);
               if(tmpChannel.isEnabled())
                  numEnabled++;
            }
            if(numEnabled < 2 && channel.isEnabled())
            {
                JOptionPane.showMessageDialog(frame,
                                              UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_CANNOT_DISABLE_ALL),
                                              UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_SELECTION_ERROR),
                                              JOptionPane.ERROR_MESSAGE);
               return;
            }

            int status = 1058; // status kept when the logger type cannot enable channels
            // The request sets the opposite of the channel's current state; only the two logger
            // types tested here are asked.
            if(logger instanceof OLoggerSF22)
               status = ((OLoggerSF22)logger).setSensorChannelEnabled(channel, (!channel.isEnabled()));

            else if(logger instanceof OLoggerUF769)
               status = ((OLoggerUF769)logger).setSensorChannelEnabled(channel, (!channel.isEnabled()));

            // Any nonzero status is shown through OMessageLibrary and the tree is left as it was;
            // zero triggers a rescan so the tree shows the new state.
            if(status != 0)
            {
               JOptionPane.showMessageDialog(frame,
                                             OMessageLibrary.getMessage(status),
                                             UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_ENABLE_ERROR),
                                             JOptionPane.ERROR_MESSAGE);
               return;
            }
            else
               refreshSensors();
         }
         else
         {
            JOptionPane.showMessageDialog(frame,
                                          UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DISABLE_UNAVAILABLE),
                                          UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_SELECTION_ERROR),
                                          JOptionPane.ERROR_MESSAGE);
         }
      }
      else
      {
         JOptionPane.showMessageDialog(frame,
                                       UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_NO_CHANNEL_SELECTED),
                                       UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_SELECTION_ERROR),
                                       JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * updates toolbar state depending on object passed
    */
   public void updateToolsPanel(Object obj)
   {
      // Both buttons are cleared first, so a sensor node, the root or a null selection leaves them
      // disabled.
      enableButton.setEnabled(false);
      configureButton.setEnabled(false);
      if(obj instanceof OSensorChannel)
      {
         OSensorChannel osc = (OSensorChannel)obj;
         // Non-configurable channels keep both buttons disabled.
         if(osc.isConfigurable())
         {
            enableButton.setEnabled(true);
            configureButton.setEnabled(true);
            // The label names the action a press would take: disable for an enabled channel,
            // enable for a disabled one.
            if(osc.isEnabled())
            {
               enableButton.setText(UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_DISABLE_BUTTON));
            }
            else
            {
               enableButton.setText(UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_ENABLE_BUTTON));
            }
         }
      }
   }

   /**
    * Unblocks the parent frame before disposing, so the frame works again once the dialog closes.
    */
   @Override
   public void thisWindowClosing(WindowEvent e)
   {
      frame.setAllBlocked(false);
      dispose();
   }

   public String getHelpWebPage()
   {
      // The three path segments are joined with the platform's file separator, so they form a
      // relative file path, not a URL.
      String newLine = System.getProperty("file.separator");
      return "HOBOware" + newLine + "CSH" + newLine + "csh-select_channel.htm";
   }

   public String getCshIdentifier()
   {
      return "Select_Channel";
   }

   public void jButtonHelpActionPerformed(ActionEvent e)
   {
      // Passes the help page path and its context identifier to the frame's help viewer.
      frame.showWebHelp(getHelpWebPage(), getCshIdentifier());
   }
}
