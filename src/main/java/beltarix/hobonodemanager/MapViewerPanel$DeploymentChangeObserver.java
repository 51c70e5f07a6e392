package beltarix.hobonodemanager;

import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;

import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.DeviceType.DEVICE_TYPE;

import beltarix.beans.OnsetWaypoint;
import beltarix.utilities.BeltarixUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import net.java.balloontip.BalloonTip;

import org.jdesktop.swingx.mapviewer.Waypoint;

/**
 * An Observer to be notified when the deployment is changed so it can repaint any changes to a
 * waypoint.
 */
public class MapViewerPanel$DeploymentChangeObserver implements Observer
{
	private MapViewerPanel panel;

	public MapViewerPanel$DeploymentChangeObserver(MapViewerPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void update(Observable observable, Object arg)
	{
		// The argument must be a DeploymentChangeObject; any other type fails this cast with a
		// ClassCastException.
		DeploymentChangeObject obj = (DeploymentChangeObject) arg;
		Deployments deployment = obj.getDeployment();

		for (DeploymentDevices deploymentDevices : deployment.getDeploymentDevices())
		{
			OnsetWaypoint waypoint = null;

			for (Waypoint wp : this.panel.waypoints)
			{
				// Waypoints are matched to devices by serial number; every waypoint is assumed to
				// be an OnsetWaypoint.
				if (((OnsetWaypoint) wp).getElement().getSerialNumber().equals(deploymentDevices.getDeviceId().getSerialNumber()) == false)
				{
					continue;
				}
				waypoint = ((OnsetWaypoint) wp);

				// Update the Waypoint's Element to the incoming device's DeploymentDevices.getDeviceId()
				((OnsetWaypoint) wp).setElement(deploymentDevices.getDeviceId());

				JButton button = (JButton) (((OnsetWaypoint) wp).getComponent());

				// Only alarms with a sensor level above zero count toward the map icon; a tripped
				// alarm at level zero or below leaves the normal icon.
				Boolean alarmsTripped = false;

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

				// Tripped devices get the alarm icon at 26x26, others the normal icon at 20x20; a
				// device type other than receiver, endpoint or repeater keeps its current icon and
				// size.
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

			// Runs for every device, even when no waypoint matched its serial number.
			this.panel.mapViewer.revalidate();
			this.panel.mapViewer.repaint();

			String SN = deploymentDevices.getDeviceId().getSerialNumber();
			boolean match = false;

			if (obj.getChangedSerialNumbers() != null)
			{
				for (String str : obj.getChangedSerialNumbers())
				{
					// A prefix match, so a changed serial number that starts with this device's
					// serial number (for example, a sensor sub-serial) also selects the device.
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

			// The balloon is rebuilt only for label, observation, sensor type or device status
			// changes; other events update just the icon.
			if (obj.contains(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.LABEL_CHANGED) || obj.contains(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.NEW_OBSERVATIONS_ADDED) || obj.contains(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.SENSOR_TYPE_CHANGED)
					|| obj.contains(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_STATUS_UPDATED))
			{
				List<DeploymentDeviceSensors> deploymentDeviceSensorsList = deploymentDevices.getActiveDeploymentDeviceSensors();
				BalloonTip balloonTip = this.panel.balloonTipsBySerialNumber.get(deploymentDevices.getDeviceId().getSerialNumber());

				// A device without an open balloon tip has nothing more to refresh.
				if (balloonTip == null)
				{
					continue;
				}
				// The detailed view walks balloon tip, scroll pane, viewport and tree, stopping at
				// the first match at each level.
				if (this.panel.prefs.getBoolean("showSimplifiedBalloonRadio", true) == false)
				{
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

											DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
											nodeList.add(root);

											String rootStr = "";

											if (deploymentDevices.getLabel() != null && deploymentDevices.getLabel().length() != 0)
											{
												rootStr = deploymentDevices.getLabel();
											}
											else
											{
												rootStr = deploymentDevices.getDeviceId().getSerialNumber();
											}

											// An empty label falls back to the serial number.
											root.setUserObject("<html><!-- Root --><font size=\"-2\" color=\"#000000\"><b>" + rootStr + "</b></font></html>");

											DefaultMutableTreeNode sensors = null;
											DefaultMutableTreeNode deviceInformation = null;

											// The tree layout is assumed fixed: two root children
											// mean sensors then device information; otherwise the
											// first child is device information, and an empty root
											// would throw here.
											List<DefaultMutableTreeNode> listFromEnum = new ArrayList<DefaultMutableTreeNode>(Collections.list(root.children()));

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

											// For a device type outside the three handled, the
											// text shows "null".
											deviceInformation.setUserObject("<html><font size=\"-2\" color=\"#000000\">" + deviceInfoStr + "</font></html>");

											if (sensors != null)
											{
												List<DefaultMutableTreeNode> listFromEnum2 = new ArrayList<DefaultMutableTreeNode>(Collections.list(sensors.children()));

												for (int n = 0; n < deploymentDeviceSensorsList.size(); n++)
												{
													DeploymentDeviceSensors sensor = deploymentDeviceSensorsList.get(n);

													// Sensor nodes are indexed by sub-serial number
													// minus one, so sub-serial 1 maps to child 0; a
													// non-numeric or out-of-range value throws.
													DefaultMutableTreeNode sensorNode = listFromEnum2.get(new Integer(sensor.getSensorId().getSubSerialNumber()) - 1);
													nodeList.add(sensorNode);

													String sensorStr = "";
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
														readingStr = BeltarixUtilities.getReadingString(sensor.getSensorId(), HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL));
													}
													catch (Exception e1)
													{
														// A reading that cannot be formatted is shown as "-"
														// instead of dropping the sensor.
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
													// The tag is read back from the old node text so an
													// alarm marker survives relabeling.
													if (sensorPreString.matches("(?i).*<!-- AlarmSensor -->.*"))
													{
														sensorNode.setUserObject("<html><!-- AlarmSensor --><font size=\"-2\" color=\"#000000\">" + sensorStr + "</font></html>");
													}
													else
													{
														sensorNode.setUserObject("<html><!-- Sensor --><font size=\"-2\" color=\"#000000\">" + sensorStr + "</font></html>");
													}

													List<DefaultMutableTreeNode> listFromEnumSN = new ArrayList<DefaultMutableTreeNode>(Collections.list(sensorNode.children()));

													// Each sensor node is assumed to have at least four
													// children; the second holds the sensor type and the
													// fourth the last measurement time.
													DefaultMutableTreeNode level5 = listFromEnumSN.get(1);
													nodeList.add(level5);

													DefaultMutableTreeNode level6 = listFromEnumSN.get(3);
													nodeList.add(level6);

													String displayOrderStr = MapViewerPanel.resourceBundle.getString("sensor.type") + " " + (sensor.getSensorId().getProductId().getProductCode());
													level5.setUserObject("<html><!-- Info --><font size=\"-2\" color=\"#000000\">" + displayOrderStr + "</font></html>");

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
											List<DefaultMutableTreeNode> listFromEnum2 = new ArrayList<DefaultMutableTreeNode>(Collections.list(deviceInformation.children()));

											// Signal and battery may not be present
											if (listFromEnum2.size() > 2)
											{
												DefaultMutableTreeNode level2 = listFromEnum2.get(2);

												nodeList.add(level2);

												DefaultMutableTreeNode level3 = listFromEnum2.get(3);
												nodeList.add(level3);

												String labelStr = MapViewerPanel.resourceBundle.getString("signal") + " ";
												level2.setUserObject("<html><!-- Info --><font size=\"-2\" color=\"#000000\">" + this.panel.getSignal(waypoint, labelStr) + "</font></html>");

												labelStr = MapViewerPanel.resourceBundle.getString("battery") + " ";
												level3.setUserObject("<html><!-- Info --><font size=\"-2\" color=\"#000000\">" + this.panel.getBattery(waypoint, labelStr) + "</font></html>");
											}

											// Every edited node is reported to the model,
											// otherwise the tree keeps the old cached sizes and
											// text.
											for (DefaultMutableTreeNode node : nodeList)
											{
												((DefaultTreeModel) model).nodeChanged(node);
											}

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
					String labelStr = "";

					if (deploymentDevices.getLabel() != null && deploymentDevices.getLabel().length() != 0)
					{
						labelStr = deploymentDevices.getLabel();

						// Short labels are padded with spaces; a 3-character label gets
						// fixLabelLengths(4).
						if (labelStr.length() < 8)
						{
							String spaces = MapViewerPanel.fixLabelLengths(8 - 1 - labelStr.length());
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
								sensorStr = sensorStr + BeltarixUtilities.getReadingString(sensor.getSensorId(), HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL));
							}
							catch (Exception exception)
							{
								// Sensors whose reading cannot be formatted are left out of the
								// simplified text.
								continue;
							}

							Boolean shouldBeRed = false;

							for (AlarmConditions alarmCondition : sensor.getAlarmConditions())
							{
								// Any tripped alarm condition colours the sensor line red.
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
					balloonTip.setText(text);
				}
				balloonTip.revalidate();
				balloonTip.repaint();
			}
		}
	}
}
