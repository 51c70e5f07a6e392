package beltarix.hobonodemanager.alarms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import com.onset.cosmos.persistence.PersistenceFactory;
import com.onset.cosmos.persistence.pojos.AlarmActions;
import com.onset.cosmos.persistence.pojos.AlarmConditionModifiers;
import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.AlarmLogs;
import com.onset.cosmos.persistence.pojos.AlarmTypes;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.Alarms.ALARM_STATE;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentResponse;
import com.onset.cosmos.persistence.pojos.Status.STATUS;
import com.onset.cosmos.persistence.sql.SqlAlarmLogsFacade;
import com.onset.cosmos.persistence.sql.SqlAlarmsFacade;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.util.DateTimeHelper;

import beltarix.hobonodemanager.BeltarixManagerDialog;
import beltarix.utilities.DatabaseUtilities;

/**
 * The alarms of the manager window as the alarm panel, the alarm editor and the sensor
 * configuration read and write them: lists them from the current deployment in the database,
 * creates, copies, saves and deletes alarms, their actions and their log entries.
 */
public class AlarmsController
{
	private static final Logger		log				= Logger.getLogger(AlarmsController.class);

	private BeltarixManagerDialog	m_dialog;

	/**
	 * Each controller has its own facades, and they are never replaced.
	 */
	private SqlAlarmsFacade			m_alarmsFacade		= new SqlAlarmsFacade();

	private SqlAlarmLogsFacade		m_alarmLogsFacade	= new SqlAlarmLogsFacade();

	public AlarmsController(BeltarixManagerDialog dialog)
	{
		// The dialog is read again on every getCurrentDeployment call, so the deployment in use
		// follows the window's current one.
		m_dialog = dialog;
	}

	/**
	 * The deployment the manager window shows.
	 */
	public Deployments getCurrentDeployment()
	{
		return m_dialog.getCurrentDep();
	}

	/**
	 * The alarms that the filter asks for: "sensor" the sensor alarms of the current deployment,
	 * "battery" its low battery alarms, "system" the heartbeat and missing node alarms together with
	 * the battery alarms. Read from the database, so they carry the stored state.
	 */
	public List index(Map filter)
	{
		// Only Boolean.TRUE turns a filter on; a missing key, null or FALSE leaves it off, so an
		// empty map finds no alarms.
		boolean sensor = Boolean.TRUE.equals(filter.get("sensor"));
		boolean battery = Boolean.TRUE.equals(filter.get("battery"));
		boolean system = Boolean.TRUE.equals(filter.get("system"));
		List alarms = new ArrayList();
		// System alarms are added before the deployment is loaded, so they are returned even when
		// there is no current deployment.
		if (system)
		{
			alarms.addAll(m_alarmsFacade.getSystemAlarms());
		}
		// Unlike getCurrentDeployment, this reads the database and throws HOBOSQLException when
		// the request reports a non-empty error.
		Deployments deployment = loadDeployment();
		if (deployment == null)
		{
			return alarms;
		}
		for (DeploymentDevices device : deployment.getDeploymentDevices())
		{
			for (Alarms alarm : device.getAlarms())
			{
				// Battery alarms come in for either "battery" or "system". A single OR per alarm
				// means no alarm is added twice within this loop.
				if ((sensor && alarm.getAlarmTypeId().isSensor()) || ((battery || system) && alarm.getAlarmTypeId().isBattery()))
				{
					alarms.add(alarm);
				}
			}
		}
		log.debug("index " + filter + " found " + alarms.size() + " alarms");
		return alarms;
	}

	/**
	 * Every alarm log entry of the system alarms and of the alarms of the current deployment,
	 * oldest first.
	 */
	public List indexAlarmLogs()
	{
		List alarms = index(Collections.singletonMap("system", Boolean.TRUE));
		alarms.addAll(index(Collections.singletonMap("sensor", Boolean.TRUE)));
		List alarmLogs = new ArrayList();
		for (Iterator it = alarms.iterator(); it.hasNext();)
		{
			alarmLogs.addAll(((Alarms) it.next()).getAlarmLogs());
		}
		// Logs are appended alarm by alarm, so only this sort puts the whole list in creation
		// order.
		Collections.sort(alarmLogs, new AlarmLogCreatedAtComparator(null));
		return alarmLogs;
	}

	/**
	 * A new, unsaved, enabled sensor alarm with one condition (the first condition modifier, one
	 * sample) for the alarm editor to fill in.
	 */
	public Alarms create()
	{
		Alarms alarm = newAlarm(alarmType("Sensor"));
		alarm.setIsActive(1);
		AlarmConditions condition = newCondition();
		List modifiers = DatabaseUtilities.getAlarmConditionModifiers();
		// With no modifiers in the database, the condition is left without one rather than
		// failing.
		if (!modifiers.isEmpty())
		{
			condition.setAlarmConditionModifierId((AlarmConditionModifiers) modifiers.get(0));
		}
		alarm.getAlarmConditions().add(condition);
		return alarm;
	}

	/**
	 * Low battery alarms like the given one (condition, actions, on or off) for every device of the
	 * current deployment that can have one (not a receiver, not removed) and has none yet.
	 *
	 * @param template the battery alarm whose settings the new alarms take
	 * @param save whether the new alarms are saved at once (else the caller saves them)
	 * @return the new alarms, as saved when save is set
	 */
	public List createForDevices(Alarms template, boolean save)
	{
		List created = new ArrayList();
		// This takes the window's deployment, not a fresh database read, so the devices and their
		// alarm lists are as the window holds them.
		Deployments deployment = getCurrentDeployment();
		if (deployment == null)
		{
			return created;
		}
		for (DeploymentDevices device : deployment.getDeploymentDevices())
		{
			// getBatteryAlarm looks at device.getAlarms(), and this method does not add the new
			// alarm to that list.
			if (device.getDeviceId().isReceiver() || (device.getDeviceId().getStatusId().getStatus() == STATUS.REMOVED) || (getBatteryAlarm(device) != null))
			{
				continue;
			}
			Alarms alarm = copy(template, device);
			if (save)
			{
				// The saved instance returned by update replaces the copy in the result list.
				alarm = update(alarm);
			}
			created.add(alarm);
		}
		log.info("Created " + created.size() + " battery alarms for the devices of the deployment");
		return created;
	}

	/**
	 * An unsaved copy of the alarm: its type, description, state, condition and actions, not its
	 * log.
	 *
	 * @param alarm the alarm to copy
	 * @param device the device the copy belongs to, or null for the device of the alarm
	 */
	public Alarms copy(Alarms alarm, DeploymentDevices device)
	{
		// newAlarm gives the copy no id, an untripped state and a new creation time, whatever the
		// original had.
		Alarms copy = newAlarm(alarm.getAlarmTypeId());
		copy.setDescription(alarm.getDescription());
		copy.setIsActive(alarm.getIsActive());
		copy.setDeploymentDeviceId((device != null) ? device : alarm.getDeploymentDeviceId());
		for (AlarmConditions condition : alarm.getAlarmConditions())
		{
			AlarmConditions c = newCondition();
			c.setHighLimit(condition.getHighLimit());
			c.setLowLimit(condition.getLowLimit());
			c.setSampleCount(condition.getSampleCount());
			c.setBatteryAlarmNodesOnly(condition.isBatteryAlarmNodesOnly());
			// The sensor reference is shared with the original condition, even when the copy goes
			// to another device.
			c.setDeploymentDeviceSensorId(condition.getDeploymentDeviceSensorId());
			c.setAlarmConditionModifierId(condition.getAlarmConditionModifierId());
			copy.getAlarmConditions().add(c);
		}
		for (AlarmActions action : alarm.getAlarmActions())
		{
			// Copied actions are always active, because createAction sets that and the original's
			// flag is not copied.
			AlarmActions a = createAction(copy);
			a.setAlarmActionTypeId(action.getAlarmActionTypeId());
			a.setRecipient(action.getRecipient());
			// The clear flags pass through clearOption, so the copy stores one of the three
			// ClearOptions values.
			a.setActOnClear(clearOption(action).toInt());
			copy.getAlarmActions().add(a);
		}
		return copy;
	}

	/**
	 * A new, unsaved, active action of the alarm; the caller adds it to the alarm's actions.
	 */
	public AlarmActions createAction(Alarms alarm)
	{
		AlarmActions action = new AlarmActions();
		action.setAlarmId(alarm);
		action.setIsActive(1);
		action.setActOnClear(AlarmActions.ClearOptions.CLEAR_NONE.toInt());
		action.setUpdatedAt(DateTimeHelper.getUnixTime());
		return action;
	}

	/**
	 * Saves the alarm with its conditions and actions.
	 *
	 * @return the alarm as saved, to be used from then on
	 * @throws HOBOStaleObjectStateException when it was changed meanwhile (carrying the stored alarm)
	 */
	public Alarms update(Alarms alarm)
	{
		// Callers must go on with the returned alarm, not the one passed in.
		return m_alarmsFacade.saveAlarm(alarm);
	}

	/**
	 * Deletes the alarm with its conditions, actions and log entries.
	 *
	 * @param alarm the alarm to delete
	 * @param device the device whose alarm list the alarm is also taken from, or null
	 */
	public void destroy(Alarms alarm, DeploymentDevices device)
	{
		log.info("Deleting alarm " + alarm.getId());
		// An unsaved alarm has nothing to delete in the database; it is only taken out of the
		// device's list.
		if (alarm.getId() != null)
		{
			m_alarmsFacade.deleteAlarm(alarm);
		}
		if (device != null)
		{
			// Iterator.remove lets the list shrink during the loop without a
			// ConcurrentModificationException.
			for (Iterator it = device.getAlarms().iterator(); it.hasNext();)
			{
				// Matching is by id, not identity. For an unsaved alarm, every alarm in the list
				// with a null id is removed too.
				if (same(((Alarms) it.next()).getId(), alarm.getId()))
				{
					it.remove();
				}
			}
		}
	}

	/**
	 * Deletes a stored alarm action.
	 */
	public void destroyAction(AlarmActions action)
	{
		// An unsaved action is skipped here; dropping it from the alarm's action list is up to the
		// caller.
		if (action.getId() != null)
		{
			m_alarmsFacade.deleteAlarmAction(action);
		}
	}

	/**
	 * Deletes an alarm log entry.
	 */
	public void destroyAlarmLog(AlarmLogs alarmLog)
	{
		m_alarmLogsFacade.deleteAlarmLog(alarmLog);
	}

	/**
	 * Deletes the heartbeat and missing node alarms and the battery alarms of the current
	 * deployment.
	 */
	public void destroySystemAlarms()
	{
		List alarms = index(Collections.singletonMap("system", Boolean.TRUE));
		for (Iterator it = alarms.iterator(); it.hasNext();)
		{
			// No device is passed, so no in-memory device alarm list is changed here.
			destroy((Alarms) it.next(), null);
		}
		log.info("Deleted " + alarms.size() + " system alarms");
	}

	/**
	 * Saves the default system alarms, both off: the heartbeat (every 24 hours) and the missing
	 * node alarm.
	 */
	public void createSystemAlarms()
	{
		// Nothing checks for existing system alarms, so calling this twice saves a second
		// heartbeat and missing node alarm.
		Alarms heartbeat = newAlarm(alarmType("Heartbeat"));
		heartbeat.setDescription("Heartbeat");
		AlarmConditions condition = newCondition();
		// 24 h × 60 min × 60 s × 1000 ms = 86,400,000, the 24-hour period in milliseconds.
		condition.setHighLimit(86400000f);
		heartbeat.getAlarmConditions().add(condition);
		update(heartbeat);

		Alarms missing = newAlarm(alarmType("Missing"));
		missing.setDescription("Missing node");
		missing.getAlarmConditions().add(newCondition());
		update(missing);
	}

	/**
	 * The state of the battery alarms together: tripped when one is, else untripped when one is on,
	 * else inactive.
	 */
	public ALARM_STATE getBatteryAlarmState(List alarms)
	{
		ALARM_STATE state = ALARM_STATE.INACTIVE;
		for (Iterator it = alarms.iterator(); it.hasNext();)
		{
			ALARM_STATE s = ((Alarms) it.next()).getAlarmState();
			if (s == ALARM_STATE.TRIPPED)
			{
				// The first tripped alarm ends the loop. An empty list, or one with only inactive
				// alarms, gives INACTIVE.
				return s;
			}
			if (s == ALARM_STATE.UNTRIPPED)
			{
				state = s;
			}
		}
		return state;
	}

	/**
	 * The low battery alarm of the deployed device, or null.
	 */
	public static Alarms getBatteryAlarm(DeploymentDevices device)
	{
		// When the device has several battery alarms, only the first in list order is returned.
		for (Alarms alarm : device.getAlarms())
		{
			if (alarm.getAlarmTypeId().isBattery())
			{
				return alarm;
			}
		}
		return null;
	}

	/**
	 * Whether the two actions do the same: same kind, same recipient, same clear option.
	 */
	public static boolean areActionsIdentical(AlarmActions first, AlarmActions second)
	{
		// Types are compared by name, and two missing types count as equal; ids and active flags
		// are not compared.
		String firstType = (first.getAlarmActionTypeId() != null) ? first.getAlarmActionTypeId().getAlarmActionType() : null;
		String secondType = (second.getAlarmActionTypeId() != null) ? second.getAlarmActionTypeId().getAlarmActionType() : null;
		return same(firstType, secondType) && same(first.getRecipient(), second.getRecipient()) && (clearOption(first) == clearOption(second));
	}

	private static boolean same(Object first, Object second)
	{
		return (first == null) ? (second == null) : first.equals(second);
	}

	private static AlarmActions.ClearOptions clearOption(AlarmActions action)
	{
		// CLEAR_NONE is tested first and wins. An action that is neither none nor clear-only
		// counts as CLEAR_ALSO.
		if (action.isActOnClearNone())
		{
			return AlarmActions.ClearOptions.CLEAR_NONE;
		}
		return action.isActOnClearOnly() ? AlarmActions.ClearOptions.CLEAR_ONLY : AlarmActions.ClearOptions.CLEAR_ALSO;
	}

	/** The current deployment as the database holds it, or null */
	private Deployments loadDeployment()
	{
		RegisterDeploymentRequest request = new RegisterDeploymentRequest();
		request.setCurrentOnly(true);
		RegisterDeploymentResponse response = PersistenceFactory.getPersistenceFactory(1).registerDeployment().registerDeployment(request);
		// An error object with an empty message is ignored, and the deployment is returned.
		if ((response.getErrorMessage() != null) && (response.getErrorMessage().getMessage().length() > 0))
		{
			throw new HOBOSQLException(response.getErrorMessage().getCode(), response.getErrorMessage().getMessage(), null);
		}
		return response.getDeployment();
	}

	/** The alarm type of the name (Sensor, Battery, Missing, Heartbeat) */
	private static AlarmTypes alarmType(String name)
	{
		for (Iterator it = DatabaseUtilities.getAlarmTypes().iterator(); it.hasNext();)
		{
			AlarmTypes type = (AlarmTypes) it.next();
			// The match is exact and case-sensitive. An unknown name gives null, which newAlarm
			// then sets as the type.
			if (type.getAlarmType().equals(name))
			{
				return type;
			}
		}
		return null;
	}

	/** A new alarm of the type, off and not tripped */
	private static Alarms newAlarm(AlarmTypes type)
	{
		Alarms alarm = new Alarms();
		alarm.setAlarmTypeId(type);
		alarm.setIsActive(0);
		alarm.setIsTripped(0);
		alarm.setCreatedAt(DateTimeHelper.getUnixTime());
		return alarm;
	}

	/** A new active condition over one sample, with no count yet */
	private static AlarmConditions newCondition()
	{
		AlarmConditions condition = new AlarmConditions();
		// Every new condition starts from these values; copy overwrites the sample count but
		// leaves hysteresis at 0.
		condition.setHysteresisCount(0);
		condition.setSampleCount(1);
		condition.setIsActive(1);
		return condition;
	}
}
