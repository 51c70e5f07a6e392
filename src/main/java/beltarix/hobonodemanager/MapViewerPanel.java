/*
 * Shows a map image, cut into tiles, in a JXMapViewer and puts one button per network element on
 * it as a waypoint, each with a balloon tip of details. The constructor gets the map files ready
 * on disk, copying, thumbnailing and tiling a default image when the configured one is missing. It
 * then builds the tile factory and overlay painters and wires the zoom, config, help and refresh
 * controls. Elements arrive through loadElements or the click-to-add mode, and the waypoints set,
 * the balloonTipsBySerialNumber map and the balloonTips list are shared by every method that later
 * changes them. Two inner observers react to deployment and alarm changes by rewriting waypoint
 * icons and balloon contents in place.
 */
package beltarix.hobonodemanager;

import Milebex.MilebexFrame;
import Milebex.Milebex;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.OnsetLogging;
import Milebex.ProgressPanel;

import BrinoRia.OnsetCEMBServer;

import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.DeviceType.DEVICE_TYPE;
import com.onset.cosmos.persistence.pojos.DeviceType;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.Positions;

import beltarix.beans.OnsetWaypoint;
import beltarix.hobonodemanager.buttons.plaf.BevelButtonUI;
import beltarix.hobonodemanager.buttons.plaf.ShimmerUIEffect;
import beltarix.hobonodemanager.buttons.plaf.ZoomIconUIEffect;
import beltarix.utilities.CustomTileCache;
import beltarix.utilities.BeltarixUtilities;
import beltarix.utilities.ImageTileCutter;
import beltarix.utilities.ScaleImage;

import interfaces.ApplicationInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.styles.ModernBalloonStyle;

import org.apache.log4j.Logger;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.swingx.JXMapViewer;
import org.jdesktop.swingx.input.PanMouseInputListener;
import org.jdesktop.swingx.mapviewer.DefaultTileFactory;
import org.jdesktop.swingx.mapviewer.GeoPosition;
import org.jdesktop.swingx.mapviewer.TileFactoryInfo;
import org.jdesktop.swingx.mapviewer.Waypoint;
import org.jdesktop.swingx.mapviewer.WaypointPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.Painter;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import java.util.Observable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import Milebex.PreferencesDialog;
import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.Deployments;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Observer;
import javax.swing.tree.TreeModel;

/**
 *
 * Displays a Network Map and places Elements onto it
 *
 */
public class MapViewerPanel extends JPanel {

    static Logger logger = Logger.getLogger(MapViewerPanel.class);
    private JPanel topPanel;
    private JPanel controlContainer;
    private JPanel mapPanel;
    private JPanel controlPanel;
    JXMapViewer mapViewer;
    private JButton zoomInButton;
    private JButton zoomOutButton;
    private JButton configButton;
    private JButton helpButton;
    private JButton refreshNetworkButton;
    JSlider zoomSlider;
    /**
     * Configured image name, read from preferences with default.jpg as the fallback; the
     * constructor and updateMapViewerNewImage split it at the dot into the tile base name and the
     * extension.
     */
    private String mapFileName;
    private String mapThumbFileName;
    /**
     * Number of tile zoom levels prepared for the current image. The viewer's most zoomed-out zoom
     * is mapZoomLevels - 1 and the slider runs from 0 to mapZoomLevels - 1, so with three levels
     * the viewer uses zooms 0 to 2.
     */
    Integer mapZoomLevels;
    /**
     * Set to true only at the end of the constructor, after the tile factory is installed and the
     * viewer is visible again.
     */
    private Boolean loadingProcessFinished;
    /**
     * Every waypoint currently drawn. This same set object is handed to the waypoint painter and
     * is the one searched by deleteElement, the balloon methods and both observers.
     */
    Set<Waypoint> waypoints;
    /**
     * True from addElementByClicking until the next single click places the element or
     * cancelAddElement runs. While it is true the zoom, slider, config, help, refresh, cursor and
     * tree expand handlers ignore their input.
     */
    Boolean addElementByClickingMode;
    private Element addElementByClickingObject;
    MouseEvent lastMouseEvent;
    Point lastPoint;
    /**
     * Given the placed element and alerted by mapViewerMouseClicked once a clicked-in element has
     * its position stored.
     */
    ElementChangedObservable observable;
    /**
     * Notified by refreshNetworkButtonActionPerformed when the receiver firmware passes the
     * version check; it is built with this panel.
     */
    ManagerChangeNotifier refreshNetworkObservable;
    /**
     * Map settings are read from and written to the "NetworkMap" child of the application's user
     * preferences, under keys such as mapFileName, mapZoomLevels, showPathToReceiver, balloonColor
     * and showSimplifiedBalloonRadio.
     */
    Preferences prefs = HOBOware.m_UserPrefs.node("NetworkMap");
    static ResourceBundle resourceBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
    /**
     * Overlay painter set on the viewer. It holds either the waypoint painter alone or the
     * waypoint painter followed by the path-to-receiver painter, as chosen in the constructor and
     * later by showPathToReceiver.
     */
    private CompoundPainter compoundPainter;
    private Painter pathToReceiverPainter;
    private WaypointPainter waypointPainter;
    MapViewerDialog mapViewerDialog;
    private Color pathColor;
    /**
     * Balloon tips that closeBalloon hides and then clears; deleteElement, showBalloonDefault and
     * showAbbrevBalloon also remove a tip from it when they hide or replace that tip.
     */
    List balloonTips;
    /**
     * One balloon tip per element serial number, filled by attachBalloonTip; a later attach for
     * the same serial replaces the earlier entry, and the observers look balloons up here.
     */
    Map<String, BalloonTip> balloonTipsBySerialNumber;
    /**
     * Five fill colors; the "balloonColor" preference is an index into this list, so only 0 to 4
     * are valid.
     */
    List<Color> balloonColors;
    /**
     * The last slider value that was applied while the UI was free. zoomSliderStateChanged puts
     * the slider back to it when a change arrives while the UI is blocked or click-to-add mode is
     * on.
     */
    Integer zoomLevel;


    /**
     *  The child panels overlap, so optimized drawing is disabled.
     */
    @Override
    public boolean isOptimizedDrawingEnabled() {
        return false;
    }

    /*
    * Constructor:
    * Copies the default map image into the directory location provided by determineMapFileLocation
    * when the map file is missing, and creates a thumbnail and tiles from the image.
    * The tiles are read through a tile cache.
    * 
    * It also adds everything to the panel and sets the functionality
    * for some of the components.
    */
    public MapViewerPanel() {

        OnsetLogging.getInstance();

        // One kilobyte buffer used only by the copy loop further down, which copies the default
        // map image when the map file is missing.
        byte[] buf = new byte[1024];

        // Stored Map Settings in Preferences
        mapFileName = prefs.get("mapFileName", "default.jpg");
        mapThumbFileName = prefs.get("mapThumbFileName", "default128x128.jpg");
        // Three zoom levels is also the value used every time the map falls back to default.jpg.
        mapZoomLevels = prefs.getInt("mapZoomLevels", 3);

        waypoints = new HashSet();
        this.balloonTips = new ArrayList();
        this.balloonTipsBySerialNumber = new HashMap();
        this.addElementByClickingMode = false;
        this.observable = new ElementChangedObservable();
        this.refreshNetworkObservable = new ManagerChangeNotifier(this);
        // Semi-transparent red, alpha 100 of 255, as the starting path color; it is replaced a
        // little further down by the color stored in preferences, which keeps the same alpha of
        // 100.
        this.pathColor = new Color(255, 0, 0, 100);
        this.balloonColors = new ArrayList();
        this.balloonColors.add(new Color(255, 255, 204));
        this.balloonColors.add(new Color(204, 255, 204));
        this.balloonColors.add(new Color(204, 255, 230));
        this.balloonColors.add(new Color(255, 204, 204));
        this.balloonColors.add(new Color(204, 204, 255));

        // Both observers are inner classes bound to this panel and are registered with the
        // instances returned by getInstance, so deployment and alarm changes reach this panel's
        // waypoints and balloons.
        DeploymentChangeObservable.getInstance().addObserver(new DeploymentChangeObserver());
        AlarmChangeObservable.getInstance().addObserver(new AlarmChangeObserver());

        // Set back to true only after the map files, tile factory and viewer are all in place near
        // the end of the constructor.
        this.setLoadingProcessFinished(false);

        // Intitialize Visual Compoenent of Window
        this.topPanel = new JPanel();
        this.controlContainer = new JPanel();
        this.mapPanel = new JPanel();
        this.mapViewer = new JXMapViewer();
        this.controlPanel = new JPanel();
        this.zoomSlider = new JSlider();
        this.configButton = new JButton();
        this.helpButton = new JButton();
        this.setRefreshNetworkButton(new JButton());
        this.zoomInButton = new JButton();
        this.zoomOutButton = new JButton();

        // Set some background properties
        this.setPreferredSize(new Dimension(1024, 512));
        // Size changes go to PanelResizeListener and hierarchy changes to PanelShowingListener;
        // both receive this panel.
        this.addComponentListener(new PanelResizeListener(this));
        this.addHierarchyListener(new PanelShowingListener(this));
        this.topPanel.setBackground(new Color(255, 255, 255));
        GroupLayout topPanelLayout = new GroupLayout(this.topPanel);
        this.topPanel.setLayout(topPanelLayout);
        // topPanel is a plain white backdrop of 1024 by 512 that may stretch to fill the panel
        // behind the map.
        topPanelLayout.setHorizontalGroup(topPanelLayout.createParallelGroup(GroupLayout.LEADING).add(0, 1024, Short.MAX_VALUE));
        topPanelLayout.setVerticalGroup(topPanelLayout.createParallelGroup(GroupLayout.LEADING).add(0, 512, Short.MAX_VALUE));

        // Add the Map and set some properties
        this.mapPanel.setBackground(new Color(255, 255, 255));
        this.mapViewer.setBackground(new Color(255, 255, 255));
        this.mapViewer.setHorizontalWrapped(false);
        // This first zoom is replaced once the tile factory is set below, where the zoom becomes
        // mapZoomLevels - 1.
        this.mapViewer.setZoom(2);
        this.mapViewer.addMouseListener(new MapViewerMouseListener(this));

        GroupLayout mapViewerLayout = new GroupLayout(this.mapViewer);
        this.mapViewer.setLayout(mapViewerLayout);
        mapViewerLayout.setHorizontalGroup(
                mapViewerLayout.createParallelGroup(GroupLayout.LEADING).add(0, 1024, Short.MAX_VALUE));
        mapViewerLayout.setVerticalGroup(
                mapViewerLayout.createParallelGroup(GroupLayout.LEADING).add(0, 512, Short.MAX_VALUE));

        GroupLayout mapPanelLayout = new GroupLayout(this.mapPanel);
        this.mapPanel.setLayout(mapPanelLayout);
        mapPanelLayout.setHorizontalGroup(
                mapPanelLayout.createParallelGroup(GroupLayout.LEADING).add(this.mapViewer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        mapPanelLayout.setVerticalGroup(
                mapPanelLayout.createParallelGroup(GroupLayout.LEADING).add(this.mapViewer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        // Add the Control Container and set some properties
        this.controlContainer.setOpaque(false);
        this.controlPanel.setOpaque(false);
        // AbsoluteLayout places each control at the fixed x, y, width and height given when it is
        // added. From the top, the order is zoom in at 10, slider at 44, zoom out at 114, config
        // at 151, refresh at 188 and help at 225.
        this.controlPanel.setLayout(new AbsoluteLayout());

        // Add the zoom slider and set some properties
        this.zoomSlider.setMajorTickSpacing(1);
        // Provisional maximum; the real one, the stored level count minus one, is set near the end
        // of the constructor.
        this.zoomSlider.setMaximum(2);
        this.zoomSlider.setOrientation(javax.swing.JSlider.VERTICAL);
        this.zoomSlider.setPaintTicks(true);
        this.zoomSlider.setSnapToTicks(true);
        this.zoomSlider.setToolTipText(resourceBundle.getString("drag.to.zoom"));
        this.zoomSlider.setOpaque(false);
        // Slider value 0 is the most zoomed-out position, matching the viewer zoom of
        // mapZoomLevels - 1 that is set later. zoomLevel mirrors the value so that a blocked
        // change can be reverted.
        this.zoomSlider.setValue(0);
        this.zoomLevel = 0;
        this.zoomSlider.addChangeListener(new MapViewerChangeListener(this));
        this.controlPanel.add(this.zoomSlider, new AbsoluteConstraints(7, 44, 30, 68));

        // Add the config Button and set some properties
        this.configButton.setIcon(
                new ImageIcon(getToolkit().getImage(getClass().getResource(
                "/Milebex/Images/newschenkcons/format plot.png")).getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
        // The five control buttons share the same set-up: a 20 by 20 scaled icon, the bevel UI,
        // the shared shimmer mouse listener and zoom-icon action listener, and then a relay or
        // listener of their own that receives this panel.
        this.configButton.setUI(new BevelButtonUI());
        this.configButton.addMouseListener(ShimmerUIEffect.mouseListener);
        this.configButton.setPreferredSize(new Dimension(32, 32));
        this.configButton.setBorderPainted(true);
        this.configButton.setContentAreaFilled(true);
        this.configButton.setOpaque(false);
        this.configButton.setFocusPainted(false);
        this.configButton.setToolTipText(resourceBundle.getString("MapViewerPanel.config"));
        this.configButton.addActionListener(ZoomIconUIEffect.actionListener);
        this.configButton.addActionListener(new MapViewerPanelConfigRelay(this));
        this.controlPanel.add(this.configButton, new AbsoluteConstraints(6, 151, 32, 32));

        // Add the help button and set some properties
        this.helpButton.setIcon(
                new ImageIcon(getToolkit().getImage(getClass().getResource(
                "/Milebex/Images/newschenkcons/help.png")).getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
        this.helpButton.setUI(new BevelButtonUI());
        this.helpButton.addMouseListener(ShimmerUIEffect.mouseListener);
        this.helpButton.setPreferredSize(new Dimension(32, 32));
        this.helpButton.setBorderPainted(true);
        this.helpButton.setContentAreaFilled(true);
        this.helpButton.setOpaque(false);
        this.helpButton.setFocusPainted(false);
        this.helpButton.setToolTipText(resourceBundle.getString("BeltarixManagerDialog.buttonHelp.text"));
        this.helpButton.addActionListener(ZoomIconUIEffect.actionListener);
        this.helpButton.addActionListener(new MapViewerPanelHelpRelay(this));
        this.controlPanel.add(this.helpButton, new AbsoluteConstraints(6, 225, 32, 32));

        // Add the refresh network button and set some properties
        this.getRefreshNetworkButton().setIcon(
                new ImageIcon(getToolkit().getImage(getClass().getResource(
                "/beltarix/hobonodemanager/icons/Refresh.gif")).getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
        this.getRefreshNetworkButton().setUI(new BevelButtonUI());
        this.getRefreshNetworkButton().addMouseListener(ShimmerUIEffect.mouseListener);
        this.getRefreshNetworkButton().setPreferredSize(new Dimension(32, 32));
        this.getRefreshNetworkButton().setBorderPainted(true);
        this.getRefreshNetworkButton().setContentAreaFilled(true);
        this.getRefreshNetworkButton().setOpaque(false);
        this.getRefreshNetworkButton().setFocusPainted(false);
        this.getRefreshNetworkButton().setToolTipText(resourceBundle.getString("MapViewerPanel.refresh.network"));
        this.getRefreshNetworkButton().addActionListener(ZoomIconUIEffect.actionListener);
        this.getRefreshNetworkButton().addActionListener(new MapViewerRefreshNetworkListener(this));
        this.controlPanel.add(this.getRefreshNetworkButton(), new AbsoluteConstraints(6, 188, 32, 32));

        // Add the zoom in button and set some properties
        this.zoomInButton.setIcon(
                new ImageIcon(getToolkit().getImage(getClass().getResource(
                "/Milebex/Images/newschenkcons/zoom in.png")).getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
        this.zoomInButton.setUI(new BevelButtonUI());
        this.zoomInButton.addMouseListener(ShimmerUIEffect.mouseListener);
        this.zoomInButton.setPreferredSize(new Dimension(32, 32));
        this.zoomInButton.setBorderPainted(true);
        this.zoomInButton.setContentAreaFilled(true);
        this.zoomInButton.setOpaque(false);
        this.zoomInButton.setFocusPainted(false);
        this.zoomInButton.setToolTipText(resourceBundle.getString("MapViewerPanel.zoom.in"));
        this.zoomInButton.addActionListener(ZoomIconUIEffect.actionListener);
        this.zoomInButton.addActionListener(new MapViewerPanelZoomInListener(this));
        this.controlPanel.add(this.zoomInButton, new AbsoluteConstraints(6, 10, 32, 32));

        // Add the zoom out button and set some properties
        this.zoomOutButton.setIcon(
                new ImageIcon(getToolkit().getImage(getClass().getResource(
                "/Milebex/Images/newschenkcons/zoom out.png")).getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
        this.zoomOutButton.setUI(new BevelButtonUI());
        this.zoomOutButton.addMouseListener(ShimmerUIEffect.mouseListener);
        this.zoomOutButton.setPreferredSize(new Dimension(32, 32));
        this.zoomOutButton.setBorderPainted(true);
        this.zoomOutButton.setContentAreaFilled(true);
        this.zoomOutButton.setOpaque(false);
        this.zoomOutButton.setFocusPainted(false);
        this.zoomOutButton.setToolTipText(resourceBundle.getString("MapViewerPanel.zoom.out"));
        this.zoomOutButton.addActionListener(ZoomIconUIEffect.actionListener);
        this.zoomOutButton.addActionListener(new MapViewerPanelZoomOutListener(this));
        this.controlPanel.add(this.zoomOutButton, new AbsoluteConstraints(6, 114, 32, 32));

        // Add to accessible context to the config button
        this.configButton.getAccessibleContext().setAccessibleName("configButton");

        // Place components into the layout
        GroupLayout controlContainerLayout = new GroupLayout(this.controlContainer);
        this.controlContainer.setLayout(controlContainerLayout);
        // The control panel keeps its preferred size in the top-left corner of controlContainer,
        // while the container gaps of 952 and 344 let the container itself grow to the panel's
        // size.
        controlContainerLayout.setHorizontalGroup(controlContainerLayout.createParallelGroup(GroupLayout.LEADING).add(
                controlContainerLayout.createSequentialGroup().
                add(this.controlPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
                addContainerGap(952, Short.MAX_VALUE)));
        controlContainerLayout.setVerticalGroup(controlContainerLayout.createParallelGroup(GroupLayout.LEADING).add(
                controlContainerLayout.createSequentialGroup().
                add(this.controlPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
                addContainerGap(344, Short.MAX_VALUE)));

        // Place components onto the panel
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // All three children share one parallel group, so topPanel, mapPanel and controlContainer
        // lie over the same area. mapPanel is centered and keeps its preferred width, which
        // resizeMapPanel sets for each zoom.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
                2, this.topPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
                add(GroupLayout.CENTER, this.mapPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
                add(2, this.controlContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        // Vertically mapPanel may stretch up to the panel height, unlike its fixed horizontal
        // preferred size.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).
                add(2, this.topPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
                add(GroupLayout.CENTER, this.mapPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
                add(2, this.controlContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        SwingUtilities.getWindowAncestor(this);

        // Hide the map while it is set up and disable mouse wheel zooming
        mapViewer.setVisible(false);
        // Every wheel listener is removed, so zoom changes come only from the buttons, the slider
        // and a double click, which keep the slider value and zoomLevel in step with the viewer.
        MouseWheelListener[] listeners = mapViewer.getMouseWheelListeners();
        for (int j = 0; j < listeners.length; j++) {
            mapViewer.removeMouseWheelListener(listeners[j]);
        }

        // Splitting on a literal dot gives the tile base name and the extension, so default.jpg
        // yields default and jpg; the tile URL pattern below is built from these two parts.
        String[] splitMapFileName = mapFileName.split("\\.");
        String mapFileBaseName = splitMapFileName[0];
        String mapFileExtension = splitMapFileName[1];

        // Each path calls determineMapFileLocation again, so the image, thumbnail and tiles all
        // live in the same per-user map directory.
        File mapFileDirectory = new File(determineMapFileLocation());
        File mapImageFile = new File(determineMapFileLocation() + File.separator + mapFileName);
        File mapThumbFile = new File(determineMapFileLocation() + File.separator + mapThumbFileName);

        // Both checks run before either block below changes anything. A missing directory
        // therefore also means the file counts as missing, and the copy block runs right after the
        // directory is created.
        boolean mapDirectoryExists = mapFileDirectory.exists();
        logger.debug("Map Directory exists?: " + mapDirectoryExists);
        boolean mapImageFileExists = mapImageFile.exists();
        logger.debug("Map File exists?: " + mapImageFileExists);

        // If Map File Directory does not exist
        if (!mapDirectoryExists) {
            // Define Default Map File to use for setup in preferences to
            mapFileName = "default.jpg";
            mapThumbFileName = "default128x128.jpg";
            mapZoomLevels = 3;

            // The file objects and name parts are rebuilt from the default names, so every later
            // step in this constructor works on default.jpg instead of the configured file.
            mapImageFile = new File(determineMapFileLocation() + File.separator + mapFileName);
            mapThumbFile = new File(determineMapFileLocation() + File.separator + mapThumbFileName);

            String[] splitMapFileName2 = mapFileName.split("\\.");
            mapFileBaseName = splitMapFileName2[0];
            mapFileExtension = splitMapFileName2[1];

            try {
                // mkdirs creates the map directory together with any missing parents. Its boolean
                // result is not checked; only a thrown exception becomes the localized
                // RuntimeException.
                mapFileDirectory.mkdirs();
            } catch (Exception e1) {
                String msg = resourceBundle.getString("error.creating.the.user.directories");
                throw new RuntimeException(msg + e1.getMessage());
            }
        }

        // If Map FIle does not exists
        if (!mapImageFileExists) {
            // When the configured file is gone, the configured names give way to the defaults; the
            // copy below reads mapFileName, which is now default.jpg.
            if (!mapFileName.equals("default.jpg")) {
                // Define Default Map File to use for setup in preferences to
                mapFileName = "default.jpg";
                mapThumbFileName = "default128x128.jpg";
                mapZoomLevels = 3;
            }

            // Check to see if we have enough memory free to work with the map copying process
            Runtime currentRuntime = Runtime.getRuntime();
            // A collection is requested first so the free-memory figure is less inflated by
            // unreachable objects.
            currentRuntime.gc();
            long maxMemory = currentRuntime.maxMemory();
            long totalMemory = currentRuntime.totalMemory();
            long freeMemoryKB = currentRuntime.freeMemory();
            // The figure is the free part of the current heap plus what the heap may still grow
            // by, maximum minus total, divided by 1024. For example, 200 MB free with a 1 GB
            // maximum and a 512 MB total gives 204800 + 524288 = 729088.
            long totalFreeMemoryKB = (freeMemoryKB + (maxMemory - totalMemory)) / 1024;
            logger.debug("Total Free Memory: " + totalFreeMemoryKB);
            // 512000 after the division by 1024 is 500 MB; with less than that, the constructor
            // throws before any file is copied or written.
            if (totalFreeMemoryKB < 512000) {
                // Warn User
                throw new RuntimeException(resourceBundle.getString("not.enough.free.memory"));
            }

            // If the map cannot be found here, look in the installed directory
            try {
                StringBuilder sb = new StringBuilder();
                String separator = System.getProperty("file.separator");
                // The source image is read from the process working directory, taken from
                // user.dir, under the name in mapFileName.
                String appFolderPath = System.getProperty("user.dir") + separator;
                System.out.println("App Folder path = " + appFolderPath);
                File appFile = new File(sb.append(appFolderPath).append(mapFileName).toString());

                InputStream in = new FileInputStream(appFile);
                FileOutputStream out = new FileOutputStream(mapImageFile);

                int len;
                // read returns -1 at the end of the stream, which ends the loop; each pass writes
                // exactly the number of bytes just read.
                while ((len = in.read(buf, 0, 1024)) >= 0) {
                    out.write(buf, 0, len);
                }
                out.close();
                in.close();
            } catch (Exception e1) {
                // Any failure of the copy, including a missing source file, stops construction
                // with the localized message followed by the exception text.
                String msg = resourceBundle.getString("error.copying.the.default.network.map");
                throw new RuntimeException(msg + e1.getMessage());
            }

            // The same measurement is repeated after each heavy step, but from here on it is only
            // logged and never checked.
            currentRuntime.gc();
            maxMemory = currentRuntime.maxMemory();
            totalMemory = currentRuntime.totalMemory();
            freeMemoryKB = currentRuntime.freeMemory();
            totalFreeMemoryKB = (freeMemoryKB + (maxMemory - totalMemory)) / 1024;
            logger.debug("Total Free Memory: " + totalFreeMemoryKB);

            // The thumbnail is scaled to 128 by 128 and written to the path built from
            // mapThumbFileName.
            try {
                // Make a thumbnail of the image
                ScaleImage.scale(mapImageFile.getPath(), 128, 128, mapThumbFile.getPath());
            } catch (Exception e1) {
                String msg = resourceBundle.getString("error.creating.the.thumbnail");
                throw new RuntimeException(msg + e1.getMessage());
            }

            currentRuntime.gc();
            maxMemory = currentRuntime.maxMemory();
            totalMemory = currentRuntime.totalMemory();
            freeMemoryKB = currentRuntime.freeMemory();
            totalFreeMemoryKB = (freeMemoryKB + (maxMemory - totalMemory)) / 1024;
            logger.debug("Total Free Memory: " + totalFreeMemoryKB);

            // Tile the image
            ImageTileCutter tileCutter = new ImageTileCutter();
            try {
                // The tile cutter receives the map directory and the copied image; the tile
                // factories below read their tiles from URLs that point into that same directory.
                tileCutter.tile(mapFileDirectory, mapImageFile);
            } catch (Exception e1) {
                String msg = resourceBundle.getString("error.creating.the.tile.images");
                throw new RuntimeException(msg + e1.getMessage());
            }

            currentRuntime.gc();
            maxMemory = currentRuntime.maxMemory();
            totalMemory = currentRuntime.totalMemory();
            freeMemoryKB = currentRuntime.freeMemory();
            totalFreeMemoryKB = (freeMemoryKB + (maxMemory - totalMemory)) / 1024;
            logger.debug("Total Free Memory: " + totalFreeMemoryKB);

            // Delete the cache and refresh the preferences
            this.deleteCache();
            // Both the live keys and the temp keys are reset to default.jpg, its thumbnail and
            // three levels, so preferences agree with the files just produced.
            prefs.put("mapFileName", "default.jpg");
            prefs.put("mapThumbFileName", "default128x128.jpg");
            prefs.putInt("mapZoomLevels", 3);
            prefs.put("tempMapFileName", "default.jpg");
            prefs.put("tempMapThumbFileName", "default128x128.jpg");
            prefs.putInt("tempMapZoomLevels", 3);
        }

        File mapCacheDirectory;
        boolean mapCacheDirectoryExists;
        // The assignment inside the condition both builds the cache directory File and records
        // whether it existed; the directory is created only when it was missing.
        if (!(mapCacheDirectoryExists = (mapCacheDirectory = new File(mapFileDirectory + File.separator + "cache")).exists())) {
            mapCacheDirectory.mkdirs();
        }

        // The one tile cache for this directory is passed to every tile factory below.
        CustomTileCache tileCache = CustomTileCache.getInstance(mapCacheDirectory);

        // Replace the temporary configured path for the actual path
        String baseURL = determineMapFileLocation().replaceAll(" ", "%20");
        String baseImageName = mapFileBaseName.replaceAll(" ", "%20");
        // Em tutte' squeste backslashes!
        baseURL = baseURL.replace("\\", "/");
        // After these steps a directory such as C:\Map Data\map appears in the tile URL as
        // C:/Map%20Data/map; spaces in the base name also become %20.
        String imageExtension = mapFileExtension;

        // create the initial file tile factory info
        TileFactoryInfo initialInfo = new JpgTileFactoryInfo(
                this, 0, 2, 2, 1024, true, true, "file:" + baseURL + "/default" + "_",
                "x", "y", "z");

        // This sets the zoom to read the appropriate level - should
        // it be anything less than the minimum zoom out level - which
        // if it goes lower would make it load a crap ton of blank tiles
        // which sucks up a lot of memory very quickly
        initialInfo.setDefaultZoomLevel(mapZoomLevels.intValue() - 1);
        // This first factory uses the fixed default_ prefix. It is installed and then replaced
        // below by the factory built from the configured name, which is the one the viewer keeps.
        DefaultTileFactory initialFactory = new DefaultTileFactory(initialInfo);
        // ...and set a new cache for it (same cache can be used
        // for multiple factories - tiles will be differentiated
        // by factory name)
        initialFactory.setTileCache(tileCache);
        // set the new file tile factory
        this.mapViewer.setTileFactory(initialFactory);

        // Set the initial zoom and show default map
        this.mapViewer.setZoom(mapZoomLevels.intValue() - 1);

        // Creates a tile factory info for jpg tiles with any extension
        TileFactoryInfo fileInfo = new ExtensionTileFactoryInfo(
                this, 0, mapZoomLevels.intValue() - 1, mapZoomLevels.intValue() - 1, 1024, true, true, "file:" + baseURL + "/"
                + baseImageName + "_", "x", "y", "z", imageExtension);

        // The URL prefix is the map directory, the configured base name and an underscore, and
        // imageExtension is passed on to the info; a map named site.png gives a prefix ending in
        // /site_ and the extension png.
        fileInfo.setDefaultZoomLevel(mapZoomLevels.intValue() - 1);

        // Create a new file tile factory
        DefaultTileFactory fileFactory = new MapTileFactory(fileInfo);
        // set the tile cache
        fileFactory.setTileCache(tileCache);
        // set the new file tile factory
        this.mapViewer.setTileFactory(fileFactory);
        // The pan listener lets a drag move the view; it is registered for both mouse and motion
        // events because a drag needs the press as well as the motion.
        PanMouseInputListener panListener = new PanMouseInputListener(this.mapViewer);
        this.mapViewer.addMouseListener(panListener);
        this.mapViewer.addMouseMotionListener(panListener);
        this.mapViewer.setHorizontalWrapped(false);
        // This prevents us from showing blank space
        this.mapViewer.setRestrictOutsidePanning(true);
        this.mapViewer.setCenterPosition(new GeoPosition(0.0, 0.0));
        this.mapViewer.setVisible(true);

        // Set loading process finished to be true
        this.setLoadingProcessFinished(true);

        //Create a waypoint painter that takes all the waypoints
        this.waypointPainter = new WaypointComponentPainter(this);
        // The painter receives this panel and the shared waypoints set that every add and delete
        // works on.
        this.waypointPainter.setWaypoints(waypoints);

        //Determine the existing path to receiver color
        this.setPathColor(new Color(prefs.getInt("pathToReceiverColorRed", 255),
                prefs.getInt("pathToReceiverColorGreen", 0),
                prefs.getInt("pathToReceiverColorBlue", 0), 100));

        //Create a line painter that makes a path from each element to a receiver
        this.pathToReceiverPainter = new WaypointLinePainter(this);

        //Create a compound painter that uses both the route-painter and the waypoint-painter
        this.compoundPainter = new CompoundPainter();
        // The "showPathToReceiver" preference, true by default, decides whether the line painter
        // joins the overlay; showPathToReceiver later switches the same compound painter.
        if (prefs.getBoolean("showPathToReceiver", true)) // Make the path to receiver visible
        {
            this.compoundPainter.setPainters(waypointPainter, pathToReceiverPainter);
        } else //Make the path to receiver invisible
        {
            this.compoundPainter.setPainters(waypointPainter);
        }
        // Caching is turned off so every repaint draws the overlay again from the current
        // waypoints, icons and path color.
        this.compoundPainter.setCacheable(false);
        this.mapViewer.setOverlayPainter(compoundPainter);

        // Set the maximum value of the zoom slider
        this.zoomSlider.setMaximum(prefs.getInt("mapZoomLevels", 3) - 1);

        // set component order
        this.setComponentZOrder(this.topPanel, 2);
        // Index 0 is painted last, so the controls sit on top of the map and the white top panel
        // stays at the back; isOptimizedDrawingEnabled returning false lets these overlapping
        // children paint correctly.
        this.setComponentZOrder(this.mapPanel, 1);
        this.setComponentZOrder(this.controlContainer, 0);
    }

    /**
     * Gets the refresh network button.
     * @return the refresh  network button.
     */
    public JButton getRefreshNetworkButton() {
        return refreshNetworkButton;
    }

    /**
     * Sets the refresh network button.
     * @param refreshNetworkButton the new refresh network button.
     */
    public void setRefreshNetworkButton(JButton refreshNetworkButton) {
        this.refreshNetworkButton = refreshNetworkButton;
    }

    /**
     * This method handles the resizing of the panel
     *
     */
    final void resizeMapPanel() {

        // Caps the map panel's preferred size at the extent of the current zoom and otherwise uses
        // the panel's own size. The cap is 1024 at the most zoomed-out zoom and doubles for each
        // level zoomed in, so with three levels zooms 2, 1 and 0 cap at 1024, 2048 and 4096.
        int scrollPaneHeight = this.getHeight();
        int scrollPaneWidth = this.getWidth();

        if (this.mapViewer.getZoom() == 2) {
            if (scrollPaneWidth > 1024 && scrollPaneHeight > 1024) {
                this.mapPanel.setPreferredSize(new Dimension(1024, 1024));
            } else if (scrollPaneWidth > 1024) {
                this.mapPanel.setPreferredSize(new Dimension(1024, scrollPaneHeight));
            } else if (scrollPaneHeight > 1024) {
                this.mapPanel.setPreferredSize(new Dimension(scrollPaneWidth, 1024));
            } else {
                this.mapPanel.setPreferredSize(new Dimension(scrollPaneWidth, scrollPaneHeight));
            }
        } else if (this.mapViewer.getZoom() == 1) {
            if (this.mapZoomLevels.intValue() == 2) {
                if (scrollPaneWidth > 1024 && scrollPaneHeight > 1024) {
                    this.mapPanel.setPreferredSize(new Dimension(1024, 1024));
                } else if (scrollPaneWidth > 1024) {
                    this.mapPanel.setPreferredSize(new Dimension(1024, scrollPaneHeight));
                } else if (scrollPaneHeight > 1024) {
                    this.mapPanel.setPreferredSize(new Dimension(scrollPaneWidth, 1024));
                } else {
                    this.mapPanel.setPreferredSize(new Dimension(scrollPaneWidth, scrollPaneHeight));
                }
            } else {
                // Worked case: with three levels at zoom 1, a 3000 by 800 panel gets a preferred
                // size of 2048 by 800, because only the width is past the cap.
                if (scrollPaneWidth > 2048 && scrollPaneHeight > 2048) {
                    this.mapPanel.setPreferredSize(new Dimension(2048, 2048));
                } else if (scrollPaneWidth > 2048) {
                    this.mapPanel.setPreferredSize(new Dimension(2048, scrollPaneHeight));
                } else if (scrollPaneHeight > 2048) {
                    this.mapPanel.setPreferredSize(new Dimension(scrollPaneWidth, 2048));
                } else {
                    this.mapPanel.setPreferredSize(new Dimension(scrollPaneWidth, scrollPaneHeight));
                }
            }
        } else if (this.mapViewer.getZoom() == 0) {
            // At zoom 0 the cap depends on how many levels exist: 1024 for one level, 2048 for two
            // and 4096 for any other count.
            if (this.mapZoomLevels.intValue() == 1) {
                if (scrollPaneWidth > 1024 && scrollPaneHeight > 1024) {
                    this.mapPanel.setPreferredSize(new Dimension(1024, 1024));
                } else if (scrollPaneWidth > 1024) {
                    this.mapPanel.setPreferredSize(new Dimension(1024, scrollPaneHeight));
                } else if (scrollPaneHeight > 1024) {
                    this.mapPanel.setPreferredSize(new Dimension(scrollPaneWidth, 1024));
                } else {
                    this.mapPanel.setPreferredSize(new Dimension(scrollPaneWidth, scrollPaneHeight));
                }
            } else if (this.mapZoomLevels.intValue() == 2) {
                if (scrollPaneWidth > 2048 && scrollPaneHeight > 2048) {
                    this.mapPanel.setPreferredSize(new Dimension(2048, 2048));
                } else if (scrollPaneWidth > 2048) {
                    this.mapPanel.setPreferredSize(new Dimension(2048, scrollPaneHeight));
                } else if (scrollPaneHeight > 2048) {
                    this.mapPanel.setPreferredSize(new Dimension(scrollPaneWidth, 2048));
                } else {
                    this.mapPanel.setPreferredSize(new Dimension(scrollPaneWidth, scrollPaneHeight));
                }
            } else {
                if (scrollPaneWidth > 4096 && scrollPaneHeight > 4096) {
                    this.mapPanel.setPreferredSize(new Dimension(4096, 4096));
                } else if (scrollPaneWidth > 4096) {
                    this.mapPanel.setPreferredSize(new Dimension(4096, scrollPaneHeight));
                } else if (scrollPaneHeight > 4096) {
                    this.mapPanel.setPreferredSize(new Dimension(scrollPaneWidth, 4096));
                } else {
                    this.mapPanel.setPreferredSize(new Dimension(scrollPaneWidth, scrollPaneHeight));
                }
            }
        }

        // Update the components
        this.revalidate();
        // When the viewer zoom is none of 0, 1 or 2, the preferred size stays as it was and only
        // this relayout runs. The revalidate is needed because the centered map panel's width
        // comes from its preferred size in the group layout.
        this.repaint();

    }

    /** Creates a balloon tip to attach to the button with the element details.
     * 
     * @param button the button to attach the balloon tip to.
     * @param element the element that the button represents.
     */
    private void attachBalloonTip(JButton button, Element element) {
        // Set the balloon style to be the chosen color
        // Determine the color to paint the balloon tip
        Color color = this.balloonColors.get(prefs.getInt("balloonColor", 0));
        // The stored index picks one of the five colors, and the balloon uses that color at alpha
        // 200 of 255 for both its fill and its border.
        color = new Color(color.getRed() ,
                color.getGreen() ,
                color.getBlue(), 200);
        Color textColor = new Color(51 , 51 , 51);        
        // Corner arcs of 5 by 5 with dark gray text of 51, 51, 51; anti-aliasing and a 2-pixel
        // border are set right after.
        ModernBalloonStyle style = new ModernBalloonStyle(5, 5,
                color,
                color,
                textColor);
        style.enableAntiAliasing(true);
        style.setBorderThickness(2);

        BalloonTip balloonTip;
        // The last constructor argument decides whether the balloon has a close button: the
        // simplified style, which is the default, gets none and the detailed style gets one.
        // Offsets of 10 and 10 place it to the right above the button.
        if (prefs.getBoolean("showSimplifiedBalloonRadio", true)) {
            balloonTip = new BalloonTip(button, "", style, BalloonTip.Orientation.RIGHT_ABOVE,
                    BalloonTip.AttachLocation.ALIGNED, 10, 10, false);
        } else {
            balloonTip = new BalloonTip(button, "", style, BalloonTip.Orientation.RIGHT_ABOVE,
                    BalloonTip.AttachLocation.ALIGNED, 10, 10, true);
        }
        // Each new balloon starts hidden.
        balloonTip.setVisible(false);

        // Only a balloon that has a close button gets a close listener, which receives this panel
        // and the balloon itself.
        if (!prefs.getBoolean("showSimplifiedBalloonRadio", true)) {
            BalloonTip deleteBT = balloonTip;
            balloonTip.setCloseButtonActionListener(new BalloonTipCloseListener(this, deleteBT));
        }

        // Keyed by serial number, so an element that is attached twice keeps only its newest
        // balloon in the map.
        this.balloonTipsBySerialNumber.put(element.getSerialNumber(), balloonTip);

        // Add a component listener that keeps the balloon tip attached to the button
        button.addComponentListener(new BalloonTipMoveListener(this, balloonTip));
    }

    /**
     * Creates a JButton representing the element given to it, using the alarm
     * icon when one of the element's alarms is tripped.
     *
     * @param element the element to represent
     * @return the button for the element
     */
    final JButton createElementButton(Element element) {

        JButton elementButton = null;
        Boolean tripped = false;
        // The current deployment device is the last one in the element's list, so the list must
        // hold at least one entry; loadElements checks this before calling.
        DeploymentDevices currentDeploymentDevice = element.getDeploymentDevices().get(element.getDeploymentDevices().size() - 1);

        List alarms = new ArrayList();
        alarms = currentDeploymentDevice.getAlarms();
        // The scan stops at the first alarm whose type has a sensor level above 0 and whose
        // isTripped is 1. Alarms at sensor level 0 never switch the icon.
        for (Iterator it = alarms.iterator(); it.hasNext();) {
            Alarms alarm = (Alarms) it.next();
            if (alarm.getAlarmTypeId().getSensorLevel().intValue() > 0 && alarm.getIsTripped().intValue() == 1) {
                tripped = true;
                break;
            }
        }
        // A tripped device gets the alarm variant of its type's icon at 26 by 26, any other gets
        // the plain icon at 20 by 20; the two observers apply the same rule when alarms or
        // deployments change.
        if (tripped) {
            if (element.getProductId().getDeviceTypeId().getDeviceType().equals(DEVICE_TYPE.RECEIVER)) {
                ImageIcon icon = new ImageIcon(MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-receiver-small-alarm.png"));
                elementButton = new JButton(icon);
                elementButton.setSize(new Dimension(26, 26));
            } else if (element.getProductId().getDeviceTypeId().getDeviceType().equals(DEVICE_TYPE.ENDPOINT)) {
                ImageIcon icon = new ImageIcon(MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-endpoint-small-alarm.png"));
                elementButton = new JButton(icon);
                elementButton.setSize(new Dimension(26, 26));
            } else if (element.getProductId().getDeviceTypeId().getDeviceType().equals(DEVICE_TYPE.REPEATER)) {
                ImageIcon icon = new ImageIcon(MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-repeater-small-alarm.png"));
                elementButton = new JButton(icon);
                elementButton.setSize(new Dimension(26, 26));
            }
        } //no alarm
        else {
            if (element.getProductId().getDeviceTypeId().getDeviceType().equals(DEVICE_TYPE.RECEIVER)) {
                ImageIcon icon = new ImageIcon(MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-receiver-small.png"));
                elementButton = new JButton(icon);
                elementButton.setSize(new Dimension(20, 20));
            } else if (element.getProductId().getDeviceTypeId().getDeviceType().equals(DEVICE_TYPE.ENDPOINT)) {
                ImageIcon icon = new ImageIcon(MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-endpoint-small.png"));
                elementButton = new JButton(icon);
                elementButton.setSize(new Dimension(20, 20));
            } else if (element.getProductId().getDeviceTypeId().getDeviceType().equals(DEVICE_TYPE.REPEATER)) {
                ImageIcon icon = new ImageIcon(MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-repeater-small.png"));
                elementButton = new JButton(icon);
                elementButton.setSize(new Dimension(20, 20));
            }
        }

        // This makes the thing draggable but lets the 
        // button still perform it's click actions
        MapViewerMouseHandler handler = new MapViewerMouseHandler(this);
        // One MapViewerMouseHandler per button, built with this panel and registered for both
        // click and motion events.
        elementButton.addMouseListener(handler);
        elementButton.addMouseMotionListener(handler);

        // Add a balloon tip to the button
        this.attachBalloonTip(elementButton, element);

        // Only the icon is drawn: there is no border, no background fill and no focus ring.
        elementButton.setBorderPainted(false);
        elementButton.setContentAreaFilled(false);
        elementButton.setFocusPainted(false);


        return elementButton;
    }

    /**
     * Walks the loaded tree setting expansed or collapased state
     * @param tree
     * @param parent
     * @param expand
     */
    final void setTreeExpanded(JTree tree, TreePath parent, boolean expand) {
        // Every child is visited before the parent is acted on, so a collapse closes the deepest
        // paths first. JTree.expandPath has no effect when the path ends at a leaf, so only inner
        // nodes actually open.
        TreeNode node = (TreeNode) parent.getLastPathComponent();

        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements();) {
                TreeNode child = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(child);
                setTreeExpanded(tree, path, expand);
            }
        }

        // Expansion or collapse must be done bottom-up
        if (expand) {
            tree.expandPath(parent);
        } else {
            tree.collapsePath(parent);
        }
    }

    /**
     * This method takes no parameters and simply returns a String representing the
     * file path where the map and tiles will reside.  The directory below the
     * user's home directory is platform specific.
     * @return the map file location
     */
    public static String determineMapFileLocation() {
        // Default data folder for any os.name not matched below, including Windows releases not
        // named there; Mac OS X, Windows Vista, Windows 7 and Linux each replace it with their own
        // folder.
        String onsetDataDirectory = "Application Data" + File.separator + "ExampleVendor";

        // The comparisons are exact, so a name that only starts with one of these values keeps the
        // default folder.
        if (System.getProperty("os.name").equals("Mac OS X")) {
            onsetDataDirectory = "Documents" + File.separator + "ExampleVendor";
        }
        if (System.getProperty("os.name").equals("Windows Vista") || System.getProperty("os.name").equals("Windows 7")) {
            onsetDataDirectory = "AppData" + File.separator + "Local"
                    + File.separator + "ExampleVendor";
        }
        if (System.getProperty("os.name").equals("Linux")) {
            onsetDataDirectory = ".example_vendor";
        }

        // The result is the home directory, the platform folder, then cosmos and map, with no
        // trailing separator, which is why callers add File.separator before each file name.
        String mapFileLocation = System.getProperty("user.home") + File.separator
                + onsetDataDirectory + File.separator + "cosmos" + File.separator + "map";

        return mapFileLocation;
    }

    /** Starts click-to-add mode for the given element.
     * 
     * @param element the element to add via clicking on the map.
     */
    public void addElementByClicking(Element element) {

        // determine which cursor to use
        Dimension size = Toolkit.getDefaultToolkit().getBestCursorSize(32, 32);
        // A best cursor width above 20 picks the large icon with a 16,16 hot spot, otherwise the
        // small icon with a 10,10 hot spot. A 0 by 0 result, which the toolkit returns when custom
        // cursors are not supported, takes the small branch.
        String elementName = "";
        if (element.getProductId().getDeviceTypeId().getDeviceType().equals(DEVICE_TYPE.RECEIVER)) {
            if (size.width > 20) {
                elementName = "smoke-signals-receiver-large.png";
            } else {
                elementName = "smoke-signals-receiver-small.png";
            }

        } else if (element.getProductId().getDeviceTypeId().getDeviceType().equals(DEVICE_TYPE.ENDPOINT)) {
            if (size.width > 20) {
                elementName = "smoke-signals-endpoint-large.png";
            } else {
                elementName = "smoke-signals-endpoint-small.png";
            }
        } else if (element.getProductId().getDeviceTypeId().getDeviceType().equals(DEVICE_TYPE.REPEATER)) {
            if (size.width > 20) {
                elementName = "smoke-signals-repeater-large.png";
            } else {
                elementName = "smoke-signals-repeater-small.png";
            }
        }


        // The cursor is set on the frame's glass pane, which is then made visible so the cursor
        // shows over the whole window. Any exception while reading the image or building the
        // cursor falls back to the default cursor with the glass pane hidden; the top-level
        // ancestor must be a JFrame.
        try {
            if (size.width > 20) {
                JFrame parent = (JFrame) this.getTopLevelAncestor();
                parent.getGlassPane().setCursor(Toolkit.getDefaultToolkit().createCustomCursor(ImageIO.read(getClass().getResourceAsStream("/beltarix/hobonodemanager/icons/" + elementName)),
                        new Point(16, 16), "Add to Map."));
            } else {
                JFrame parent = (JFrame) this.getTopLevelAncestor();
                parent.getGlassPane().setCursor(Toolkit.getDefaultToolkit().createCustomCursor(ImageIO.read(getClass().getResourceAsStream("/beltarix/hobonodemanager/icons/" + elementName)),
                        new Point(10, 10), "Add to Map."));
            }
            ((JFrame) this.getTopLevelAncestor()).getGlassPane().setVisible(true);
        } catch (Exception except) {
            ((JFrame) this.getTopLevelAncestor()).getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            ((JFrame) this.getTopLevelAncestor()).getGlassPane().setVisible(false);
        }

        // Config the add element by clicking mode
        this.setAddElementByClickingObject(element);
        // From here the zoom, config, help, refresh and cursor handlers ignore input until a click
        // places the element or cancelAddElement runs.
        this.addElementByClickingMode = true;

        // put the mouse at the view area of the map panel viewer
        try {
            // Robot moves the pointer to the middle of the viewer's visible rectangle in screen
            // coordinates; for a visible area at 0,0 of 800 by 600 that is 400,300 relative to the
            // viewer. A failure, such as a platform that refuses Robot, is ignored.
            Rectangle r = this.mapViewer.getVisibleRect();
            Point center = new Point(r.x + r.width / 2, r.y + r.height / 2);
            SwingUtilities.convertPointToScreen(center, this.mapViewer);
            Robot robot = new Robot();
            robot.mouseMove(center.x, center.y);
        } catch (Exception exc) {
        }
    }

    /** Used to cancel the click-to-add process when the dialog is cancelled.
     * 
     * @param element the element to cancel adding the mouse clicking on the map.
     */
    public void cancelAddElement(Element element) {

        // With no pending element, mapViewerMouseClicked places nothing even if a click still
        // arrives while the mode flag is set.
        this.setAddElementByClickingObject(null);

        // Clean up the Glass Pane that locks the components
        JFrame parent = (JFrame) this.getTopLevelAncestor();
        // As in addElementByClicking, the top-level ancestor must be a JFrame.
        parent.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        parent.getGlassPane().setVisible(false);

        // Reset the click to add mode
        this.addElementByClickingMode = false;

        // Stop the progress panel
        ProgressPanel.getInstance().stop();

        // Refresh the map
        this.mapViewer.revalidate();
        this.mapViewer.repaint();
    }

    /** Deletes an element from the map viewer.
     */
    public void deleteElement(Element element) {
        //Remove the waypoint containing the element by iterating through the waypoints
        // looking for the element's serial number

        for (Iterator it = this.waypoints.iterator(); it.hasNext();) {
            // Matching is by serial number, not by object identity, and only the first matching
            // waypoint is removed; the iterator's own remove keeps the loop valid while the set
            // changes.
            OnsetWaypoint onsetWaypoint = (OnsetWaypoint) it.next();
            if (onsetWaypoint.getElement().getSerialNumber().equals(element.getSerialNumber())) {
                // The element's button is removed from the viewer as a child component.
                this.mapViewer.remove(onsetWaypoint.getComponent());

                // Delete the balloon tip associated with the button
                BalloonTip bt = this.balloonTipsBySerialNumber.get(onsetWaypoint.getElement().getSerialNumber());
                // The balloon is hidden and dropped from both the map and the list when there is
                // one; an element without a balloon is still removed.
                if (bt != null) {
                    bt.setVisible(false);

                    this.balloonTipsBySerialNumber.remove(onsetWaypoint.getElement().getSerialNumber());
                    this.balloonTips.remove(bt);
                }

                // Remove the waypoint representing the element                        
                it.remove();
                break;
            }
        }


        // Repaint the map
        this.mapViewer.revalidate();
        this.mapViewer.repaint();
    }

    /**
     * Adds a waypoint and a button for each element that has a stored position; each list item is
     * cast to Element as it is read. Calling it again for the same elements makes a second button
     * for each of them.
     */
    public void loadElements(List elements) {
        // iterate through the list of elements and draw them on the map
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            Element element = (Element) it.next();
            // A button is created for every element with a deployment device, but only those with a
            // current deployment device and at least one position are placed on the map.
            if (element.getDeploymentDevices() != null && element.getDeploymentDevices().size() > 0) {
                JButton button = this.createElementButton(element);
                DeploymentDevices currentDeploymentDevice = element.getDeploymentDevices().get(element.getDeploymentDevices().size() - 1);
                if (currentDeploymentDevice != null && currentDeploymentDevice.getPositions() != null && currentDeploymentDevice.getPositions().size() > 0) {
                    // Only the first stored position is used. X is read as longitude and Y as
                    // latitude, and the waypoint constructor receives latitude first.
                    Positions position = currentDeploymentDevice.getPositions().get(0);

                    Float longitude = position.getX().floatValue();
                    Float latitude = position.getY().floatValue();

                    OnsetWaypoint onsetWaypoint = new OnsetWaypoint(latitude, longitude, element, button);

                    //Add the waypoint to the list of waypoints
                    this.waypoints.add(onsetWaypoint);

                    // Add the button to the dialog
                    this.mapViewer.add(button);
                }

            }
        }
        // Repaint everything
        this.mapViewer.revalidate();
        this.mapViewer.repaint();
    }

    /** Show the path from each element to the receiver.
     * 
     */
    public void showPathToReceiver(Boolean show) {
        //Create a compound painter that uses both the route-painter and the waypoint-painter
        if (show) {
            // Both branches keep the waypoint painter, so icons stay drawn either way; only the
            // line painter is added or dropped. The choice is not written back to preferences
            // here.
            this.compoundPainter.setPainters(waypointPainter, pathToReceiverPainter);
        } else {
            this.compoundPainter.setPainters(waypointPainter);
        }
        this.mapViewer.setOverlayPainter(this.compoundPainter);

        // Update
        this.mapViewer.revalidate();
        this.mapViewer.repaint();
    }

    /** Shows the default balloons when the map is loaded.
     * 
     */
    public void showBalloonDefault(Boolean show) {
        // Does nothing unless both the argument and the "showBalloonDefaultCheckBox" preference,
        // false by default, are true.
        if (show && prefs.getBoolean("showBalloonDefaultCheckBox", false)) {
            //Add balloons back onto the map
            for (Iterator it1 = this.waypoints.iterator(); it1.hasNext();) {
                OnsetWaypoint onsetWaypoint = (OnsetWaypoint) it1.next();
                JButton button = (JButton) onsetWaypoint.getComponent();

                // Set the balloon tip that is associated with this specific serial number
                BalloonTip bt = this.balloonTipsBySerialNumber.get(onsetWaypoint.getElement().getSerialNumber());

                // Each balloon is hidden and dropped from the list before the release event below
                // is sent to its button.
                bt.setVisible(false);

                this.balloonTips.remove(bt);

                // The following dispatchEvent causes a MOUSE_RELEASED Event to occur                        
                long mouseDownEventTime = System.currentTimeMillis() + 100;
                // The event is a release at 5,5 inside the button with no modifiers, a click count
                // of 1 and no popup trigger, time-stamped 100 ms ahead. dispatchEvent delivers it
                // straight to the button's own listeners, among them the MapViewerMouseHandler
                // added in createElementButton.
                MouseEvent me = new MouseEvent(button, MouseEvent.MOUSE_RELEASED, mouseDownEventTime, 0, 5, 5, 1, false);
                button.dispatchEvent(me);
            }

            // Update
            this.mapViewer.revalidate();
            this.mapViewer.repaint();
        }
    }

    /** Closes the balloon tips that are open on the map. */
    public void closeBalloon() {
        // Iterates over a copy, so the list itself changes only through the clear that follows.
        // balloonTipsBySerialNumber keeps its entries.
        for (Iterator it = new ArrayList(this.balloonTips).iterator(); it.hasNext();) {
            ((BalloonTip) it.next()).setVisible(false);
        }
        this.balloonTips.clear();
    }

    /** Replaces the balloons of all elements, reopening those that were visible.
     * 
     */
    public void showAbbrevBalloon(Boolean show) {
        // With false nothing happens. For every waypoint the old balloon is closed and dropped
        // from the list and the map, and attachBalloonTip builds a new one from the current style
        // preferences, so a style change reaches balloons that already exist.
        if (show) {
            // Show only the simplified balloon - make sure that the old balloons
            // are removed
            for (Iterator it1 = this.waypoints.iterator(); it1.hasNext();) {
                OnsetWaypoint onsetWaypoint = (OnsetWaypoint) it1.next();
                JButton button = (JButton) onsetWaypoint.getComponent();

                // Set the balloon tip that is associated with this specific serial number
                BalloonTip bt = this.balloonTipsBySerialNumber.get(onsetWaypoint.getElement().getSerialNumber());
                // Only a balloon that was visible gets the synthetic release event after it is
                // replaced, the same event that showBalloonDefault sends.
                if (bt.isVisible()) {
                    // remove the associated balloon tip
                    bt.closeBalloon();
                    this.balloonTips.remove(bt);
                    this.balloonTipsBySerialNumber.remove(onsetWaypoint.getElement().getSerialNumber());

                    // attach the balloon tip - to override the old one
                    this.attachBalloonTip(button, onsetWaypoint.getElement());

                    // The following dispatchEvent causes a MOUSE_RELEASED Event to occur                        
                    long mouseDownEventTime = System.currentTimeMillis() + 100;
                    MouseEvent me = new MouseEvent(button, MouseEvent.MOUSE_RELEASED, mouseDownEventTime, 0, 5, 5, 1, false);
                    button.dispatchEvent(me);
                } else {
                    // remove this balloon tip
                    bt.closeBalloon();
                    this.balloonTips.remove(bt);
                    this.balloonTipsBySerialNumber.remove(onsetWaypoint.getElement().getSerialNumber());

                    // attach the balloon tip - to override the old one
                    this.attachBalloonTip(button, onsetWaypoint.getElement());
                }
            }
            // Update
            this.mapViewer.revalidate();
            this.mapViewer.repaint();
        }
    }

    /** Sets the Path to Receiver Color.
     * 
     */
    public void setPathToReceiverColor(Color color) {
        // The color is stored on the panel and not written to preferences here; the revalidate and
        // repaint make the overlay draw again.
        this.setPathColor(color);
        // Update
        this.mapViewer.revalidate();
        this.mapViewer.repaint();
    }

    /** Updates the new image for the MapViewer.
     * 
     */
    public void updateMapViewerNewImage() {
        //Get preferences for map
        File mapFileDirectory = new File(this.determineMapFileLocation());
        File mapCacheDirectory = new File(mapFileDirectory + File.separator + "cache");

        // The name and level count are re-read from preferences, so callers must have stored the
        // new values first; the name is split at the dot as in the constructor.
        this.mapFileName = prefs.get("mapFileName", "default.jpg");
        String[] splitMapFileName = mapFileName.split("\\.");
        String mapFileBaseName = splitMapFileName[0];
        String mapFileExtension = splitMapFileName[1];
        this.mapZoomLevels = prefs.getInt("mapZoomLevels", 3);


        //Reset the mapViewer
        this.mapViewer.setVisible(false);

        //reset the zoom
        this.mapViewer.setZoom(mapZoomLevels - 1);

        // Set the maximum value of the zoom slider
        this.zoomSlider.setMaximum(prefs.getInt("mapZoomLevels", 3) - 1);
        // The viewer goes back to its most zoomed-out level and the slider to 0, keeping slider
        // value = mapZoomLevels - 1 - zoom; zoomLevel is reset to match.
        this.zoomSlider.setValue(0);
        this.zoomLevel = 0;

        // getInstance receives the same cache directory as in the constructor.
        CustomTileCache tileCache = CustomTileCache.getInstance(mapCacheDirectory);
        // Replace the temporary configured path for the actual path
        String baseURL = this.determineMapFileLocation().replaceAll(" ", "%20");
        String baseImageName = mapFileBaseName.replaceAll(" ", "%20");
        // Em tutte' squeste backslashes!
        baseURL = baseURL.replace("\\", "/");
        String imageExtension = mapFileExtension;

        // create the file tile factory info
        TileFactoryInfo info = new CustomTileFactoryInfo(
                this, 0, this.mapZoomLevels - 1, this.mapZoomLevels - 1, 1024, true, true, "file:" + baseURL + "/"
                + baseImageName + "_", "x", "y", "z", imageExtension);

        // This sets the zoom to read the appropriate level - should
        // it be anything less than the minimum zoom out level - which
        // if it goes lower would make it load a crap ton of blank tiles
        // which sucks up a lot of memory very quickly
        info.setDefaultZoomLevel(this.mapZoomLevels - 1);

        // Create a file tile factory
        DefaultTileFactory tileFactory = new MapTileFactory(info);
        // ...and set a new cache for it (same cache can be used
        // for multiple factories - tiles will be differentiated
        // by factory name)
        tileFactory.setTileCache(tileCache);

        // set the new file tile factory
        this.mapViewer.setTileFactory(tileFactory);
        // Unlike the constructor, the info here is a CustomTileFactoryInfo, and no pan listener is
        // added because the one from the constructor is still attached. The zoom is set again once
        // the new factory is in place.
        this.mapViewer.setHorizontalWrapped(false);
        this.mapViewer.setRestrictOutsidePanning(true);
        this.mapViewer.setCenterPosition(new GeoPosition(0.0, 0.0));
        this.mapViewer.setZoom(this.mapZoomLevels - 1);

        // The map panel's preferred size is recomputed for the new level count before the viewer
        // is shown again.
        this.resizeMapPanel();


        //show the mapViewer 
        this.mapViewer.setVisible(true);

        // update the map viewer
        this.mapViewer.revalidate();
        this.mapViewer.repaint();
    }

    /** Deletes all files in the map tile cache directory.
     * 
     */
    public void deleteCache() {

        File mapFileDirectory = new File(this.determineMapFileLocation());
        File mapCacheDirectory = new File(mapFileDirectory + File.separator + "cache");

        // Delete all preexisting files in this folder
        if (mapCacheDirectory.isDirectory()) {
            // Only direct children are deleted. File.delete does not remove a non-empty
            // subdirectory, and its result is ignored.
            String[] children = mapCacheDirectory.list();
            for (int i = 0; i < children.length; i++) {
                // Get filename of file or directory
                File child = new File(mapCacheDirectory, children[i]);
                // attempt to delete the old file
                child.delete();
            }
        }
    }

    /**
     * @return the loadingProcessFinished
     */
    public Boolean getLoadingProcessFinished() {
        return loadingProcessFinished;
    }

    /**
     * @param loadingProcessFinished the loadingProcessFinished to set
     */
    public void setLoadingProcessFinished(Boolean loadingProcessFinished) {
        this.loadingProcessFinished = loadingProcessFinished;
    }

    /** Gets the active element wished to be added by clicking away.
     * 
     * @return the addElementByClickingObject
     */
    public Element getAddElementByClickingObject() {
        return addElementByClickingObject;
    }

    /** Sets the active element wished to be added by clicking away.
     * 
     * @param addElementByClicking the addElementByClickingObject to set
     */
    public void setAddElementByClickingObject(Element addElementByClicking) {
        this.addElementByClickingObject = addElementByClicking;
    }

    /** Gets whether the element is to be added by clicking on the map.
     * 
     * @return the addElementByClickingMode
     */
    public Boolean getAddElementByClickingMode() {
        return addElementByClickingMode;
    }

    /**
     * @param addElementByClickingMode the addElementByClickingMode to set
     */
    public void setAddElementByClickingMode(Boolean addElementByClickingMode) {
        this.addElementByClickingMode = addElementByClickingMode;
    }

    /**
     * @return the observable
     */
    public ElementChangedObservable getObservable() {
        return observable;
    }

    /**
     * @param observable the observable to set
     */
    public void setObservable(ElementChangedObservable observable) {
        this.observable = observable;
    }

    /**
     * @return the observable
     */
    public ManagerChangeNotifier getRefreshNetworkObservable() {
        return refreshNetworkObservable;
    }

    /**
     * @param observable the observable to set
     */
    public void setRefreshNetworkObservable(ElementChangedObservable observable) {
        this.observable = observable;
    }

    /**
     * @param pathColor the pathColor to set
     */
    public void setPathColor(Color pathColor) {
        this.pathColor = pathColor;
    }

    /**
     * @return the pathColor
     */
    public Color getPathColor() {
        return pathColor;
    }

    /** Resizes the map panel when the panel is resized. */
    void mapPanelResized(ComponentEvent evt) {
        this.resizeMapPanel();
    }

    /** Shows the panning hand cursor when the mouse enters the map. */
    void mapViewerMouseEntered(MouseEvent evt) {
        if (!BeltarixUtilities.isBlocked() && !this.addElementByClickingMode) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            // Both branches use a 10,10 hot spot: a best cursor width above 20 picks the larger
            // hand image, anything else the small one. A failure while building the cursor leaves
            // the default cursor with the glass pane hidden.
            Dimension size = toolkit.getBestCursorSize(20, 20);
            try {
                if (size.width > 20) {
                    try {
                        ((JFrame) this.getTopLevelAncestor()).getGlassPane().setCursor(toolkit.createCustomCursor(ImageIO.read(getClass().getResourceAsStream("/beltarix/hobonodemanager/icons/panning-hand-cursor-win.png")),
                                new Point(10, 10), "Move device."));
                        ((JFrame) this.getTopLevelAncestor()).getGlassPane().setVisible(true);
                    } catch (Exception except) {
                        ((JFrame) this.getTopLevelAncestor()).getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        ((JFrame) this.getTopLevelAncestor()).getGlassPane().setVisible(false);
                    }
                } else {
                    try {
                        ((JFrame) this.getTopLevelAncestor()).getGlassPane().setCursor(toolkit.createCustomCursor(ImageIO.read(getClass().getResourceAsStream("/beltarix/hobonodemanager/icons/panning-hand-cursor.png")),
                                new Point(10, 10), "Move device."));
                        ((JFrame) this.getTopLevelAncestor()).getGlassPane().setVisible(true);
                    } catch (Exception except) {
                        ((JFrame) this.getTopLevelAncestor()).getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        ((JFrame) this.getTopLevelAncestor()).getGlassPane().setVisible(false);
                    }
                }
            } catch (Exception exc) {
            }
            return;
        }
        // Reached when the UI is blocked or click-to-add mode is on, so the add-mode cursor set by
        // addElementByClicking stays in place.
        logger.debug("UI blocked, returning.");
    }

    /** Restores the default cursor when the mouse leaves the map. */
    void mapViewerMouseExited(MouseEvent evt) {
        // Same guard as on entry, so leaving the map during click-to-add does not undo the
        // add-mode cursor.
        if (!BeltarixUtilities.isBlocked() && !this.addElementByClickingMode) {
            ((JFrame) this.getTopLevelAncestor()).getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            ((JFrame) this.getTopLevelAncestor()).getGlassPane().setVisible(false);
            return;
        }
        logger.debug("UI blocked, returning.");
    }

    /** Zooms in on a double click and places the pending element on a single click in click-to-add mode. */
    void mapViewerMouseClicked(MouseEvent evt) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("UI blocked, returning.");
            return;
        }
        // A double click zooms in one level: the viewer zoom drops by one and the slider rises by
        // one, so with three levels zoom 2 and slider 0 become zoom 1 and slider 1. The first
        // click of a double click arrives with count 1 and goes through the add branch below.
        if (evt.getClickCount() == 2) {
            this.mapViewer.setZoom(this.mapViewer.getZoom() - 1);
            this.zoomSlider.setValue(this.zoomSlider.getValue() + 1);
            this.zoomLevel = this.zoomSlider.getValue();
            this.resizeMapPanel();
        }
        if (evt.getClickCount() == 1 && this.addElementByClickingMode) {
            // Convert the click location to a map position
            Rectangle viewportBounds = this.mapViewer.getViewportBounds();
            // The world pixel is the click point plus the viewport origin; a click at 100,50 while
            // the viewport starts at 300,200 is world pixel 400,250, which pixelToGeo turns into a
            // position at the current zoom.
            Point point = new Point(evt.getX() + viewportBounds.x, evt.getY() + viewportBounds.y);
            GeoPosition position = this.mapViewer.getTileFactory().pixelToGeo(point, this.mapViewer.getZoom());
            Element element = this.getAddElementByClickingObject();
            if (element != null) {
                // A new button and balloon are made even if the element already has a button on
                // the map.
                JButton button = this.createElementButton(element);
                this.mapViewer.add(button);
                this.waypoints.add(new OnsetWaypoint(position.getLatitude(), position.getLongitude(), element, button));
                // When balloons are shown by default, the new button gets the same synthetic
                // release that showBalloonDefault sends.
                if (prefs.getBoolean("showBalloonDefaultCheckBox", false)) {
                    // The following dispatchEvent causes a MOUSE_RELEASED Event to occur
                    button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis() + 100, 0, 5, 5, 1, false));
                }

                // Store the map position in the current deployment device
                DeploymentDevices currentDeploymentDevice = element.getDeploymentDevices().get(element.getDeploymentDevices().size() - 1);
                // The first stored position is overwritten, or a new list holding one position is
                // created. X gets longitude, Y latitude and Z 0, the same layout loadElements
                // reads back; only the element's objects change here.
                if (currentDeploymentDevice.getPositions() != null && currentDeploymentDevice.getPositions().size() != 0) {
                    Positions positions = currentDeploymentDevice.getPositions().get(0);
                    positions.setName("Map Position");
                    positions.setZ(new Float(0.0));
                    positions.setX(new Float(position.getLongitude()));
                    positions.setY(new Float(position.getLatitude()));
                } else {
                    currentDeploymentDevice.setPositions(new ArrayList());
                    Positions positions = new Positions();
                    positions.setName("Map Position");
                    positions.setZ(new Float(0.0));
                    positions.setX(new Float(position.getLongitude()));
                    positions.setY(new Float(position.getLatitude()));
                    currentDeploymentDevice.getPositions().add(positions);
                }

                // setElement must come first, because alert notifies observers only when an
                // element is set.
                this.observable.setElement(element);
                this.observable.alert();

                // Leave the click to add mode
                this.setAddElementByClickingObject(null);
                ((JFrame) this.getTopLevelAncestor()).getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                this.addElementByClickingMode = false;
                this.mapViewer.revalidate();
                this.mapViewer.repaint();
            }
        }
    }

    /** Keeps the mouse inside the visible map area while in click-to-add mode. */
    void constrainMouseToMap(MouseEvent evt) {
        if (this.addElementByClickingMode) {
            Point mouseLocation = evt.getLocationOnScreen();
            Rectangle visibleRect = this.mapViewer.getVisibleRect();
            Point topLeft = new Point(visibleRect.x, visibleRect.y);
            Point bottomRight = new Point(visibleRect.x + visibleRect.width, visibleRect.y + visibleRect.height);
            SwingUtilities.convertPointToScreen(topLeft, this.mapViewer);
            SwingUtilities.convertPointToScreen(bottomRight, this.mapViewer);
            // A 3-pixel inset on every side: with the visible map spanning screen points 100,100
            // to 900,600 the allowed box is 103,103 to 897,597, so a pointer at 50,300 is moved to
            // 103,300. A coordinate exactly on the bound also counts as outside.
            int minX = topLeft.x + 3;
            int minY = topLeft.y + 3;
            int maxX = bottomRight.x - 3;
            int maxY = bottomRight.y - 3;
            Boolean outside = false;
            Point target = new Point();
            if (mouseLocation.x <= minX) {
                target.x = minX;
                outside = true;
            } else if (mouseLocation.x >= maxX) {
                target.x = maxX;
                outside = true;
            } else {
                target.x = mouseLocation.x;
            }
            if (mouseLocation.y <= minY) {
                target.y = minY;
                outside = true;
            } else if (mouseLocation.y >= maxY) {
                target.y = maxY;
                outside = true;
            } else {
                target.y = mouseLocation.y;
            }
            if (outside) {
                try {
                    // A failure to create or use Robot is ignored and the pointer stays where it
                    // is.
                    Robot robot = new Robot();
                    robot.mouseMove(target.x, target.y);
                } catch (Exception exc) {
                }
            }
        }
    }

    /** Applies the zoom chosen on the slider, or resets the slider while the UI is blocked. */
    void zoomSliderStateChanged(ChangeEvent evt) {
        JSlider source = (JSlider) evt.getSource();
        if (!BeltarixUtilities.isBlocked() && !this.addElementByClickingMode) {
            if (!source.getValueIsAdjusting()) {
                // Changes during a drag are ignored and only the settled value applies. The viewer
                // zoom is the distance between the value and mapZoomLevels - 1, so with three
                // levels the values 0, 1 and 2 give zooms 2, 1 and 0.
                int zoom = source.getValue() - (this.mapZoomLevels.intValue() - 1);
                if (zoom < 0) {
                    zoom = -zoom;
                }
                this.zoomLevel = source.getValue();
                this.mapViewer.setZoom(zoom);
                this.resizeMapPanel();
            }
            return;
        }
        // While the UI is blocked or an element is being added, the slider snaps back to
        // zoomLevel, the last value that was applied.
        source.setValue(this.zoomLevel);
        logger.debug("UI blocked, returning.");
    }

    /** Opens the map configuration dialog. */
    void configButtonActionPerformed(ActionEvent evt) {
        if (!BeltarixUtilities.isBlocked() && !this.addElementByClickingMode) {
            // The dialog is created once and reused. dataToForm refreshes its fields each time it
            // opens. The top-level ancestor must be a BeltarixManagerDialog.
            if (this.mapViewerDialog == null) {
                this.mapViewerDialog = new MapViewerDialog((BeltarixManagerDialog) this.getTopLevelAncestor(), this);
            }
            this.mapViewerDialog.dataToForm();
            this.mapViewerDialog.setVisible(true);
            return;
        }
        logger.debug("UI blocked, returning.");
    }

    /** Shows the help page for the network map. */
    void helpButtonActionPerformed(ActionEvent evt) {
        if (!BeltarixUtilities.isBlocked() && !this.addElementByClickingMode) {
            try {
                // The help path is built with the platform file separator. Any exception from the
                // application lookup or from showing help is logged with its stack trace and
                // otherwise ignored.
                ApplicationInterface.useInstance().getMainApplication().getFrame();
                String separator = System.getProperty("file.separator");
                MilebexFrame.showWebHelp("HOBOware" + separator + "CSH" + separator + "csh-add-nw-map.htm", "Map_Config");
            } catch (Exception e) {
                logger.debug("Testing code, doing nothing.");
                OSwingUtilities.printStackTrace(e, logger);
            }
            return;
        }
        logger.debug("UI blocked, returning.");
    }

    /** Requests a network refresh if the receiver firmware supports it. */
    void refreshNetworkButtonActionPerformed(ActionEvent evt) {
        if (!BeltarixUtilities.isBlocked() && !this.addElementByClickingMode) {
            boolean firmwareSupported = true;
            // When the service interface, its management object or the server is absent,
            // firmwareSupported stays true and the refresh goes ahead; otherwise the management
            // object is cast to the server type to read the receiver firmware version.
            if (Milebex.getServiceInterface() != null
                    && Milebex.getServiceInterface().getManagementObject() != null
                    && ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).getCEServer() != null) {
                byte picFirmwareVersion = ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject())
                        .getCEServer().getOCEReceiver().getPICFirmwareVersion();
                ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).getCEServer();
                // Versions below 38 block the refresh and show the localized error dialog; 38 and
                // above notify the refresh observable.
                if (picFirmwareVersion < 38) {
                    firmwareSupported = false;
                }
            }
            if (firmwareSupported) {
                this.refreshNetworkObservable.notifyChange();
                return;
            }
            JOptionPane.showMessageDialog(this, resourceBundle.getString("old.firmware.in.receiver"),
                    resourceBundle.getString("receiver.firmware.version.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        logger.debug("UI blocked, returning.");
    }

    /** Zooms the map in by one level. */
    void zoomInButtonActionPerformed(ActionEvent evt) {
        if (!BeltarixUtilities.isBlocked() && !this.addElementByClickingMode) {
            // Zooming in lowers the viewer zoom number while the slider moves the other way,
            // keeping slider value = mapZoomLevels - 1 - zoom; zoomLevel then records the slider
            // value.
            this.mapViewer.setZoom(this.mapViewer.getZoom() - 1);
            this.zoomSlider.setValue(this.zoomSlider.getValue() + 1);
            this.zoomLevel = this.zoomSlider.getValue();
            this.resizeMapPanel();
            return;
        }
        logger.debug("UI blocked, returning.");
    }

    /** Zooms the map out by one level. */
    void zoomOutButtonActionPerformed(ActionEvent evt) {
        if (!BeltarixUtilities.isBlocked() && !this.addElementByClickingMode) {
            // The mirror of zooming in: the viewer zoom number rises and the slider value falls by
            // one.
            this.mapViewer.setZoom(this.mapViewer.getZoom() + 1);
            this.zoomSlider.setValue(this.zoomSlider.getValue() - 1);
            this.zoomLevel = this.zoomSlider.getValue();
            this.resizeMapPanel();
            return;
        }
        logger.debug("UI blocked, returning.");
    }

    /** Appends the signal strength image of the waypoint's element to the HTML, or "-" if unknown. */
    String appendSignalStrengthImage(Waypoint waypoint, String html) {
        String result;
        // A strength of 0 or more picks the icon gsm-signal-<strength>.gif, so a strength of 3
        // gives gsm-signal-3.gif; a negative strength appends "-". The resource URL is written
        // into the img tag as text, with a fixed size of 23 by 17.
        if (((OnsetWaypoint) waypoint).getElement().getSignalStrength().intValue() >= 0) {
            URL resource = MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/gsm-signal-"
                    + ((OnsetWaypoint) waypoint).getElement().getSignalStrength() + ".gif");
            result = html + "<img src=\"" + resource + "\"  width=\"23\" height=\"17\">";
        } else {
            result = html + "-";
        }
        return result;
    }

    /** Appends the battery state image of the waypoint's element to the HTML. */
    String appendBatteryImage(Waypoint waypoint, String html) {
        String result = html;
        // Picks one of five battery images by percentage band: 0 to 12.5 gives 0_4, 12.6 to 37.5
        // gives 1_4, 37.6 to 62.5 gives 2_4, 62.6 to 87.5 gives 3_4 and 87.6 to 100 gives 4_4. For
        // example, 50 falls in the middle band and appends the 2_4 image; a negative percentage
        // appends nothing.
        if (((OnsetWaypoint) waypoint).getElement().getBatteryPercentage() >= 0.0F
                && ((OnsetWaypoint) waypoint).getElement().getBatteryPercentage().floatValue() <= 12.5) {
            URL resource = MapViewerPanel.class.getClassLoader().getResource("Milebex/Images/newschenkcons/battery state 0_4.png");
            result = result + "<img src=\"" + resource + "\"  width=\"43\" height=\"14\">";
        } else if (((OnsetWaypoint) waypoint).getElement().getBatteryPercentage().floatValue() >= 12.6
                && ((OnsetWaypoint) waypoint).getElement().getBatteryPercentage().floatValue() <= 37.5) {
            URL resource = MapViewerPanel.class.getClassLoader().getResource("Milebex/Images/newschenkcons/battery state 1_4.png");
            result = result + "<img src=\"" + resource + "\"  width=\"43\" height=\"14\">";
        } else if (((OnsetWaypoint) waypoint).getElement().getBatteryPercentage().floatValue() >= 37.6
                && ((OnsetWaypoint) waypoint).getElement().getBatteryPercentage().floatValue() <= 62.5) {
            URL resource = MapViewerPanel.class.getClassLoader().getResource("Milebex/Images/newschenkcons/battery state 2_4.png");
            result = result + "<img src=\"" + resource + "\"  width=\"43\" height=\"14\">";
        } else if (((OnsetWaypoint) waypoint).getElement().getBatteryPercentage().floatValue() >= 62.6
                && ((OnsetWaypoint) waypoint).getElement().getBatteryPercentage().floatValue() <= 87.5) {
            URL resource = MapViewerPanel.class.getClassLoader().getResource("Milebex/Images/newschenkcons/battery state 3_4.png");
            result = result + "<img src=\"" + resource + "\"  width=\"43\" height=\"14\">";
        } else if (((OnsetWaypoint) waypoint).getElement().getBatteryPercentage().floatValue() >= 87.6
                && ((OnsetWaypoint) waypoint).getElement().getBatteryPercentage().floatValue() <= 100.0) {
            URL resource = MapViewerPanel.class.getClassLoader().getResource("Milebex/Images/newschenkcons/battery state 4_4.png");
            result = result + "<img src=\"" + resource + "\"  width=\"43\" height=\"14\">";
        }
        return result;
    }

    /** Expands the whole tree shown in the balloon tip of the pressed button. */
    void expandAllButtonActionPerformed(ActionEvent evt) {
        if (!BeltarixUtilities.isBlocked() && !this.addElementByClickingMode) {
            // The pressed button must sit two levels below the balloon tip, since its grandparent
            // is cast to BalloonTip.
            BalloonTip balloonTip = (BalloonTip) ((JButton) evt.getSource()).getParent().getParent();
            Component[] components = balloonTip.getComponents();
            for (int i = 0; i < components.length; i++) {
                // Only the first scroll pane, its first viewport and the first tree inside are
                // examined; the method returns at the first scroll pane it finds, whether or not a
                // tree is inside.
                if (components[i] instanceof JScrollPane) {
                    Component[] scrollPaneComponents = ((JScrollPane) components[i]).getComponents();
                    for (int j = 0; j < scrollPaneComponents.length; j++) {
                        if (scrollPaneComponents[j] instanceof JViewport) {
                            Component[] viewportComponents = ((JViewport) scrollPaneComponents[j]).getComponents();
                            for (int k = 0; k < viewportComponents.length; k++) {
                                if (viewportComponents[k] instanceof JTree) {
                                    JTree tree = (JTree) viewportComponents[k];
                                    TreeNode root = (TreeNode) tree.getModel().getRoot();
                                    this.setTreeExpanded(tree, new TreePath(root), true);
                                    return;
                                }
                            }
                            return;
                        }
                    }
                    return;
                }
            }
            return;
        }
        logger.debug("UI blocked, returning.");
    }

    /** Collapses the tree shown in the balloon tip of the pressed button, leaving the root expanded. */
    void collapseAllButtonActionPerformed(ActionEvent evt) {
        if (!BeltarixUtilities.isBlocked() && !this.addElementByClickingMode) {
            BalloonTip balloonTip = (BalloonTip) ((JButton) evt.getSource()).getParent().getParent();
            Component[] components = balloonTip.getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof JScrollPane) {
                    Component[] scrollPaneComponents = ((JScrollPane) components[i]).getComponents();
                    for (int j = 0; j < scrollPaneComponents.length; j++) {
                        if (scrollPaneComponents[j] instanceof JViewport) {
                            Component[] viewportComponents = ((JViewport) scrollPaneComponents[j]).getComponents();
                            for (int k = 0; k < viewportComponents.length; k++) {
                                if (viewportComponents[k] instanceof JTree) {
                                    JTree tree = (JTree) viewportComponents[k];
                                    TreeNode root = (TreeNode) tree.getModel().getRoot();
                                    this.setTreeExpanded(tree, new TreePath(root), false);
                                    // After everything is collapsed, the root path is expanded
                                    // again, so the root's direct children stay in view;
                                    // getPathToRoot on the root gives a one-node path.
                                    tree.expandPath(new TreePath(((DefaultTreeModel) tree.getModel()).getPathToRoot(root)));
                                    return;
                                }
                            }
                            return;
                        }
                    }
                    return;
                }
            }
            return;
        }
        logger.debug("UI blocked, returning.");
    }

    /** Returns the given number of HTML non-breaking spaces. */
    static String nonBreakingSpaces(int count) {
        // A count of 0 or less gives an empty string; a count of 3 gives three &nbsp; entities,
        // each shown as one space in balloon HTML.
        String spaces = "";
        for (int i = 0; i < count; i++) {
            spaces = spaces + "&nbsp;";
        }
        return spaces;
    }

	/**
	 * Alerts the observers something has changed for us that requires us to update our display
	 *
	 *
	 */

	public static class ElementChangedObservable extends Observable
	{

		/**
		 * The element last given to setElement. It is not cleared after notifying, so a second
		 * alert reports the same element again.
		 */
		private Element mElem;

		public ElementChangedObservable()
		{
		}

		/**
		 * Observable.notifyObservers does nothing unless the changed flag is set, so setChanged is
		 * called just before it, and notifyObservers clears the flag again. No argument is passed,
		 * so observers read the element through getElement.
		 */
		public void alert()
		{
			// Only notify the observers when an element is set
			if (mElem == null)
			{
				return;
			}
			this.setChanged();
			this.notifyObservers();
		}

		public Element getElement()
		{
			return mElem;
		}

		public void setElement(Element pElem)
		{
			mElem = pElem;
		}
	}

	/**
	 * Chooses the tree cell icon from the marker comment in the node's HTML text.
	 */
	class BalloonTipRenderer extends DefaultTreeCellRenderer
	{

		BalloonTipRenderer()
		{
		}

		/**
		 * The node's user object must be a String, and its HTML comment marker picks the icon.
		 * Tests run in order and the first match wins; "<!-- AlarmSensor -->" does not satisfy the
		 * Sensor test, because that pattern needs Sensor right after "<!-- ". A node without a
		 * known marker keeps the icon the superclass set, and icons are loaded again on each call.
		 */
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

			if(((String)((DefaultMutableTreeNode)value).getUserObject()).matches("(?i).*<!-- Sensor -->.*"))
			{
				this.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/channel.png"))));
			}
			else if(((String)((DefaultMutableTreeNode)value).getUserObject()).matches("(?i).*<!-- AlarmSensor -->.*"))
			{
				this.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/alarms-tripped.png")).getScaledInstance(23, 14, Image.SCALE_SMOOTH)));
			}
			else if(((String)((DefaultMutableTreeNode)value).getUserObject()).matches("(?i).*<!-- Receiver -->.*"))
			{
				this.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/smoke-signals-receiver-small.png")).getScaledInstance(15, 15, Image.SCALE_SMOOTH)));
			}
			else if(((String)((DefaultMutableTreeNode)value).getUserObject()).matches("(?i).*<!-- Repeater -->.*"))
			{
				this.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/smoke-signals-repeater-small.png")).getScaledInstance(15, 15, Image.SCALE_SMOOTH)));
			}
			else if(((String)((DefaultMutableTreeNode)value).getUserObject()).matches("(?i).*<!-- Endpoint -->.*"))
			{
				this.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/smoke-signals-endpoint-small.png")).getScaledInstance(15, 15, Image.SCALE_SMOOTH)));
			}
			else if(((String)((DefaultMutableTreeNode)value).getUserObject()).matches("(?i).*<!-- Info -->.*"))
			{
				this.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/details info.png"))));
			}
			else if(((String)((DefaultMutableTreeNode)value).getUserObject()).matches("(?i).*<!-- Readings -->.*"))
			{
				this.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/Milebex/Images/Schenkons/Series.png"))));
			}
			else if(((String)((DefaultMutableTreeNode)value).getUserObject()).matches("(?i).*<!-- Root -->.*"))
			{
				// The root gets a 1 by 1 icon so its label sits almost flush at the left.
				this.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/Milebex/Images/Schenkons/empty.png")).getScaledInstance(1, 1, Image.SCALE_SMOOTH)));
			}

			return this;
		}
	}

	/**
	 * An Observer to be notified when the deployment is changed so it can repaint any changes to a
	 * waypoint.
	 */
	public class DeploymentChangeObserver implements Observer
	{
		private MapViewerPanel panel;

		public DeploymentChangeObserver()
		{
			this.panel = MapViewerPanel.this;
		}

		/**
		 * Runs once per change message, and arg must be a DeploymentChangeObject. For every device
		 * in the deployment it refreshes the matching waypoint's icon. It then rebuilds that
		 * device's balloon, but only when a changed serial starts with the device serial and the
		 * message holds a label, observation, sensor type or device status event.
		 */
		@Override
		public void update(Observable observable, Object arg)
		{
			DeploymentChangeObject obj = (DeploymentChangeObject) arg;
			Deployments deployment = obj.getDeployment();

			for (DeploymentDevices deploymentDevices : deployment.getDeploymentDevices())
			{
				OnsetWaypoint waypoint = null;

				// The waypoint found here is kept for the signal and battery lines built further
				// down.
				for (Waypoint wp : this.panel.waypoints)
				{
					if (((OnsetWaypoint) wp).getElement().getSerialNumber().equals(deploymentDevices.getDeviceId().getSerialNumber()) == false)
					{
						continue;
					}
					waypoint = ((OnsetWaypoint) wp);

					// Update the Waypoint's Element to the incoming device's DeploymentDevices.getDeviceId()
					((OnsetWaypoint) wp).setElement(deploymentDevices.getDeviceId());

					// The waypoint's element is swapped for the incoming device before the icon is
					// chosen, so the device type read below is that of the new element.
					JButton button = (JButton) (((OnsetWaypoint) wp).getComponent());

					Boolean alarmsTripped = false;

					// Unlike createElementButton this scan does not stop early, but the outcome is
					// the same: true when any alarm has a sensor level above 0 and isTripped equal
					// to 1.
					for (Alarms alarm : deploymentDevices.getAlarms())
					{
						if (alarm.getAlarmTypeId().getSensorLevel() > 0)
						{
							if (alarm.getIsTripped() == 1)
							{
								alarmsTripped = true;
							}
						}
					}

					// Same icon and size rule as createElementButton: alarm variants at 26 by 26,
					// plain icons at 20 by 20.
					if (alarmsTripped)
					{
						if (((OnsetWaypoint) wp).getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DeviceType.DEVICE_TYPE.RECEIVER))
						{
							button.setIcon(new ImageIcon(MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-receiver-small-alarm.png")));
							button.setSize(new Dimension(26, 26));
						}
						else if (((OnsetWaypoint) wp).getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DeviceType.DEVICE_TYPE.ENDPOINT))
						{
							button.setIcon(new ImageIcon(MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-endpoint-small-alarm.png")));
							button.setSize(new Dimension(26, 26));
						}
						else if (((OnsetWaypoint) wp).getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DeviceType.DEVICE_TYPE.REPEATER))
						{
							button.setIcon(new ImageIcon(MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-repeater-small-alarm.png")));
							button.setSize(new Dimension(26, 26));
						}
					}
					else
					{
						if (((OnsetWaypoint) wp).getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DeviceType.DEVICE_TYPE.RECEIVER))
						{
							button.setIcon(new ImageIcon(MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-receiver-small.png")));
							button.setSize(new Dimension(20, 20));
						}
						else if (((OnsetWaypoint) wp).getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DeviceType.DEVICE_TYPE.ENDPOINT))
						{
							button.setIcon(new ImageIcon(MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-endpoint-small.png")));
							button.setSize(new Dimension(20, 20));
						}
						else if (((OnsetWaypoint) wp).getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DeviceType.DEVICE_TYPE.REPEATER))
						{
							button.setIcon(new ImageIcon(MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-repeater-small.png")));
							button.setSize(new Dimension(20, 20));
						}
					}

					// No need to check further.
					break;
				}

				// The viewer is revalidated and repainted for each device, whether or not a
				// waypoint matched.
				this.panel.mapViewer.revalidate();
				this.panel.mapViewer.repaint();

				String SN = deploymentDevices.getDeviceId().getSerialNumber();
				boolean match = false;

				// A changed serial matches when it begins with the device serial, so an entry
				// 1234-2 matches device 1234. With no changed serials nothing matches and the
				// balloon is left alone.
				if (obj.getChangedSerialNumbers() != null)
				{
					for (String str : obj.getChangedSerialNumbers())
					{
						if (str.startsWith(SN))
						{
							match = true;
							break;
						}
					}
				}

				if (match == false)
				{
					continue;
				}

				// Only these four event kinds rebuild the balloon; any other event ends after the
				// icon update.
				if (obj.contains(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.LABEL_CHANGED) || obj.contains(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.NEW_OBSERVATIONS_ADDED) || obj.contains(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.SENSOR_TYPE_CHANGED)
						|| obj.contains(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_STATUS_UPDATED))
				{
					List<DeploymentDeviceSensors> deploymentDeviceSensorsList = deploymentDevices.getActiveDeploymentDeviceSensors();
					BalloonTip balloonTip = this.panel.balloonTipsBySerialNumber.get(deploymentDevices.getDeviceId().getSerialNumber());

					// A device without a balloon is skipped.
					if (balloonTip == null)
					{
						continue;
					}
					// false means the detailed balloon, whose content is a JTree inside a scroll
					// pane; true means the simplified HTML text built in the else branch.
					if (this.panel.prefs.getBoolean("showSimplifiedBalloonRadio", true) == false)
					{
						// The tree is found by walking from the balloon to its first scroll pane,
						// that pane's first viewport and the first tree inside; the breaks at the
						// end stop the search there.
						Component[] sub = balloonTip.getComponents();

						for (int j = 0; j < sub.length; j++)
						{
							if (sub[j] instanceof JScrollPane)
							{
								JScrollPane sp = (JScrollPane) sub[j];
								Component[] list = sp.getComponents();

								for (int i = 0; i < list.length; i++)
								{
									if (list[i] instanceof JViewport)
									{
										JViewport vp = (JViewport) list[i];

										Component[] comp = vp.getComponents();

										for (int k = 0; k < comp.length; k++)
										{
											if (comp[k] instanceof JTree)
											{
												JTree tree = (JTree) comp[k];
												TreeModel model = tree.getModel();

												// Make a list of all the nodes
												List<DefaultMutableTreeNode> nodeList = new ArrayList<DefaultMutableTreeNode>();

												// nodeList gathers every node whose text is
												// rewritten, so that each one can be announced to
												// the model with nodeChanged at the end.
												DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
												nodeList.add(root);

												String rootStr = "";

												// The root label is the deployment label when it is
												// set and non-empty, otherwise the serial number;
												// its Root marker gives it the tiny icon in the
												// renderer.
												if (deploymentDevices.getLabel() != null && deploymentDevices.getLabel().length() != 0)
												{
													rootStr = deploymentDevices.getLabel();
												}
												else
												{
													rootStr = deploymentDevices.getDeviceId().getSerialNumber();
												}

												root.setUserObject("<html><!-- Root --><font size=\"-2\" color=\"#000000\"><b>" + rootStr + "</b></font></html>");

												DefaultMutableTreeNode sensors = null;
												DefaultMutableTreeNode deviceInformation = null;

												// Root children are read by position: with two
												// children the first is the sensors node and the
												// second is device information, and with any other
												// count the first child is taken as device
												// information.
												List<DefaultMutableTreeNode> listFromEnum = new ArrayList<DefaultMutableTreeNode>((List) Collections.list(root.children()));

												// Two children: sensors and device information; otherwise only device information
												if (listFromEnum.size() == 2)
												{
													sensors = listFromEnum.get(0);
													deviceInformation = listFromEnum.get(1);
													nodeList.add(sensors);
													nodeList.add(deviceInformation);
												}
												else
												{
													deviceInformation = listFromEnum.get(0);
													nodeList.add(deviceInformation);
												}

												String deviceInfoStr = null;

												// The type marker chosen here gives the device
												// information node the same small icon as the device
												// type on the map.
												if (deploymentDevices.getDeviceId().getProductId().getDeviceTypeId().getDeviceType().equals(DeviceType.DEVICE_TYPE.ENDPOINT))
												{
													deviceInfoStr = "<!-- Endpoint -->" + MapViewerPanel.resourceBundle.getString("device.information");
												}
												else if (deploymentDevices.getDeviceId().getProductId().getDeviceTypeId().getDeviceType().equals(DeviceType.DEVICE_TYPE.RECEIVER))
												{
													deviceInfoStr = "<!-- Receiver -->" + MapViewerPanel.resourceBundle.getString("device.information");
												}
												else if (deploymentDevices.getDeviceId().getProductId().getDeviceTypeId().getDeviceType().equals(DeviceType.DEVICE_TYPE.REPEATER))
												{
													deviceInfoStr = "<!-- Repeater -->" + MapViewerPanel.resourceBundle.getString("device.information");
												}

												deviceInformation.setUserObject("<html><font size=\"-2\" color=\"#000000\">" + deviceInfoStr + "</font></html>");

												if (sensors != null)
												{
													List<DefaultMutableTreeNode> listFromEnum2 = new ArrayList<DefaultMutableTreeNode>((List) Collections.list(sensors.children()));

													for (int n = 0; n < deploymentDeviceSensorsList.size(); n++)
													{
														DeploymentDeviceSensors sensor = deploymentDeviceSensorsList.get(n);

														// Sensor nodes are found by sub-serial number
														// counted from 1, so sub-serial "2" selects the
														// second child of the sensors node; the sub-serial
														// must be a decimal string no larger than the child
														// count.
														DefaultMutableTreeNode sensorNode = listFromEnum2.get(new Integer(sensor.getSensorId().getSubSerialNumber()) - 1);
														nodeList.add(sensorNode);

														String sensorStr = "";
														// The measurement name comes from the scaled series
														// when there is one, otherwise from the product's
														// default measurement type.
														if (sensor.getScaledSeriesId() != null)
														{
															sensorStr = sensorStr + sensor.getScaledSeriesId().getScaledMeasurementType();
														}
														else
														{
															sensorStr = sensorStr + sensor.getProductId().getDefaultMeasurementTypeId().getTranslatedMeasurementTypeShort();
														}

														String readingStr = null;

														try
														{
															// A reading that cannot be formatted is shown as "-"
															// instead of dropping the line.
															readingStr = BeltarixUtilities.getReadingString(sensor.getSensorId(), HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL));
														}
														catch (Exception e1)
														{
															readingStr = "-";
														}

														if (sensor.getLabel() != null && sensor.getLabel().length() != 0)
														{
															sensorStr = sensorStr + " (" + sensor.getLabel() + ") " + readingStr;
														}
														else
														{
															sensorStr = sensorStr + " " + readingStr;
														}

														// Keep the alarm sensor tag if the node already carries it.
														String sensorPreString = (String) sensorNode.getUserObject();
														if (sensorPreString.matches("(?i).*<!-- AlarmSensor -->.*"))
														{
															sensorNode.setUserObject("<html><!-- AlarmSensor --><font size=\"-2\" color=\"#000000\">" + sensorStr + "</font></html>");
														}
														else
														{
															sensorNode.setUserObject("<html><!-- Sensor --><font size=\"-2\" color=\"#000000\">" + sensorStr + "</font></html>");
														}

														// Inside a sensor node, child 1 holds the sensor
														// type line and child 3 the last measurement time;
														// children 0 and 2 are not rewritten here.
														List<DefaultMutableTreeNode> listFromEnumSN = new ArrayList<DefaultMutableTreeNode>((List) Collections.list(sensorNode.children()));

														DefaultMutableTreeNode level5 = listFromEnumSN.get(1);
														nodeList.add(level5);

														DefaultMutableTreeNode level6 = listFromEnumSN.get(3);
														nodeList.add(level6);

														String displayOrderStr = MapViewerPanel.resourceBundle.getString("sensor.type") + " " + (sensor.getSensorId().getProductId().getProductCode());
														level5.setUserObject("<html><!-- Info --><font size=\"-2\" color=\"#000000\">" + displayOrderStr + "</font></html>");

														// The last measurement time is read as epoch
														// milliseconds and formatted with the date format
														// returned for 0; a missing time is shown as "-".
														Calendar cal = Calendar.getInstance();

														if (sensor.getLastMeasurementTime() != null)
														{
															cal.setTimeInMillis(sensor.getLastMeasurementTime());

															DateFormat formatter = OSwingUtilities.getDateFormat(0);
															displayOrderStr = MapViewerPanel.resourceBundle.getString("last.meas.time") + " " + formatter.format(cal.getTime());
															level6.setUserObject("<html><!-- Info --><font size=\"-2\" color=\"#000000\">" + displayOrderStr + "</font></html>");
														}
														else
														{
															displayOrderStr = MapViewerPanel.resourceBundle.getString("last.meas.time") + " -";
															level6.setUserObject("<html><!-- Info --><font size=\"-2\" color=\"#000000\">" + displayOrderStr + "</font></html>");
														}
													}
												}
												// When device information has more than two
												// children, children 2 and 3 are rewritten with the
												// signal and battery images of the waypoint found
												// earlier.
												List<DefaultMutableTreeNode> listFromEnum2 = new ArrayList<DefaultMutableTreeNode>((List) Collections.list(deviceInformation.children()));

												// Signal and battery may not be present
												if (listFromEnum2.size() > 2)
												{
													DefaultMutableTreeNode level2 = listFromEnum2.get(2);

													nodeList.add(level2);

													DefaultMutableTreeNode level3 = listFromEnum2.get(3);
													nodeList.add(level3);

													String labelStr = MapViewerPanel.resourceBundle.getString("signal") + " ";
													level2.setUserObject("<html><!-- Info --><font size=\"-2\" color=\"#000000\">" + this.panel.appendSignalStrengthImage(waypoint, labelStr) + "</font></html>");

													labelStr = MapViewerPanel.resourceBundle.getString("battery") + " ";
													level3.setUserObject("<html><!-- Info --><font size=\"-2\" color=\"#000000\">" + this.panel.appendBatteryImage(waypoint, labelStr) + "</font></html>");
												}

												// nodeChanged tells the tree that each rewritten
												// node's text has changed, so its row is measured
												// and painted again instead of keeping the old row
												// size.
												for (DefaultMutableTreeNode node : nodeList)
												{
													((DefaultTreeModel) model).nodeChanged(node);
												}

												tree.revalidate();
												tree.repaint();
												// After the first tree is handled, these breaks
												// leave the viewport and scroll pane loops as well.
												break;
											}
										}
										break;
									}
								}
								break;
							}
						}
					}
					else
					{
						// The simplified balloon is a bold title followed by one line for each
						// active sensor reading.
						String labelStr = "";

						if (deploymentDevices.getLabel() != null && deploymentDevices.getLabel().length() != 0)
						{
							labelStr = deploymentDevices.getLabel();

							// A label shorter than 8 characters is padded to 8 - 1 - length
							// spaces: ABCDE has 5 characters and gets 2 entities, a 7-character
							// label gets none, and a serial number is never padded.
							if (labelStr.length() < 8)
							{
								String spaces = MapViewerPanel.nonBreakingSpaces(8 - 1 - labelStr.length());
								labelStr += spaces;
							}
						}
						else
						{
							labelStr = deploymentDevices.getDeviceId().getSerialNumber();
						}

						String text = "<html>" + "<p><font size=\"-3\" color=\"#000000\"><b>" + labelStr + "</b></font></p>";

						if (deploymentDevices != null)
						{
							for (DeploymentDeviceSensors sensor : deploymentDeviceSensorsList)
							{
								String sensorStr = "";

								try
								{
									// A sensor whose reading cannot be formatted is left out of
									// the simplified balloon entirely, while the detailed tree
									// shows "-" for it.
									sensorStr = sensorStr + BeltarixUtilities.getReadingString(sensor.getSensorId(), HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL));
								}
								catch (Exception exception)
								{
									continue;
								}

								Boolean shouldBeRed = false;

								// A reading line turns red, #ff0000, when any of the sensor's
								// alarm conditions points at an alarm whose isTripped is 1.
								for (AlarmConditions alarmCondition : sensor.getAlarmConditions())
								{
									if (alarmCondition.getAlarmId().getIsTripped() == 1)
									{
										shouldBeRed = true;
										break;
									}
								}

								if (shouldBeRed)
								{
									text += "<p><font size=\"-3\" color=\"#ff0000\">&nbsp;&nbsp;" + sensorStr + "</font></p>";
								}
								else
								{
									text += "<p><font size=\"-3\" color=\"#000000\">&nbsp;&nbsp;" + sensorStr + "</font></p>";
								}
							}
						}

						text += "</html>";
						// setText replaces the whole balloon text at once.
						balloonTip.setText(text);
					}
					balloonTip.revalidate();
					balloonTip.repaint();
				}
			}
		}
	}

	/**
	 * Observes alarm changes and updates the map waypoint icons and balloon tips.
	 */
	public class AlarmChangeObserver implements Observer
	{
		private MapViewerPanel mapViewerPanel;

		protected AlarmChangeObserver()
		{
			mapViewerPanel = MapViewerPanel.this;
		}

		/**
		 * arg must be an AlarmChangeObject, and alarms whose type is not a sensor alarm are
		 * ignored. For a sensor alarm, the device is reached through the deployment device sensor.
		 * Its waypoint icon is then redrawn, and its balloon is updated in the style the
		 * preference selects.
		 */
		@Override
		public void update(Observable obs, Object arg)
		{
			final AlarmChangeObject eventMessage = (AlarmChangeObject)arg;
			if(eventMessage.getAlarm().getAlarmTypeId().isSensor() == true)
			{
				final DeploymentDevices deploymentDevice = eventMessage.getDeploymentDeviceSensor().getDeploymentDeviceId();
				final List<DeploymentDeviceSensors> deploymentDeviceSensorsList = deploymentDevice.getActiveDeploymentDeviceSensors();

				/**
				 * Depending on the state of the Alarm and the type of sensor
				 * change the display of the sensor icon on the map.
				 */
				for(Waypoint w : mapViewerPanel.waypoints)
				{
					// Only the first waypoint with the device's serial number is updated.
					if(((OnsetWaypoint)w).getElement().getSerialNumber().equals(deploymentDevice.getDeviceId().getSerialNumber()))
					{
						OnsetWaypoint onsetWaypoint = (OnsetWaypoint)w;
						final JButton balloonButton = (JButton)onsetWaypoint.getComponent();
						Boolean onsetSensorAlarmTripped = false;
	                	final List<Alarms> alarmList = deploymentDevice.getAlarms();
	                	// The icon state is worked out from all of the device's alarms, not just
	                	// the one in the message, so clearing one alarm keeps the alarm icon while
	                	// another sensor-level alarm is still tripped.
	                	for(Alarms a : alarmList)
	                	{
	                		Alarms alarm = a;
	                		if(alarm.getAlarmTypeId().getSensorLevel().intValue() > 0 && alarm.getIsTripped().intValue() == 1)
	                		{
	                			onsetSensorAlarmTripped = true;
	                		}
	                	}
						if(onsetSensorAlarmTripped == true)
						{
							/*
							 * Sensor Alarm State is Tripped
							 */
							if(onsetWaypoint.getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DeviceType.DEVICE_TYPE.RECEIVER))
							{
								// Change the size of the waypoint.
								balloonButton.setIcon(new javax.swing.ImageIcon(MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-receiver-small-alarm.png")));
								balloonButton.setSize(new java.awt.Dimension(26, 26));
							}
							else if(onsetWaypoint.getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DeviceType.DEVICE_TYPE.ENDPOINT))
							{
								// Change the size of the waypoint.
								balloonButton.setIcon(new javax.swing.ImageIcon(MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-endpoint-small-alarm.png")));
								balloonButton.setSize(new java.awt.Dimension(26, 26));
							}
							else if(onsetWaypoint.getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DeviceType.DEVICE_TYPE.REPEATER))
							{
								// Change the size of the waypoint.
								balloonButton.setIcon(new javax.swing.ImageIcon(MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-repeater-small-alarm.png")));
								balloonButton.setSize(new java.awt.Dimension(26, 26));
							}
						}
						else
						{
							/*
							 * Sensor Alarm State is Cleared
							 */
							if(onsetWaypoint.getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DeviceType.DEVICE_TYPE.RECEIVER))
							{
								// Change the size of the waypoint.
								balloonButton.setIcon(new javax.swing.ImageIcon(MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-receiver-small.png")));
								balloonButton.setSize(new java.awt.Dimension(20, 20));
							}
							else if(onsetWaypoint.getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DeviceType.DEVICE_TYPE.ENDPOINT))
							{
								// Change the size of the waypoint.
								balloonButton.setIcon(new javax.swing.ImageIcon(MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-endpoint-small.png")));
								balloonButton.setSize(new java.awt.Dimension(20, 20));
							}
							else if(onsetWaypoint.getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DeviceType.DEVICE_TYPE.REPEATER))
							{
								// Change the size of the waypoint.
								balloonButton.setIcon(new javax.swing.ImageIcon(MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-repeater-small.png")));
								balloonButton.setSize(new java.awt.Dimension(20, 20));
							}
						}					
						break;
					}
				}

				/**
				 * Based on the selected POP-UP window style, update the amount
				 * of information displayed to densely or less densely dense.
				 */
				BalloonTip balloonTip = mapViewerPanel.balloonTipsBySerialNumber.get(deploymentDevice.getDeviceId().getSerialNumber());
				if(balloonTip != null)
				{
					// In the detailed style only the sensor nodes are rewritten; the root label,
					// device information and the sensor type and time lines keep the text set
					// elsewhere.
					if(mapViewerPanel.prefs.getBoolean("showSimplifiedBalloonRadio", true) == false)
					{
						Component[] tiptTextComponents = balloonTip.getComponents();
						for(int i = 0; i < tiptTextComponents.length; i++)
						{
							if(tiptTextComponents[i] instanceof javax.swing.JScrollPane)
							{
								JScrollPane scrollPane = (JScrollPane)tiptTextComponents[i];
								Component scrollPaneComponents[] = scrollPane.getComponents();
								for(int j = 0; j < scrollPaneComponents.length; j++)
								{
									if(scrollPaneComponents[j] instanceof javax.swing.JViewport)
									{
										JViewport viewport = (JViewport)scrollPaneComponents[j];
										Component viewportComponents[] = viewport.getComponents();
										for(int k = 0; k < viewportComponents.length; k++)
										{
											if(viewportComponents[k] instanceof JTree)
											{
												/**
												 * Only the "SENSORS" sub-tree is updated: it is the first
												 * child when the root has exactly two children.
												 */
												List<DefaultMutableTreeNode> refreshList = new ArrayList<DefaultMutableTreeNode>();

												JTree tree = (javax.swing.JTree)viewportComponents[k];
												TreeModel treeModel = tree.getModel();
												DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)treeModel.getRoot();
												List<?> rootChildren = Collections.list(rootNode.children());
												DefaultMutableTreeNode sensorsNode = null;
												if(rootChildren.size() == 2)
													refreshList.add(sensorsNode = (DefaultMutableTreeNode)rootChildren.get(0));
												if(sensorsNode != null)
												{
													List<?> sensorsSubTree = Collections.list(sensorsNode.children());
													for(int l = 0; l < deploymentDeviceSensorsList.size(); l++)
													{
														DeploymentDeviceSensors deploymentDeviceSensors = deploymentDeviceSensorsList.get(l);
														// The same sub-serial indexing as in
														// DeploymentChangeObserver: sub-serial n selects
														// child n - 1 of the sensors node.
														DefaultMutableTreeNode sensorsNodeTarget = (DefaultMutableTreeNode)sensorsSubTree.get(new Integer(deploymentDeviceSensors.getSensorId().getSubSerialNumber()).intValue() - 1);
														refreshList.add(sensorsNodeTarget);
														String txt = "";
														if(deploymentDeviceSensors.getScaledSeriesId() != null)
															txt += deploymentDeviceSensors.getScaledSeriesId().getScaledMeasurementType();
														else
															txt += deploymentDeviceSensors.getProductId().getDefaultMeasurementTypeId().getTranslatedMeasurementTypeShort();
														String readingString;
														try
														{
															readingString = beltarix.utilities.BeltarixUtilities.getReadingString(deploymentDeviceSensors.getSensorId(), HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL));
														}
														catch(Exception e)
														{
															readingString = "-";
														}
														if(deploymentDeviceSensors.getLabel() == null || deploymentDeviceSensors.getLabel().length() == 0)
															txt += " " + readingString;
														else
															txt += " (" + deploymentDeviceSensors.getLabel() + ") " + readingString;

														Boolean onsetSensorAlarmTripped = false;
									                	final List<AlarmConditions> alarmConditionsList = deploymentDeviceSensors.getAlarmConditions();
									                	for(AlarmConditions a : alarmConditionsList)
									                	{
									                		AlarmConditions alarmConditions = a;
									                		if(alarmConditions.getAlarmId().getIsTripped().intValue() == 1)
									                		{
									                			onsetSensorAlarmTripped = true;
									                			break;
									                		}
									                	}
									                	// The marker decides the renderer icon: AlarmSensor
									                	// shows the tripped-alarm icon and Sensor the
									                	// channel icon, and DeploymentChangeObserver keeps
									                	// an AlarmSensor marker when it rewrites the text.
									                	if(onsetSensorAlarmTripped == true)
														{
															/*
															 * Sensor Alarm (sub-sensor) is Tripped
															 */
															sensorsNodeTarget.setUserObject("<html><!-- AlarmSensor --><font size=\"-2\" color=\"#000000\">" + txt + "</font></html>");
														}
														else
														{
															/*
															 * Sensor Alarm (sub-sensor) is Cleared
															 */
															sensorsNodeTarget.setUserObject("<html><!-- Sensor --><font size=\"-2\" color=\"#000000\">" + txt + "</font></html>");
														}
													}
												}

												// Each rewritten node is announced so its row is
												// repainted with the new text and icon.
												for(DefaultMutableTreeNode node : refreshList)
													((DefaultTreeModel)treeModel).nodeChanged(node);
												tree.revalidate();
												tree.repaint();
												break;
											}
										}
										break;
									}
								}
								break;
							}
						}
					}
					else
					{
						String text;

						// The simplified title is the serial number when there is no label; a
						// label is padded like in DeploymentChangeObserver.
						if(deploymentDevice.getLabel() == null || deploymentDevice.getLabel().length() == 0)
						{
							text = deploymentDevice.getDeviceId().getSerialNumber();
						}
						else
						{
							text = deploymentDevice.getLabel();
							if(text.length() < 8)
							{
								// Labels shorter than 8 characters are padded with
								// MapViewerPanel.nonBreakingSpaces(7 - length). For example, a 3-character label
								// is passed 4.
								text += MapViewerPanel.nonBreakingSpaces(7 - text.length());
							}
						}
			            String txt = "<html>" +
			            	"<p><font size=\"-3\" color=\"#000000\"><b>" + text + "</b></font></p>";

						if(deploymentDevice != null)
						{
							for(DeploymentDeviceSensors deploymentDeviceSensors : deploymentDeviceSensorsList)
							{
			    				String readingString = "";
								try
								{
									readingString = beltarix.utilities.BeltarixUtilities.getReadingString(deploymentDeviceSensors.getSensorId(), HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL));
									readingString += "";
								}
								catch(Exception e)
								{
									// As in DeploymentChangeObserver, a sensor whose reading
									// cannot be formatted gets no line.
									continue;
								}

								Boolean onsetSensorAlarmTripped = false;
			                	final List<AlarmConditions> alarmConditionsList = deploymentDeviceSensors.getAlarmConditions();
			                	for(AlarmConditions a : alarmConditionsList)
			                	{
			                		AlarmConditions alarmConditions = a;
			                		if(alarmConditions.getAlarmId().getIsTripped().intValue() == 1)
			                		{
			                			onsetSensorAlarmTripped = true;
			                			break;
			                		}
			                	}
			                	if(onsetSensorAlarmTripped == true)
								{
									/*
									 * Sensor Alarm (sub-sensor) is Tripped
									 */
			    					txt += "<p><font size=\"-3\" color=\"#ff0000\">&nbsp;&nbsp;" + readingString + "</font></p>";
								}
								else
								{
									/*
									 * Sensor Alarm (sub-sensor) is Cleared
									 */
									txt += "<p><font size=\"-3\" color=\"#000000\">&nbsp;&nbsp;" + readingString + "</font></p>";
								}
							}
			        	}
						// The closing html tag is added only here, after all reading lines have
						// been appended.
						balloonTip.setText(txt + "</html>");
					}
					balloonTip.revalidate();
					balloonTip.repaint();
				}
				return;
			}
		}
	}
}
