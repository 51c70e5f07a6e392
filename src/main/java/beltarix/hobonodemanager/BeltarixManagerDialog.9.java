package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;
import com.onset.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.GroupTags;
import com.onset.cosmos.persistence.pojos.Products;
import com.onset.cosmos.persistence.pojos.SensorFamily;
import com.onset.cosmos.persistence.pojos.SensorType;
import com.onset.cosmos.persistence.pojos.Taggings;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import beltarix.hobonodemanager.charts.RealTimeCharts;
import beltarix.hobonodemanager.charts.types.chartRecord;
import beltarix.utilities.BeltarixUtilities;
import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.java.balloontip.TablecellBalloonTip;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public class BeltarixManagerDialog extends JFrame {
    protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
    static Logger logger = Logger.getLogger(BeltarixManagerDialog.class);
    private Deployments currentDep = null;

    JPopupMenu popupMenu = new JPopupMenu();

    boolean plotsPaused = false;
    int numDevices;

    List analogProducts;
    List pulseProducts;
    boolean chartsVisible = false;
    List allDevices;

    final String searchLabel = hobonodedialogBundle.getString("search");
    final String newTagLabel = hobonodedialogBundle.getString("new.tag");

    JFreeChart chart = null;
    public boolean bolPauseResumeState = true;
    public RealTimeCharts rtCharts = null;
    boolean tableFlashing = false;
    public static RegisterDeploymentFacade deploymentFacade;
    JXTable deviceTable;
    private JPanel buttonPanel2;
    JButton applyTagButton;
    JButton deleteButton;
    JPopupMenu tagsPopupMenu;
    JTextField deviceSearchField;
    JTextField newTagField;
    JMenuItem applyNewTagItem;
    JPanel tagsPanel;
    private JMenuItem applyCheckedTagsItem;

    static void access$2100(BeltarixManagerDialog dialog, MouseEvent event) {
        JXTable table = (JXTable) event.getComponent();
        int row = table.rowAtPoint(event.getPoint());
        if (row != -1) {
            ((chartRecord) table.getValueAt(row, 0)).getChartPanel();
        }
    }

    // Forwards a drag on the table to the chart panel of the row under the pointer.
    static void access$2200(BeltarixManagerDialog dialog, MouseEvent event) {
        // The table's component is cast to JXTable and column 0 to chartRecord, so this handler
        // only fits a table whose first column holds chart records.
        JXTable table = (JXTable) event.getComponent();
        int row = table.rowAtPoint(event.getPoint());
        if (row != -1) {
            ChartPanel chartPanel = ((chartRecord) table.getValueAt(row, 0)).getChartPanel();
            // Shifts the event up by the height of the rows above, so the chart panel gets
            // coordinates relative to its own row. With a row height of 100, a drag at y=350 on
            // row 3 reaches the chart at y=50. This assumes every row has the same height.
            event.translatePoint(0, -row * table.getRowHeight());
            chartPanel.mouseDragged(event);
        }
    }

    // Shows only the tag check boxes whose names start with the typed text.
    static void access$2300(BeltarixManagerDialog dialog, String text) {
        // The trimmed filter is lower-cased here and each label is lower-cased below, so "Tem" and
        // "tem" give the same result.
        String filter = text.trim().toLowerCase();
        System.out.println("Text: " + filter);
        for (Component component : dialog.tagsPanel.getComponents()) {
            if (component instanceof JCheckBox) {
                String label = ((JCheckBox) component).getText().toLowerCase();
                // An empty or blank filter shows every check box. Otherwise the match is a
                // case-insensitive prefix match against the box label.
                if (filter != null && !filter.equals("") && !label.startsWith(filter)) {
                    component.setVisible(false);
                } else {
                    component.setVisible(true);
                }
            }
        }
        // The caret position is stored in numDevices and then both set and moved to that same
        // spot. This leaves the caret where it was with an empty selection in the search field.
        dialog.numDevices = dialog.deviceSearchField.getCaretPosition();
        dialog.deviceSearchField.setCaretPosition(dialog.numDevices);
        dialog.deviceSearchField.moveCaretPosition(dialog.numDevices);
    }

    /**
     * Always sets tableFlashing to true and returns true; the value argument is ignored.
     */
    static boolean access$2900(BeltarixManagerDialog dialog, boolean value) {
        dialog.tableFlashing = true;
        return true;
    }

    static TablecellBalloonTip access$3200(BeltarixManagerDialog dialog) {
        return null;
    }

    static Element access$3300(BeltarixManagerDialog dialog, Products products, Element element) {
        return dialog.updateElementProduct(products, element);
    }

    /**
     * Elements and originals are paired by index, so originals must hold at least as many entries
     * as elements, in the same order.
     */
    static void access$3400(BeltarixManagerDialog dialog, List elements, List originals) {
        for (int i = 0; i < elements.size(); i++) {
            Element element = (Element) elements.get(i);
            Element original = (Element) originals.get(i);
            logger.debug("Updating the alarm conditions for sensor " + element.getFullSensorSerialNumber());
            BeltarixUtilities.persistChangesToAlarmConditions(element, original,
                    dialog.getAlarmsPanel1().getController(), logger);
        }
    }

    static void access$3600(BeltarixManagerDialog dialog, GroupTags tags, ArrayList list) {
        dialog.addGroupTag(tags, list);
    }

    static void access$3900(BeltarixManagerDialog dialog, Products products, ArrayList elements) {
        // Null or empty input returns before the blocked check, and no progress panel is shown.
        if (elements == null || elements.size() == 0) {
            return;
        }
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("Blocked, returning.");
            return;
        }
        if (products.isSensorTypeSelected()) {
            boolean hasAlarms = false;
            // Only the last entry of each element's active sensor list is checked for alarm
            // conditions. An element with an empty active list throws here.
            for (Element element : (ArrayList<Element>) elements) {
                DeploymentDeviceSensors sensors = (DeploymentDeviceSensors) element.getActiveDeploymentDeviceSensors()
                        .get(element.getActiveDeploymentDeviceSensors().size() - 1);
                if (!sensors.getAlarmConditions().isEmpty()) {
                    hasAlarms = true;
                    break;
                }
            }
            // This is only a warning. Once the user dismisses it, the sensor type is still applied
            // below.
            if (hasAlarms) {
                JOptionPane.showMessageDialog(dialog,
                        hobonodedialogBundle.getString("selected.sensors.alarms.change.sensor.type"),
                        hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
            }
        }
        // The progress panel starts before the worker thread does, so the panel is already showing
        // when the thread begins its work.
        ProgressPanel.getInstance().start(dialog, hobonodedialogBundle.getString("setting.sensor.type"));
        new SetSensorTypeThread(dialog, products, elements).start();
    }

    static void access$4000(BeltarixManagerDialog dialog) {
        // Taggings load first and independently. If loading the deployment fails, the error is
        // only logged, and refresh still runs with the previous current deployment.
        dialog.allDevices = dialog.loadTaggings();
        try {
            dialog.setCurrentDep(dialog.loadDeployment());
            dialog.replaceDataModelWithDeployment(dialog.getCurrentDep(), dialog.deviceTable);
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, logger);
        }
        dialog.refresh();
    }

    static void access$4100(BeltarixManagerDialog dialog, GroupTags tags, ArrayList list) {
        dialog.removeGroupTag(tags, list);
    }

    // Logs the group tags of every active sensor in the current deployment.
    static void access$4200(BeltarixManagerDialog dialog) {
        for (DeploymentDevices device : (List<DeploymentDevices>) (List) dialog.getCurrentDep().getDeploymentDevices()) {
            for (DeploymentDeviceSensors sensors : (List<DeploymentDeviceSensors>) device.getActiveDeploymentDeviceSensors()) {
                for (GroupTags tags : (List<GroupTags>) (List) sensors.getGroupTags()) {
                    logger.debug("\tTag: " + tags.getTaggingId().getName());
                }
            }
        }
    }

    static void access$4300(BeltarixManagerDialog dialog, WindowEvent event) {
        dialog.closeBasedOnPref();
    }

    static void access$4400(BeltarixManagerDialog dialog, MouseEvent event) {}

    static void access$4500(BeltarixManagerDialog dialog, MouseEvent event) {}

    // Toggles between pausing and resuming the real-time plots.
    static void access$4600(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        // The state flips before the alert controls are updated. false means paused: the paused
        // alert is shown and made persistent. true means running: persistence is dropped and the
        // alerts are hidden.
        dialog.bolPauseResumeState = !dialog.bolPauseResumeState;
        try {
            if (!dialog.bolPauseResumeState) {
                dialog.showAlertControls(Color.black, false,
                        hobonodedialogBundle.getString("real.time.plots.have.been.paused"));
                dialog.setAlertControlPersitence(true);
            } else {
                dialog.setAlertControlPersitence(false);
                dialog.hideAllAlertControls();
            }
        } catch (Exception e) {}
        // Charts are enabled when bolPauseResumeState is true and disabled when it is false.
        dialog.rtCharts.enableRealTimeCharts(dialog.bolPauseResumeState, true);
    }

    static void access$4700(BeltarixManagerDialog dialog, MouseEvent event) {}

    static void access$4800(BeltarixManagerDialog dialog, MouseEvent event) {}

    static void access$4900(BeltarixManagerDialog dialog, ActionEvent event) {
        try {
            dialog.rtCharts.printCharts();
        } catch (Exception e) {
        }
    }

    static void access$5000(BeltarixManagerDialog dialog, MouseEvent event) {
        OSwingUtilities.setButtonState(event, true);
    }

    static void access$5100(BeltarixManagerDialog dialog, MouseEvent event) {
        OSwingUtilities.setButtonState(event, false);
    }

    static void access$5200(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        dialog.setAllChecked(true);
    }

    static void access$5300(BeltarixManagerDialog dialog, MouseEvent event) {
        OSwingUtilities.setButtonState(event, true);
    }

    static void access$5400(BeltarixManagerDialog dialog, MouseEvent event) {
        OSwingUtilities.setButtonState(event, false);
    }

    static void access$5500(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        dialog.setAllChecked(false);
    }

    // Opens the sensor type menu for the selected external sensors of one type.
    static void access$5600(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        if (dialog.isBusy()) {
            return;
        }
        // A second click on the button while the menu is open just closes it. plotsPaused here
        // only records whether the menu was showing.
        dialog.plotsPaused = dialog.popupMenu.isShowing();
        // Old items are cleared before anything else, so the menu never keeps entries from a
        // previous sensor type, even when it is closing.
        dialog.popupMenu.removeAll();
        if (dialog.plotsPaused) {
            dialog.popupMenu.setVisible(false);
            return;
        }
        ArrayList selectedElements = BeltarixUtilities.getSelectedElements(dialog.deviceTable);
        boolean valid;
        if (selectedElements == null || selectedElements.size() == 0) {
            JOptionPane.showMessageDialog(dialog,
                    hobonodedialogBundle.getString("please.select.a.sensor.using.the.check.boxes.in.the.left.column.first"),
                    hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
            valid = false;
        } else {
            valid = true;
            for (Element element : (ArrayList<Element>) selectedElements) {
                // Any non-sensor element or any internal-family sensor in the selection rejects
                // the whole selection.
                if (!element.isSensor() || element.getProductId().getSensorFamilyId()
                        .getSensorFamily() == SensorFamily.SENSOR_FAMILY.INTERNAL) {
                    JOptionPane.showMessageDialog(dialog,
                            hobonodedialogBundle.getString("choose.only.external.sensors"),
                            hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
                    valid = false;
                    break;
                }
            }
            if (valid) {
                // The first selected element sets the reference type, and every other element must
                // match it exactly.
                SensorType.SENSOR_TYPE sensorType = ((Element) selectedElements.get(0)).getProductId().getSensorTypeId()
                        .getSensorType();
                for (Element element : (ArrayList<Element>) selectedElements) {
                    if (element.getProductId().getSensorTypeId().getSensorType() != sensorType) {
                        JOptionPane.showMessageDialog(dialog,
                                hobonodedialogBundle.getString("all.sensors.must.have.same.type"),
                                hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
                        valid = false;
                        break;
                    }
                }
            }
        }
        if (!valid) {
            return;
        }
        ArrayList items = new ArrayList<>();
        try {
            // The popup is not shown when chartsVisible is false, even though the selection passed
            // validation.
            if (!dialog.chartsVisible) {
                logger.debug("Products haven't been created, exiting.");
                return;
            }
            SensorType sensorTypeId = ((Element) selectedElements.get(0)).getProductId().getSensorTypeId();
            List productList;
            // Only the exact description "Analog" picks the analog list. Any other description
            // falls back to the pulse product list.
            if (sensorTypeId.getDescription().equals("Analog")) {
                productList = dialog.analogProducts;
            } else {
                productList = dialog.pulseProducts;
            }
            for (Products products : (List<Products>) productList) {
                String label;
                // A product without a selected sensor type is listed as the "no sensor attached"
                // entry.
                if (products.isSensorTypeSelected()) {
                    label = products.getProductCode() + ", " + products.getProduct();
                } else {
                    label = hobonodedialogBundle.getString("no.sensor.attached");
                }
                JCheckBoxMenuItem item = new JCheckBoxMenuItem(label, false);
                item.setHorizontalTextPosition(SwingConstants.TRAILING);
                // The scale icon is used only when the scalable flag is present and equals 1. Null
                // or any other value gets the empty icon, which keeps item text aligned.
                if (products.getIsScalable() != null && products.getIsScalable().intValue() == 1) {
                    item.setIcon(new ImageIcon(Toolkit.getDefaultToolkit()
                            .getImage(ClassLoader.getSystemResource("Milebex/Images/Schenkons/Scale-Disabled.png"))));
                } else {
                    item.setIcon(new ImageIcon(Toolkit.getDefaultToolkit()
                            .getImage(ClassLoader.getSystemResource("Milebex/Images/Schenkons/empty.png"))));
                }
                // Each item's listener holds its own product, and the sensor type is applied when
                // that item is chosen.
                item.addActionListener(new BeltarixManagerDialogClosure44(dialog, products));
                items.add(item);
                dialog.popupMenu.add(item);
            }
        } catch (HOBOSQLException e) {
            e.printStackTrace();
        }
        // Opens the menu directly under the apply tag button.
        dialog.popupMenu.show(dialog.applyTagButton, 0, dialog.applyTagButton.getSize().height);
    }

    static void access$5700(BeltarixManagerDialog dialog, MouseEvent event) {
        OSwingUtilities.setButtonState(event, true);
    }

    static void access$5800(BeltarixManagerDialog dialog, MouseEvent event) {
        OSwingUtilities.setButtonState(event, false);
    }

    // Opens the tags menu; a tag is checked when every selected sensor has it active.
    static void access$5900(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        if (dialog.isBusy()) {
            return;
        }
        // As with the sensor type menu, a click while the tags menu is open only closes it. Unlike
        // that menu, its contents are rebuilt further down rather than here.
        dialog.plotsPaused = dialog.tagsPopupMenu.isShowing();
        if (dialog.plotsPaused) {
            dialog.tagsPopupMenu.setVisible(false);
            return;
        }
        if (!dialog.chartsVisible) {
            logger.debug("Facades haven't been created, exiting.");
            return;
        }
        ArrayList selectedElements = BeltarixUtilities.getSelectedElements(dialog.deviceTable);
        boolean valid;
        if (selectedElements == null || selectedElements.size() == 0) {
            JOptionPane.showMessageDialog(dialog,
                    hobonodedialogBundle.getString("please.select.a.sensor.using.the.check.boxes.in.the.left.column.first"),
                    hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
            valid = false;
        } else if (containsDevices(selectedElements)) {
            JOptionPane.showMessageDialog(dialog,
                    hobonodedialogBundle.getString("tags.can.only.be.applied.to.sensors.nplease.deselect.any.devices.from.the.list"),
                    hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
            valid = false;
        } else {
            valid = true;
        }
        if (!valid) {
            return;
        }
        // Both fields are reset to their gray placeholder labels each time the menu opens. Apply
        // new tag stays disabled until it is enabled again elsewhere.
        dialog.deviceSearchField.setText(dialog.searchLabel);
        dialog.newTagField.setText(dialog.newTagLabel);
        System.out.println("Disabling apply new tag item");
        dialog.applyNewTagItem.setEnabled(false);
        dialog.deviceSearchField.setForeground(Color.gray);
        dialog.newTagField.setForeground(Color.gray);
        // Every known tagging gets a fresh check box on each opening, so boxes from earlier
        // selections do not persist.
        dialog.tagsPanel.removeAll();
        for (Taggings taggings : (List<Taggings>) dialog.allDevices) {
            boolean allTagged = true;
            for (Element element : (ArrayList<Element>) selectedElements) {
                List groupTags = element.getSensor().getGroupTags();
                boolean tagged = false;
                for (GroupTags tags : (List<GroupTags>) groupTags) {
                    // Tags match by name and count only when their active flag equals 1. An
                    // inactive tag of the same name leaves the box unchecked.
                    if (tags.getTaggingId().getName().equals(taggings.getName())
                            && tags.getIsActive().intValue() == 1) {
                        tagged = true;
                        break;
                    }
                }
                // One untagged sensor is enough to leave the box unchecked, so a checked box means
                // every selected sensor carries the tag.
                if (!tagged) {
                    allTagged = false;
                    break;
                }
            }
            JCheckBox box = new JCheckBox(taggings.getName(), allTagged);
            dialog.tagsPanel.add(box);
        }
        // Opens the tags menu under the delete button, then repaints so the new check boxes are
        // drawn.
        dialog.tagsPopupMenu.show(dialog.deleteButton, 0, dialog.deleteButton.getSize().height);
        dialog.tagsPanel.repaint();
    }

    static void access$6000(BeltarixManagerDialog dialog, MouseEvent event) {
        OSwingUtilities.setButtonState(event, true);
    }

    static void access$6100(BeltarixManagerDialog dialog, MouseEvent event) {
        OSwingUtilities.setButtonState(event, false);
    }

    static void access$6200(BeltarixManagerDialog dialog, MouseEvent event) {
        OSwingUtilities.setButtonState(event, true);
    }

    static void access$6300(BeltarixManagerDialog dialog, MouseEvent event) {
        OSwingUtilities.setButtonState(event, false);
    }

    // Configures the single selected device or sensor.
    static void access$6400(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        if (dialog.isBusy()) {
            return;
        }
        ArrayList selectedElements = BeltarixUtilities.getSelectedElements(dialog.deviceTable);
        boolean valid;
        if (selectedElements == null || selectedElements.size() == 0) {
            JOptionPane.showMessageDialog(dialog,
                    hobonodedialogBundle.getString("please.select.a.device.or.sensor.in.the.table.first"),
                    hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
            valid = false;
        } else if (selectedElements.size() > 1) {
            JOptionPane.showMessageDialog(dialog,
                    hobonodedialogBundle.getString("please.select.only.one.item.to.configure"),
                    hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
            valid = false;
        } else {
            valid = true;
        }
        if (valid) {
            // At this point the list holds exactly one element.
            dialog.configureElement((Element) selectedElements.get(0));
        }
    }
}
