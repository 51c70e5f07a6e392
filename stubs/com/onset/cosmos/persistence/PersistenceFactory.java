// Stands in for the persistence library's PersistenceFactory: hands out the deployment and observation facades over the embedded database.
package com.onset.cosmos.persistence;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import com.onset.cosmos.persistence.interfaces.DescribeDeviceFacade;
import com.onset.cosmos.persistence.interfaces.GetCapabilitiesFacade;
import com.onset.cosmos.persistence.interfaces.GetObservationFacade;
import com.onset.cosmos.persistence.interfaces.InsertObservationFacade;
import com.onset.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.DescribeDeviceRequest;
import com.onset.cosmos.persistence.pojos.DescribeDeviceResponse;
import com.onset.cosmos.persistence.pojos.ErrorMessage;
import com.onset.cosmos.persistence.pojos.GetCapabilitiesResponse;
import com.onset.cosmos.persistence.pojos.GetObservationRequest;
import com.onset.cosmos.persistence.pojos.GetObservationResponse;
import com.onset.cosmos.persistence.pojos.InsertObservationRequest;
import com.onset.cosmos.persistence.pojos.InsertObservationResponse;
import com.onset.cosmos.persistence.pojos.Observation;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentResponse;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.util.Db;

import org.apache.log4j.Logger;

public class PersistenceFactory
{
	private static final Logger				logger		= Logger.getLogger(PersistenceFactory.class);

	private static final PersistenceFactory	INSTANCE	= new PersistenceFactory();

	/** The factory; there is one kind of store, whatever type is asked for */
	public static PersistenceFactory getPersistenceFactory(int type)
	{
		return INSTANCE;
	}

	public RegisterDeploymentFacade registerDeployment()
	{
		return this::register;
	}

	public DescribeDeviceFacade describeDevice()
	{
		return this::describe;
	}

	public GetCapabilitiesFacade getCapabilities()
	{
		return this::capabilities;
	}

	public InsertObservationFacade insertObservation()
	{
		return this::insert;
	}

	public GetObservationFacade getObservation()
	{
		return this::query;
	}

	/** Saves the deployment (with changed serial numbers given, only the new devices and those named) and returns it as saved; with currentOnly returns the current deployment */
	private RegisterDeploymentResponse register(RegisterDeploymentRequest request)
	{
		RegisterDeploymentResponse response = new RegisterDeploymentResponse();
		Deployments d = request.getDeployment();
		try
		{
			if (request.isCurrentOnly() || (d == null))
			{
				List<Deployments> current = Db.list(Deployments.class, "ORDER BY \"activateAt\" DESC NULLS LAST, \"id\" DESC FETCH FIRST 1 ROWS ONLY");
				response.setDeployment(current.isEmpty() ? null : current.get(0));
				return response;
			}
			Set<String> changed = request.getChangedSerialNumbers();
			if ((changed == null) || changed.isEmpty() || (d.getId() == null))
			{
				Db.save(d);
			}
			else
			{
				List<Object> devices = new ArrayList<Object>();
				for (DeploymentDevices dd : d.getDeploymentDevices())
				{
					if ((dd.getId() == null) || isChanged(dd, changed))
					{
						devices.add(dd);
					}
				}
				Db.save(devices.toArray());
			}
			response.setDeployment(Db.find(Deployments.class, d.getId()));
		}
		catch(Db.StaleException e)
		{
			try
			{
				response.setErrorMessage(error(Db.stale(e, Db.find(Deployments.class, d.getId()))));
			}
			catch(Exception e2)
			{
				response.setErrorMessage(error(Db.error(e2)));
			}
		}
		catch(Exception e)
		{
			response.setErrorMessage(error(Db.error(e)));
		}
		return response;
	}

	private static boolean isChanged(DeploymentDevices dd, Set<String> changed)
	{
		if ((dd.getDeviceId() != null) && changed.contains(dd.getDeviceId().getSerialNumber()))
		{
			return true;
		}
		for (DeploymentDeviceSensors dds : dd.getDeploymentDeviceSensors())
		{
			if ((dds.getSensorId() != null) && changed.contains(dds.getSensorId().getFullSensorSerialNumber()))
			{
				return true;
			}
		}
		return false;
	}

	/** The deployments (oldest first) holding a device of the serial number; with currentOnly the latest of them */
	private DescribeDeviceResponse describe(DescribeDeviceRequest request)
	{
		DescribeDeviceResponse response = new DescribeDeviceResponse();
		try
		{
			List<Integer> ids = Db.ids(Deployments.class, "WHERE \"id\" IN (SELECT dd.\"deploymentId\" FROM \"DeploymentDevices\" dd JOIN \"Element\" e ON dd.\"deviceId\" = e.\"id\" WHERE e.\"serialNumber\" = ?) ORDER BY \"activateAt\", \"id\"", request.getSerialNumber());
			if (request.isCurrentOnly() && (ids.size() > 1))
			{
				ids = ids.subList(ids.size() - 1, ids.size());
			}
			for (Integer id : ids)
			{
				response.getDeployments().add(Db.find(Deployments.class, id));
			}
		}
		catch(Exception e)
		{
			response.setErrorMessage(error(Db.error(e)));
		}
		return response;
	}

	/** All deployments, oldest first */
	private GetCapabilitiesResponse capabilities()
	{
		GetCapabilitiesResponse response = new GetCapabilitiesResponse();
		try
		{
			response.setDeployments(Db.list(Deployments.class, "ORDER BY \"id\""));
		}
		catch(Exception e)
		{
			response.setErrorMessage(error(Db.error(e)));
		}
		return response;
	}

	private InsertObservationResponse insert(InsertObservationRequest request)
	{
		InsertObservationResponse response = new InsertObservationResponse();
		try
		{
			Db.save(request.getObservations().toArray());
		}
		catch(Exception e)
		{
			response.setErrorMessage(error(Db.error(e)));
		}
		return response;
	}

	/** Observations of the sensors asked for (all when none) in the time period, oldest first; or their count, the latest one, or the latest of each sensor */
	private GetObservationResponse query(GetObservationRequest request)
	{
		GetObservationResponse response = new GetObservationResponse();
		StringBuilder where = new StringBuilder("WHERE 1 = 1");
		List<Object> params = new ArrayList<Object>();
		List<String> ids = request.getDeploymentDeviceSensorIds();
		if ((ids != null) && !ids.isEmpty())
		{
			where.append(" AND \"deploymentDeviceSensorId\" IN (");
			for (int i = 0; i < ids.size(); i++)
			{
				where.append(i == 0 ? "?" : ", ?");
				params.add(ids.get(i));
			}
			where.append(')');
		}
		if ((request.getTimePeriod() != null) && (request.getTimePeriod().getTime() != null))
		{
			Date start = request.getTimePeriod().getTime().getStart();
			Date end = request.getTimePeriod().getTime().getEnd();
			if (start != null)
			{
				where.append(" AND \"timestamp\" >= ?");
				params.add(start.getTime());
			}
			if (end != null)
			{
				where.append(" AND \"timestamp\" <= ?");
				params.add(end.getTime());
			}
		}
		try
		{
			if (request.isCountOnly())
			{
				response.setObservationCount(Db.count("SELECT COUNT(*) FROM \"Observation\" " + where, params.toArray()));
				return response;
			}
			String tail;
			if (request.isLastRecordOnly())
			{
				tail = " ORDER BY \"timestamp\" DESC, \"id\" DESC FETCH FIRST 1 ROWS ONLY";
			}
			else if (Boolean.TRUE.equals(request.getLastRecordOnlyGroup()))
			{
				tail = " AND \"timestamp\" = (SELECT MAX(i.\"timestamp\") FROM \"Observation\" i WHERE i.\"deploymentDeviceSensorId\" = \"Observation\".\"deploymentDeviceSensorId\") ORDER BY \"deploymentDeviceSensorId\", \"id\"";
			}
			else
			{
				tail = " ORDER BY \"timestamp\", \"id\"";
			}
			List<Observation> found = Db.list(Observation.class, where + tail, params.toArray());
			response.setObservations(found);
			response.setObservationCount(found.size());
		}
		catch(Exception e)
		{
			response.setErrorMessage(error(Db.error(e)));
		}
		return response;
	}

	private static ErrorMessage error(HOBOSQLException e)
	{
		logger.error("PersistenceFactory: " + e.getCode() + "/" + e.getMessage());
		return new ErrorMessage(e.getCode(), e.getMessage(), e);
	}
}
