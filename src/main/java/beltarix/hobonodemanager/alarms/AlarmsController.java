package beltarix.hobonodemanager.alarms;

import beltarix.hobonodemanager.BeltarixManagerDialog;

import com.onset.cosmos.persistence.pojos.AlarmActions;
import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.AlarmLogs;
import com.onset.cosmos.persistence.pojos.AlarmTypes;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.Alarms.ALARM_STATE;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.sql.SqlAlarmLogsFacade;
import com.onset.cosmos.persistence.sql.SqlAlarmTypesFacade;
import com.onset.cosmos.persistence.sql.SqlAlarmsFacade;
import com.onset.cosmos.persistence.sql.util.DateTimeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The alarms of the current deployment as the alarms panel and its dialogs work with them: lists
 * them, creates, copies, saves and deletes alarms, their actions and their log entries.
 */
public class AlarmsController
{
	static Logger					log					= Logger.getLogger(AlarmsController.class);

	/** The heartbeat alarm's default period: 24 hours */
	private static final float		HEARTBEAT_PERIOD	= 86400000f;

	private BeltarixManagerDialog	dialog;

	private SqlAlarmsFacade			alarmsFacade		= new SqlAlarmsFacade();

	private SqlAlarmLogsFacade		alarmLogsFacade		= new SqlAlarmLogsFacade();

	public AlarmsController(BeltarixManagerDialog dialog)
	{
		this.dialog = dialog;
	}

	public Deployments getCurrentDeployment()
	{
		return dialog.getCurrentDep();
	}

	/**
	 * The alarms the filter asks for: "sensor" the sensor alarms of the current deployment,
	 * "battery" its battery alarms, "system" the battery alarms and the heartbeat and missing node
	 * alarms.
	 */
	public List index(Map filter)
	{
		boolean sensor = Boolean.TRUE.equals(filter.get("sensor"));
		boolean system = Boolean.TRUE.equals(filter.get("system"));
		boolean battery = system || Boolean.TRUE.equals(filter.get("battery"));
		List result = new ArrayList();
		for (DeploymentDevices device : getCurrentDeployment().getDeploymentDevices())
		{
			for (Alarms alarm : device.getAlarms())
			{
				if ((sensor && alarm.getAlarmTypeId().isSensor()) || (battery && alarm.getAlarmTypeId().isBattery()))
				{
					result.add(alarm);
				}
			}
		}
		if (system)
		{
			result.addAll(alarmsFacade.getSystemAlarms());
		}
		return result;
	}

	/** A new, active sensor alarm with one condition, not saved yet */
	public Alarms create()
	{
		return newAlarm(getAlarmType("Sensor"), null, 1);
	}

	/**
	 * Battery alarms like the given one for each device of the deployment that has none yet; with
	 * persist they are saved at once.
	 */
	public List createForDevices(Alarms alarm, boolean persist)
	{
		List created = new ArrayList();
		for (DeploymentDevices device : getCurrentDeployment().getDeploymentDevices())
		{
			if (device.getDeviceId().isReceiver() || getBatteryAlarm(device) != null)
			{
				continue;
			}
			if (alarm.getAlarmCondition().isBatteryAlarmNodesOnly() && !device.getDeviceId().isEndpoint())
			{
				continue;
			}
			Alarms copy = copy(alarm, null);
			copy.setDeploymentDeviceId(device);
			if (persist)
			{
				copy = update(copy);
			}
			device.getAlarms().add(copy);
			created.add(copy);
		}
		log.debug("Created " + created.size() + " battery alarms");
		return created;
	}

	/** An unsaved copy of the alarm, its condition and its actions; on the given sensor if one is given */
	public Alarms copy(Alarms alarm, DeploymentDeviceSensors sensor)
	{
		Alarms copy = newAlarm(alarm.getAlarmTypeId(), alarm.getDescription(), alarm.getIsActive().intValue());
		copy.setDeploymentDeviceId(alarm.getDeploymentDeviceId());
		AlarmConditions from = alarm.getAlarmCondition();
		AlarmConditions to = copy.getAlarmCondition();
		to.setHighLimit(from.getHighLimit());
		to.setLowLimit(from.getLowLimit());
		to.setSampleCount(from.getSampleCount());
		to.setBatteryAlarmNodesOnly(from.isBatteryAlarmNodesOnly());
		to.setAlarmConditionModifierId(from.getAlarmConditionModifierId());
		to.setDeploymentDeviceSensorId(from.getDeploymentDeviceSensorId());
		if (sensor != null)
		{
			copy.setDeploymentDeviceId(sensor.getDeploymentDeviceId());
			to.setDeploymentDeviceSensorId(sensor);
		}
		for (AlarmActions action : alarm.getAlarmActions())
		{
			AlarmActions actionCopy = createAction(copy);
			actionCopy.setAlarmActionTypeId(action.getAlarmActionTypeId());
			actionCopy.setRecipient(action.getRecipient());
			actionCopy.setActOnClear(action.getActOnClear());
			copy.getAlarmActions().add(actionCopy);
		}
		return copy;
	}

	/** A new, active action of the alarm; the caller adds it to the alarm's actions */
	public AlarmActions createAction(Alarms alarm)
	{
		AlarmActions action = new AlarmActions();
		action.setAlarmId(alarm);
		action.setIsActive(1);
		action.setActOnClear(AlarmActions.ClearOptions.CLEAR_NONE.toInt());
		action.setUpdatedAt(DateTimeHelper.getUnixTime());
		return action;
	}

	/** Saves the alarm with its condition and actions and returns it as saved */
	public Alarms update(Alarms alarm)
	{
		return alarmsFacade.saveAlarm(alarm);
	}

	/** Deletes the alarm (its condition, actions and log go with it) */
	public void destroy(Alarms alarm, DeploymentDeviceSensors sensor)
	{
		if (alarm.getDeploymentDeviceId() != null)
		{
			alarm.getDeploymentDeviceId().getAlarms().remove(alarm);
		}
		DeploymentDeviceSensors conditionSensor = (sensor != null) ? sensor : alarm.getAlarmCondition().getDeploymentDeviceSensorId();
		if (conditionSensor != null)
		{
			conditionSensor.getAlarmConditions().remove(alarm.getAlarmCondition());
		}
		alarmsFacade.deleteAlarm(alarm);
	}

	public void destroyAction(AlarmActions action)
	{
		alarmsFacade.deleteAlarmAction(action);
	}

	public void destroyAlarmLog(AlarmLogs alarmLog)
	{
		alarmLog.getAlarmId().getAlarmLogs().remove(alarmLog);
		alarmLogsFacade.deleteAlarmLog(alarmLog);
	}

	/** All alarm log entries */
	public List indexAlarmLogs()
	{
		return alarmLogsFacade.getAlarmLogs();
	}

	/** Deletes the battery, heartbeat and missing node alarms */
	public void destroySystemAlarms()
	{
		for (Iterator it = index(java.util.Collections.singletonMap("system", Boolean.TRUE)).iterator(); it.hasNext();)
		{
			destroy((Alarms) it.next(), null);
		}
	}

	/** Creates the default heartbeat (24 hours) and missing node alarms, both off */
	public void createSystemAlarms()
	{
		Alarms heartbeat = newAlarm(getAlarmType("Heartbeat"), "Heartbeat", 0);
		heartbeat.getAlarmCondition().setHighLimit(HEARTBEAT_PERIOD);
		update(heartbeat);
		update(newAlarm(getAlarmType("Missing"), "Missing node", 0));
	}

	/** The combined state of the battery alarms: tripped when one is, else untripped when one is on */
	public ALARM_STATE getBatteryAlarmState(List alarms)
	{
		ALARM_STATE state = ALARM_STATE.INACTIVE;
		for (Iterator it = alarms.iterator(); it.hasNext();)
		{
			ALARM_STATE alarmState = ((Alarms) it.next()).getAlarmState();
			if (alarmState == ALARM_STATE.TRIPPED)
			{
				return ALARM_STATE.TRIPPED;
			}
			if (alarmState == ALARM_STATE.UNTRIPPED)
			{
				state = ALARM_STATE.UNTRIPPED;
			}
		}
		return state;
	}

	/** The device's battery alarm, or null */
	public static Alarms getBatteryAlarm(DeploymentDevices device)
	{
		for (Alarms alarm : device.getAlarms())
		{
			if (alarm.getAlarmTypeId().isBattery())
			{
				return alarm;
			}
		}
		return null;
	}

	/** Whether the two actions do the same: same kind, same recipient, same choice on clearing */
	public static boolean areActionsIdentical(AlarmActions a, AlarmActions b)
	{
		return a.getAlarmActionTypeId() != null && b.getAlarmActionTypeId() != null
				&& a.getAlarmActionTypeId().getAlarmActionType().equals(b.getAlarmActionTypeId().getAlarmActionType())
				&& String.valueOf(a.getRecipient()).equals(String.valueOf(b.getRecipient()))
				&& String.valueOf(a.getActOnClear()).equals(String.valueOf(b.getActOnClear()));
	}

	private Alarms newAlarm(AlarmTypes type, String description, int isActive)
	{
		Alarms alarm = new Alarms();
		alarm.setAlarmTypeId(type);
		alarm.setDescription(description);
		alarm.setIsActive(isActive);
		alarm.setIsTripped(0);
		alarm.setCreatedAt(DateTimeHelper.getUnixTime());
		AlarmConditions condition = new AlarmConditions();
		condition.setAlarmId(alarm);
		condition.setHysteresisCount(0);
		condition.setSampleCount(1);
		condition.setIsActive(1);
		alarm.getAlarmConditions().add(condition);
		return alarm;
	}

	private static AlarmTypes getAlarmType(String alarmType)
	{
		for (AlarmTypes type : new SqlAlarmTypesFacade().getAlarmTypesOrderSort())
		{
			if (type.getAlarmType().equals(alarmType))
			{
				return type;
			}
		}
		return null;
	}
}
