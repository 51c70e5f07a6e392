// Stands in for the persistence library's SqlFirmwareFacade: stores the firmware files known for products.
package com.onset.cosmos.persistence.sql;

import java.sql.SQLException;
import java.util.List;

import com.onset.cosmos.persistence.pojos.Firmware;
import com.onset.cosmos.persistence.sql.util.Db;

import org.apache.log4j.Logger;

public class SqlFirmwareFacade
{
	private static final Logger	logger	= Logger.getLogger(SqlFirmwareFacade.class);

	/** The firmware of the product code, oldest first; null on a database error */
	public List<Firmware> getFirmwareByProductCode(String productCode)
	{
		try
		{
			return Db.list(Firmware.class, "WHERE \"productId\" IN (SELECT \"id\" FROM \"Products\" WHERE \"productCode\" = ?) ORDER BY \"id\"", productCode);
		}
		catch(SQLException e)
		{
			logger.error("SqlFirmwareFacade.getFirmwareByProductCode: " + e.getMessage());
			return null;
		}
	}

	/** The highest firmware version of the product code, or null */
	public Firmware getMaxFirmwareByProductCode(String productCode)
	{
		List<Firmware> all = getFirmwareByProductCode(productCode);
		Firmware max = null;
		if (all != null)
		{
			for (Firmware f : all)
			{
				if ((max == null) || (compareVersions(f.getFirmwareVersion(), max.getFirmwareVersion()) > 0))
				{
					max = f;
				}
			}
		}
		return max;
	}

	public void save(Firmware firmware)
	{
		try
		{
			Db.save(firmware);
		}
		catch(SQLException | Db.StaleException e)
		{
			logger.error("SqlFirmwareFacade.save: " + e.getMessage());
		}
	}

	/** Numbers compare as numbers, anything else as text */
	private static int compareVersions(String a, String b)
	{
		try
		{
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		}
		catch(NumberFormatException e)
		{
			return String.valueOf(a).compareTo(String.valueOf(b));
		}
	}
}
