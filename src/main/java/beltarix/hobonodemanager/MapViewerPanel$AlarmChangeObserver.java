package beltarix.hobonodemanager;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.DeviceType.DEVICE_TYPE;

import beltarix.beans.OnsetWaypoint;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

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
 * Observes alarm changes and updates the map waypoint icons and balloon tips.
 */
public class MapViewerPanel$AlarmChangeObserver implements Observer
{
	private MapViewerPanel mapViewerPanel;
	
	protected MapViewerPanel$AlarmChangeObserver(MapViewerPanel mvp)
	{
		mapViewerPanel = mvp;
	}
	
	@Override
	public void update(Observable obs, Object arg)
	{
		// The argument is cast without a check, so every notifier of this observer must pass an
		// AlarmChangeObject; anything else throws ClassCastException here.
		final AlarmChangeObject eventMessage = (AlarmChangeObject)arg;
		// Non-sensor alarm types fall through and change nothing on the map or in the balloon
		// tips.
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
				// Waypoints are matched to the device by serial number, and every waypoint is
				// assumed to be an OnsetWaypoint whose component is a JButton.
				if(((OnsetWaypoint)w).getElement().getSerialNumber().equals(deploymentDevice.getDeviceId().getSerialNumber()))
				{
					OnsetWaypoint onsetWaypoint = (OnsetWaypoint)w;
					final JButton balloonButton = (JButton)onsetWaypoint.getComponent();
					Boolean onsetSensorAlarmTripped = false;
                	// The icon state comes from all of the device's alarms, not only the one in
                	// the event, so one tripped sensor-level alarm keeps the alarm icon even when
                	// another alarm clears.
                	final List<Alarms> alarmList = deploymentDevice.getAlarms();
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
							// Tripped icons are drawn at 26x26 and cleared ones at 20x20, so the
							// size has to change together with the icon.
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
					// Only the first waypoint with a matching serial number is updated.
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
				// A false preference selects the detailed tree view, and true or unset selects the
				// simplified HTML text. The balloon tip is searched as BalloonTip > JScrollPane >
				// JViewport > JTree, and only the first match at each level is used.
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
											// The sensors node is found by position alone: if the
											// root does not have exactly two children, the refresh
											// list stays empty and nothing is changed.
											if(rootChildren.size() == 2)
												refreshList.add(sensorsNode = (DefaultMutableTreeNode)rootChildren.get(0));
											if(sensorsNode != null)
											{
												List<?> sensorsSubTree = Collections.list(sensorsNode.children());
												for(int l = 0; l < deploymentDeviceSensorsList.size(); l++)
												{
													DeploymentDeviceSensors deploymentDeviceSensors = deploymentDeviceSensorsList.get(l);
													// Sub-serial numbers are treated as 1-based child
													// indexes, so sub-serial "1" maps to child 0. A
													// non-numeric value, or one larger than the number
													// of children, throws.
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
														// A failed reading shows as "-" so the sensor row
														// stays in place in the tree.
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
								                		// Unlike the device-level check, any tripped
								                		// condition counts here, whatever its sensor level.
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

											// The nodes are edited in place, so nodeChanged must
											// be called on the model to get the rows re-measured
											// and redrawn.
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
							// MapViewerPanel.getStr(7 - length). For example, a 3-character label
							// is passed 4.
							text += MapViewerPanel.getStr(7 - text.length());
						}
					}
		            String txt = "<html>" +
		            	"<p><font size=\"-3\" color=\"#000000\"><b>" + text + "</b></font></p>";
					
					// deploymentDevice has already been dereferenced above, so this check cannot
					// be false when it is reached.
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
								// In the simplified view, a sensor whose reading fails is left out
								// entirely instead of being shown as "-".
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
					balloonTip.setText(txt + "</html>");
				}
				// Both branches end here so that the balloon tip can be laid out again for its new
				// size.
				balloonTip.revalidate();
				balloonTip.repaint();
			}
			return;
		}
	}
}
