// Stands in for the persistence library's SqlDeploymentDevicesFacade: reads a deployed device by serial number.
package com.onset.cosmos.persistence.sql;

import java.sql.SQLException;
import java.util.List;

import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.util.Db;

public class SqlDeploymentDevicesFacade
{
	/** The latest deployment record of the device with the serial number, or null */
	public DeploymentDevices getDeploymentDeviceBySerialNumber(String serialNumber) throws HOBOSQLException
	{
		try
		{
			List<DeploymentDevices> found = Db.list(DeploymentDevices.class, "WHERE \"deviceId\" IN (SELECT \"id\" FROM \"Element\" WHERE \"serialNumber\" = ? AND \"subSerialNumber\" IS NULL) ORDER BY \"id\" DESC FETCH FIRST 1 ROWS ONLY", serialNumber);
			return found.isEmpty() ? null : found.get(0);
		}
		catch(SQLException e)
		{
			throw Db.error(e);
		}
	}
}
