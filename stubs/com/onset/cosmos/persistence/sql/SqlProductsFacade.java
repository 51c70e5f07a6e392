// Stands in for the persistence library's SqlProductsFacade: looks products up by code, model number or family and kind.
package com.onset.cosmos.persistence.sql;

import java.sql.SQLException;
import java.util.List;

import com.onset.cosmos.persistence.pojos.DeviceType;
import com.onset.cosmos.persistence.pojos.Products;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.util.Db;

public class SqlProductsFacade
{
	/** The products of the code, or null when there is none */
	public List<Products> getProductByCode(String productCode) throws HOBOSQLException
	{
		try
		{
			List<Products> found = Db.list(Products.class, "WHERE \"productCode\" = ? ORDER BY \"id\"", productCode);
			return found.isEmpty() ? null : found;
		}
		catch(SQLException e)
		{
			throw Db.error(e);
		}
	}

	/** The device product of the model number (wireless id) and device type, or null */
	public Products getDeviceProductByModelNumber(String modelNumber, DeviceType deviceType) throws HOBOSQLException
	{
		try
		{
			List<Products> found = Db.list(Products.class, "WHERE \"modelNumber\" = ? AND \"deviceTypeId\" IN (SELECT \"id\" FROM \"DeviceType\" WHERE \"deviceType\" = ?) ORDER BY \"id\"", modelNumber, deviceType.getDeviceType().name());
			return found.isEmpty() ? null : found.get(0);
		}
		catch(SQLException e)
		{
			throw Db.error(e);
		}
	}

	/** The sensor products of a device family, sensor family and sensor type, named as "Smoke Signals", "External", "Analog" */
	public List<Products> getProducts(String deviceFamily, String sensorFamily, String sensorType) throws HOBOSQLException
	{
		try
		{
			return Db.list(Products.class, "WHERE \"deviceFamilyId\" IN (SELECT \"id\" FROM \"DeviceFamily\" WHERE \"description\" = ?) AND \"sensorFamilyId\" IN (SELECT \"id\" FROM \"SensorFamily\" WHERE \"description\" = ?) AND \"sensorTypeId\" IN (SELECT \"id\" FROM \"SensorType\" WHERE \"description\" = ?) ORDER BY \"product\"", deviceFamily, sensorFamily, sensorType);
		}
		catch(SQLException e)
		{
			throw Db.error(e);
		}
	}
}
