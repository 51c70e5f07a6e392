package beltarix.hobonodemanager;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import Milebex.beans.PillButtonGroup;

import com.onset.cosmos.persistence.PersistenceFactory;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.sql.SqlProductsFacade;

import beltarix.hobonodemanager.alarms.AlarmsController;
import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.hobonodemanager.exceptions.DeviceRemovedException;
import beltarix.models.DeviceTableModel;
import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import java.util.prefs.Preferences;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableColumnModel;

import net.java.balloontip.TablecellBalloonTip;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jfree.chart.JFreeChart;

import static com.onset.cosmos.persistence.pojos.Status.STATUS.REMOVED;
import static beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_ADDED_TO_TABLE;
import static beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_STATUS_UPDATED;

public class BeltarixManagerDialog extends JFrame
{
    protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
    protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
    static Logger logger = Logger.getLogger(BeltarixManagerDialog.class);

    private Deployments currentDep = null;
    MapViewerPanel mapViewer = new MapViewerPanel();
    private JComboBox analogCombo;
    private JComboBox hiddenSortColumnCombo;
    private JToggleButton analogToggle = new JToggleButton();
    private JToggleButton hiddenSortOrderToggle = new JToggleButton();
    private PillButtonGroup plotTypeGroup;
    private PillButtonGroup plotSpanGroup;
    List analogProducts;
    List pulseProducts;

    boolean chartsVisible = false;
    List allDevices;
    JFreeChart chart = null;
    private Timer refreshTimer = null;

    private String[] columnNames;

    private TablecellBalloonTip alarmTableTip = null;

    public static PersistenceFactory pf = PersistenceFactory.getPersistenceFactory(1);
    boolean busy = false;

    private JSplitPane splitPane;
    JTabbedPane tabbedPane;
    AlarmsPanel alarmsPanel;

    JXTable deviceTable;

    private JPanel buttonPanel2;

    public DeploymentDeviceSensors getSensorFromDep(String serial, String sensorSN, Deployments workingDep)
    {
        if(workingDep == null)
            workingDep = getCurrentDep();

        return BeltarixUtilities.getActiveSensorFromDep(serial, sensorSN, workingDep);
    }

    protected void formToData()
    {
        // A maximized frame reports the screen size, so the frame is restored to normal first and
        // the saved size is its normal size; the maximized flag is stored separately.
        if(this.getExtendedState() == MAXIMIZED_BOTH)
        {
            this.setExtendedState(JFrame.NORMAL);
            prefs.putBoolean("beltarix_dialog_maximized", true);
        }
        else
            prefs.putBoolean("beltarix_dialog_maximized", false);

        prefs.putInt("beltarix_dialog_height",this.getHeight());
        prefs.putInt("beltarix_dialog_width",this.getWidth());

        prefs.putInt("beltarix_divider_location", splitPane.getDividerLocation());
        prefs.putInt("beltarix_last_tab", tabbedPane.getSelectedIndex());

        prefs.putInt("beltarix_plot_sensor_sort_index", analogCombo.getSelectedIndex());
        prefs.putInt("beltarix_plot_meas_sort_index", hiddenSortColumnCombo.getSelectedIndex());

        // The toggles are stored inverted: a selected toggle is saved as false.
        prefs.putBoolean("beltarix_plot_sensor_sort_order", !analogToggle.isSelected());
        prefs.putBoolean("beltarix_plot_meas_sort_order", !hiddenSortOrderToggle.isSelected());

        prefs.putInt("beltarix_plot_type_index", plotTypeGroup.getSelectedIndex());
        prefs.putInt("beltarix_plot_span_index", plotSpanGroup.getSelectedIndex());

        prefs.putBoolean("beltarix_alarm_log_state", alarmsPanel.isAlarmLogVisible());

        saveColumnOrder(deviceTable, "beltarix_col_order");
        saveHiddenColumns(deviceTable, columnNames, "beltarix_hidden_columns");

        saveColumnOrder(alarmsPanel.getXTable1(), "beltarix_alarms_col_order");
        saveHiddenColumns(alarmsPanel.getXTable1(), alarmsPanel.getColHeaders(), "beltarix_alarms_hidden_columns");
    }

    protected void dataToForm()
    {
        // Blocks the calling thread in 250 ms steps until the initial database connection is open;
        // loading the deployment any earlier would read from a connection that is still being set
        // up.
        while (BeltarixUtilities.isBeltaRixDBOpening())
        {
            logger.debug("HOBOware is currently opening initial database connection... waiting");
            try
            {
                Thread.sleep(250);
            }
            catch (Exception e) {}
        }

        logger.debug("HOBOware done opening initial database connection");

        try
        {
            logger.debug("dataToForm>Before getCurrentDeploymentFromDN");
            // A failure here is only logged, so the method continues with a null deployment and
            // leaves the table and map unfilled.
            setCurrentDep(loadDeployment());
            logger.debug("dataToForm>After getCurrentDeploymentFromDN");
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }

        System.out.println("");
        if (getCurrentDep() == null)
        {
            logger.debug("Error, deployment is null.");
        }
        else
        {
            logger.debug("Got deployment");
            // The table must be filled before the readings thread and the map load, because both
            // work from the rows and elements this produces.
            replaceDataModelWithDeployment(getCurrentDep(), deviceTable);
            updateLatestReadingsFromDB();
            initializeMap(getCurrentDep());
        }

        // Columns are packed to their content before the minimum widths are relaxed, so packing
        // still sizes them.
        deviceTable.packAll();
        TableColumnModel tcm = deviceTable.getColumnModel();

        // Let these 5 columns shrink to zero width
        tcm.getColumn(11).setMinWidth(0);
        tcm.getColumn(10).setMinWidth(0);
        tcm.getColumn(9).setMinWidth(0);
        tcm.getColumn(12).setMinWidth(0);
        tcm.getColumn(13).setMinWidth(0);

        // The controller is set before the panel's own dataToForm, which may use it.
        alarmsPanel.setController(new AlarmsController(this));
        alarmsPanel.dataToForm();

        try
        {
            ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("getting.product.and.tag.information"));
        }
        catch (Exception e) {}

        logger.debug("dataToForm>Before createFacades");
        // Sets chartsVisible only once the product lists and tags are loaded.
        createProductFacades();
        logger.debug("dataToForm>After createFacades");

        // Column order and hidden columns are restored last, after both tables hold their data and
        // columns.
        restoreColumnOrder(deviceTable, "beltarix_col_order", PreferencesDialog.strBELTARIX_COL_ORDER);
        restoreColumnOrder(alarmsPanel.getXTable1(), "beltarix_alarms_col_order",
                PreferencesDialog.strBELTARIX_ALARMS_COL_ORDER);

        restoreHiddenColumns(deviceTable, "beltarix_hidden_columns",
                PreferencesDialog.strBELTARIX_ALARMS_HIDDEN_COLUMNS);
        restoreHiddenColumns(alarmsPanel.getXTable1(), "beltarix_alarms_hidden_columns",
                PreferencesDialog.strBELTARIX_HIDDEN_COLUMNS);
    }

    /**
     * Only devices that are not REMOVED and whose show-on-map value is nonzero go on the map; with
     * none, the map is left as it was rather than loaded empty.
     */
    protected void initializeMap(Deployments workingDep)
    {
        List elementList = new ArrayList();

        for (Object o : workingDep.getDeploymentDevices())
        {
            DeploymentDevices dd = (DeploymentDevices) o;
            Element e = dd.getDeviceId();

            if ((dd.getDeviceId().getStatusId().getStatus() != REMOVED) &&
                (e.getShowOnMap().intValue() != 0))
            {
                elementList.add(e);
                logger.debug("Adding element to map");
            }
        }

        if (elementList.size() > 0)
        {
            try
            {
                mapViewer.loadElements(elementList);
            }
            catch (Exception e)
            {
                OSwingUtilities.printStackTrace(e, logger);
            }
        }
    }

    /**
     * Readings are loaded on a separate thread so the caller is not held up by the database.
     */
    protected void updateLatestReadingsFromDB()
    {
        LatestReadingsThread lrt = new LatestReadingsThread(this);
        lrt.start();
    }

    /**
     * Builds one row per device that is not REMOVED, directly followed by one row for each of its
     * active sensors, so a sensor row always sits under its device. REMOVED devices drop out
     * together with their sensors.
     */
    protected void replaceDataModelWithDeployment(Deployments workingDep, JTable destinationTable)
    {
        logger.debug("Replacing entire data vector in table model...");
        Vector rows = new Vector();

        for (Object o : workingDep.getDeploymentDevices())
        {
            DeploymentDevices devices = (DeploymentDevices) o;

            if (devices.getDeviceId().getStatusId().getStatus() != REMOVED)
            {
                logger.debug("Adding device: " + devices.getDeviceId().getSerialNumber());
                Vector vec = createRowVector(devices.getDeviceId());
                rows.add(vec);

                for (Object o1 : devices.getActiveDeploymentDeviceSensors())
                {
                    DeploymentDeviceSensors sensor = (DeploymentDeviceSensors) o1;
                    vec = createRowVector(sensor.getSensorId());
                    rows.add(vec);
                }
            }
        }
        
        // The table's model must be a DeviceTableModel or this cast throws.
        DeviceTableModel m = (DeviceTableModel) destinationTable.getModel();
        m.setData(rows);
        refreshTable();
    }

    /**
     * The rebuild is handed to the Swing event thread, so callers on other threads can request it;
     * it runs later, not before this returns.
     */
    protected void replaceDataModelWithDeployment_Thread(Deployments workingDep, JTable destinationTable, DeploymentChangeObject dco)
    {
        Runnable lt = new DeviceAddedTask(this, workingDep, destinationTable, dco);
        SwingUtilities.invokeLater(lt);
    }

    /**
     * Builds a 4-column row: element, label (never null, "" instead), signal strength, battery.
     * Sensors and receivers show -1 for signal strength; sensors show -1 volts for battery.
     */
    protected Vector createRowVector(Element elem)
    {
        Vector vec = new Vector(4);

        // Row layout: element, label, signal strength, battery
        vec.add(elem);
        vec.add(elem.getLabel() == null ? "" : elem.getLabel());

        // Sensors and receivers get an empty signal strength
        if (elem.isSensor() || elem.isReceiver())
            vec.add(-1);
        else
            vec.add(elem.getSignalStrength());

        // Add batteries if device is not a sensor
        if (elem.isSensor())
        {
            Float volts = -1F;
            vec.add(volts);
        }
        else
        {
            vec.add(BeltarixUtilities.getBatteryPercentageForDisplay(elem, null));
        }

        return vec;
    }

    /**
     * 14-column row layout: columns 0 and 2 to 11 hold the element itself, 1 the label, 12 signal
     * strength, 13 battery, using the same -1 markers as createRowVector.
     */
    protected Vector createRowVectorOld(Element elem)
    {
        Vector vec = new Vector(14);

        for (int i = 0; i < 14; i++)
        {
            switch (i)
            {
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    vec.add(elem);
                    break;
                case 1:
                    vec.add(elem.getLabel() == null ? "" : elem.getLabel());
                    break;
                case 12:
                    if (elem.isSensor() || elem.isReceiver())
                        vec.add(-1);
                    else
                        vec.add(elem.getSignalStrength());
                    break;
                case 13:
                    if (elem.isSensor())
                    {
                        Float volts = -1F;
                        vec.add(volts);
                    }
                    else
                    {
                        vec.add(BeltarixUtilities.getBatteryPercentageForDisplay(elem, null));
                    }
                    break;
            }
        }

        return vec;
    }

    /**
     * Same 14-column layout as createRowVectorOld, but as an array, and here the label is left
     * null when the element has none.
     */
    protected Object[] createTableRow(Element elem)
    {
        Object[] vec = new Object[14];

        for (int i = 0; i < 14; i++)
        {
            switch (i)
            {
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    vec[i] = elem;
                    break;
                case 1:
                    vec[i] = elem.getLabel();
                    break;
                case 12:
                    if (elem.isSensor() || elem.isReceiver())
                        vec[i] = -1;
                    else
                        vec[i] = elem.getSignalStrength();
                    break;
                case 13:
                    if (elem.isSensor())
                        vec[i] = -1F;
                    else
                        vec[i] = BeltarixUtilities.getBatteryPercentageForDisplay(elem, null);
                    break;
            }
        }

        return vec;
    }

    /**
     * Synchronized so two callers cannot load the product lists and tags at the same time.
     */
    private synchronized void createProductFacades()
    {
        logger.debug("Getting product facades & taggings facades");
        SqlProductsFacade spf = new SqlProductsFacade();
        analogProducts = spf.getProducts("Smoke Signals", "External", "Analog");
        pulseProducts = spf.getProducts("Smoke Signals", "External", "Pulse");

        allDevices = getTagsFromDatabase();
        
        chartsVisible = true;
        logger.debug("Done getting facades");
    }

    public void refreshTable()
    {
        logger.debug("Refreshing table.");

        try
        {
            ((DeviceTableModel) deviceTable.getModel()).fireTableDataChanged();
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    /**
     * Column 2 holds the row's Element and column 1 the edited label text. An empty edit over an
     * empty label does nothing; otherwise only a real change goes on to be saved.
     */
    public void saveLabelChange(int row)
    {
        Integer col = 1;
        Element rowElement = (Element) deviceTable.getModel().getValueAt(row, 2);
        String label = (String) deviceTable.getModel().getValueAt(row, col);
        boolean l_ElementLabelIsNull = rowElement.getLabel() == null || rowElement.getLabel().length() == 0;
        boolean l_TypedLabelIsNull = label == null || label.length() == 0;

        if (l_ElementLabelIsNull && l_TypedLabelIsNull)
        {
            return;
        }

        /*
           if the new label is null and the sensor at this location has a name, then allow user to override the sensor name with null.  Otherwise, update value.
         */
        if ((label == null) && (rowElement.getLabel() != null))
        {
            logger.debug("New label null, old label has something, allowing change");
        }
        else if ((rowElement.getLabel() == null) && (label != null))
        {
            logger.debug("Old label null, new label has something, allowing change");
        }
        else if (label.equals(rowElement.getLabel()))
        {
            logger.debug("Labels are the same, exiting");
            return;     // Same labels, exit function
        }

        // Labels longer than 30 characters are cut to 30, and the user is shown the truncated
        // text; for example a 35-character entry keeps its first 30 characters.
        if (label != null)
        {
            if (label.length() > 30)
            {
                label = label.substring(0, 30);
                JOptionPane.showMessageDialog(this,
                                              OSwingUtilities.reformatUIString(
                                                      MessageFormat.format(
                                                              hobonodedialogBundle.getString("label.entered.exceeds.allowable.0.character.length.truncated.to.1"),
                                                              30, label),
                                                      60),
                                                      hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"),
                                                      JOptionPane.WARNING_MESSAGE);
            }
        }


        // Both the row's element and the matching element in the current deployment get the new
        // label, so the table and the deployment agree.
        if ((rowElement.getLabel() == null) || (!rowElement.getLabel().equals(label)))
        {
            rowElement.setLabel(label);
            Element e = null;

            // Sensors are found by device serial plus full sensor serial; other devices by serial
            // alone.
            if (rowElement.isSensor())
                e = BeltarixUtilities.getActiveSensorFromDep(rowElement.getSerialNumber(), rowElement.getFullSensorSerialNumber(), getCurrentDep()).getSensorId();
            else
                e = BeltarixUtilities.getDeviceFromDep(rowElement.getSerialNumber(), getCurrentDep()).getDeviceId();

            e.setLabel(label);

            logger.debug("Set label to: " + label + ", ID: " + rowElement.getId());

            logger.debug("Persisting deployment to DB...");
            boolean progress = false;

            // The progress panel is only shown when nothing else is blocking; the persist thread
            // is told whether it was started so it can close it.
            if (!BeltarixUtilities.isBlocked())
            {
                ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("saving.to.database"));
                progress = true;
            }
            else
                logger.debug("Blocked, not popping up dialog");

            // Persisting runs on its own thread so the UI stays responsive during the database
            // write.
            LabelPersistThread lpt = new LabelPersistThread(this, rowElement, progress);
            lpt.start();
        }
    }

    /**
     * At most one new-device tip is shown: any visible one is hidden before the new one is built
     * at column 2 of the row.
     */
    private synchronized void showDeviceBalloonTip(Element device, final int row)
    {
        logger.debug("Showing balloon tip at row: " + row);

        if (alarmTableTip != null && alarmTableTip.isVisible())
            alarmTableTip.setVisible(false);

        alarmTableTip = buildNewDeviceBalloonTip(device, deviceTable, row, 2);
        alarmTableTip.setVisible(true);

    }

    /**
     * Builds the tip for a new device: three lines of instructions when the device has
     * configurable sensors, otherwise one line, followed by a "don't show again" checkbox. Labels
     * are stacked one per grid row through rowPosition.
     */
    public TablecellBalloonTip buildNewDeviceBalloonTip(Element device, JTable table, int row, int col)
    {
        TablecellBalloonTip balloonTip = BeltarixUtilities.buildEmptyBalloonTip(table, row, col);
        int rowPosition = 0;
        JPanel tipPanel = new JPanel(new GridBagLayout());

        String secondLine = null;
        String thirdLine = null;
        String tip = null;

        boolean secondLineExists = false;

        if (BeltarixUtilities.doesDeviceHaveConfigurableSensors(device))
        {
            // This device has configurable sensors
            tip = hobonodedialogBundle.getString("sensors.must.be.selected");
            secondLine = hobonodedialogBundle.getString("double.click.the.row.in.this.table.for.that.sensor");
            thirdLine = hobonodedialogBundle.getString("check.box.es.on.left.and.click.sensor.type.button");
            secondLineExists = true;
        }
        else
            tip = hobonodedialogBundle.getString("new.node.has.been.added.to.your.network");       // default

        // ADD label
        tip = OSwingUtilities.reformatUIString(tip, 60);
        JLabel deviceNameLable = new JLabel(tip);
        Font font = deviceNameLable.getFont().deriveFont(BeltarixUtilities.FONT_SIZE);
        deviceNameLable.setFont(font);

        JCheckBox dontShowAgainCheckbox = new JCheckBox(hobonodedialogBundle.getString("don.t.show.popups.for.new.devices"));
        dontShowAgainCheckbox.setBackground(new Color(255,255,204));
        dontShowAgainCheckbox.setSelected(false);
        dontShowAgainCheckbox.setFont(font);
        dontShowAgainCheckbox.addActionListener(new BeltarixManagerDialogClosure4(this));


        // A fully transparent background lets the balloon's own colour show through.
        tipPanel.setBackground(new Color(0, 0, 0, 0));

        GridBagConstraints gridBagConstraints = new GridBagConstraints(
                0, rowPosition, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);

        tipPanel.add(deviceNameLable, gridBagConstraints);

        if (secondLineExists)
        {
            JLabel secondLineLable = new JLabel(secondLine);
            JLabel thirdLineLabel = new JLabel(thirdLine);

            secondLineLable.setFont(font);
            thirdLineLabel.setFont(font);

            rowPosition++;
            gridBagConstraints = new GridBagConstraints(
                    0, rowPosition, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 0), 0, 0);
            tipPanel.add(secondLineLable, gridBagConstraints);

            rowPosition++;
            gridBagConstraints = new GridBagConstraints(
                    0, rowPosition, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 5, 4, 0), 0, 0);
            tipPanel.add(thirdLineLabel, gridBagConstraints);
        }

            rowPosition++;
            gridBagConstraints = new GridBagConstraints(
                    0, rowPosition, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
            tipPanel.add(dontShowAgainCheckbox, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints(
                0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 5);
        balloonTip.add(tipPanel, gridBagConstraints);

        balloonTip.refreshLocation();

        return balloonTip;
    }

    /**
     * Loads the device by serial from the database, puts it in the table and the current
     * deployment, and tells observers. Only one call runs at a time: callers wait on the busy
     * flag, and finally always clears it. Returns null for an empty serial, a device missing from
     * the database, or one marked REMOVED.
     */
    private Element addOrUpdateDeviceBySerial(final String newDeviceSerialNumber, final boolean notifyUser)
    {
        Element elem = null;
        DeploymentDevices workingDevice = null;
        DeploymentDevices workingDeploymentDevice = null;
        
        // Wait until no other device update is in progress
        while(busy)
            try {Thread.sleep(50);}catch(Exception ee){}

        if ((newDeviceSerialNumber == null) || (newDeviceSerialNumber.length() == 0))
        {
            JOptionPane.showMessageDialog(BeltarixManagerDialog.this,
                                          "Error, CE notified HNM of updated device with empty or null S/N",
                                          hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"),
                                          JOptionPane.ERROR_MESSAGE);
            return null;
        }

        try
        {
            // Set inside the try so the finally below always clears it, even on an early return or
            // an exception.
            busy = true;
            logger.debug("In HNM.addOrUpdateDeviceBySN w/ SN " + newDeviceSerialNumber);
            workingDeploymentDevice = DatabaseUtilities.getCurrentDeviceFromDB(newDeviceSerialNumber, null, logger);
            elem = workingDeploymentDevice.getDeviceId();

            try
            {
                BeltarixUtilities.dumpElementInfo(elem, logger);
            }
            catch (Exception e)
            {
                OSwingUtilities.printStackTrace(e, logger);
            }

            if (elem == null)
            {
                logger.debug("Error, device is not in database.");
                return null;
            }

            workingDevice = BeltarixUtilities.getDeviceFromDep(newDeviceSerialNumber, getCurrentDep());

            // When the user is not being notified and the device is already in the deployment,
            // transient fields of the old node are carried over to the freshly loaded one.
            if (!notifyUser && workingDevice != null)
            {
                logger.debug("Remapping fields in node.");
                BeltarixUtilities.remapTransientFieldsInNode(workingDevice, workingDeploymentDevice, logger);
            }

            boolean userNotified = false;
            
            try
            {
                // A REMOVED device ends the update here, before the deployment list is changed.
                userNotified = addDeviceToTableByElement(elem);
            }
            catch (DeviceRemovedException ex)
            {
                logger.debug("Device has status of REMOVED, not adding.");
                return null;
            }
            
            // An existing device is replaced at its own index, keeping the list order; a new
            // device is appended.
            if (workingDevice != null)
            {
                int index = getCurrentDep().getDeploymentDevices().indexOf(workingDevice);
                logger.debug("Replacing device in deployment at index: " + index);
                getCurrentDep().getDeploymentDevices().set(index, workingDeploymentDevice);
                
            }
            else
                getCurrentDep().getDeploymentDevices().add(workingDeploymentDevice);

            Set deviceSet = new HashSet();
            deviceSet.add(newDeviceSerialNumber);
            ArrayList message = new ArrayList();
            message.add(CE_DEVICE_STATUS_UPDATED);

            // The status-updated event is always sent; the added-to-table event only when
            // addDeviceToTableByElement reports that the user was notified.
            if (userNotified)
                message.add(CE_DEVICE_ADDED_TO_TABLE);

            DeploymentChangeObject dco = new DeploymentChangeObject(message, deviceSet, getCurrentDep());
            DeploymentChangeObservable.getInstance().deploymentChanged(dco);
            return elem;
        }
        finally {busy = false;}

    }

}
