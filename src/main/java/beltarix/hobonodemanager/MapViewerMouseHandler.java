/*
 * Turns mouse gestures on map waypoint components into cursor feedback, balloon tips and position
 * changes. A press records the event in mapPanel.lastMouseEvent and shows a panning cursor on the
 * frame's glass pane. Drags convert the component's new pixel location into a GeoPosition for the
 * matching waypoint. A release then splits on the dragged flag: a plain click toggles that
 * device's balloon tip, built as either a detailed sensor tree or a short HTML list, while a
 * release after a drag writes the waypoint's position into the device's Positions and notifies
 * mapPanel.observable. The pressed and dragged flags carry state between events, so a press must
 * come before a drag or release.
 */
package beltarix.hobonodemanager;

import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;

import com.onset.cosmos.persistence.pojos.AbstractSensorSuite;
import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.DeviceType.DEVICE_TYPE;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.Positions;

import beltarix.beans.OnsetWaypoint;
import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.MouseInputAdapter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import net.java.balloontip.BalloonTip;

import org.jdesktop.swingx.mapviewer.GeoPosition;
import org.jdesktop.swingx.mapviewer.TileFactory;
import org.jdesktop.swingx.mapviewer.Waypoint;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

final class MapViewerMouseHandler extends MouseInputAdapter {

	/**
	 * Kept so the cursor size query and custom cursor creation below use the same toolkit.
	 */
	private Toolkit toolkit = Toolkit.getDefaultToolkit();
	/**
	 * The platform's closest supported cursor size to 20x20; mousePressed compares its width with
	 * 20 to choose which cursor image and hotspot to load.
	 */
	private Dimension cursorSize = toolkit.getBestCursorSize(20, 20);
	/**
	 * True from a press until the next release or reset, and read by mouseEntered and mouseExited
	 * so they leave the panning cursor alone during a gesture.
	 */
	private Boolean pressed = false;
	/**
	 * Set by mouseDragged and cleared only at the end of a drag release, so it decides whether
	 * mouseReleased toggles a balloon or saves a position.
	 */
	private Boolean dragged = false;
	final MapViewerPanel mapPanel;

	MapViewerMouseHandler(final MapViewerPanel mapPanel) {
		this.mapPanel = mapPanel;
	}

	/**
	 * Marks a press and shows a panning cursor on the frame's glass pane; any exception from the
	 * casts or cursor setup, including one inside the inner catch blocks, is swallowed by the
	 * outer catch.
	 */
	public final void mousePressed(MouseEvent e)
	{
		// Set before the block check so that a press made while blocked is still seen, letting the
		// matching mouseReleased consume it and return early.
		pressed = true;

		if (BeltarixUtilities.isBlocked() || mapPanel.addElementByClickingMode)
		{
			MapViewerPanel.logger.debug("UI blocked, returning.");
			return;
		}
		// mouseDragged subtracts this event's coordinates to keep the grab offset inside the
		// component.
		mapPanel.lastMouseEvent = e;

		try
		{
			
			Cursor cur = Cursor.getDefaultCursor();

			// Sizes wider than 20 load the larger image with hotspot (16,16); otherwise the
			// smaller image uses hotspot (10,10).
			if (cursorSize.width > 20)
			{
				try
				{
					cur = toolkit.createCustomCursor(
							ImageIO.read(
							getClass().getResourceAsStream("/beltarix/hobonodemanager/icons/panning-hand-cursor-win.png")),
							new Point(16, 16),
							"Move device.");
					((JFrame) mapPanel.getTopLevelAncestor()).getGlassPane().setCursor(cur);
					((JFrame) mapPanel.getTopLevelAncestor()).getGlassPane().setVisible(true);
				}
				catch (Exception ex)
				{
					// If the image can't be read or the cursor can't be made, the default cursor
					// is set and the glass pane is hidden instead.
					cur = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
					((JFrame) mapPanel.getTopLevelAncestor()).getGlassPane().setCursor(cur);
					((JFrame) mapPanel.getTopLevelAncestor()).getGlassPane().setVisible(false);
				}
			}
			else
			{
				try
				{
					cur = toolkit.createCustomCursor(
							ImageIO.read(
							getClass().getResourceAsStream("/beltarix/hobonodemanager/icons/panning-hand-cursor.png")),
							new Point(10, 10),
							"Move device.");
					((JFrame) mapPanel.getTopLevelAncestor()).getGlassPane().setCursor(cur);
					((JFrame) mapPanel.getTopLevelAncestor()).getGlassPane().setVisible(true);
				}
				catch (Exception ex)
				{
					cur = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
					((JFrame) mapPanel.getTopLevelAncestor()).getGlassPane().setCursor(cur);
					((JFrame) mapPanel.getTopLevelAncestor()).getGlassPane().setVisible(false);
				}
			}
		}
		catch (Exception itemException)
		{
		}
	}

	/**
	 * Finds the waypoint whose component fired the event, then either toggles its balloon tip
	 * after a click or saves its position after a drag.
	 */
	public final void mouseReleased(MouseEvent e)
	{
/* Don't do anything if we are in Add-Mode or we are coming from the
		 * Add-Mode. */
		if (BeltarixUtilities.isBlocked() || mapPanel.addElementByClickingMode)
		{
			// Only a release that follows a press is swallowed here; if pressed is false, the
			// release goes on to the normal handling below even while blocked.
			if (pressed == true)
			{
				pressed = false;
				MapViewerPanel.logger.debug("UI blocked, returning.");
				return;
			}
		}

		JComponent jc = (JComponent) e.getSource();
		Waypoint foundWaypoint = null;
		Element element = null;

		// Matches by identity between each waypoint's component and the event source, stopping at
		// the first hit.
		for (Waypoint w : mapPanel.waypoints)
		{
			if (((OnsetWaypoint) w).getComponent() == jc)
			{
				foundWaypoint = w;
				element = ((OnsetWaypoint) w).getElement();
				break;
			}
		}

		// With no drag since the press, the release counts as a click on the marker.
		if (dragged == false)
		{
			if (pressed)
			{
				((BeltarixManagerDialog) mapPanel.getTopLevelAncestor()).showAndFadeRow(element);
			}
			if (mapPanel.addElementByClickingMode == false)
			{
				((JFrame) mapPanel.getTopLevelAncestor()).getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				((JFrame) mapPanel.getTopLevelAncestor()).getGlassPane().setVisible(false);
			}

			pressed = false;

			// Balloon tips are looked up by the element's serial number, so each device shares one
			// tip across clicks.
			BalloonTip balloonTip = mapPanel.balloonTipsBySerialNumber.get(element.getSerialNumber());

			// A second click on a device whose tip is showing hides it, drops it from
			// mapPanel.balloonTips and skips the rebuild.
			if (balloonTip.isVisible())
			{
				balloonTip.setVisible(false);
				mapPanel.balloonTips.remove(balloonTip);

				return;
			}

			// The preference defaults to true, so the detailed tree is built only when it has been
			// set to false.
			if (!mapPanel.prefs.getBoolean("showSimplifiedBalloonRadio", true))
			{
/* Draw a detailed balloon tip with a tree of device and
				 * sensor information. */

				String elementName = null;
				String measurement = null;
				String typeHeader = null;
				String serialText = MapViewerPanel.resourceBundle.getString("serial.number.short") + " ";
				String signalText = MapViewerPanel.resourceBundle.getString("signal") + " ";
				String batteryText = MapViewerPanel.resourceBundle.getString("battery") + " ";
				String typeText = MapViewerPanel.resourceBundle.getString("device.type") + " ";
				DeploymentDevices dd = null;
				Element e1 = null;

				for (Waypoint w : mapPanel.waypoints)
				{
					if (((OnsetWaypoint) w).getComponent() == (JComponent) e.getSource())
					{
						e1 = ((OnsetWaypoint) w).getElement();
						// Uses the last entry of the element's deployment device list.
						dd = e1.getDeploymentDevices().get(((OnsetWaypoint) w).getElement().getDeploymentDevices().size() - 1);

						// A non-empty label is preferred as the display name; a null or empty
						// label falls back to the device serial number.
						if (dd.getLabel() != null && dd.getLabel().length() != 0)
						{
							elementName = dd.getLabel();
						}
						else
						{
							elementName = dd.getDeviceId().getSerialNumber();
						}

						// Only endpoints and repeaters get a readings section; for a receiver,
						// measurement stays null and the readings node is skipped.
						if (((OnsetWaypoint) w).getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DEVICE_TYPE.ENDPOINT) || ((OnsetWaypoint) w).getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DEVICE_TYPE.REPEATER))
						{
							measurement = MapViewerPanel.resourceBundle.getString("latest.conditions");
						}
						if (((OnsetWaypoint) w).getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DEVICE_TYPE.ENDPOINT))
						{
							typeHeader = "<!-- Endpoint -->" + MapViewerPanel.resourceBundle.getString("device.information");
						}
						else if (((OnsetWaypoint) w).getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DEVICE_TYPE.RECEIVER))
						{
							typeHeader = "<!-- Receiver -->" + MapViewerPanel.resourceBundle.getString("device.information");
						}
						else if (((OnsetWaypoint) w).getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DEVICE_TYPE.REPEATER))
						{
							typeHeader = "<!-- Repeater -->" + MapViewerPanel.resourceBundle.getString("device.information");
						}
						serialText = serialText + dd.getDeviceId().getSerialNumber();
						typeText = typeText + ((OnsetWaypoint) w).getElement().getProductId().getProductCode();

						if (((OnsetWaypoint) w).getElement().getProductId().getDeviceTypeId().getDeviceType().equals(DEVICE_TYPE.RECEIVER))
						{
							// Receivers get the marker "N/A", which makes the checks further down
							// leave out the signal and battery nodes.
							signalText = "N/A";
							batteryText = "N/A";
						}
						else
						{
							signalText = mapPanel.appendSignalStrengthImage(w, signalText);

							batteryText = mapPanel.appendBatteryImage(w, batteryText);
						}

						break;
					}
				}


				JScrollPane jsp = new JScrollPane();

				// The preference value is an index into balloonColors, defaulting to the first
				// entry.
				Color fillColor = mapPanel.balloonColors.get(mapPanel.prefs.getInt("balloonColor", 0));
				// The same RGB is rebuilt with alpha 200 of 255, so the balloon background is
				// partly see-through.
				fillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), 200);

				// With fewer than two active sensors the pane is fixed at 200x85; two or more get
				// 200x145, and the tree scrolls inside it.
				if (dd.getActiveDeploymentDeviceSensors().size() < 2)
				{
					jsp.setPreferredSize(new Dimension(200, 85));
					jsp.setMinimumSize(new Dimension(200, 85));
					jsp.setMaximumSize(new Dimension(200, 85));
					jsp.setSize(new Dimension(200, 85));
				}
				else
				{
					jsp.setPreferredSize(new Dimension(200, 145));
					jsp.setMinimumSize(new Dimension(200, 145));
					jsp.setMaximumSize(new Dimension(200, 145));
					jsp.setSize(new Dimension(200, 145));
				}

				jsp.setBackground(fillColor);
				jsp.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), BorderFactory.createLoweredBevelBorder()));
				jsp.getViewport().setBackground(fillColor);

				final JTree deviceTree;
				deviceTree = new JTree();
				deviceTree.setEditable(false);
				deviceTree.setOpaque(false);
				jsp.setViewportView(deviceTree);
				// The renderer is an inner class of MapViewerPanel, so it is created through
				// mapPanel.new.
				MapViewerPanel.BalloonTipRenderer renderer = mapPanel.new BalloonTipRenderer();
				renderer.setBackgroundNonSelectionColor(fillColor);
				renderer.setBackgroundSelectionColor(fillColor);
				deviceTree.setCellRenderer(renderer);

				DefaultMutableTreeNode treeNodeRoot = new DefaultMutableTreeNode("<html><!-- Root --><font size=\"-2\" color=\"#000000\"><b>" + elementName + "</b></font></html>");

				if (measurement != null)
				{
					DefaultMutableTreeNode treeNodeMeasurements = new DefaultMutableTreeNode("<html><!-- Readings --><font size=\"-2\" color=\"#000000\">" + measurement + "</font></html>");
					treeNodeRoot.add(treeNodeMeasurements);

					if (dd != null)
					{
						List<DeploymentDeviceSensors> dds = dd.getActiveDeploymentDeviceSensors();
						List<AbstractSensorSuite> abstractSensorSuites = dd.getDeviceId().getProductId().getAbstractSensors();
						for (DeploymentDeviceSensors sensorsItem : dds)
						{
							String tmp = "";
							String sensorType;
							String readingsItem;
							// A scaled series gives the measurement type when present; otherwise
							// the product's default type, short translated name, is used.
							if (sensorsItem.getScaledSeriesId() != null)
							{
								sensorType = tmp + sensorsItem.getScaledSeriesId().getScaledMeasurementType();
							}
							else
							{
								sensorType = tmp + sensorsItem.getProductId().getDefaultMeasurementTypeId().getTranslatedMeasurementTypeShort();
							}


							try
							{
								// Any failure while reading shows "-" in place of a value, so the
								// sensor still gets its node.
								readingsItem = BeltarixUtilities.getReadingString(sensorsItem.getSensorId(), HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL));
							}
							catch (Exception e1x)
							{
								readingsItem = "-";
							}

							String completeMeasurements;
							// A labeled sensor reads as type, label in parentheses, then reading;
							// an unlabeled one as type and reading.
							if (sensorsItem.getLabel() != null && sensorsItem.getLabel().length() != 0)
							{
								completeMeasurements = sensorType + " (" + sensorsItem.getLabel() + ") " + readingsItem;
							}
							else
							{
								completeMeasurements = sensorType + " " + readingsItem;
							}

							Boolean isAlarm = false;
							// A sensor counts as alarmed if any of its alarm conditions has
							// getIsTripped() equal to 1; the loop stops at the first one.
							for (AlarmConditions ac : sensorsItem.getAlarmConditions())
							{
								if (ac.getAlarmId().getIsTripped() == 1)
								{
									isAlarm = true;
									break;
								}
							}

							DefaultMutableTreeNode treeNodeMeasurementsChild;
							if (isAlarm)
							{
								treeNodeMeasurementsChild = new DefaultMutableTreeNode("<html><!-- AlarmSensor --><font size=\"-2\" color=\"#000000\">" + completeMeasurements + "</font></html>");
							}
							else
							{
								treeNodeMeasurementsChild = new DefaultMutableTreeNode("<html><!-- Sensor --><font size=\"-2\" color=\"#000000\">" + completeMeasurements + "</font></html>");
							}
							treeNodeMeasurements.add(treeNodeMeasurementsChild);

							if (abstractSensorSuites != null && abstractSensorSuites.size() > 0)
							{
								// The sub-serial number is turned into an int and one is
								// subtracted to index the product's sensor suites, so sub-serial 2
								// selects the second suite's jack name.
								String completeJack = MapViewerPanel.resourceBundle.getString("port.id") + " " + abstractSensorSuites.get(new Integer(sensorsItem.getSensorId().getSubSerialNumber()).intValue() - 1).getJackName();

								DefaultMutableTreeNode treeNodeJackChild = new DefaultMutableTreeNode("<html><!-- Info --><font size=\"-2\" color=\"#000000\">" + completeJack + "</font></html>");

								treeNodeMeasurementsChild.add(treeNodeJackChild);
							}

							String completeSensorProductCode = MapViewerPanel.resourceBundle.getString("sensor.type") + " " + sensorsItem.getSensorId().getProductId().getProductCode();

							DefaultMutableTreeNode treeNodeSensorProductCodeChild = new DefaultMutableTreeNode("<html><!-- Info --><font size=\"-2\" color=\"#000000\">" + completeSensorProductCode + "</font></html>");

							treeNodeMeasurementsChild.add(treeNodeSensorProductCodeChild);

							// The serial line joins the sensor serial and sub-serial with a dash,
							// such as serial then "-2".
							String completeSensorSerialNumber = MapViewerPanel.resourceBundle.getString("serial.number.short") + " " + sensorsItem.getSensorId().getSerialNumber() + "-" + sensorsItem.getSensorId().getSubSerialNumber();

							DefaultMutableTreeNode treeNodeSerialNumberChild = new DefaultMutableTreeNode("<html><!-- Info --><font size=\"-2\" color=\"#000000\">" + completeSensorSerialNumber + "</font></html>");

							treeNodeMeasurementsChild.add(treeNodeSerialNumberChild);

							Calendar cal = Calendar.getInstance();

							// A null last measurement time still adds a timestamp node, showing
							// "-" in place of a date.
							if (sensorsItem.getLastMeasurementTime() != null)
							{
								cal.setTimeInMillis(sensorsItem.getLastMeasurementTime());

								DateFormat df = OSwingUtilities.getDateFormat(0);

								String completeSensorTimeStamp = MapViewerPanel.resourceBundle.getString("last.meas.time") + " " + df.format(cal.getTime());

								DefaultMutableTreeNode treeNodeTimeStampChild = new DefaultMutableTreeNode("<html><!-- Info --><font size=\"-2\" color=\"#000000\">" + completeSensorTimeStamp + "</font></html>");

								treeNodeMeasurementsChild.add(treeNodeTimeStampChild);
							}
							else
							{
								String completeSensorTimeStamp = MapViewerPanel.resourceBundle.getString("last.meas.time") + " -";
								DefaultMutableTreeNode treeNodeTimeStampChild = new DefaultMutableTreeNode("<html><!-- Info --><font size=\"-2\" color=\"#000000\">" + completeSensorTimeStamp + "</font></html>");
								treeNodeMeasurementsChild.add(treeNodeTimeStampChild);
							}
						}

					}
				}

				// typeHeader stays null for device types other than endpoint, receiver and
				// repeater, and the concatenation then shows "null".
				DefaultMutableTreeNode treeNodeItem1 = new DefaultMutableTreeNode("<html><font size=\"-2\" color=\"#000000\">" + typeHeader + "</font></html>");
				treeNodeRoot.add(treeNodeItem1);

				DefaultMutableTreeNode treeNodeItem1Child1 = new DefaultMutableTreeNode("<html><!-- Info --><font size=\"-2\" color=\"#000000\">" + typeText + "</font></html>");
				treeNodeItem1.add(treeNodeItem1Child1);

				DefaultMutableTreeNode treeNodeItem1Child2 = new DefaultMutableTreeNode("<html><!-- Info --><font size=\"-2\" color=\"#000000\">" + serialText + "</font></html>");
				treeNodeItem1.add(treeNodeItem1Child2);

				if (!signalText.equals("N/A"))
				{
					DefaultMutableTreeNode treeNodeItem1Child3 = new DefaultMutableTreeNode("<html><!-- Info --><font size=\"-2\" color=\"#000000\">" + signalText + "</font></html>");
					treeNodeItem1.add(treeNodeItem1Child3);
				}
				if (!batteryText.equals("N/A"))
				{
					DefaultMutableTreeNode treeNodeItem1Child4 = new DefaultMutableTreeNode("<html><!-- Info --><font size=\"-2\" color=\"#000000\">" + batteryText + "</font></html>");
					treeNodeItem1.add(treeNodeItem1Child4);
				}

				deviceTree.setModel(new DefaultTreeModel(treeNodeRoot));

				// Row 0 is the root, so this expands the root's first child, which is the readings
				// node when it exists and the device information node otherwise.
				deviceTree.expandPath(deviceTree.getPathForRow(1));

				Component[] components = balloonTip.getComponents();

				// Removes the first scroll pane already in the tip, so the tree from an earlier
				// click is replaced rather than stacked.
				for (int i = 0; i < components.length; i++)
				{
					if (components[i] instanceof JScrollPane)
					{
						balloonTip.remove(components[i]);
						break;
					}
				}

				ImageIcon expandAllIcon = new ImageIcon((MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/expandAll.png")));
				JButton expandAllButton = new JButton(expandAllIcon);
				expandAllButton.setSize(9, 9);
				expandAllButton.setBorderPainted(false);
				expandAllButton.setContentAreaFilled(false);
				expandAllButton.setFocusPainted(false);
				expandAllButton.setToolTipText(MapViewerPanel.resourceBundle.getString("MapViewerPanel.expand.all"));
				// Each button's listener is handed this handler.
				expandAllButton.addActionListener(new MapViewerPanelExpandAllForwarder(this));

				ImageIcon collapseAllIcon = new ImageIcon((MapViewerPanel.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/collapseAll.png")));
				JButton collapseAllButton = new JButton(collapseAllIcon);
				collapseAllButton.setSize(9, 9);
				collapseAllButton.setBorderPainted(false);
				collapseAllButton.setContentAreaFilled(false);
				collapseAllButton.setFocusPainted(false);
				collapseAllButton.setToolTipText(MapViewerPanel.resourceBundle.getString("MapViewerPanel.collapse.all"));
				collapseAllButton.addActionListener(new MapViewerCollapseAllListener(this));

				JPanel panel = new JPanel();
				// The two 10x10 buttons sit side by side at x 0 and x 11 inside a 22x10 panel.
				panel.setLayout(new AbsoluteLayout());
				panel.setSize(22, 10);
				panel.add(expandAllButton, new AbsoluteConstraints(0, 0, 10, 10));
				panel.add(collapseAllButton, new AbsoluteConstraints(11, 0, 10, 10));

/* Add the buttons. */

				balloonTip.add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(12, 5, 0, 0), 0, 0));

/* Add the tree. */

				balloonTip.add(jsp, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 3, 6, 6), 0, 0));

				try
				{
					// Puts the tip at z-order index 1, right behind the component at index 0; a
					// failure is printed and the tip is still shown.
					mapPanel.setComponentZOrder(balloonTip, 1);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}

				balloonTip.refreshLocation();
				balloonTip.setVisible(true);
			}
			else
			{
/* We should draw a small balloon tip with elements
				 * name and readings. */

				String elementName = null;
				// The short tip also reads from the last deployment device of the element.
				DeploymentDevices dd = element.getDeploymentDevices().get(((OnsetWaypoint) foundWaypoint).getElement().getDeploymentDevices().size() - 1);
				if (dd.getLabel() != null && dd.getLabel().length() != 0)
				{
					elementName = dd.getLabel();
					// Labels shorter than 8 characters get 7 minus their length passed to
					// nonBreakingSpaces and the result appended, so "Tank" (4) asks for 3;
					// serial-number names are not padded.
					if (elementName.length() < 8)
					{
/* Format the string, we want 8 characters minimum not counting the
						 * <b></b>. */
						String padding = MapViewerPanel.nonBreakingSpaces(7 - elementName.length());
						elementName += padding;
					}
				}
				else
				{
					elementName = dd.getDeviceId().getSerialNumber();
				}
				String tipText = "<html>"
						+ "<p><font size=\"-3\" color=\"#000000\"><b>" + elementName + "</b></font></p>";

				if (dd != null)
				{
					List<DeploymentDeviceSensors> dds = dd.getActiveDeploymentDeviceSensors();
					for (DeploymentDeviceSensors d : dds)
					{
						String tmp = "";
						String measurement;
						try
						{
							// In the short tip, a sensor whose reading throws is skipped entirely
							// rather than shown with a placeholder.
							measurement = tmp + BeltarixUtilities.getReadingString(d.getSensorId(), HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL));
						}
						catch (Exception e1x)
						{
							continue;
						}

						Boolean isAlarm = false;
						for (AlarmConditions ac : d.getAlarmConditions())
						{
							if (ac.getAlarmId().getIsTripped() == 1)
							{
								isAlarm = true;
								break;
							}
						}

						// Alarmed readings are drawn in red (#ff0000), others in black, each
						// indented by two non-breaking spaces.
						if (isAlarm)
						{
							tipText += "<p><font size=\"-3\" color=\"#ff0000\">&nbsp;&nbsp;" + measurement + "</font></p>";
						}
						else
						{
							tipText += "<p><font size=\"-3\" color=\"#000000\">&nbsp;&nbsp;" + measurement + "</font></p>";
						}
					}
				}

				tipText += "</html>";

				// Both branches join at the revalidate and repaint after this, so the tip's new
				// content is laid out and painted before returning.
				balloonTip.setPadding(1);
				balloonTip.setText(tipText);

				try
				{
					mapPanel.setComponentZOrder(balloonTip, 1);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}

				balloonTip.refreshLocation();
				balloonTip.setVisible(true);
			}

			balloonTip.revalidate();
			balloonTip.repaint();

			return;
		}

		Positions p;
		// After a drag, the waypoint's current GeoPosition is copied into the element's last
		// deployment device.
		DeploymentDevices dd = element.getDeploymentDevices().get(element.getDeploymentDevices().size() - 1);
		// A null or empty list gets a new list holding one "Map Position" entry; otherwise the
		// first entry is overwritten in place.
		if (dd.getPositions() == null || dd.getPositions().size() == 0)
		{
			dd.setPositions(new ArrayList<Positions>());
			p = new Positions();
			p.setName("Map Position");
			p.setZ(new Float(0.0));
			GeoPosition gp = ((OnsetWaypoint) foundWaypoint).getPosition();
			// X holds longitude and Y holds latitude, both as Float, with Z set to 0.
			p.setX(new Float(gp.getLongitude()));
			p.setY(new Float(gp.getLatitude()));
			dd.getPositions().add(p);
		}
		else
		{
			p = dd.getPositions().get(0);
			p.setName("Map Position");
			p.setZ(new Float(0.0));
			GeoPosition gp = ((OnsetWaypoint) foundWaypoint).getPosition();
			p.setX(new Float(gp.getLongitude()));
			p.setY(new Float(gp.getLatitude()));
		}

		// The element is set on the observable before alert() so that observers can read which
		// device moved.
		mapPanel.observable.setElement(((OnsetWaypoint) foundWaypoint).getElement());
		mapPanel.observable.alert();
		((JFrame) mapPanel.getTopLevelAncestor()).getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		((JFrame) mapPanel.getTopLevelAncestor()).getGlassPane().setVisible(false);
		// Both flags are cleared here, so the next release is treated as a click unless another
		// drag happens.
		pressed = false;
		dragged = false;
	}

	/**
	 * Shows a hand cursor over a marker, but only when no press is active, so a gesture keeps its
	 * panning cursor.
	 */
	public final void mouseEntered(MouseEvent e)
	{
		if (BeltarixUtilities.isBlocked() || mapPanel.addElementByClickingMode)
		{
			MapViewerPanel.logger.debug("UI blocked, returning.");
			return;
		}

		if (pressed == false)
		{
			Cursor cur;
			try
			{
				// If the cast to JFrame or the cursor setup throws, the catch falls back to the
				// default cursor and hides the glass pane.
				cur = new Cursor(Cursor.HAND_CURSOR);
				((JFrame) mapPanel.getTopLevelAncestor()).getGlassPane().setCursor(cur);
				((JFrame) mapPanel.getTopLevelAncestor()).getGlassPane().setVisible(true);
			}
			catch (Exception exx)
			{
				cur = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
				((JFrame) mapPanel.getTopLevelAncestor()).getGlassPane().setCursor(cur);
				((JFrame) mapPanel.getTopLevelAncestor()).getGlassPane().setVisible(false);
			}
		}
	}

	/**
	 * Restores the default cursor and hides the glass pane on leaving a marker, unless a press is
	 * active.
	 */
	public final void mouseExited(MouseEvent e)
	{
		if (BeltarixUtilities.isBlocked() || mapPanel.addElementByClickingMode)
		{
			MapViewerPanel.logger.debug("UI blocked, returning.");
			return;
		}

		if (pressed == false)
		{
			Cursor cur = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
			((JFrame) mapPanel.getTopLevelAncestor()).getGlassPane().setCursor(cur);
			((JFrame) mapPanel.getTopLevelAncestor()).getGlassPane().setVisible(false);
		}
	}

	/**
	 * Moves the dragged waypoint to the geo position under the component's new location while
	 * keeping the offset where it was grabbed.
	 */
	public final void mouseDragged(MouseEvent e)
	{
		if (BeltarixUtilities.isBlocked() || mapPanel.addElementByClickingMode)
		{
			MapViewerPanel.logger.debug("UI blocked, returning.");
			return;
		}

		Rectangle bounds;
		Point p;

		dragged = true;
		// Reuses mapPanel.lastPoint as the target, so the component's current location in its
		// parent is written into it.
		mapPanel.lastPoint = e.getComponent().getLocation(mapPanel.lastPoint);
		// New origin = component location minus press offset plus current offset; a component at x
		// 100, pressed at x 8 and now at x 20, gives dx 112.
		int dx = mapPanel.lastPoint.x - mapPanel.lastMouseEvent.getX() + e.getX();
		int dy = mapPanel.lastPoint.y - mapPanel.lastMouseEvent.getY() + e.getY();
		bounds = mapPanel.mapViewer.getViewportBounds();
		// Adding the viewport's origin turns the panel pixel into a world pixel, which is what
		// pixelToGeo expects together with the zoom.
		p = new Point(dx + bounds.x, dy + bounds.y);
		// A point outside the visible viewport is ignored, so a marker can't be dragged off the
		// shown map area.
		if (!bounds.contains(p))
		{
			return;
		}

		TileFactory geoFactory = mapPanel.mapViewer.getTileFactory();
		GeoPosition gp = geoFactory.pixelToGeo(p, mapPanel.mapViewer.getZoom());

		// Only the first waypoint whose component is the event source is moved.
		for (Waypoint w : mapPanel.waypoints)
		{
			if (((OnsetWaypoint) w).getComponent() == (JComponent) e.getSource())
			{
				((OnsetWaypoint) w).setPosition(gp);
				break;
			}
		}
		// Revalidate and repaint let the map viewer redraw the marker at its new position.
		mapPanel.mapViewer.revalidate();
		mapPanel.mapViewer.repaint();
	}
}
