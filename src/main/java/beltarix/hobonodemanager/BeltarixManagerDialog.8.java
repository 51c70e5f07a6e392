package beltarix.hobonodemanager;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import Milebex.beans.events.PillButtonEvent;
import BrinoRia.OnsetCEMBServerMBean;
import com.onset.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.GroupTags;
import com.onset.cosmos.persistence.pojos.Taggings;
import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.hobonodemanager.charts.RealTimeCharts;
import beltarix.hobonodemanager.charts.types.chartRecord;
import beltarix.utilities.BeltarixUtilities;
import java.awt.CardLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jfree.chart.JFreeChart;

public class BeltarixManagerDialog extends JFrame {

    
    protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
    protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
    static Logger logger = Logger.getLogger(BeltarixManagerDialog.class);
    private static JFrame ownerFrame = null;
    private Deployments currentDep = null;
    MapViewerPanel mapViewer = new MapViewerPanel();
    private JComboBox analogCombo;
    private JComboBox hiddenSortColumnCombo;
    private JToggleButton analogToggle = new JToggleButton();
    private JToggleButton hiddenSortOrderToggle = new JToggleButton();
    boolean mapUpdating = false;
    List analogProducts;
    List pulseProducts;
    List allDevices;
    final String newTagLabel = hobonodedialogBundle.getString("new.tag");
    JFreeChart chart = null;
    JFreeChart activeMeasurementChart = null;
    public RealTimeCharts rtCharts = null;
    public boolean chartsReady = false;
    public static RegisterDeploymentFacade deploymentFacade;
    JTabbedPane tabbedPane;
    private JToggleButton columnToggleButton;
    private JButton actionButton2;
    private JPanel cardPanel;
    JXTable sensorPlotTable;
    JXTable alternatePlotTable;
    AlarmsPanel alarmsPanel;
    JXTable deviceTable;
    JPopupMenu tagsPopupMenu;
    JMenuItem applyNewTagItem;
    private JPopupMenu popupMenu2;

    /**
     * Most methods are called only from user initiated action on either tabs.
     * Each method should check first to see if the DB Utilities are blocked of not.
     */
    protected void tableClicked(MouseEvent e) {

        // Each user action handler returns early while the DB utilities are blocked.
        if (BeltarixUtilities.isBlocked()) {
            BeltarixManagerDialog.logger.debug("DB Utilities blocked, returning.");
            return;
        }

        // While elements are being placed on the map by clicking, table clicks are ignored.
        if (mapViewer.getAddElementByClickingMode()) {
            BeltarixManagerDialog.logger.debug("In clicking mode...");
            return;
        }
        // Right-click shows the device popup before any row or column is read, so it works even
        // when nothing is selected.
        if (e.getButton() == MouseEvent.BUTTON3) {
            BeltarixManagerDialog.logger.debug("Showing popup menu...");
            popupMenu2.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        BeltarixManagerDialog.logger.debug("Click count: " + e.getClickCount());
        int row = deviceTable.getSelectedRow();
        int viewCol = deviceTable.getSelectedColumn();
        if (row == -1 || viewCol == -1) {
            BeltarixManagerDialog.logger.debug("row,col = " + row + "," + viewCol + "... returning from tableClicked.");
            return;
        }
        int modelCol = deviceTable.convertColumnIndexToModel(viewCol);
        String colName = deviceTable.getColumnName(viewCol);
        BeltarixManagerDialog.logger.debug("Click column name: " + colName);

        BeltarixManagerDialog.logger.debug("Clicked row, viewCol, modelCol: " + row + "," + viewCol + "," + modelCol);

        // modelCol is checked here because convertColumnIndexToModel runs after the earlier row
        // and column check.
        if (row == -1 || viewCol == -1 || modelCol == -1) {
            //Means that the click is outside of the filled in rows.
            BeltarixManagerDialog.logger.debug("Clicked table outside of filled in rows, ignoring click.");
            return;
        }

        // Cells that do not hold an Element, such as filler rows, throw ClassCastException here
        // and the click is ignored.
        Element selectedElement = null;
        try {
            selectedElement = (Element) deviceTable.getValueAt(row, viewCol);
        } catch (Exception ex) {
            BeltarixManagerDialog.logger.debug("Value at row is not an element, exiting mouseClicked: " + deviceTable.getValueAt(
                    row, viewCol).getClass().getName());
            return;
        }

        // Model column indexes are used, not view indexes, so these branches still work after the
        // user reorders columns. Column 11 opens the alarm, column 0 toggles the check mark, and
        // columns 9 and 10 do nothing on click.
        if (modelCol == 11) {
            BeltarixManagerDialog.logger.debug("Button clicked at row " + row);
            selectAlarm(selectedElement);
            return;
        }
        if (modelCol == 0) {
            selectedElement.setChecked(!selectedElement.isChecked());
            refreshTable();
            return;
        }
        else if (modelCol == 10) {
            return;
        } else if (modelCol == 9) {
            return;
        }
        //Double click configures
        if (e.getClickCount() == 2) {
            BeltarixManagerDialog.logger.debug("Mouse double clicked on row " + row);
            configureElement(selectedElement);

        } else if (e.getClickCount() == 1) {
            BeltarixManagerDialog.logger.debug("Mouse single clicked on row " + row);
            showAndFadePlotRow(selectedElement, sensorPlotTable);
        }

    }

    public void showHideMap(Element selectedElement) {
        BeltarixManagerDialog.logger.debug("Map check box clicked.");
        if (mapViewer.getAddElementByClickingMode()) {
            BeltarixManagerDialog.logger.debug("getAddElementByClickingMode true, returning.");
            return;
        }
        BeltarixManagerDialog.logger.debug("Map box checked, disabling table and tabbed pane.");
        deviceTable.setEnabled(false);
        tabbedPane.setEnabled(false);
        // The table and tabbed pane are disabled before this return, so a sensor row leaves both
        // disabled after this method.
        if (selectedElement.isSensor()) {
            return;
        }
        // The flag is set both on the displayed element and on the deployment's stored device, so
        // the table and the stored record agree. The map add or remove call follows the new value.
        Element persistedDevice = BeltarixUtilities.getDeviceFromDep(selectedElement.getSerialNumber(), this.getCurrentDep())
                .getDeviceId();
        if (selectedElement.getShowOnMap().intValue() == 1) {
            selectedElement.setShowOnMap(0);
            persistedDevice.setShowOnMap(0);
            BeltarixManagerDialog.logger.debug("Removing device from map.");
            removedDeviceFromMap(selectedElement);
        } else {
            selectedElement.setShowOnMap(1);
            persistedDevice.setShowOnMap(1);
            BeltarixManagerDialog.logger.debug("Adding device to map");
            addDeviceToMap(selectedElement);
        }
        refreshTable();
    }

    public void showHidePlot(Element selectedElement) {
        if (!selectedElement.isSensor()) {
            BeltarixManagerDialog.logger.debug("Plot column clicked, but not on sensor row.");
            return;
        }
        FUNCTIONS currentFunction = FUNCTIONS.PLOT;
        selectTab(currentFunction);
        List deces = ((Element) selectedElement).getDeploymentDeviceSensors();
        // Only the last DeploymentDeviceSensors entry in the list decides the plot state. An empty
        // list throws here.
        DeploymentDeviceSensors dds = (DeploymentDeviceSensors) deces.get(deces.size() - 1);
        boolean bShowOnPlot = false;
        try {
            // A null showOnPlot value is treated as not plotted.
            bShowOnPlot = (dds.getShowOnPlot().intValue() == 1 ? true : false);
        } catch (NullPointerException npe) {
            bShowOnPlot = false;
        }


        if (bShowOnPlot) {
            ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("removing.plot"));
            this.removeElementFromPlot(selectedElement, true, true);
        } else if (rtCharts.checkForMaximumPlots(true) == false) {
            ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("creating.plot"));
            this.addElementToPlot(selectedElement, true);

        }

        // The task is given the state from before the toggle, and it runs on its own thread so the
        // event thread is not blocked.
        SensorPlotVisibilityTask theTask = new SensorPlotVisibilityTask(this, dds, bShowOnPlot);
        Thread theThread = new Thread(theTask);
        theThread.start();
    }

    protected void processTypedTagMenuKey(KeyEvent evt) {
        char keyChar = evt.getKeyChar();
        // The typed key has not yet reached the field, so it is appended here to check the text as
        // it will look after this keystroke.
        String tag = ((JTextField) evt.getComponent()).getText() + keyChar;
        tag = tag.trim();
        // Apply stays disabled for empty text and for the placeholder label.
        this.applyNewTagItem.setEnabled(tag != null && tag.length() > 0 && !newTagLabel.equals(tag));
        if (keyChar == KeyEvent.VK_ENTER) {
            saveTag(tag);
        }
    }

    private void saveTag(String tag) {
        // Empty input and the placeholder label are never saved.
        if (tag == null || tag.length() == 0 || tag.equals(newTagLabel)) {
            return;
        }
        for (Iterator it = allDevices.iterator(); it.hasNext();) {
            Taggings ts = (Taggings) it.next();
            // Tag names are matched without regard to case, so "Temp" reuses an existing "temp".
            // Only the first GroupTags of that tag is applied.
            if (ts.getName().equalsIgnoreCase(tag)) {
                //This tag exists already, so just connect it with the
                //selected elements
                BeltarixManagerDialog.logger.debug("Tag already exists, using that existing tag.");
                applyTag((GroupTags) ts.getGroupTags().get(0), BeltarixUtilities.getSelectedElements(deviceTable));
                ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("saving.to.database"));
                TaggingsPersistThread gtt = new TaggingsPersistThread(this, ts);
                gtt.start();
                return;
            }
        }
        // A new tag and its single GroupTags entry are linked in both directions before the group
        // is persisted.
        Taggings ts = new Taggings();
        ts.setName(tag);
        GroupTags gt = new GroupTags();
        gt.setTaggingId(ts);
        ArrayList gta = new ArrayList();
        gta.add(gt);
        ts.setGroupTags(gta);
        applyTag(gt, BeltarixUtilities.getSelectedElements(deviceTable));
        ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("saving.to.database"));
        GroupTagsPersistThread gtt = new GroupTagsPersistThread(this, gt);
        gtt.start();
        tagsPopupMenu.setVisible(false);
    }

    private void switchView(int index) {
        CardLayout c1 = (CardLayout) cardPanel.getLayout();
        // Index 0 shows the first card and any other index shows the last, so this assumes exactly
        // two cards.
        if (index == 0) {
            c1.first(cardPanel);
        } else {
            c1.last(cardPanel);
        }
        if (rtCharts
                != null) {
            rtCharts.setActiveChartIndex(index);
        }

        // The analog controls show only with the first view, and the hidden sort controls only
        // with the other.
        analogCombo.setVisible(index == 0);
        analogToggle.setVisible(index == 0);
        hiddenSortColumnCombo.setVisible(index != 0);
        hiddenSortOrderToggle.setVisible(index != 0);
    }


    public void closeBasedOnPref() {
        // The preference stores "keep open", so it is inverted into the shutdown flag.
        close(!prefs.getBoolean("beltarix_ce_open",
                PreferencesDialog.bBELTARIX_KEEP_CE_OPEN));
    }

    public void close(boolean shutdownCE) {
        if (BeltarixUtilities.isBlocked()) {
            BeltarixManagerDialog.logger.debug("DB Utilities blocked, returning.");
            return;
        }
        // Form data is saved before shutdown. Any failure leaves the frame open and asks the user
        // to retry.
        try {
            formToData();
            shutdown(shutdownCE, false);
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
            JOptionPane.showMessageDialog(
                    this,
                    "Device communication pending, please wait a few seconds and try again.",
                    hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"),
                    JOptionPane.WARNING_MESSAGE);
        }
    }

    public void jButtonZoomInActionPerformed(ActionEvent evt) {
        if (BeltarixUtilities.isBlocked()) {
            BeltarixManagerDialog.logger.debug("DB Utilities blocked, returning.");
            return;
        }
        // Chart buttons do nothing until charts exist and at least one is present.
        if (rtCharts
                != null && rtCharts.getCountOfCharts() > 0) {
            rtCharts.zoomIn(1);
        }
    }

    public void jButtonZoomOutActionPerformed(ActionEvent evt) {
        if (BeltarixUtilities.isBlocked()) {
            BeltarixManagerDialog.logger.debug("DB Utilities blocked, returning.");
            return;
        }
        if (rtCharts
                != null && rtCharts.getCountOfCharts() > 0) {
            rtCharts.zoomOut();
        }
    }

    public void jButtonRevertActionPerformed(ActionEvent evt) {
        if (BeltarixUtilities.isBlocked()) {
            BeltarixManagerDialog.logger.debug("DB Utilities blocked, returning.");
            return;
        }
        if (rtCharts
                != null && rtCharts.getCountOfCharts() > 0) {
            rtCharts.restorePlot();
        }
    }

    public void jButtonTogglePointsActionPerformed(ActionEvent evt) {
        if (BeltarixUtilities.isBlocked()) {
            BeltarixManagerDialog.logger.debug("DB Utilities blocked, returning.");
            return;
        }
        if (rtCharts
                != null && rtCharts.getCountOfCharts() > 0) {
            rtCharts.togglePointsMarkers(false);
        }
    }

    final void printTable() {
        if (BeltarixUtilities.isBlocked()) {
            BeltarixManagerDialog.logger.debug("DB Utilities blocked, returning.");
            return;
        }
        try {
            MessageFormat headerFormat =
                    new MessageFormat(hobonodedialogBundle.getString("beltarix.device.table"));
            // FIT_WIDTH scales the whole table width onto one page. There is no footer.
            deviceTable.print(JTable.PrintMode.FIT_WIDTH, headerFormat, null);

        } catch (PrinterException ex) {
            OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
        }
    }

    public List getAnalogProducts() {
        return analogProducts;
    }

    public List getPulseProducts() {
        return pulseProducts;
    }

    public JTabbedPane getTabbedPane1() {
        return tabbedPane;

    }

    public AlarmsPanel getAlarmsPanel1() {
        return alarmsPanel;
    }

    public JXTable getTable() {
        return deviceTable;
    }

    public Deployments getCurrentDep() {
        return (currentDep);
    }

    public void setCurrentDep(Deployments dep) {
        currentDep = dep;
    }

    public static RegisterDeploymentFacade getDatabaseFacade() {
        return deploymentFacade;
    }

    public org.apache.log4j.Logger getLogWriter() {
        return logger;
    }

    public JFrame getParentFrame() {
        return ownerFrame;
    }

    public SensorChangeWorker createCENotifier(boolean bFullRefresh, boolean bNeedScaling, boolean bIsConnected, boolean bStop, int nRunState, int nStatus, Element device, OnsetCEMBServerMBean CE) {
        SensorChangeWorker notifier =
                new SensorChangeWorker(this, bFullRefresh, bNeedScaling, bIsConnected, bStop, nRunState, nStatus, device, CE);
        return notifier;
    }

    // Scrolls the device table so that the row above the given one sits in the middle of the view.
    private void scrollRowToCenter(int row, boolean flag) {
        boolean convertToView = false;
        if (convertToView) {
            row = deviceTable.convertRowIndexToView(row);
        }
        JViewport viewport = (JViewport) deviceTable.getParent();
        Rectangle cellRect = deviceTable.getCellRect(row - 1, 0, true);
        Rectangle viewRect = viewport.getViewRect();
        // The cell rectangle is made relative to the viewport's current view, because
        // scrollRectToVisible on a JViewport takes coordinates in that space.
        cellRect.setLocation(cellRect.x - viewRect.x, cellRect.y - viewRect.y);
        // These offsets are half the free space left around the cell. For example, a 400 high view
        // and a 20 high cell give centerY = 190.
        int centerX = (viewRect.width - cellRect.width) / 2;
        int centerY = (viewRect.height - cellRect.height) / 2;
        // A cell that sits before the center gets a negative offset, so the rectangle passed to
        // scrollRectToVisible extends past the cell on the side that brings the cell toward the
        // middle.
        if (cellRect.x < centerX) {
            centerX = -centerX;
        }
        if (cellRect.y < centerY) {
            centerY = -centerY;
        }
        cellRect.translate(centerX, centerY);
        viewport.scrollRectToVisible(cellRect);
    }

    private void showFormNetworkPrompt() {
        String request1 = hobonodedialogBundle.getString("request.string1");
        String request2 = hobonodedialogBundle.getString("request.string2");
        // Each request is wrapped at 60 characters, and the two are joined with HTML paragraph
        // breaks.
        String formatted1 = OSwingUtilities.reformatUIString(request1, 60);
        String formatted2 = OSwingUtilities.reformatUIString(request2, 60);
        String message = formatted1 + "<p><p>" + formatted2;
        Object[] options = {hobonodedialogBundle.getString("form.network.now"), hobonodedialogBundle.getString("not.yet")};
        ImageIcon icon = new ImageIcon(getToolkit()
                .getImage(getClass().getResource("/beltarix/hobonodemanager/icons/zw-rcvr.png"))
                .getScaledInstance(108, 90, Image.SCALE_SMOOTH));
        int choice = JOptionPane.showOptionDialog(this, message,
                hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"),
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, icon, options, options[0]);
        // Only the first option forms the network. Closing the dialog returns -1, which counts as
        // declining.
        switch (choice) {
            case 0:
                formNetwork();
                break;
            default:
                break;
        }
    }

    private void pillButtonChartTypeClicked(PillButtonEvent evt) {
        if (BeltarixUtilities.isBlocked()) {
            BeltarixManagerDialog.logger.debug("DB Utilities blocked, returning.");
            return;
        }
        int selectedIndex = evt.getSelectedIndex();
        try {
            switchView(selectedIndex);
        } catch (Exception ex) {
            OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
        }
    }

    private void pillButtonPlotSpanClicked(PillButtonEvent evt) {
        try {
            if (BeltarixUtilities.isBlocked()) {
                BeltarixManagerDialog.logger.debug("DB Utilities blocked, returning from pillButtonPlotSpanClicked.");
                return;
            }
            int selectedIndex = evt.getSelectedIndex();
            BeltarixManagerDialog.logger.debug("Before calling rtCharts.setPlotTimeFrame");
            chartsReady = false;
            rtCharts.setPlotTimeFrame(selectedIndex);
            BeltarixManagerDialog.logger.debug("After calling rtCharts.setPlotTimeFrame");
        } catch (Exception ex) {
            ex.printStackTrace();
            chartsReady = false;
            return;
        } finally {
            chartsReady = false;
        }
    }

    private void plotTableMouseClicked(MouseEvent evt) {
        try {
            JXTable table = (JXTable) evt.getComponent();
            int row = table.rowAtPoint(evt.getPoint());
            if (row == -1) {
                return;
            }
            // Column 0 of both plot tables is expected to hold a chartRecord. If the cast fails,
            // the catch below logs it and the event is dropped.
            chartRecord record = (chartRecord) table.getValueAt(row, 0);
            if (evt.getButton() == MouseEvent.BUTTON1) {
                // The table is matched by identity, so a click on a third table only forwards the
                // event and selects nothing.
                if (table.equals(sensorPlotTable)) {
                    selectSensorChartRecord(record, evt);
                } else if (table.equals(alternatePlotTable)) {
                    selectAlternateChartRecord(record, evt);
                }
                // Forward the event to the chart panel in the row's own coordinates
                evt.translatePoint(0, -row * table.getRowHeight());
                record.getChartPanel().mouseClicked(evt);
                return;
            }
            if (evt.getButton() == MouseEvent.BUTTON3) {
                if (table.equals(sensorPlotTable)) {
                    selectSensorChartRecord(record, evt);
                } else if (table.equals(alternatePlotTable)) {
                    selectAlternateChartRecord(record, evt);
                }
                // Right-click reuses the chart panel's own popup menu, but shows it at table
                // coordinates, which is why this branch has no translatePoint.
                JPopupMenu chartPopup = record.getChartPanel().getPopupMenu();
                chartPopup.show(table, evt.getX(), evt.getY());
            }
        } catch (Exception ex) {
            OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
        }
    }

    private void plotTableMousePressed(MouseEvent evt) {
        try {
            JXTable table = (JXTable) evt.getComponent();
            int row = table.rowAtPoint(evt.getPoint());
            if (row == -1) {
                return;
            }
            // This shifts the press into the row's own coordinates, the same way as the click, so
            // a drag that starts here lines up with the matching release.
            evt.translatePoint(0, -row * table.getRowHeight());
            ((chartRecord) table.getValueAt(row, 0)).getChartPanel().mousePressed(evt);
        } catch (Exception ex) {
            OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
        }
    }

    private void plotTableMouseReleased(MouseEvent evt) {
        try {
            JXTable table = (JXTable) evt.getComponent();
            int row = table.rowAtPoint(evt.getPoint());
            if (row == -1) {
                return;
            }
            // The release uses the same row offset as the press. Changing one without the other
            // would give the chart panel a drag rectangle that is off by whole rows.
            evt.translatePoint(0, -row * table.getRowHeight());
            ((chartRecord) table.getValueAt(row, 0)).getChartPanel().mouseReleased(evt);
        } catch (Exception ex) {
            OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
        }
    }

    private void plotTableMouseExited(MouseEvent evt) {
        try {
            JXTable table = (JXTable) evt.getComponent();
            int row = table.rowAtPoint(evt.getPoint());
            if (row == -1) {
                return;
            }
            // This exit event is forwarded in row-local coordinates, like the other plot table
            // mouse events.
            evt.translatePoint(0, -row * table.getRowHeight());
            ((chartRecord) table.getValueAt(row, 0)).getChartPanel().mouseExited(evt);
        } catch (Exception ex) {
            OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
        }
    }

    private void plotTableMouseEntered(MouseEvent evt) {
        try {
            JXTable table = (JXTable) evt.getComponent();
            int row = table.rowAtPoint(evt.getPoint());
            if (row == -1) {
                return;
            }
            // This enter event is forwarded in row-local coordinates, like the other plot table
            // mouse events.
            evt.translatePoint(0, -row * table.getRowHeight());
            ((chartRecord) table.getValueAt(row, 0)).getChartPanel().mouseEntered(evt);
        } catch (Exception ex) {
            OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
        }
    }

}
