// Stands in for the persistence library's reference data: the rows the program looks up, written when the database is created.
package com.onset.cosmos.persistence.sql.util;

import java.sql.SQLException;

import com.onset.cosmos.persistence.pojos.AbstractSensorSuite;
import com.onset.cosmos.persistence.pojos.AlarmActionTypes;
import com.onset.cosmos.persistence.pojos.AlarmConditionModifiers;
import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.AlarmTypes;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeviceFamily;
import com.onset.cosmos.persistence.pojos.DeviceType;
import com.onset.cosmos.persistence.pojos.MeasurementTypes;
import com.onset.cosmos.persistence.pojos.Products;
import com.onset.cosmos.persistence.pojos.SensorFamily;
import com.onset.cosmos.persistence.pojos.SensorType;
import com.onset.cosmos.persistence.pojos.Status;

/**
 * Statuses, device and sensor kinds, alarm kinds and the two system alarms (heartbeat, missing node;
 * both off) as the program names them. Products: the receiver (wireless id 5, as OCEReceiver
 * registers it), the endpoint ZW-013 with its internal temperature and RH sensors, and the external
 * analog and pulse sensors whose codes BeltarixUtilities maps to measurements. The wireless and sensor
 * ids of the endpoint and the sensors are not named by the program: they stand here as placeholders.
 */
class Seed
{
	static void seed() throws SQLException
	{
		for (Status.STATUS s : Status.STATUS.values())
		{
			Db.seed(Status.class, "status", s, "description", new Status(s).getDescription());
		}
		DeviceType receiver = Db.seed(DeviceType.class, "deviceType", DeviceType.DEVICE_TYPE.RECEIVER, "description", "Receiver");
		Db.seed(DeviceType.class, "deviceType", DeviceType.DEVICE_TYPE.REPEATER, "description", "Repeater");
		DeviceType endpoint = Db.seed(DeviceType.class, "deviceType", DeviceType.DEVICE_TYPE.ENDPOINT, "description", "Endpoint");
		SensorType analog = Db.seed(SensorType.class, "sensorType", SensorType.SENSOR_TYPE.ANALOG, "description", "Analog");
		SensorType pulse = Db.seed(SensorType.class, "sensorType", SensorType.SENSOR_TYPE.PULSE, "description", "Pulse");
		SensorFamily external = Db.seed(SensorFamily.class, "sensorFamily", SensorFamily.SENSOR_FAMILY.EXTERNAL, "description", "External");
		SensorFamily internal = Db.seed(SensorFamily.class, "sensorFamily", SensorFamily.SENSOR_FAMILY.INTERNAL, "description", "Internal");
		Db.seed(DeviceFamily.class, "family", DeviceFamily.FAMILY.SIMPLENET, "description", "SimpleNet");
		DeviceFamily smokeSignals = Db.seed(DeviceFamily.class, "family", DeviceFamily.FAMILY.SMOKE_SIGNALS, "description", "Smoke Signals");
		MeasurementTypes temperature = Db.seed(MeasurementTypes.class, "measurementType", "Temperature", "measurementTypeShort", "Temp", "siUnits", "°C");
		MeasurementTypes rh = Db.seed(MeasurementTypes.class, "measurementType", "RH", "measurementTypeShort", "RH", "siUnits", "%");
		MeasurementTypes current = Db.seed(MeasurementTypes.class, "measurementType", "Current", "measurementTypeShort", "Current", "siUnits", "mA");
		MeasurementTypes voltage = Db.seed(MeasurementTypes.class, "measurementType", "Voltage", "measurementTypeShort", "Voltage", "siUnits", "V");
		MeasurementTypes flow = Db.seed(MeasurementTypes.class, "measurementType", "Water Flow", "measurementTypeShort", "Flow", "siUnits", "L");

		product("ZW-RCVR", "Wireless Receiver", "5", smokeSignals, receiver, null, null, null, null, null);
		Products node = product("ZW-013", "Wireless Temp/RH Node", "13", smokeSignals, endpoint, null, null, null, null, null);
		Products tmp = product("ZW-INT-TMP1", "Internal Temperature", "1", smokeSignals, null, internal, analog, temperature, "-20", "70");
		Products rhSensor = product("ZW-INT-RH1", "Internal RH", "2", smokeSignals, null, internal, analog, rh, "0", "100");
		product("CABLE-4-20MA", "4-20 mA Input Cable", "16", smokeSignals, null, external, analog, current, "0", "20");
		product("CABLE-ADAP5", "0-5 V Input Adapter", "17", smokeSignals, null, external, analog, voltage, "0", "5");
		product("T-MINOL-130", "Water Flow Meter", "32", smokeSignals, null, external, pulse, flow, null, null);
		Db.seed(AbstractSensorSuite.class, "productId", node, "sensorProductId", tmp, "jackName", "Internal 1");
		Db.seed(AbstractSensorSuite.class, "productId", node, "sensorProductId", rhSensor, "jackName", "Internal 2");

		Db.seed(AlarmTypes.class, "alarmType", "Sensor", "sensorLevel", 1, "sort", 1);
		Db.seed(AlarmTypes.class, "alarmType", "Battery", "sensorLevel", 0, "sort", 2);
		AlarmTypes missing = Db.seed(AlarmTypes.class, "alarmType", "Missing", "sensorLevel", 0, "sort", 3);
		AlarmTypes heartbeat = Db.seed(AlarmTypes.class, "alarmType", "Heartbeat", "sensorLevel", 0, "sort", 4);
		Db.seed(AlarmActionTypes.class, "alarmActionType", "Email", "isMessage", 1, "sort", 1);
		Db.seed(AlarmActionTypes.class, "alarmActionType", "Text Message", "isMessage", 1, "sort", 2);
		Db.seed(AlarmActionTypes.class, "alarmActionType", "Visible", "isMessage", 0, "sort", 3);
		Db.seed(AlarmActionTypes.class, "alarmActionType", "Audible", "isMessage", 0, "sort", 4);
		Db.seed(AlarmConditionModifiers.class, "alarmConditionModifier", "above", "sort", 1);
		Db.seed(AlarmConditionModifiers.class, "alarmConditionModifier", "below", "sort", 2);
		Db.seed(AlarmConditionModifiers.class, "alarmConditionModifier", "outside", "sort", 3);

		long now = System.currentTimeMillis();
		Alarms heartbeatAlarm = Db.seed(Alarms.class, "alarmTypeId", heartbeat, "description", "Heartbeat", "isActive", 0, "isTripped", 0, "createdAt", now);
		Db.seed(AlarmConditions.class, "alarmId", heartbeatAlarm, "highLimit", 86400000f, "hysteresisCount", 0, "sampleCount", 1, "isActive", 1);
		Alarms missingAlarm = Db.seed(Alarms.class, "alarmTypeId", missing, "description", "Missing node", "isActive", 0, "isTripped", 0, "createdAt", now);
		Db.seed(AlarmConditions.class, "alarmId", missingAlarm, "hysteresisCount", 0, "sampleCount", 1, "isActive", 1);
	}

	private static Products product(String code, String name, String modelNumber, DeviceFamily family, DeviceType deviceType, SensorFamily sensorFamily, SensorType sensorType, MeasurementTypes measurementType, String lo, String hi) throws SQLException
	{
		return Db.seed(Products.class, "productCode", code, "product", name, "modelNumber", modelNumber, "channelType", 0,
				"isScalable", ((sensorFamily != null) && (sensorFamily.getSensorFamily() == SensorFamily.SENSOR_FAMILY.EXTERNAL) && (sensorType.getSensorType() == SensorType.SENSOR_TYPE.ANALOG)) ? 1 : 0,
				"workingRangeLo", lo, "workingRangeHi", hi, "sensorTypeSelected", sensorType != null, "defaultMeasurementTypeId", measurementType, "deviceFamilyId", family, "deviceTypeId", deviceType, "sensorFamilyId", sensorFamily, "sensorTypeId", sensorType);
	}
}
