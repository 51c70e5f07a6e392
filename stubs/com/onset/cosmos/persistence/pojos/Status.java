// Stands in for the persistence library's Status pojo: a device's status, a seeded reference row.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class Status implements Serializable
{
	public enum STATUS
	{
		ACTIVE, LOST, MISSING, REMOVED
	}

	private Integer	id;

	private STATUS	status;

	private String	description;

	Status()
	{
	}

	public Status(STATUS status)
	{
		this.status = status;
		this.description = status.name().charAt(0) + status.name().substring(1).toLowerCase();
	}

	public STATUS getStatus()
	{
		return status;
	}

	public String getDescription()
	{
		return description;
	}
}
