/*
 * Shows one plot as a Swing panel and turns mouse, key, timer and popup-menu events into edits of
 * the plot held in plotViewState. Each user change is wrapped in a Command that is executed at
 * once and, if it reports itself valid, is pushed onto the CommandManager for undo and marks the
 * plot dirty. Drawing goes through DrawPlot: into an offscreen buffer for screen painting, and
 * straight to the target graphics for printing, bitmap copies and the clipboard. Five Swing timers
 * run the continuous actions (slow zoom, marquee redraw, hand drag, label drag) through the static
 * timerActionPerformed. The tool in use is an integer in plotViewState: 0 magnifier, 1 hand, 2
 * crosshair, 3 selection, 5 stats, with 4 set only while the plot is being copied.
 */
package Graphing;

import Milebex.Command.AddRemoveSeriesCommand;
import Milebex.Command.ChangeSeriesUnitsCommand;
import Milebex.Command.Command;
import Milebex.Command.CommandManager;
import Milebex.Command.CrosshairCommand;
import Milebex.Command.LabelCommand;
import Milebex.Command.LabelDragCommand;
import Milebex.Command.MergeCropSeriesCommand;
import Milebex.Command.PaneFormatCommand;
import Milebex.Command.SeriesIndexCommand;
import Milebex.Command.StatsToolCommand;
import Milebex.Command.ToggleCommand;
import Milebex.Command.ToggleCommandForSpecificPane;
import Milebex.Command.ViewScaleCommand;
import Milebex.HOBOViewX;
import Milebex.HOBOViewX.HOBOSeriesX;
import Milebex.HOBOware;
import Milebex.OPlotManager;
import Milebex.OPlotParameters;
import Milebex.SeriesFilterDialog;

import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.print.event.PrintEvent;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.log4j.Logger;

public class PlotControl extends JPanel implements ClipboardOwner, Transferable, Printable {
    /**
     * Text for menu items, dialogs and messages. It is loaded when the class is first used, so a
     * missing bundle fails class loading rather than a later call.
     */
    public static ResourceBundle graphingBundle = ResourceBundle.getBundle("Graphing/Graphing");
    /**
     * Names given to commands, which are what the undo and redo entries show.
     */
    public static ResourceBundle commandNameBundle = ResourceBundle.getBundle("Milebex/Command/CommandName");
    /**
     * Used only by convertSubMenuChanged, to log a unit change that was not recorded.
     */
    private static Logger convertLogger = Logger.getLogger(PlotControl.class);

    // Undo/redo interface actions
    private CommandManager m_CommandManager;

    public CommandManager getCommandManager() {
        return m_CommandManager;
    }

    public void setCommandManager(final CommandManager manager) {
        this.m_CommandManager = manager;
    }

    // dirty flag to indicate changes to execute or not
    private boolean c_bDirty = false;

    /**
     * Every valid command this class records sets the flag to true; nothing in this class sets it
     * back to false, so that is left to callers of setDirtyPlot.
     */
    public boolean isDirtyPlot() {
        return c_bDirty;
    }

    public void setDirtyPlot(final boolean dirty) {
        this.c_bDirty = dirty;
    }

    /**
     * Created and executed on each magnifier press. It is pushed onto the undo stack on release
     * only if the long-press slow zoom ran at least one step.
     */
    private Command MagnifierCommand;
    /**
     * Slow-zoom steps since the last magnifier press. onMouseDown resets it to 0, and each
     * slowZoomTimer tick in timerActionPerformed adds one.
     */
    int m_MagZoomCount = 0;

    public int getMagnifierZoomCounter() {
        return m_MagZoomCount;
    }

    public void setMagnifierZoomCounter(final int count) {
        this.m_MagZoomCount = count;
    }

    /**
     * Shared across the stages of one stats gesture. The type code is 1 on press, 2 on drag, 3 on
     * release, 4 for removal from the menu, and 5 on a double-click, which uses its own instance.
     */
    private StatsToolCommand statsToolCommand;

    /**
     * magnifierTimer fires once after a 500 ms press and hands over to slowZoomTimer, which zooms
     * one step per 50 ms tick while the button stays down.
     */
    Timer magnifierTimer;
    Timer slowZoomTimer;
    /**
     * While running, this timer marks a marquee zoom that has been dragged but not yet applied.
     * onMouseUp applies it and SetPlotTool discards it.
     */
    public Timer MarqueeRedrawTimer;

    public int numberOfLoggers = 0;

    /**
     * The popup menu items below are created in initComponents; preparePopupMenu relabels them and
     * turns them on or off for the selected pane each time the menu opens.
     */
    JMenuItem selectNoneMenuItem;
    JMenuItem removeCrosshairMenuItem;
    JMenuItem removeStatsMenuItem;

    public JCheckBoxMenuItem ShowTitleMenuItem;
    public JCheckBoxMenuItem ShowLegendMenuItem;
    JMenu convertUnitsMenu;
    JMenuItem removeMenuItem;
    JMenuItem filterSeriesMenuItem;
    JMenuItem cropSeriesMenuItem;
    JCheckBoxMenuItem markPointsMenuItem;

    public JMenuItem SaveAsBitmapMenuItem;
    public JMenuItem CopyPlotAsBitmapMenuItem;
    public JMenuItem CopyPlotAsMetaFileMenuItem;

    JMenuItem panePropertiesMenuItem;
    JMenu plotPropertiesMenu;
    JMenuItem fullScaleMenuItem;
    JMenuItem smartScaleMenuItem;

    JMenuItem bringToFrontMenuItem;
    JMenuItem sendToBackMenuItem;

    JMenuItem copySeriesMenuItem;
    JMenuItem pasteSeriesMenuItem;
    private JMenuItem addLabelMenuItem;

    /**
     * Each of these repeats every 50 or 51 ms during a drag and moves the plot or the grabbed
     * label one step through timerActionPerformed.
     */
    Timer handDragTimer;
    Timer labelDragTimer;

    private static boolean unusedFlag = false;

    private boolean focusPending = false;

    /**
     * Holds the view with its panes, the current tool, the mouse point, the mouse and modifier
     * flags, and the crosshair state. It is null only after the no-argument constructor, and
     * DrawPlot then draws a cross instead of a plot.
     */
    public PlotViewState plotViewState = null;
    /**
     * Double buffer used by paintComponent. It is created lazily and replaced only when the panel
     * grows beyond its size.
     */
    private Graphics offscreenGraphics = null;
    private Image offscreenImage = null;
    /**
     * Starts true so that the first paint fills the buffer; REFRESH sets it again whenever the
     * plot must be redrawn.
     */
    private boolean repaintNeeded = true;

    private boolean selectionActive = false;
    /**
     * Set when a left press lands on a spot that ValidStartSpot accepts. The drag and release
     * handlers run the tool's steps only while it is set, so a press outside the plot starts
     * nothing.
     */
    private boolean mouseCaptured = false;
    /**
     * Mirrors the last setPopupMenu call.
     */
    public boolean popupMenuEnabled = false;

    public OPlotManager plotManager = null;

    /**
     * A null name means the plot counts as saved (see getHoboFileSaved); setHoboFileSaved clears
     * it.
     */
    public String m_strTempFileName = null;
    public int m_iTempFileNameType = -1;

    /**
     * Set at the start of pasteSeriesIfAvailable, which returns at once while the flag is true.
     * This class never clears it itself.
     */
    public boolean m_PasteFlag = false;

    public boolean m_bUSUnits;

    //////////////////////////////////////////////
    // Plot control variables...
    //////////////////////////////////////////////
    protected int[] m_columnIds = null;
    protected String m_strPlotDescription = null;
    protected String m_strPlotTitle = null;
    protected JComponent m_compPlotContainer = null;
    protected JTable m_table = null;
    protected OPlotParameters m_OPlotParameters = null;
    protected boolean m_bShowDetails = true;
    protected boolean m_bShowPoints = true;
    protected boolean m_bOpaquePrint = false;

    /**
     * Chosen in the constructor from the desktop system property. It supplies logging, the
     * progress dialog and the desktop or applet specific behaviour.
     */
    public GraphLinker m_Linker;

    /**
     * Maps table rows to times for scrollToCenter and updateViewToMatchTable. It stays null until
     * setTableSeriesGroup is called, and updateViewToMatchTable returns early while it is null.
     */
    private TimeUnionSeriesGroup tableSeriesGroup;

    //////////////////////////////////////////////
    // Plot tooling constants...
    //////////////////////////////////////////////
    public static final int ARROW = KeyEvent.VK_A;
    /**
     * Tool keys. handleKeyEvent maps A to tool 3, Z to 0, H to 1, C to 2 and S to 5, and also
     * passes the key to plotManager.selectPlotTool.
     */
    public static final int CROSS = KeyEvent.VK_C;
    public static final int HAND = KeyEvent.VK_H;
    public static final int ZOOM = KeyEvent.VK_Z;
    public static final int STATS = KeyEvent.VK_S;

    /**
     * OnKeyDown lets these two keys through even with modifiers held, so that the stats tool can
     * be moved with modified arrow keys.
     */
    public static final int STATSLEFT = KeyEvent.VK_LEFT;
    public static final int STATSRIGHT = KeyEvent.VK_RIGHT;

    private JPopupMenu popupMenu;

    /**
     * Both listeners are attached only while setPopupMenu(true) is in force.
     */
    private MouseListener popupMouseListener;
    private PopupMenuListener popupMenuListener;

    // for drag-related commands while refreshing
    private Command leftDragCommand = null;
    private CrosshairCommand crosshairCommand = null;
    private LabelDragCommand labelDragCommand = null;

    private static Logger logger = Logger.getLogger(PlotControl.class);


    /**
     * Builds no menus, timers or view state; DrawPlot then takes its null branch and draws a
     * cross.
     */
    public PlotControl() {
    }

    /**
     * The order of steps matters. The command manager and linker come first, initComponents then
     * builds the menus, timers and plotViewState, and only after that are the popup listeners
     * created.
     */
    public PlotControl(final OPlotManager manager)  {
        super();

        // Instantiate and set the CommandManager with Undo & Redo actions.
        m_CommandManager = new CommandManager(manager.m_Parent);

        // Any value of the property selects the desktop linker; only its absence selects the
        // applet linker.
        if (System.getProperty("HOBOware.inDesktop") != null)
            m_Linker = new DesktopGraphLinker();
        else
            m_Linker = new AppletGraphLinker();

        setPlotManager(manager);

        // initComponents calls setPopupMenu(false) while both popup listeners are still null, so
        // the popup stays off until setPopupMenu(true) is called after construction.
        initComponents();

        // Initialize the popup menu listener
        popupMenuListener = new PlotPopupMenuListener(this);

        // Initialize the popup mouse listener
        popupMouseListener = new PopupMenuMouseAdapter(this, popupMenu);
    }

    /**
     * Creates every popup item, gives each its bundle label and listener, assembles the popup menu
     * in display order, and creates the five timers. It finishes by building and initialising
     * plotViewState.
     */
    void initComponents() {
        //create object instances
        popupMenu = new JPopupMenu();
        panePropertiesMenuItem = new JMenuItem();
        plotPropertiesMenu = new JMenu();
        CopyPlotAsBitmapMenuItem = new JMenuItem();
        CopyPlotAsMetaFileMenuItem = new JMenuItem();
        SaveAsBitmapMenuItem = new JMenuItem();
        convertUnitsMenu = new JMenu();
        removeMenuItem = new JMenuItem();
        filterSeriesMenuItem = new JMenuItem();
        cropSeriesMenuItem = new JMenuItem();
        markPointsMenuItem = new JCheckBoxMenuItem();
        bringToFrontMenuItem = new JMenuItem();
        sendToBackMenuItem = new JMenuItem();
        selectNoneMenuItem = new JMenuItem();
        removeCrosshairMenuItem = new JMenuItem();
        removeStatsMenuItem = new JMenuItem();
        fullScaleMenuItem = new JMenuItem();
        smartScaleMenuItem = new JMenuItem();
        ShowTitleMenuItem = new JCheckBoxMenuItem();
        ShowLegendMenuItem = new JCheckBoxMenuItem();
        copySeriesMenuItem = new JMenuItem();
        pasteSeriesMenuItem = new JMenuItem();
        addLabelMenuItem = new JMenuItem();

        //add focus listener to control
        this.addFocusListener(new PlotFocusListener(this));

        //add mouse maps to control
        this.addMouseListener(new PlotMouseAdapter(this));
        this.addMouseMotionListener(new PlotMouseMotionListener(this));

        //add component listeners to controls
        this.addComponentListener(new PlotResizeListener(this));
        this.addKeyListener(new PlotKeyAdapter(this));

        panePropertiesMenuItem.setText(graphingBundle.getString("pane.properties"));
        panePropertiesMenuItem.addActionListener(new PanePropertiesMenuListener(this));

        plotPropertiesMenu.setText(graphingBundle.getString("plot.properties"));
        plotPropertiesMenu.addActionListener(new PlotPropertiesMenuListener(this));

        CopyPlotAsBitmapMenuItem.setText(graphingBundle.getString("copy.graph.to.clipboard"));
        CopyPlotAsBitmapMenuItem.addActionListener(new CopyPlotMenuListener(this));

        CopyPlotAsMetaFileMenuItem.setText(graphingBundle.getString("copy.as.metafile"));
        CopyPlotAsMetaFileMenuItem.addActionListener(new CopyAsMetaFileMenuListener(this));

        SaveAsBitmapMenuItem.setText(graphingBundle.getString("save.plot.image"));
        SaveAsBitmapMenuItem.addActionListener(new PlotActionListener(this));

        removeMenuItem.setEnabled(true);
        // The Delete key is shown in the menu. OnKeyUp also handles Delete for the selection tool,
        // through the same RemoveItem_Click path.
        removeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        removeMenuItem.setText(graphingBundle.getString("remove"));
        removeMenuItem.addActionListener(new RemoveItemMenuListener(this));

        //delegate will fill in when series is selected
        convertUnitsMenu.setEnabled(false);
        convertUnitsMenu.setText(graphingBundle.getString("convert.series.units"));
        filterSeriesMenuItem.setText(graphingBundle.getString("filter.series"));
        filterSeriesMenuItem.addActionListener(new FilterSeriesMenuListener(this));

        cropSeriesMenuItem.setText(graphingBundle.getString("crop.series"));
        cropSeriesMenuItem.addActionListener(new CropSeriesMenuListener(this));

        markPointsMenuItem.setText(graphingBundle.getString("mark.points"));
        markPointsMenuItem.addActionListener(new MarkPointsMenuListener(this));

        bringToFrontMenuItem.setText(graphingBundle.getString("bring.series.to.front"));
        bringToFrontMenuItem.addActionListener(new SendToFrontMenuListener(this));

        sendToBackMenuItem.setText(graphingBundle.getString("send.series.to.back"));
        sendToBackMenuItem.addActionListener(new SendToBackMenuListener(this));

        selectNoneMenuItem.setText(graphingBundle.getString("select.none"));
        selectNoneMenuItem.addActionListener(new DeselectAllMenuListener(this));

        removeCrosshairMenuItem.setText(graphingBundle.getString("remove.crosshair"));
        removeCrosshairMenuItem.addActionListener(new RemoveCrosshairMenuListener(this));

        removeStatsMenuItem.setText(graphingBundle.getString("remove.subset.stats"));
        removeStatsMenuItem.addActionListener(new RemoveStatsMenuListener(this));

        fullScaleMenuItem.setText(graphingBundle.getString("show.graph.at.full.scale"));
        fullScaleMenuItem.addActionListener(new FullScaleMenuListener(this));

        smartScaleMenuItem.setText(graphingBundle.getString("smartscale.graph"));
        smartScaleMenuItem.addActionListener(new SmartScaleMenuListener(this));

        ShowTitleMenuItem.setText(graphingBundle.getString("show.title"));
        ShowTitleMenuItem.addActionListener(new ShowTitleMenuListener(this));

        ShowLegendMenuItem.setText(graphingBundle.getString("show.legend"));
        ShowLegendMenuItem.addActionListener(new ShowLegendMenuListener(this));

        addLabelMenuItem.setText(graphingBundle.getString("add.graph.label"));
        // Registered as a mouse listener, not an action listener, so the item reacts to mouse
        // events on it and has no action listener.
        addLabelMenuItem.addMouseListener(new AddLabelMouseAdapter(this));

        copySeriesMenuItem.setText(graphingBundle.getString("copy.series"));
        pasteSeriesMenuItem.setText(graphingBundle.getString("paste.series"));
        copySeriesMenuItem.setEnabled(true);
        pasteSeriesMenuItem.setEnabled(true);

        // The platform menu shortcut mask is used, so the shortcut follows the platform's usual
        // menu modifier key.
        copySeriesMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().
                getMenuShortcutKeyMask()));
        pasteSeriesMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().
                getMenuShortcutKeyMask()));

        copySeriesMenuItem.addActionListener(new CopySeriesMenuListener(this));
        pasteSeriesMenuItem.addActionListener(new PasteSeriesMenuListener(this));

        // One relay listens to every timer; timerActionPerformed tells the timers apart by the
        // event source.
        PlotActionRelay actionRelay = new PlotActionRelay(this);
        // 500 ms is the long-press threshold. A magnifier release before it fires counts as a
        // click zoom, while a press held past it switches to continuous slow zoom.
        magnifierTimer = new Timer(500, actionRelay);
        popupMenu.add(panePropertiesMenuItem);
        popupMenu.add(plotPropertiesMenu);
        popupMenu.add(new JPopupMenu.Separator());
        popupMenu.add(ShowTitleMenuItem);
        popupMenu.add(ShowLegendMenuItem);
        popupMenu.add(new JPopupMenu.Separator());
        popupMenu.add(addLabelMenuItem);
        popupMenu.add(fullScaleMenuItem);
        popupMenu.add(smartScaleMenuItem);
        popupMenu.add(new JPopupMenu.Separator());
        popupMenu.add(convertUnitsMenu);
        popupMenu.add(markPointsMenuItem);
        popupMenu.add(filterSeriesMenuItem);
        
        // the crop item is only offered when series cropping is enabled
        if (!HOBOware.isLiteVersion() && "true".equals(System.getProperty("hoboware.enable.crop"))) {
            
            popupMenu.add(cropSeriesMenuItem);
        }
        
        popupMenu.add(copySeriesMenuItem);
        popupMenu.add(pasteSeriesMenuItem);
        popupMenu.add(removeMenuItem);
        popupMenu.add(new JPopupMenu.Separator());
        popupMenu.add(CopyPlotAsBitmapMenuItem);
        popupMenu.add(new JPopupMenu.Separator());
        popupMenu.add(selectNoneMenuItem);
        popupMenu.add(removeCrosshairMenuItem);
        
        // Subset-stats removal is offered only outside the lite version, matching the S-key check
        // in handleKeyEvent.
        if (!GraphLinker.isLiteVersion()) {
            popupMenu.add(removeStatsMenuItem);
        }
        popupMenu.add(bringToFrontMenuItem);
        popupMenu.add(sendToBackMenuItem);
        
        // Slow zoom, label drag and marquee use 50, 50 and 100 ms periods, and hand drag uses 51
        // ms. The handlers in timerActionPerformed stop and restart each timer on every tick.
        slowZoomTimer = new Timer(50, actionRelay);
        MarqueeRedrawTimer = new Timer(100, actionRelay);
        handDragTimer = new Timer(51, actionRelay);
        labelDragTimer = new Timer(50, actionRelay);

        this.setName("PlotControl");
        this.setSize(new Dimension(480, 360));

        // Listeners are still null here, so this call only records the popup as disabled.
        setPopupMenu(false);
        setOpaque(true);

        // Created last, once the menus and timers it may use already exist; it receives this
        // control.
        plotViewState = new PlotViewState(this);
        plotViewState.Initialize();
    }

    public void setPlotDescription(final String strPlotDescription) {
        m_strPlotDescription = strPlotDescription;
    }

    public String getPlotDescription() {
        return m_strPlotDescription;
    }

    /**
     * Returns the name of the first LGTitle pane and caches it in m_strPlotTitle. With no title
     * pane it returns null and leaves the cache unchanged.
     */
    public String getPlotTitle() {
        final ArrayList myPanes = plotViewState.view.getPanes();
        LGPane pane;
        for (int i = 0; i < myPanes.size(); i++) {
            pane = (LGPane)myPanes.get(i);
            if (pane instanceof LGTitle) {
                m_strPlotTitle = pane.getName();
                return m_strPlotTitle;
            }
        }
        return null;
    }

    /**
     * True as soon as any absolute time axis has its stats flag set. preparePopupMenu uses it to
     * enable the remove-stats item.
     */
    public boolean isStatsShowing() {
        final ArrayList paneList = plotViewState.view.getPanes();
        LGPane pane;
        ListIterator iter = paneList.listIterator();
        while (iter.hasNext()) {
            pane = (LGPane)iter.next();
            if (pane instanceof LGAbsTimeAxis) {
                if (((LGAbsTimeAxis)pane).getStatsFlag()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void clearStatsFlags() {
        plotViewState.view.clearStatsFlags();
    }

    public void setPlotContainer(final JComponent compPlotContainer) {
        m_compPlotContainer = compPlotContainer;
    }

    public JComponent getPlotContainer() {
        return m_compPlotContainer;
    }

    public void setHoboFileSaved() {
        setTempFileName(null);
    }

    /**
     * Saved means there is no temp file name, so a fresh control with a null name also reports
     * saved.
     */
    public boolean getHoboFileSaved() {
        if (getTempFileName() == null) {
            return true;
        }
        return false;
    }

    public void setColumnIds(final int[] myColumnIds) {
        m_columnIds = myColumnIds;
    }

    public int[] getColumnIds() {
        return m_columnIds;
    }

    public void setTable(final JTable myTable) {
        m_table = myTable;
    }

    public JTable getTable() {
        return m_table;
    }

    public void setOPlotParameters(final OPlotParameters myOPlotParameters) {
        m_OPlotParameters = myOPlotParameters;
    }

    public OPlotParameters getOPlotParameters() {
        return m_OPlotParameters;
    }

    public void setPlotManager(final OPlotManager manager) {
        plotManager = manager;
    }

    public void setShowDetails(final boolean bShowDetails) {
        m_bShowDetails = bShowDetails;
    }

    public boolean getShowDetails() {
        return m_bShowDetails;
    }

    public void setShowPoints(final boolean bShowPoints) {
        m_bShowPoints = bShowPoints;
    }

    public boolean getShowPoints() {
        return m_bShowPoints;
    }

    public void setOpaquePrint(final boolean bOpaquePrint) {
        m_bOpaquePrint = bOpaquePrint;
    }

    public boolean getOpaquePrint() {
        return m_bOpaquePrint;
    }

    public String getTempFileName() {
        return m_strTempFileName;
    }

    public void setTempFileName(final String strTempFileName) {
        m_strTempFileName = strTempFileName;
    }

    public int getTempFileNameType() {
        return m_iTempFileNameType;
    }

    public void setTempFileNameType(final int iTempFileNameType) {
        m_iTempFileNameType = iTempFileNameType;
    }

    /**
     * Titles get three points more than the other panes; for example, mySize 10 gives the title 13
     * and every other pane 10.
     */
    public void updateFontSize(int mySize) {
        final ArrayList paneList = plotViewState.view.getPanes();
        LGPane pane;
        final ListIterator iter = paneList.listIterator();
        while (iter.hasNext()) {
            pane = (LGPane)iter.next();
            if (pane instanceof LGTitle) {
                pane.updateFontSize(mySize + 3);
            } else {
                pane.updateFontSize(mySize);
            }
        }
        this.repaint();
    }

    /**
     * Same title offset as updateFontSize: the title gets mySize + 3 and the other panes mySize,
     * and all panes share the font, style and colour.
     */
    public void updateFont(final String myFont, final int myFontStyle, int mySize, final Color myColor) {
        final ArrayList paneList = plotViewState.view.getPanes();
        LGPane pane;
        final ListIterator iter = paneList.listIterator();
        while (iter.hasNext()) {
            pane = (LGPane)iter.next();
            if (pane instanceof LGTitle) {
                pane.updateFont(myFont, myFontStyle, mySize + 3, myColor);
            } else {
                pane.updateFont(myFont, myFontStyle, mySize, myColor);
            }
        }
        this.repaint();
    }

    /**
     * Stores the line options in static fields of LGSeries, so they apply to every series in every
     * plot, and then updates this plot's series. The branch depends on useOneColor, not on
     * useLineRule.
     */
    public void updateLines(final boolean useOneColor, final boolean useLineRule, final List seriesLineRule) {
        final ArrayList paneList = plotViewState.view.getPanes();
        LGPane pane;
        LGSeries.USE_SAME_SERIES_COLOR = useOneColor;
        LGSeries.USE_LINE_RULES        = useLineRule;
        // The synchronized wrapper is backed by the caller's list, so later changes made through
        // the caller's reference show through the wrapper.
        LGSeries.LINE_RULES            = Collections.synchronizedList(seriesLineRule);
        ListIterator iter = paneList.listIterator();
        while (iter.hasNext()) {
            pane = (LGPane)iter.next();
            if (pane instanceof LGSeries) {
                if (useOneColor) {
                    ((LGSeries)pane).applyLineRules();
                } else {
                    // Without one colour, each series goes back to line style 1, width 1.0 and a
                    // colour picked by the view.
                    LGSeries series = (LGSeries)pane;
                    series.setLineStyle(1);
                    series.setLineWidth(1.0F);
                    plotViewState.view.SmartPickColor(series);
                    // An axis takes the series colour only when this series is its only user, so
                    // axes shared by several series keep their own colour.
                    if (plotViewState.view.GetNumSeriesUsingAxis(series.GetAxis(1)) == 1) {
                        series.GetAxis(1).setPaneColor(series.getPaneColor());
                    }
                    if (plotViewState.view.GetNumSeriesUsingAxis(series.GetAxis(0)) == 1) {
                        series.GetAxis(0).setPaneColor(series.getPaneColor());
                    }
                }
            }
        }
        this.repaint();
    }

    /**
     * With axis rules on, each series applies the rules and the view then fits the series to its
     * value axis (GetAxis(1)). With rules off, RestorePlot recomputes every base bound and
     * restores the default scaling.
     */
    public void updateAxis(final boolean useAxisRule, final List seriesAxisRule, final OnsetSystem onsetSystem) {
        final ArrayList paneList = plotViewState.view.getPanes();
        LGPane pane;
        LGSeries.USE_AXIS_RULES = useAxisRule;
        LGSeries.AXIS_RULES = Collections.synchronizedList(seriesAxisRule);

        if (useAxisRule) {
            final ListIterator iter = paneList.listIterator();
            while (iter.hasNext()) {
                pane = (LGPane)iter.next();
                if (pane instanceof LGSeries) {
                    ((LGSeries)pane).applyAxisRules(onsetSystem);
                    plotViewState.view.UpdateSeriesToAxisBounds(((LGSeries)pane).GetAxis(1));
                }
            }
        } else {
            this.RestorePlot();
        }
        this.repaint();
    }

    /**
     * The index is used only when the container is a tabbed pane; for an internal frame the title
     * alone changes. The description is updated in every case.
     */
    public void renamePlot(String name, int index) {
        JComponent jc = getPlotContainer();
        if (jc instanceof JTabbedPane) {
            JTabbedPane jtp = (JTabbedPane)jc;
            jtp.setTitleAt(index, name);
        } else if (jc instanceof JInternalFrame) {
            JInternalFrame jif = (JInternalFrame)jc;
            jif.setTitle(name);
        }
        this.setPlotDescription(name);

    }

    /**
     * Builds the save-format snapshot of the plot from its panes: series data, axes, labels,
     * legend and title. The finish calls at the end run only after every pane has been added.
     */
    public HOBOViewX createHOBOViewX() {
        int j;
        LGPane pane;
        m_Linker.writeLoggingMessage("In createHOBOViewX");
        final HOBOViewX hvx = new HOBOViewX();
        double[] mydataseries;
        double[] mytimeseries;
        hvx.setVersion(GraphLinker.SAVE_FORMAT_VERSION);
        hvx.setVendor(GraphLinker.getVendorName());

        // A marked time of 0.0 is treated as no crosshair, so nothing is written for it.
        if ( plotViewState.mMARKED_TIME != 0.0 ) {
            hvx.setXHair( plotViewState.mMARKED_TIME );
        }

        hvx.setShowBorder(plotViewState.view.mDrawBorder);

        m_Linker.writeLoggingMessage("Start createHOBOViewX panes loop");
        final ArrayList paneList = plotViewState.view.getPanes();
        for (j = 0; j < paneList.size(); j++) {
            pane = (LGPane)paneList.get(j);
            if (pane instanceof LGSeries) {

                final LGSeries series = (LGSeries)pane;

                mydataseries = series.getValueData().getDataArray();
                mytimeseries = series.getTimeData().getDataArray();
                final int numpoints = series.GetNumPoints();
                // The backing arrays can be longer than the valid point count, so only the valid
                // prefix is saved. For example, arrays of length 1000 holding 750 points are
                // copied to two new arrays of 750.
                if (numpoints < mydataseries.length) {
                    final double[] myextra = new double[numpoints];
                    final double[] mytimeextra = new double[numpoints];
                    System.arraycopy(mydataseries, 0, myextra, 0, numpoints);
                    System.arraycopy(mytimeseries, 0, mytimeextra, 0, numpoints);
                    mydataseries = myextra;
                    mytimeseries = mytimeextra;
                }

                double myseries[];
                // Event series (special case 2) store their time array as the series values and
                // clear the time-also-required flag, so the check below does not encode the times
                // a second time.
                if (series.GetSpecialCase(2)) {
                    myseries = mytimeseries;
                    series.m_HOBOseries.setTimeAlsoRequiredInArchive(false);
                } else {
                    myseries = mydataseries;
                }

                final HOBOSeriesX hosx = hvx.encodeSeries(myseries,
                        series.GetAxis(0).mUniqID, series.GetAxis(1).mUniqID,
                        series.m_HOBOseries);

                hosx.setEvent(series.GetSpecialCase(2));
                // For ordinary series the time array is encoded separately, but only when the
                // encoded series says it is needed.
                if (hosx.isTimeAlsoRequiredInArchive()) {
                    hosx.setTime(hosx.encode(mytimeseries));
                }

            } else if (pane instanceof LGAxis) {
                hvx.addAxis((LGAxis)pane);
            } else if (pane instanceof LGLabel) {
                final LGLabel label = (LGLabel)pane;
                // Labels attached to a series record that series' group index before being added,
                // so the saved label carries the link to its series.
                if (label.GetSeries() != null) {
                    final LGSeries series = label.GetSeries();
                    int groupindex = series.GetGroupIndex();
                    label.setSeriesIndex(groupindex);
                }
                hvx.addLabel((LGLabel)pane);
            } else if (pane instanceof LGLegend) {
                hvx.setLegend((LGLegend)pane);
            } else if (pane instanceof LGTitle) {
                final LGTitle title = (LGTitle)pane;
                hvx.setTitle(title);
                hvx.setTFont(title.getFont().getFontName());
                hvx.setTFontSz(title.getFont().getSize());
                hvx.setTFontAttr(title.getFont().getStyle());
            }
        }
        hvx.finishAxes();
        hvx.finishSeries();
        hvx.labelListToArray();
        m_Linker.writeLoggingMessage("Exiting createHOBOViewX");
        return hvx;

    }


    /**
     * thisControl is used only as the parent of the error dialog. The printing and opaque-print
     * flags are cleared after the dialog, whether the user cancelled, printing succeeded or print
     * threw an exception, since any exception is caught.
     */
    public void printPlot(final PlotControl thisControl, final PageFormat pageFormat, final PrinterJob printerJob) {
        printerJob.setPrintable(this, pageFormat);
        if (printerJob.printDialog()) {
            try {
                printerJob.print();
            } catch (Exception ex) {
                ex.printStackTrace();
                final Container parentContainer = thisControl.getTopLevelAncestor();
                JOptionPane.showMessageDialog(parentContainer,
                        MessageFormat.format(graphingBundle.getString("printing.exception.n.0"), ex.getMessage()),
                    graphingBundle.getString("print.error"), JOptionPane.WARNING_MESSAGE);
            }
        }
        plotViewState.view.SetPrintingFlag(false);
        plotViewState.view.SetOpaquePrintFlag(false);
    }

    @Override
    public synchronized int print(final Graphics g, final PageFormat format, final int index) {
       logger.debug("-BEGIN PRINT-");
        if (g == null) {
            logger.debug("-END PRINT- Graphics is null");
        return Printable.NO_SUCH_PAGE;
    }
    
    // We'll be only be printing one page here
    if (index > 0) {
        logger.debug("-END PRINT- index is >= 1");
        return Printable.NO_SUCH_PAGE;
    }

    // scale entire page by the scale factor
    Graphics2D g2d = (Graphics2D)g;
    logger.debug("getWidth() = " + getWidth());
    logger.debug("getHeight() = " + getHeight());
    System.out.println("format.getImageableX() = "+ format.getImageableX());
    System.out.println("format.getImageableY() = "+ format.getImageableY());
    System.out.println("format.getImageableWidth() = "+ format.getImageableWidth());
    System.out.println("format.getImageableHeight() = "+ format.getImageableHeight());
    System.out.println("format.getWidth() = "+ format.getWidth());
    System.out.println("format.getHeight() = "+ format.getHeight());

    // The width ratio is tried first. For example, an 800x600 control on a 468x648 area gives
    // 0.585, and the scaled height 351 fits, so 0.585 is kept.
    double scaleFactor = format.getImageableWidth() / getWidth();
    double hScaleFactor = format.getImageableHeight() / getHeight();
    System.out.println("scalex = "+ scaleFactor);
    System.out.println("scaley = "+ hScaleFactor);

    // translate origin to imageable coordinates
    g2d.translate((int)format.getImageableX(), (int)format.getImageableY());
    plotViewState.view.SetPrintingFlag(true);
    plotViewState.view.SetOpaquePrintFlag(m_bOpaquePrint);

    System.out.println("After translation, format.getImageableWidth() = "+ format.getImageableWidth());
    System.out.println("After translation, format.getImageableHeight() = "+ format.getImageableHeight());

    int scaledHeight = (int)(getHeight() * scaleFactor);
    // The height ratio is used only when the width ratio makes the plot too tall. For example, a
    // 400x800 control on 468x648 gives a width ratio of 1.17 and a scaled height of 936 > 648, so
    // 648/800 = 0.81 is used.
    if (scaledHeight > format.getImageableHeight()) scaleFactor = hScaleFactor;
    // On the Mac the factor is reduced by a further 3%, for example 0.585 becomes about 0.567.
    if (OnsetSystem.isMacintosh()) scaleFactor *= 0.97;
    g2d.scale(scaleFactor, scaleFactor);

    DrawPlot(g2d, new Rectangle(0, 0, getWidth(), getHeight()));
        logger.debug("-END PRINT- Done!");
        return Printable.PAGE_EXISTS;
    }

    public void setPopupMenu(final boolean bPopupMenu){
        if(bPopupMenu){
            popupMenuEnabled = true;
            popupMenu.addPopupMenuListener(popupMenuListener);
            this.addMouseListener(popupMouseListener);
        }
        else{
            popupMenuEnabled = false;
            popupMenu.removePopupMenuListener(popupMenuListener);
            this.removeMouseListener(popupMouseListener);
        }
    }

    @Override
    protected void paintComponent(final Graphics graphics) {
        Graphics2D g2d = (Graphics2D)graphics;

        if(repaintNeeded) {
            // The flag is cleared before drawing, so a REFRESH requested while DrawPlot runs
            // schedules another redraw.
            repaintNeeded = false;

            // The buffer is replaced only when the panel has grown past it. For example, with a
            // 480x360 buffer, a resize to 500x360 rebuilds it, while 400x300 keeps it and only its
            // top-left part shows.
            if (offscreenImage != null && (getSize().width > offscreenImage.getWidth(this) ||
                getSize().height > offscreenImage.getHeight(this))) {
                // Resizing
                offscreenImage.flush();
                offscreenImage = null;
                offscreenGraphics.dispose();
                offscreenGraphics = null;
            }

            if( offscreenImage == null || offscreenGraphics == null) {
                offscreenImage = createImage(this.getWidth(), this.getHeight());
                offscreenGraphics = offscreenImage.getGraphics();
                final Graphics2D offscreenG2d = ( Graphics2D )offscreenGraphics;
                // Antialiasing is on by default for the buffer; mouse handling turns it off during
                // drags with most tools and on again at release.
                offscreenG2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
            }

            DrawPlot((Graphics2D) offscreenGraphics, new Rectangle(new Point(0, 0), getSize()));
        }

        // repaintNeeded will be true if the offscreenImage has to be
        // redrawn i.e
        //      1) paintComponent is called by swing. (Possibility of obscured area being revealed).
        //      2) Plot is modified.
        //      3) Plot is resized.
        g2d.drawImage(offscreenImage, 0, 0, this);
    }


    protected void OnFocusGained(final FocusEvent event) {
        focusPending = false;
    }

    /**
     * clickedTool -1 means use the current tool; any other value overrides it for this press only.
     * Left presses start the tool's gesture, while right presses toggle magnifier mode or make a
     * selection.
     */
    public void onMouseDown(final MouseEvent event, int clickedTool) {
        LGPane pane;
        if (event.getButton() == MouseEvent.BUTTON1) {
            // Antialiasing is switched off while dragging with any tool except selection,
            // presumably to keep the timed redraws cheap; onMouseUp switches it back on.
            if (offscreenGraphics != null && plotViewState.mCurrTool != 3) {
                final Graphics2D g2d = ( Graphics2D )offscreenGraphics;
                g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF );
            }

            plotViewState.mMouseDown = true;

            plotViewState.mCurrPixPt.x = event.getX();
            plotViewState.mCurrPixPt.y = event.getY();

            // A press outside a valid start spot only records the point; mouseCaptured stays
            // false, so the release and drag handling that follows does nothing tool-specific.
            if(plotViewState.ValidStartSpot()){
                mouseCaptured = true;

                // an explicitly given tool overrides the current one
                int whichTool = plotViewState.mCurrTool;

                if(clickedTool != -1){
                    whichTool = clickedTool;
                }

                switch(whichTool){
                    case 0: // magnifier
                        // While a dragged marquee zoom is still pending, the press starts nothing
                        // new, so the following release can apply that zoom.
                        if(!MarqueeRedrawTimer.isRunning()){
                            plotViewState.StartZoom();
                            magnifierTimer.start();
                            final String strCmdName = commandNameBundle.getString("magnifier.long.press.zoom");
                            // The command is executed now with type 8 to start the zoom state.
                            // onMouseUp records it only if at least one slow-zoom step followed.
                            MagnifierCommand = new ViewScaleCommand(strCmdName, this, 8);
                            MagnifierCommand.execute();
                            m_MagZoomCount = 0;
                        }
                        break;
                    case 1: // hand
                        // On a label the hand tool drags the label; anywhere else it drags the
                        // plot. The drag command is executed before its name is refined, so the
                        // undo entry reads time axis, value axis or plot depending on where the
                        // press landed.
                        pane = plotViewState.view.GetPaneAtPoint(plotViewState.mCurrPixPt.x, plotViewState.mCurrPixPt.y);
                        if(pane instanceof LGLabel){
                            String moveLabel = commandNameBundle.getString("label.drag");
                            LGLabel selLabel = (LGLabel)pane;
                            labelDragCommand = new LabelDragCommand(moveLabel, this, selLabel, 1);
                            labelDragCommand.execute();
                            labelDragTimer.start();
                            // This break leaves the switch, so a label press never also starts a
                            // plot drag.
                            break;
                        }
                        // otherwise drag the plot
                        final String strCmdName = commandNameBundle.getString("drag.plot");
                        leftDragCommand = new ViewScaleCommand(strCmdName, this, 1);
                        leftDragCommand.execute();
                        String cmdName;
                        if(pane instanceof LGTimeAxis){
                            cmdName = commandNameBundle.getString("drag.time.axis");
                        }
                        else if(pane instanceof LGValueAxis){
                            cmdName = commandNameBundle.getString("drag.value.axis");
                        }
                        else{
                            cmdName = commandNameBundle.getString("drag.plot");
                        }
                        leftDragCommand.setCommandName(cmdName);
                        handDragTimer.start();
                        break;
                    case 2: // crosshair
                        final String strCrossHair = commandNameBundle.getString("start.crosshair");
                        // Type 4 starts the crosshair at the press; drags then use type 1, release
                        // type 2, and menu removal type 5.
                        crosshairCommand = new CrosshairCommand(strCrossHair,plotViewState);
                        crosshairCommand.setCommandType(4);
                        crosshairCommand.execute();
                        break;
                    case 3: // selection
                        plotViewState.DoSelectionInGraph();
                        REFRESH();
                        break;
                    case 5: // stats
                        String statsName = commandNameBundle.getString("stats.tool.start");
                        statsToolCommand = new StatsToolCommand(statsName, this);
                        statsToolCommand.setCommandType(1);
                        statsToolCommand.execute();
                        break;
                    default:
                        break;
                }
            }

            focusPending = false;
        } else if (event.getButton() == MouseEvent.BUTTON3) {

            switch(plotViewState.mCurrTool){
                case 0:
                    // Each right press flips the flag instead of setting it; the release only
                    // refreshes the cursor.
                    plotViewState.mRMouseDown = !plotViewState.mRMouseDown;
                    plotViewState.SetCursorState();
                    break;
                case 3:
                    // With the selection tool a right press selects, just as a left press does, so
                    // the popup can then act on the pane under the mouse.
                    plotViewState.mMouseDown = true;
                    plotViewState.mCurrPixPt.x = event.getX();
                    plotViewState.mCurrPixPt.y = event.getY();
                    if(plotViewState.ValidStartSpot()){
                        plotViewState.DoSelectionInGraph();
                        REFRESH();
                    }
                    break;
                default:
                    break;
            }

            focusPending = false;
        }
    }

    /**
     * Finishes the gesture begun in onMouseDown, recording valid commands and stopping that tool's
     * timers. The tool-specific part runs only if the press had captured the mouse.
     */
    public void onMouseUp(final MouseEvent event, int clickedTool) {

        if (event.getButton() == MouseEvent.BUTTON1) {
            if (offscreenGraphics != null) {
                final Graphics2D g2d = ( Graphics2D )offscreenGraphics;
                g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
            }

            plotViewState.mMouseDown = false;
            plotViewState.mCurrPixPt.x = event.getX();
            plotViewState.mCurrPixPt.y = event.getY();

            if (mouseCaptured) {
                m_Linker.writeLoggingMessage("Left Click Up... mouse uncaptured");
                mouseCaptured = false;
            
                // an explicitly given tool overrides the current one
                int whichTool = plotViewState.mCurrTool;

                if(clickedTool != -1){
                    whichTool = clickedTool;
                }

                switch(whichTool){
                case 0: // magnifier
                    Command magnifierZoom;

                    // Records the long-press zoom only if slowZoomTimer ticked at least once. For
                    // example, holding for about one second gives the 500 ms wait plus about ten
                    // 50 ms steps, so the count is above zero.
                    if(m_MagZoomCount > 0 && MagnifierCommand.isValid()){
                        setDirtyPlot(true);
                        m_CommandManager.add(MagnifierCommand);
                    }

                    slowZoomTimer.stop();

                    // finish a marquee zoom that is still pending
                    if (MarqueeRedrawTimer.isRunning() ) {
                        final String strCmdName = commandNameBundle.getString("magnifier.drag.zoom");
                        magnifierZoom = new ViewScaleCommand(strCmdName, this, 2);
                        MarqueeRedrawTimer.stop();
                        magnifierZoom.execute();
                        if(magnifierZoom.isValid()){
                            setDirtyPlot(true);
                            m_CommandManager.add(magnifierZoom);
                        }
                        REFRESH();                  
                    }
                    // this enables a user to click and drag to zoom in to an area of the graph.
                    if (plotViewState.mDraggingMarquee ) {                  
                        // kick off the timer to process and do a redraw
                        MarqueeRedrawTimer.start();
                        plotViewState.mDraggingMarquee = false;
                    } else 
                        REFRESH();
                    
                    // this is the simple mouse click and release magnified zoom.
                    if(magnifierTimer.isRunning()){
                        final String strCmdName = commandNameBundle.getString("magnifier.click.zoom");
                        magnifierZoom = new ViewScaleCommand(strCmdName, this, 3);
                        magnifierTimer.stop();
                        magnifierZoom.execute();
                        if(magnifierZoom.isValid()){
                            setDirtyPlot(true);
                            m_CommandManager.add(magnifierZoom);
                        }
                        REFRESH();
                    }
                    break;
                case 1: // hand
                    plotViewState.view.GetPaneAtPoint(plotViewState.mCurrPixPt.x, plotViewState.mCurrPixPt.y);
                    // The label drag ends with type 3 and is recorded only if valid, whereas the
                    // plot drag below is marked valid and recorded unconditionally.
                    if(labelDragCommand != null ){
                        labelDragCommand.setCommandType(3);
                        labelDragCommand.execute();

                        if(labelDragCommand.isValid()){
                            setDirtyPlot(true);
                            getCommandManager().add(labelDragCommand);
                        }

                        labelDragCommand = null;
                    }
                    if(leftDragCommand != null ){
                        leftDragCommand.setValid(true);
                        setDirtyPlot(true);
                        m_CommandManager.add(leftDragCommand);
                        leftDragCommand = null;
                    }
                    // Both drag timers are stopped whichever drag ran, since only one of them was
                    // started.
                    labelDragTimer.stop();
                    handDragTimer.stop();
                    REFRESH();
                    break;
                case 2: // crosshair
                    // The same crosshair command object goes from press (type 4) through drag
                    // (type 1) to this final click step (type 2), and is then recorded if valid.
                    String strCrossHair = commandNameBundle.getString("click.crosshair");
                    crosshairCommand.setCommandName(strCrossHair);
                    crosshairCommand.setCommandType(2);
                    crosshairCommand.execute();
                    if(crosshairCommand.isValid()){
                        setDirtyPlot(true);
                        m_CommandManager.add(crosshairCommand);
                    }
                    REFRESH();
                    break;
                case 5: // stats
                    // Ends the stats gesture with type 3; unlike the other tools there is no
                    // REFRESH here.
                    statsToolCommand.setCommandType(3);
                    statsToolCommand.execute();
                    if(statsToolCommand.isValid()){
                        setDirtyPlot(true);
                        m_CommandManager.add(statsToolCommand);
                    }
                    break;
                default:
                    break;
                }
            }
        } else if (event.getButton() == MouseEvent.BUTTON3) {
            switch(plotViewState.mCurrTool){
                case 0:
                    plotViewState.SetCursorState();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only tracks the mouse position and cursor. The recorded point is what addLabel later uses to
     * place a new label and find its series.
     */
    public void OnMouseMove(final MouseEvent event) {
        plotViewState.SetCursorState();
        LGPane.Distance(plotViewState.mCurrPixPt.x, plotViewState.mCurrPixPt.y, event.getX(), event.getY());
        plotViewState.mCurrPixPt.x = event.getX();
        plotViewState.mCurrPixPt.y = event.getY();
    }

    /**
     * The tool is taken from mCurrTool, not from an override. nDist is measured from the previous
     * recorded point to this event before that point is updated.
     */
    protected void OnMouseDrag(final MouseEvent event) {

        plotViewState.SetCursorState();

        plotViewState.mDragOccured = true;

        final double nDist = LGPane.Distance(plotViewState.mCurrPixPt.x, plotViewState.mCurrPixPt.y, event.getX(), event.getY());

        plotViewState.mCurrPixPt.x = event.getX();
        plotViewState.mCurrPixPt.y = event.getY();

        if(mouseCaptured){

            switch(plotViewState.mCurrTool){
                case 1:
                    break;
                case 0:
                    // A movement of more than one pixel before the 500 ms long press fires turns
                    // the press into a marquee drag. Once slow zoom has begun, the magnifier timer
                    // is already stopped and no marquee starts.
                    if (nDist > 1  &&  magnifierTimer.isRunning() ) {
                        magnifierTimer.stop();
                        plotViewState.StartMarqueeDrag();
                    }
                    if (plotViewState.mDraggingMarquee ) {
                        plotViewState.DoMarqueeDrag( getGraphics(), getBackground() );
                    }
                    break;
                case 3:
                    break;
                case 2:
                    // Each drag event re-executes the crosshair command as type 1 under the drag
                    // name and refreshes, so the crosshair follows the mouse.
                    String strCrossHair = commandNameBundle.getString("drag.crosshair");
                    crosshairCommand.setCommandName(strCrossHair);
                    crosshairCommand.setCommandType(1);
                    crosshairCommand.execute();
                    REFRESH();
                    break;
                case 5:
                    // Stats drags of one pixel or less are ignored; the fall-through reaches
                    // default, which only breaks.
                    if(nDist > 1){
                        String statsDrag = commandNameBundle.getString("stats.tool.drag");
                        statsToolCommand.setCommandName(statsDrag);
                        statsToolCommand.setCommandType(2);
                        statsToolCommand.execute();
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Acts only on a valid start spot. The selection tool opens the properties dialog for the
     * selection, and the stats tool runs a stats edit (type 5) that gets its own undo entry.
     */
    protected void onDoubleClick(final MouseEvent event) {
        if(!plotViewState.ValidStartSpot()){
            return;
        }

        if(plotViewState.mCurrTool == 3) {
            openDialogs();
        }
        else if(plotViewState.mCurrTool == 5) {
            String strStatsEdit = commandNameBundle.getString("stats.tool.double.click");
            StatsToolCommand statsEditCommand = new StatsToolCommand(strStatsEdit, this);
            statsEditCommand.setCommandType(5);
            statsEditCommand.execute();
            if(statsEditCommand.isValid()){
                setDirtyPlot(true);
                m_CommandManager.add(statsEditCommand);
            }
        }
    }


    protected void OnResize(ComponentEvent event) {

        // Resizing just forces a redraw; paintComponent rebuilds the buffer if the panel grew.
        REFRESH();
    }

    /**
     * Handles a key press in the plot control. Modified keys are ignored
     * except for the stats tool's left and right keys.
     */
    protected void OnKeyDown(final KeyEvent event) {
        boolean statsX = false;
        if (event.getKeyCode() == STATSLEFT || event.getKeyCode() == STATSRIGHT) {
            statsX = true;
        }
        // For example, Ctrl+Z is dropped here rather than switching to the magnifier, while
        // Shift+Right still reaches the stats handling.
        if (event.getModifiers() != 0 && !statsX) {
            return;
        }
        handleKeyEvent(event.getKeyCode(), event.getModifiers());
    }

    /**
     * Tool keys are checked first and each returns at once. Arrow keys move the stats selection
     * only when tool 5 is active, and D, N and Enter act on the selection. Any other key is
     * recorded as a held modifier for the cursor.
     */
    public void handleKeyEvent(int keyCode, int modifiers) {
        if (keyCode == ARROW) {
            plotViewState.SetCurrentTool(3);
            plotManager.selectPlotTool(ARROW);
            return;
        }
        if (keyCode == ZOOM) {
            plotViewState.SetCurrentTool(0);
            plotManager.selectPlotTool(ZOOM);
            return;
        }
        if (keyCode == HAND) {
            plotViewState.SetCurrentTool(1);
            plotManager.selectPlotTool(HAND);
            return;
        }
        if (keyCode == CROSS) {
            plotViewState.SetCurrentTool(2);
            plotManager.selectPlotTool(CROSS);
            return;
        }
        // In the lite version S is not a tool key and falls through to being recorded as a
        // modifier.
        if (keyCode == STATS  && !GraphLinker.isLiteVersion() ) {
            plotViewState.SetCurrentTool(5);
            plotManager.selectPlotTool(STATS);
            return;
        }

        if ((keyCode == KeyEvent.VK_UP ||
                keyCode == KeyEvent.VK_DOWN ||
                keyCode == KeyEvent.VK_LEFT ||
                keyCode == KeyEvent.VK_RIGHT) &&
                (plotViewState.getCurrentTool() == 5)) {
            plotViewState.moveStatsUpDown(keyCode, modifiers);
            return;
        }

        // D deselects everything, including the first selected pane's rows in the details and
        // points views.
        if (keyCode == KeyEvent.VK_D) {
            plotViewState.deSelectInDetails(plotViewState.view.GetSelectedPaneAtIndex(0));
            plotViewState.deSelectInPoints(plotViewState.view.GetSelectedPaneAtIndex(0));
            plotViewState.view.GlobalSelect(null, false);
            REFRESH();
            return;
        }

        
        // N steps the selection through the panes in order. No selection, or the view itself, goes
        // to pane 0, and the last pane goes back to the view; for example, with 3 panes, pane 2
        // selected gives the view.
        if (keyCode == KeyEvent.VK_N) {
            final LGPane sPane = plotViewState.view.IsSelected() ? plotViewState.view :
                                    plotViewState.view.GetSelectedPaneAtIndex(0);
            LGPane pane;

            plotViewState.view.GlobalSelect(null, false);
            if (sPane == null) {
                pane = plotViewState.view.GetPaneAtIndex(0);
                pane.SetSelectedFlag(true);
            } else if (sPane == plotViewState.view) {
                pane = plotViewState.view.GetPaneAtIndex(0);
                pane.SetSelectedFlag(true);
            } else {
                // If the selected pane is not found in the list, the loop ends with nothing
                // selected, because GlobalSelect already cleared the selection.
                for (int i = 0; i < plotViewState.view.GetNumPanes(); i ++) {
                    if (sPane == plotViewState.view.GetPaneAtIndex(i) ) {
                        if (i == plotViewState.view.GetNumPanes() - 1) {
                            plotViewState.view.SetSelectedFlag(true);
                            REFRESH();
                            return;
                        }
                        pane = plotViewState.view.GetPaneAtIndex(i + 1);
                        pane.SetSelectedFlag(true);
                        plotViewState.deSelectInDetails(sPane);
                        plotViewState.deSelectInPoints(sPane);                        
                        plotViewState.doSelectionInPoints(pane);
                        plotViewState.doSelectionInDetails(pane);
                        REFRESH();
                        return;
                    }
                }
            }
            REFRESH();
            return;
        }
        
        
        if (keyCode == KeyEvent.VK_ENTER) {
            // Picks the view if it is selected, else the first selected pane, else the view, so
            // the pane passed on is never null.
            final LGPane pane = plotViewState.view.IsSelected() ? plotViewState.view :
                                plotViewState.view.GetSelectedPaneAtIndex(0) != null ?
                                plotViewState.view.GetSelectedPaneAtIndex(0) : plotViewState.view;

            if (pane != null) openDialogs(pane);
            return;
        }


        // These flags feed SetCursorState; OnKeyUp clears the flag for every released key.
        plotViewState.SetModifierFlag(keyCode, true);
        plotViewState.SetCursorState();
    }


    /**
     * Handles a key release in the plot control: copy, paste and delete
     * of the selected series with the selection tool.
     */
    protected void OnKeyUp(final KeyEvent event) {

        plotViewState.SetModifierFlag(event.getKeyCode(), false);
        plotViewState.SetCursorState();
        focusPending = false;
        if (plotViewState.mCurrTool == 3  ) {

            // The modifiers must equal the shortcut mask exactly, so for example Ctrl+Shift+C does
            // not copy.
            if ( event.getKeyCode() == KeyEvent.VK_C &&
                    event.getModifiers() == Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) {
                System.out.println("Copying selected series: from PlotControl.OnKeyUp");
                copySelectedSeries();
                return;
            }

            if ( event.getKeyCode() == KeyEvent.VK_V &&
                    event.getModifiers() == Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) {
                plotManager.updateLabelText(graphingBundle.getString("pasting.series"));
                pasteSeriesIfAvailable();
                return;
            }

            if ( event.getKeyCode() == KeyEvent.VK_DELETE ) {
                System.out.println("Removing selected series: from PlotControl.OnKeyUp");
                // Uses the same path as the Remove menu item, with a null sender and event, which
                // RemoveItem_Click does not read.
                RemoveItem_Click(null, null);
            }

        }
    }

    protected void onMouseEnter(MouseEvent event) {
        // Takes keyboard focus on hover, but only while the parent window is active, so the tool
        // keys work without a click first.
        if(plotManager.getParent().isActive()){
            System.out.println("focusing...");
            this.requestFocus();
        }
    }

    protected void OnLoad() {
        REFRESH();
    }

    public void markPointInTable(final double timeAxisLocation){
        scrollToCenter(m_table, timeAxisLocation);
    }

    /**
     * The time axes follow the row selected in the points table: a row outside the shown span
     * recentres them on its time, the span kept. With redraw the plot is drawn again.
     */
    public void updateViewToMatchTable(final boolean redraw) {
        if (m_table == null || tableSeriesGroup == null || m_table.getSelectedRow() < 0)
            return;
        // The row after the selected one is used, clamped to the last point. For example, with 50
        // points, row 10 gives index 11 and row 49 gives min(50, 49) = 49.
        final double time = tableSeriesGroup.GetTimeAtIndex(Math.min(m_table.getSelectedRow() + 1, tableSeriesGroup.GetTotalPoints() - 1));
        final ListIterator iter = plotViewState.view.getPanes().listIterator();
        while (iter.hasNext()) {
            final Object pane = iter.next();
            if (pane instanceof LGAbsTimeAxis) {
                final LGAbsTimeAxis axis = (LGAbsTimeAxis) pane;
                final double[] bounds = new double[2];
                axis.GetRealBounds(bounds);
                // Times strictly inside the current bounds leave the axis alone; a time exactly on
                // a bound is also recentred.
                if (time <= bounds[0] || time >= bounds[1]) {
                    final double half = Math.abs(bounds[1] - bounds[0]) / 2;
                    axis.SetRealBounds(time - half, time + half);
                    plotViewState.view.UpdateSeriesToAxisBounds(axis);
                }
            }
        }
        if (redraw)
            REFRESH();
    }

    /**
    * Scrolls the specified row to the center of its enclosing viewport, if possible.
    */
    public void scrollToCenter(final JTable table, final double timeAxisLocation) {

        if (table == null){
            return;
        }
        if (!(table.getParent() instanceof JViewport)){
            m_Linker.writeLoggingMessage("No Viewport found");
            return;
        }
        Rectangle viewRect, rowRect;
        JViewport viewport = (JViewport)table.getParent();
        viewport.setVisible(false);
        // -1 means no row exists for the time, so neither scrolling nor selection happens.
        int rowIndex = tableSeriesGroup.GetIndexAtTime(timeAxisLocation);
        if (rowIndex != -1) {
            // This rectangle is relative to the table where the
            // northwest corner of cell (0,0) is always (0,0).
            rowRect = table.getCellRect(rowIndex, 0, true);

            // The location of the view relative to the table
            viewRect = viewport.getViewRect();

            // Translate the cell location so that it is relative
            // to the view, assuming the northwest corner of the
            // view is (0,0)
            rowRect.setLocation(rowRect.x - viewRect.x,
            rowRect.y - viewRect.y);

            // Calculate location of rowRect if it were at the
            // center of view
            int centerX = (viewRect.width - rowRect.width) / 2;
            int centerY = (viewRect.height - rowRect.height) / 2;

            // Fake the location of the cell so that scrollRectToVisible
            // will move the cell to the center
            if (rowRect.x < centerX){
                // A negative offset pushes the target rectangle above the view so
                // scrollRectToVisible scrolls up. For example, view height 400, row height 20 and
                // row y 50 give centerY 190, the rectangle moves to y -140, and after scrolling up
                // by 140 the row sits at 190.
                centerX = -centerX;
            }

            if (rowRect.y < centerY){
                centerY = -centerY;
            }

            rowRect.translate(centerX, centerY);

            // Scroll the area into view.
            viewport.scrollRectToVisible(rowRect);
            table.changeSelection(rowIndex, 0, false, false);
        }
        viewport.setVisible(true);
    }

    //////////////////////////
    // Plot zooming methods
    //////////////////////////
    public void zoomIn(){
        String strZoomIn = commandNameBundle.getString("zoom.in");
        Command zoomInCommand = new ViewScaleCommand(strZoomIn, this, 4);
        zoomInCommand.execute();
        if(zoomInCommand.isValid()){
            setDirtyPlot(true);
            m_CommandManager.add(zoomInCommand);
        }
        REFRESH();
    }

    public void zoomOut(){
        String strZoomOut = commandNameBundle.getString("zoom.out");
        Command zoomOutCommand = new ViewScaleCommand(strZoomOut, this, 5);
        zoomOutCommand.execute();
        if(zoomOutCommand.isValid()){
            setDirtyPlot(true);
            m_CommandManager.add(zoomOutCommand);
        }
        REFRESH();
    }

    //////////////////////////
    // Plot Tool methods
    //////////////////////////
    public void RestorePlot(){
        LGPane pane;
        //fix pan/zoom view
        final ArrayList paneList = plotViewState.view.getPanes();
        final ListIterator iter = paneList.listIterator();
        while (iter.hasNext()) {
            pane = (LGPane)iter.next();
            if (pane instanceof LGSeries) {
                ((LGSeries)pane).CalcBaseBounds();
            }
        }
        Restore();
        REFRESH();
    }

    /**
     * Abandons any gesture in progress: all timers stop, the selection is cleared and every key
     * and mouse flag is reset, so nothing half done is recorded. A pending marquee zoom is
     * discarded, and only then is a refresh needed.
     */
    public void SetPlotTool(final int myTool) {
        boolean refreshNeeded = false;
        if (MarqueeRedrawTimer.isRunning())
            refreshNeeded = true;
        handDragTimer.stop();
        magnifierTimer.stop();
        slowZoomTimer.stop();
        MarqueeRedrawTimer.stop();
        labelDragTimer.stop();
        plotViewState.view.GlobalSelect(null, false);

        plotViewState.mControl = false;
        plotViewState.mShift = false;
        plotViewState.mSpace = false;
        plotViewState.mXKey = false;
        plotViewState.mZKey = false;
        plotViewState.mMouseDown = false;
        plotViewState.mRMouseDown = false;
        if(refreshNeeded)
            REFRESH();
        plotViewState.SetCurrentTool( myTool );
    }

    public void PrintPlot(final PrintEvent myPrintEvent) {
    }

    //////////////////////////
    // Drawing
    //////////////////////////
    public void DrawPlot(Graphics2D graphics2D, final Rectangle rectangle) {
        if(plotViewState != null)
        {
            logger.debug("Drawing plot: " + getPlotDescription());
            plotViewState.SetGraphics(graphics2D);

            final int right = rectangle.x + rectangle.width;
            final int bottom = rectangle.y + rectangle.height;

            plotViewState.ClearPlotFrame(rectangle.x, rectangle.y, right, bottom);

            if( plotViewState.isXHairPending() ){
                m_Linker.writeLoggingMessage("Calling DrawCrosshair");
                plotViewState.DrawCrosshair();
            }

            logger.debug("Checking for signed series");
            int signLabelLength = 0;
            final SeriesGroup sg = plotViewState.view.GetSeriesGroup();

            boolean signFlag = false;

            // Looks for any signed series; the first one found is enough.
            for (int i = 0; i < sg.GetNumSeries(); ++i) {
                LGSeries seriesA = sg.GetSeriesAtIndex(i);

                if(seriesA.isSigned){
                    signFlag = true;
                    break;
                }
            }
            if(signFlag){
                // leave room on the right for the sign label
                signLabelLength = graphics2D.getFontMetrics().getAscent() + 6;
            }

            logger.debug("Drawing plotViewState");
            // LGPixRect is given left, top, bottom and then the right edge less the sign space, in
            // that order.
            plotViewState.Draw(new LGPixRect(rectangle.x, rectangle.y, bottom, right - signLabelLength ));
        }
        else
        {
            // Without view state, a black cross from corner to corner marks the panel as blank.
            logger.debug("plotViewState is null; blanking panel");
            final Paint oldColor = graphics2D.getPaint();
            graphics2D.setPaint(Color.black);
            graphics2D.draw(new Line2D.Double(rectangle.x, rectangle.y, rectangle.x + rectangle.width -1, rectangle.y + rectangle.height -1));
            graphics2D.draw(new Line2D.Double(rectangle.x, rectangle.y + rectangle.height -1, rectangle.x + rectangle.width -1, rectangle.y ));
            graphics2D.setPaint(oldColor);
        }
    }

        //////////////////////////
        // Data Methods
        //////////////////////////
    public void BuildView(String title){
        plotViewState.BuildView(title);
    }

    public void AddRFPointToView(int groupIndexParam, double timeVal, double dataVal, String rfStr ) {
        plotViewState.AddRFPointToView(groupIndexParam, timeVal, dataVal, rfStr);
    }

    /**
     * Unlike RestorePlot, this neither recomputes base bounds nor refreshes.
     */
    public void Restore(){
        plotViewState.RestorePlot();
    }

    public void SmartScale(){
        plotViewState.SmartScale();
        REFRESH();
    }

    //////////////////////////
    // Misc Methods
    //////////////////////////
    public void REFRESH() {
        repaintNeeded = true;
        repaint();
    }

    /**
     * Renders a fresh antialiased image at the control's size. The component graphics is obtained
     * only to be disposed. The selection is cleared before drawing and is not restored afterwards.
     */
    public Image GetBitmap(){
        Graphics2D g2d = (Graphics2D) this.getGraphics();

        Image img = createImage(this.getWidth(), this.getHeight());

        //release the component graphics
        g2d.dispose();

        g2d = (Graphics2D) img.getGraphics();

        g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

        plotViewState.view.GlobalSelect(null, false);
            DrawPlot(g2d, new Rectangle(0, 0, this.getWidth(), this.getHeight()));

        g2d.dispose();
        return img;
    }

    // rescales the value axis of every state series to its state bounds
    public void rescaleAllStateSeries(){
      final ArrayList paneList = plotViewState.view.getPanes();
      LGPane pane;
      int cnt = 0;
      ListIterator iter = paneList.listIterator();
      while (iter.hasNext()){
        pane = (LGPane)iter.next();
        if (pane instanceof LGSeries && ((LGSeries)pane).GetSpecialCase(0)){
            cnt++;
            final LGSeries series = (LGSeries)pane;
            final LGValueAxis val = (LGValueAxis)series.GetAxis(1);
            double[] bounds = {0.0, 0.0};
            Integer integer = new Integer(cnt);
            plotViewState.view.SemiSmartPickStateBounds(bounds, integer);

            // The axis is unlocked just for SetRealBounds and locked again afterwards, so it ends
            // locked whether or not it was locked before.
            val.setLocked(false);
            val.SetRealBounds(bounds[0], bounds[1]);
            val.setLocked(true);
            plotViewState.view.UpdateSeriesToAxisBounds(val);
        }
      }
      plotViewState.view.UnionAll();
    }

    /**
     * Only a selected series is copied, and nothing is copied in applet mode. A new LGSeries built
     * from the selection replaces the contents of the manager's shared list, which then holds that
     * one series.
     */
    public void copySelectedSeries() {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        LGPane pane = plotViewState.view.GetSelectedPaneAtIndex(0);
        if(  pane instanceof LGSeries ) {
            if (!GraphLinker.IS_APPLET ) {
                LGSeries seriesCopy = new LGSeries( (LGSeries)pane );
                m_Linker.writeLoggingMessage("Copying series: "+seriesCopy.getName());
                plotManager.m_copiedSeries.clear();
                plotManager.m_copiedSeries.removeAll(plotManager.m_copiedSeries);
                plotManager.m_copiedSeries.add(seriesCopy);
            }
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Ignored while m_PasteFlag is set. Otherwise a fresh copy of the stored series is added (type
     * 2), so the same stored series can be pasted more than once. The PasteResetTask thread starts
     * in every case.
     */
    public void pasteSeriesIfAvailable() {
        if (m_PasteFlag) return;
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        m_PasteFlag = true;

        if (plotManager.m_copiedSeries.size() > 0) {
            if (!GraphLinker.IS_APPLET) {
                LGSeries seriesCopy = new LGSeries((LGSeries)plotManager.m_copiedSeries.get(0));

                final String strAddRemoveCmdName = commandNameBundle.getString("paste.series");
                Command pasteCommand = new AddRemoveSeriesCommand(strAddRemoveCmdName,
                        seriesCopy,
                        this,
                        2);

                pasteCommand.execute();
                if (pasteCommand.isValid()) {
                    setDirtyPlot(true);
                    m_CommandManager.add(pasteCommand);
                }
			    REFRESH();
			    
			    seriesCopy.m_HOBOseries.getOMName();
                
            } else
                plotManager.updateLabelText("Ready.");
        } else{
            plotManager.updateLabelText("Ready.");
        }

        // finish the paste on a separate thread
        Thread t = new Thread(new PasteResetTask(this));
        t.start();

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /////////////////////////
    // Popup menuitems
    /////////////////////////
    public void RemoveItem_Click(Object sender, ActionEvent event) {
        LGPane pane = plotViewState.view.GetSelectedPaneAtIndex(0);
        if( pane instanceof LGSeries ) {
            final LGSeries series = (LGSeries)pane;
            final String strAddRemoveCmdName = commandNameBundle.getString("delete.series");
            Command removeCommand = new AddRemoveSeriesCommand(strAddRemoveCmdName,
                    series,
                    this,
                    1);
            removeCommand.execute();
            if(removeCommand.isValid()){
                setDirtyPlot(true);
                m_CommandManager.add(removeCommand);
            }
            REFRESH();
        }else if(pane instanceof LGLabel){
            LGLabel declabel = (LGLabel)pane;
            String str = commandNameBundle.getString("label.remove");
            LabelCommand labelCmd = new LabelCommand(str,
                                                     declabel,
                                                     this);
            labelCmd.setCommandType(3);
            labelCmd.execute();

            if(labelCmd.isValid()){
                setDirtyPlot(true);
                m_CommandManager.add(labelCmd);
            }
        }
    }

        // Right click menu item - CROP SERIES
        public void CropSeriesMenuItemClicked(Object sender, ActionEvent event) {

            final String strCmdName = commandNameBundle.getString("crop.series");
        Command cropSeriesCommand = new MergeCropSeriesCommand(strCmdName,
            plotManager.m_Parent, 2);

            cropSeriesCommand.execute();
            if(cropSeriesCommand.isValid()){
                setDirtyPlot(true);
                m_CommandManager.add(cropSeriesCommand);
            }
        }

    /**
     * Opens the filter dialog for the selected series and reads its result straight after
     * setVisible. A progress dialog is shown only while FilterSeries runs. With no series
     * selected, it shows a warning instead.
     */
    public void filterSeriesMenuItemClicked(Object sender, ActionEvent event){
        LGPane pane = plotViewState.view.GetSelectedPaneAtIndex(0);
        if(pane instanceof LGSeries){
            SeriesFilterDialog dialog = plotManager.createFilterDialog((LGSeries)pane, true);
            dialog.setVisible(true);
            if (dialog.m_bOKClicked) {
                plotManager.getParent().m_ProgressDialog = m_Linker.showGenericProgressDialog(plotManager.getParent(),
                        false, graphingBundle.getString("filtering.series"), graphingBundle.getString("generating.filtered.series.please.wait"));

                plotViewState.FilterSeries((LGSeries)pane, dialog.baseInterval,
                                            dialog.filters, dialog.multiplier,
                                            dialog.m_seriesName);
            }
            REFRESH();
            // Checked on both paths, so a progress dialog left on the parent from elsewhere is
            // also closed.
            if (plotManager.getParent().m_ProgressDialog != null) {
                plotManager.getParent().m_ProgressDialog.dispose();
                plotManager.getParent().m_ProgressDialog = null;
            }
        }else{
            String message = graphingBundle.getString("select.series.first");
            JOptionPane.showMessageDialog(plotManager.getParent(), message,
                    graphingBundle.getString("warning"), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * The pane may be null or not a series; preparePopupMenu enables this item only when a series
     * is selected.
     */
    public void markPointsMenuItemClicked(boolean selected){
        LGPane pane = plotViewState.view.GetSelectedPaneAtIndex(0);
        final String strCmdName = commandNameBundle.getString("toggle.point.markers");

        ToggleCommandForSpecificPane markPointCommand = new ToggleCommandForSpecificPane(strCmdName, pane, selected);
        markPointCommand.execute();
        if(markPointCommand.isValid()){
            setDirtyPlot(true);
            getCommandManager().add(markPointCommand);
        }

        REFRESH();
    }

    /**
     * Type 2 sends the series back and SendToFrontMenuItem_Click uses type 1. The crosshair is
     * redrawn for the new order whenever a crosshair command has ever been created here, not only
     * when one is showing.
     */
    public void SendToBackMenuItem_Click(Object sender, ActionEvent event) {
        LGPane pane = plotViewState.view.GetSelectedPaneAtIndex(0);

        final String strSendBackMenuItemCmdName = commandNameBundle.getString("send.series.back");
        Command sendToBackCommand = new SeriesIndexCommand(strSendBackMenuItemCmdName,
                pane,
                plotViewState,
                2);

        sendToBackCommand.execute();
        if(sendToBackCommand.isValid()){
            setDirtyPlot(true);
            getCommandManager().add(sendToBackCommand);
            if(crosshairCommand != null){
                // redraw the crosshair for the new series order
                plotViewState.view.restoreCrosshair(plotViewState.view.getCrosshairProperties(), plotViewState);
            }
        }
    }

    public void SendToFrontMenuItem_Click(Object sender, ActionEvent event) {
        LGPane pane = plotViewState.view.GetSelectedPaneAtIndex(0);

        final String strSendFrontMenuItemCmdName = commandNameBundle.getString("bring.series.fornt");
        Command sendToFrontCommand = new SeriesIndexCommand(strSendFrontMenuItemCmdName,
                pane,
                plotViewState,
                1);
        sendToFrontCommand.execute();
        if(sendToFrontCommand.isValid()){
            setDirtyPlot(true);
            getCommandManager().add(sendToFrontCommand);
            if(crosshairCommand != null){
                // redraw the crosshair for the new series order
                plotViewState.view.restoreCrosshair(plotViewState.view.getCrosshairProperties(), plotViewState);
            }
        }
    }

    /**
     * Toggles against the view's current legend state; legend toggles use type 5 and title toggles
     * type 4.
     */
    public void ShowLegendMenuItem_Click(Object sender, ActionEvent event) {
        String showLegendMenu = commandNameBundle.getString("toggle.show.legend");

        Command showLegendItemCommand = new ToggleCommand(showLegendMenu,
                plotViewState.view,
                !plotViewState.view.isShowLegend(), plotManager.m_Parent,
                5);
        showLegendItemCommand.execute();
        if(showLegendItemCommand.isValid()){
            setDirtyPlot(true);
            m_CommandManager.add(showLegendItemCommand);
        }
        REFRESH();

    }

    public void ShowTitleMenuItem_Click(Object sender, ActionEvent event) {
        String showTitleMenu = commandNameBundle.getString("toggle.show.title");

        Command showTitleCommand = new ToggleCommand(showTitleMenu,
                plotViewState.view,
                !plotViewState.view.isShowTitle(), plotManager.m_Parent,
                4);
        showTitleCommand.execute();
        if(showTitleCommand.isValid()){
            setDirtyPlot(true);
            m_CommandManager.add(showTitleCommand);
        }

        REFRESH();
    }


    /**
     * Clears the first selected pane from the details and points views as well as in the plot, the
     * same as the D key.
     */
    public void DeselectAllMenuItem_Click(Object sender, ActionEvent event) {
        LGPane pane = plotViewState.view.GetSelectedPaneAtIndex(0);
        plotViewState.deSelectInDetails(pane);
        plotViewState.deSelectInPoints(pane);
        plotViewState.view.GlobalSelect(null, false);
        REFRESH();
    }

    public void RemoveCrosshairMenuItem_Click(Object sender, ActionEvent event) {
        String removeCrosshair = commandNameBundle.getString("remove.crosshair");

        // Replaces crosshairCommand, so later send-to-front or send-to-back calls still see a
        // non-null command after removal.
        crosshairCommand = new CrosshairCommand(removeCrosshair,plotViewState);
        crosshairCommand.setCommandType(5);
        crosshairCommand.execute();

        if (sender == null && event == null) {
            // Called without a menu event: the caller keeps track of the crosshair itself
            logger.debug("Remove Crosshair Marker; no need to store command because this method was called "
                +"from MilebexFrame.ChangeUnits() acrion, and the ChangeUnits command is responsible for saving"
                +"the crosshair marker.");
        } else {
            // Called from the menu item; the command is recorded to keep undo-redo in sync
            logger.debug("checking if command is valid and storing it accordingly.");
            if (crosshairCommand.isValid()) {
                setDirtyPlot(true);
                m_CommandManager.add(crosshairCommand);
            }
        }
        REFRESH();
    }

    /**
     * Type 4 removes the subset stats; a fresh command replaces the shared one.
     */
    public void RemoveStatsMenuItem_Click(Object sender, ActionEvent event) {
        String strRemoveStatsTool = commandNameBundle.getString("stats.tool.remove");

        statsToolCommand = new StatsToolCommand(strRemoveStatsTool, this);
        statsToolCommand.setCommandType(4);
        statsToolCommand.execute();
        if (statsToolCommand.isValid()) {
            setDirtyPlot(true);
            m_CommandManager.add(statsToolCommand);
        }
        REFRESH();
    }

    /**
     * Tool 4 cannot be chosen by any key, so it blocks the usual tools while the copy thread runs,
     * and the thread is given the previous tool.
     */
    public void CopyPlotMenuItem_Click(Object sender, ActionEvent event) {
        plotManager.updateLabelText(graphingBundle.getString("copying.plot.to.clipboard"));
        plotManager.getParent().repaint();

        int currentTool = plotViewState.getCurrentTool();
        plotViewState.SetCurrentTool(4);

        // finish the copy on a separate thread, which gets the previous tool back
        Thread t = new Thread(new CopyPlotCompletionTask(this, currentTool));
        t.start();
    }

    /**
     * The control itself is placed on the clipboard; the image is drawn in getTransferData when
     * the data is requested, not here.
     */
    public void transferPlotToClipBoard() {
        Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        PlotControl imgTransfer = this;
        systemClipboard.setContents(imgTransfer, new MyClipboardOwner());
    }

    public void copySeriesMenuItem_Click(Object sender, ActionEvent event) {
        copySelectedSeries();
    }

    public void pasteSeriesMenuItem_Click(Object sender, ActionEvent event) {
        pasteSeriesIfAvailable();
    }

    /**
     * With a null series, the label attaches to the series FindNearestSeries finds from the last
     * recorded mouse point, passing 26. The label is placed at that point and added with type 1.
     */
    public void addLabel(LGSeries series){
        final String strLabel = graphingBundle.getString("my.label");

        if(series == null){
            series = plotViewState.view.FindNearestSeries(plotViewState.mCurrPixPt.x, plotViewState.mCurrPixPt.y, 26);
        }
        LGLabel declabel = new LGLabel(this, strLabel, new LGPixPoint(new Point(plotViewState.mCurrPixPt.x, plotViewState.mCurrPixPt.y)), series);

        String str = commandNameBundle.getString("label.add");

        LabelCommand labelCmd = new LabelCommand(str,
                                                 declabel,
                                                 this);
        labelCmd.setCommandType(1);
        labelCmd.execute();

        if(labelCmd.isValid()){
            setDirtyPlot(true);
            m_CommandManager.add(labelCmd);
        }
    }

    //////////////////////////////////////
    // implements Tranferable methods
    //////////////////////////////////////

    //Returns an array of DataFlavor objects indicating the flavors the data can be provided in.
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // Only the standard image flavor is offered.
        final DataFlavor[] imgFlavors = {DataFlavor.imageFlavor};
        return imgFlavors;
    }

    //Returns whether or not the specified data flavor is supported for this object.
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        final DataFlavor[] imgFlavors = getTransferDataFlavors();

        for (int i = 0; i < imgFlavors.length; i++) {
            // Compares by reference against the shared imageFlavor constant, not with equals.
            if (flavor == imgFlavors[i]) {
                 return true;
            }
        }

        return false;
    }

    //If the data was requested in a supported DataFlavor, returns the plot image;
    // otherwise, returns an empty object
    @Override
    public Object getTransferData(DataFlavor flavor) {
        // Drawn at the control's size with no antialiasing and with the selection left as it is,
        // unlike GetBitmap.
        if (flavor == DataFlavor.imageFlavor) {
            final Image img = createImage(getWidth(), getHeight());
            DrawPlot((Graphics2D)img.getGraphics(), new Rectangle(getWidth(), getHeight()));
            return img;
        } else {
            // Any other flavor gets a plain Object instead of an exception.
            return new Object();
        }
    }

    /////////////////////////////////////////
    // implements ClipboardOwner methods
    /////////////////////////////////////////
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

     /**
     * Reorders the current points data for columns(series)
     **/
     public void reorderPointsTable(LGSeries series, boolean toFront) {
        // Event series columns are kept after all other series columns. numSeriesColumns becomes
        // the position of the first event column, or the full length when there is none.
        int updIndex                     = 0;
        int[] myColumnIds                = getColumnIds();
        int numSeriesColumns             = myColumnIds.length;
        LGSeries eventSeries             = null;

        // find the start of all EVENT _series
        for(int i=0; i <  myColumnIds.length; i++) {
            eventSeries = plotViewState.view.GetSeriesGroup().GetSeriesAtIndex(myColumnIds[i]);
             if(eventSeries.GetSpecialCase(2)) {
                numSeriesColumns = i;
                break;
            }
        }
        // For example, with columnIds [0,1,2,3] and only 3 an event series, numSeriesColumns is 3.
        // Front gives 0 for ordinary series and 3 for the event series, while back gives 2 for
        // ordinary series and 3, the last column, for the event series.
        int seriesColumnIndex = series.GetGroupIndex();
        if(toFront){
	        updIndex = 0;
	        // if this is an EVENT series
		    if (series.GetSpecialCase(2)) {
		        updIndex = numSeriesColumns;
		    }
	     }else{
	        // the updated index is the second last column, events are always at the end.
	        updIndex = numSeriesColumns - 1;

	        // if this is an EVENT series
		    if (series.GetSpecialCase(2)) {
		        updIndex = getColumnIds().length - 1;
 		    }
        }

        // The flag is raised only for the duration of the move. Both indices are shifted by 2, so
        // table columns 0 and 1 are treated as not being series columns.
        plotManager.m_bMovingColumns = true;
        getTable().moveColumn(getSeriesColumnIndex(seriesColumnIndex) + 2, updIndex + 2 );
        plotManager.m_bMovingColumns = false;
    }

    public void reorderPointsTableRestore(LGSeries series, boolean toFront, int origIndex,
            int updatedIndex)  {
        // Moves the column found for origIndex back to updatedIndex, with the same shift by 2 and
        // the same flag around the move.
        plotManager.m_bMovingColumns = true;
        getTable().moveColumn(getSeriesColumnIndex(origIndex) + 2, updatedIndex + 2 );
        plotManager.m_bMovingColumns = false;
    }

    /**
     * Returns the position of the group index in the column ids. An absent index also yields 0,
     * the same as the first column.
     */
    public int getSeriesColumnIndex(int seriesGrpIndex) {
        int[] myColumnIds = getColumnIds();
        for(int i =0; i < myColumnIds.length; i++) {
            //remember that even cols are not added to the array!
            // both seriesIndex and columnIds are 0 relative.
            if(myColumnIds[i] == seriesGrpIndex) {
                return i;
            }
        }
        return 0;
    }

    public void setTableSeriesGroup(TimeUnionSeriesGroup group) {
        this.tableSeriesGroup = group;
    }

    /**
     * Works on the first selected pane; with none selected it selects and uses the view. Labels
     * are edited through a LabelCommand (type 2), while every other pane type gets a
     * PaneFormatCommand titled by its kind.
     */
    public void openDialogs(){
        LGPane pane = plotViewState.view.GetSelectedPaneAtIndex(0);
        if (pane == null) {
            plotViewState.view.SetSelectedFlag(true);
            pane = plotViewState.view;
        }
        String title = "";

        if(pane instanceof LGLabel){
            String labelTxt = commandNameBundle.getString("label.edit");
            LabelCommand labelCmd = new LabelCommand(labelTxt, pane, this);
            labelCmd.setCommandType(2);
            labelCmd.execute();

            if(labelCmd.isValid()){
                setDirtyPlot(true);
                m_CommandManager.add(labelCmd);
            }
            return;
        }
        else if(pane instanceof LGView){
            title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"),
            commandNameBundle.getString("view"));
        }
        else if(pane instanceof LGTitle){
            title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"),
            commandNameBundle.getString("title"));
        }
        else if(pane instanceof LGLegend){
            title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"),
            commandNameBundle.getString("legend"));
        }
        else if(pane instanceof LGTimeAxis){
            title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"),
            commandNameBundle.getString("time.axis"));
        }
        else if(pane instanceof LGValueAxis){
            title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"),
            commandNameBundle.getString("value.axis"));
        }
        else if(pane instanceof LGSeries){
            title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"),
            commandNameBundle.getString("series"));
        }
        else{
            title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"),
            commandNameBundle.getString("pane"));
        }


        Command paneFormatCommand = new PaneFormatCommand(title, pane,
                                                          plotViewState.view, plotManager);
        ((PaneFormatCommand)paneFormatCommand).setPlotControl(plotViewState.getPlotControl());

        paneFormatCommand.execute();
        if(paneFormatCommand.isValid()){
            setDirtyPlot(true);
            m_CommandManager.add(paneFormatCommand);
        }
    }
    
    /**
     * Same dialog as the no-argument version, except that a label here also goes through
     * PaneFormatCommand with a label title instead of a LabelCommand.
     */
    public void openDialogs(LGPane pane) {
        if (pane == null) {
            plotViewState.view.SetSelectedFlag(true);
            pane = plotViewState.view;    
        }
        String title = "";
        
        if(pane instanceof LGView){
            title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"),
            commandNameBundle.getString("view"));
        }
        else if(pane instanceof LGTitle){
            title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"),
            commandNameBundle.getString("title"));
        }
        else if(pane instanceof LGLegend){
            title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"),
            commandNameBundle.getString("legend"));
        }
        else if(pane instanceof LGTimeAxis){
            title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"),
            commandNameBundle.getString("time.axis"));
        }
        else if(pane instanceof LGValueAxis){
            title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"),
            commandNameBundle.getString("value.axis"));
        }
        else if(pane instanceof LGSeries){
            title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"),
            commandNameBundle.getString("series"));
        }
        else if(pane instanceof LGLabel){
            title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"),
            commandNameBundle.getString("label"));
        }        
        else{
            title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"),
            commandNameBundle.getString("pane"));
        }

        Command paneFormatCommand = new PaneFormatCommand(title, pane,
                                                          plotViewState.view, plotManager);
        ((PaneFormatCommand)paneFormatCommand).setPlotControl(plotViewState.getPlotControl());

        paneFormatCommand.execute();
        if(paneFormatCommand.isValid()) {
            setDirtyPlot(true);
            m_CommandManager.add(paneFormatCommand);
        }
    }

    /**
     * With no control, the menu holds a single disabled "none" item. Otherwise it lists view
     * properties first and then one item per pane in pane order. The event axis is left out, and
     * unknown pane types get a disabled "???" item; menuItemActionPerformed relies on this order.
     */
    public static void SetupPlotPropertiesMenuItems(JMenu plotPropertiesMenu, PlotControl plotControl){
        if (plotControl != null){
            plotPropertiesMenu.removeAll();
        } else {
            JMenuItem menuItem = new JMenuItem(graphingBundle.getString("none") );
            menuItem.setEnabled(false);
            plotPropertiesMenu.removeAll();
            plotPropertiesMenu.add(menuItem);
            return;
        }
        LGView view = plotControl.plotViewState.view;
        LGPane pane;
        JMenuItem menu;

        menu = new JMenuItem(graphingBundle.getString("view.properties"));
        plotPropertiesMenu.add(menu);

        for (int i=0; i < view.GetNumPanes(); i++ ) {

            pane = view.GetPaneAtIndex(i);
            String string = "";

            // A pane with an empty name gets the generic properties label instead of its name.
            if (pane.getName().equals("")) {
                string = graphingBundle.getString("properties");
            } else {
                string = MessageFormat.format(graphingBundle.getString("0.properties"), pane.getName());
            }

            menu = null;
            if (pane instanceof LGSeries) {
                menu = new JMenuItem( MessageFormat.format(graphingBundle.getString("series.0"), string));
            }
            else if (pane instanceof LGAbsTimeAxis) {
                menu = new JMenuItem( MessageFormat.format(graphingBundle.getString("time.axis.0"), string));
            }
            else if (pane instanceof LGValueAxis) {
                LGValueAxis valueAx = (LGValueAxis)pane;
				if(valueAx.getName().equals(OPlotManager.EVENT_AXIS_NAME))
				    {
				       menu = null;
					}
					
				else
                menu = new JMenuItem(  MessageFormat.format(graphingBundle.getString("axis.0"), string));
            }
            else if (pane instanceof LGLegend) {
                menu = new JMenuItem(  MessageFormat.format(graphingBundle.getString("legend.0"), string));
            }
            else if (pane instanceof LGView) {
                menu = new JMenuItem(MessageFormat.format(graphingBundle.getString("view.0"), string));
            }
            else if (pane instanceof LGTitle) {
                menu = new JMenuItem(  MessageFormat.format(graphingBundle.getString("title.0"), string));
            }
            else if (pane instanceof LGLabel) {
                menu = new JMenuItem(  MessageFormat.format(graphingBundle.getString("label.0"), string));
            }
            else {
                menu = new JMenuItem("???");
                menu.setEnabled(false);
            }

            if (menu != null)
                plotPropertiesMenu.add(menu);
        }
    }

    /**
     * Radio items also fire when deselected, so only the newly selected unit acts. The command is
     * recorded on the manager of the top-most plot, which need not be this control.
     */
    public void convertSubMenuChanged(ActionEvent e,LGSeries lgSeries){
        JRadioButtonMenuItem jmi = (JRadioButtonMenuItem)e.getSource();
        if(jmi.isSelected()){
            String newUnits = jmi.getText();

            String str = commandNameBundle.getString("convert.series.units");

            ChangeSeriesUnitsCommand unitsCmd = new ChangeSeriesUnitsCommand(str,
                    plotManager,
                    plotViewState.view,
                    lgSeries,
                    newUnits);
            unitsCmd.execute();

            if(unitsCmd.isValid()){
                plotManager.getTopMostPlot().setDirtyPlot(true);
                plotManager.getTopMostPlot().
                        getCommandManager().add(unitsCmd);
            } else {
                convertLogger.debug("ChangeSeriesUnitsCommand is invalid; the command is not added to the undoStack.");
            }
        }
    }  // end convertSubMenuChanged(.)

    // rebuilds the plot properties submenu and hooks its items up
    static void setupPlotPropertiesMenu(PlotControl control) {
        // The rebuild creates new items each time, so every item gets exactly one listener and
        // listeners do not pile up across rebuilds.
        SetupPlotPropertiesMenuItems(control.plotPropertiesMenu, control);
        Component[] menuComponents = control.plotPropertiesMenu.getMenuComponents();
        for (int i = 0; i < menuComponents.length; i++) {
            if (menuComponents[i] instanceof JMenuItem) {
                JMenuItem item = (JMenuItem) menuComponents[i];
                item.addActionListener(new PlotPropertiesItemListener(control));
            }
        }
    }

    // updates the popup menu items for the currently selected pane
    static void preparePopupMenu(PlotControl control, Object source, PopupMenuEvent event) {
        // Run each time the popup opens: it labels the pane-properties item after the first
        // selected pane and enables each item for that pane's type and the current tool.
        LGPane pane = control.plotViewState.view.GetSelectedPaneAtIndex(0);
        if (pane != null) {
            control.panePropertiesMenuItem.setEnabled(true);
            control.panePropertiesMenuItem.setVisible(true);
            control.plotPropertiesMenu.setText(graphingBundle.getString("other.graph.items"));
            // An empty name falls back to the generic properties label.
            String string = !pane.getName().equals("") && pane.getName() != null
                    ? MessageFormat.format(graphingBundle.getString("0.properties"), pane.getName())
                    : graphingBundle.getString("properties1");
            if (pane instanceof LGSeries) {
                control.panePropertiesMenuItem.setText(MessageFormat.format(graphingBundle.getString("series.0"), string));
            } else if (pane instanceof LGAbsTimeAxis) {
                control.panePropertiesMenuItem.setText(MessageFormat.format(graphingBundle.getString("time.axis.0"), string));
            } else if (pane instanceof LGValueAxis) {
                control.panePropertiesMenuItem.setText(MessageFormat.format(graphingBundle.getString("axis.0"), string));
            } else if (pane instanceof LGLegend) {
                control.panePropertiesMenuItem.setText(MessageFormat.format(graphingBundle.getString("legend.0"), string));
            } else if (pane instanceof LGView) {
                control.panePropertiesMenuItem.setText(MessageFormat.format(graphingBundle.getString("view.0"), string));
            } else if (pane instanceof LGTitle) {
                control.panePropertiesMenuItem.setText(MessageFormat.format(graphingBundle.getString("title.0"), string));
            } else if (pane instanceof LGLabel) {
                control.panePropertiesMenuItem.setText(MessageFormat.format(graphingBundle.getString("label.0"), string));
            } else {
                control.panePropertiesMenuItem.setEnabled(false);
                control.panePropertiesMenuItem.setText("???");
            }
        } else {
            control.plotPropertiesMenu.setText(graphingBundle.getString("plot.properties"));
            control.panePropertiesMenuItem.setVisible(false);
            control.panePropertiesMenuItem.setText("???");
        }
        control.filterSeriesMenuItem.setEnabled(pane instanceof LGSeries);
        control.cropSeriesMenuItem.setEnabled(pane instanceof LGSeries || pane instanceof LGView);
        control.removeMenuItem.setEnabled(pane instanceof LGSeries);
        control.markPointsMenuItem.setEnabled(pane instanceof LGSeries);
        if (pane instanceof LGSeries) {
            control.markPointsMenuItem.setSelected(((LGSeries) pane).getShowPoints());
        } else {
            control.markPointsMenuItem.setSelected(false);
        }
        if (pane instanceof LGSeries) {
            LGSeries series = (LGSeries) pane;
            // A series that is both an event and a state series never offers unit conversion, and
            // any other series needs at least two unit options.
            if (series.GetSpecialCase(2) && series.GetSpecialCase(0)) {
                control.convertUnitsMenu.setEnabled(false);
            } else {
                String[] unitOptions = series.GetUnitOptions();
                if (unitOptions == null) {
                    control.convertUnitsMenu.setEnabled(false);
                } else if (unitOptions.length < 2) {
                    control.convertUnitsMenu.setEnabled(false);
                } else {
                    int currentUnitIndex = series.getCurrentUnitIndex();
                    new ButtonGroup();
                    // The submenu is rebuilt from the series' unit options each time, with the
                    // current unit pre-selected; each item passes the selected pane to its
                    // listener.
                    control.convertUnitsMenu.removeAll();
                    for (int i = 0; i < unitOptions.length; i++) {
                        JRadioButtonMenuItem item = new JRadioButtonMenuItem();
                        item.setText(unitOptions[i]);
                        if (i == currentUnitIndex) {
                            item.setSelected(true);
                        }
                        item.addActionListener(new ConvertUnitsItemListener(control, pane));
                        control.convertUnitsMenu.add(item);
                    }
                    control.convertUnitsMenu.setEnabled(true);
                }
            }
        } else {
            control.convertUnitsMenu.setEnabled(false);
        }
        control.sendToBackMenuItem.setEnabled(pane instanceof LGSeries);
        control.bringToFrontMenuItem.setEnabled(pane instanceof LGSeries);
        // Crosshair and stats removal are enabled only when something exists to remove.
        control.removeCrosshairMenuItem.setEnabled(control.plotViewState.view.GetPointIndicatorFlag());
        control.removeStatsMenuItem.setEnabled(control.isStatsShowing());
        control.selectNoneMenuItem.setEnabled(control.plotViewState.view.GetSelectedPaneAtIndex(0) != null);
        control.ShowLegendMenuItem.setSelected(control.plotViewState.view.isShowLegend());
        control.ShowTitleMenuItem.setSelected(control.plotViewState.view.isShowTitle());
        // Copy, paste and remove are offered only with the selection tool; otherwise all three are
        // disabled below. Labels can be removed but not copied.
        if (control.plotViewState.mCurrTool == 3) {
            if (pane instanceof LGSeries) {
                LGSeries series = (LGSeries) pane;
                control.copySeriesMenuItem.setText(MessageFormat.format(graphingBundle.getString("copy.series.0"), series.getName()));
                control.copySeriesMenuItem.setEnabled(true);
                control.removeMenuItem.setEnabled(true);
            } else if (pane instanceof LGLabel) {
                control.removeMenuItem.setEnabled(true);
            } else {
                control.copySeriesMenuItem.setText(graphingBundle.getString("copy.series"));
                control.copySeriesMenuItem.setEnabled(false);
                control.removeMenuItem.setEnabled(false);
            }
            // Paste is enabled whenever the manager holds a copied series, whichever plot it was
            // copied from.
            if (control.plotManager.m_copiedSeries.size() > 0) {
                control.plotManager.m_copiedSeries.get(0);
                control.pasteSeriesMenuItem.setText(commandNameBundle.getString("paste.series"));
                control.pasteSeriesMenuItem.setEnabled(true);
                return;
            }
            control.pasteSeriesMenuItem.setText(graphingBundle.getString("paste.series"));
            control.pasteSeriesMenuItem.setEnabled(false);
            return;
        }
        control.copySeriesMenuItem.setEnabled(false);
        control.pasteSeriesMenuItem.setEnabled(false);
        control.removeMenuItem.setEnabled(false);
    }

    // handles the pane properties, scale and plot properties menu items
    static void menuItemActionPerformed(PlotControl control, Object source, ActionEvent event) {
        if (source.equals(control.panePropertiesMenuItem)) {
            control.openDialogs();
            return;
        }
        if (source == control.fullScaleMenuItem) {
            String strFullScale = commandNameBundle.getString("full.scale");
            Command fullScaleCommand = new ViewScaleCommand(strFullScale, control, 6);
            fullScaleCommand.execute();
            if (fullScaleCommand.isValid()) {
                control.setDirtyPlot(true);
                control.getCommandManager().add(fullScaleCommand);
            }
            return;
        }
        if (source == control.smartScaleMenuItem) {
            String strSmartScale = commandNameBundle.getString("smart.scale");
            Command smartScaleCommand = new ViewScaleCommand(strSmartScale, control, 7);
            smartScaleCommand.execute();
            if (smartScaleCommand.isValid()) {
                control.setDirtyPlot(true);
                control.getCommandManager().add(smartScaleCommand);
            }
            return;
        }
        if (source instanceof JMenuItem) {
            // the first item is the view, the others follow the panes; the event axis has no item
            int paneIndex = 0;
            Component[] menuComponents = control.plotPropertiesMenu.getMenuComponents();
            for (int i = 0; i < menuComponents.length; i++) {
                if (menuComponents[i] instanceof JMenuItem) {
                    LGView view = control.plotViewState.view;
                    // For example, panes [series, event axis, value axis] give items view, series
                    // and value axis. The third item first maps to the event axis, is skipped to
                    // index 2 and reaches the value axis. Only one event axis in a row is skipped.
                    LGPane pane = paneIndex == 0 ? view : view.GetPaneAtIndex(paneIndex - 1);
                    if (pane instanceof LGValueAxis
                            && ((LGValueAxis) pane).getName().equals(OPlotManager.EVENT_AXIS_NAME)) {
                        paneIndex++;
                        pane = paneIndex == 0 ? view : view.GetPaneAtIndex(paneIndex - 1);
                    }
                    JMenuItem item = (JMenuItem) menuComponents[i];
                    if (item.equals(source)) {
                        // The submenu is cleared before the dialog opens; the loop goes on over
                        // the array taken before the clear.
                        control.plotPropertiesMenu.removeAll();
                        control.openDialogs(pane);
                    }
                    paneIndex++;
                }
            }
        }
    }

    static void metaFileMenuItemActionPerformed(PlotControl control, Object source, ActionEvent event) {
    }

    static void saveAsBitmapMenuItemActionPerformed(PlotControl control, Object source, ActionEvent event) {
    }

    // drives zooming, marquee redraw, hand drag and label drag from the timers
    static void timerActionPerformed(PlotControl control, Object source, ActionEvent event) {
        if (source == control.magnifierTimer) {
            control.magnifierTimer.stop();
            control.slowZoomTimer.start();
        }
        if (source == control.slowZoomTimer) {
            control.slowZoomTimer.stop();
            control.slowZoomTimer.start();
            control.plotViewState.DoSlowZoom();
            // Counts steps, so onMouseUp knows the long press actually zoomed and records
            // MagnifierCommand.
            control.m_MagZoomCount++;
            control.REFRESH();
        }
        if (source == control.MarqueeRedrawTimer) {
            control.MarqueeRedrawTimer.stop();
            control.MarqueeRedrawTimer.start();
        }
        if (source == control.handDragTimer) {
            control.handDragTimer.stop();
            control.handDragTimer.start();
            control.plotViewState.DoHandDrag();
            control.REFRESH();
        }
        if (source == control.labelDragTimer) {
            control.labelDragTimer.stop();
            control.labelDragTimer.start();
            control.plotViewState.DoLabelDrag();
            control.REFRESH();
        }
    }
    

	/*
	* clipboard owner used when copying to the clipboard; losing ownership needs no handling
	*/
	public class MyClipboardOwner implements ClipboardOwner
	{
	    public MyClipboardOwner()
	    {
	    }

	    public void lostOwnership( Clipboard clip, Transferable trans )
	    {
	    }
	}
} // end class
