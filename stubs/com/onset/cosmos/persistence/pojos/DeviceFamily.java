// Stands in for the persistence library's DeviceFamily pojo: the product family of a device, a seeded reference row.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class DeviceFamily implements Serializable
{
	public enum FAMILY
	{
		SIMPLENET, SMOKE_SIGNALS
	}

	private Integer	id;

	private FAMILY	family;

	private String	description;

	public FAMILY getFamily()
	{
		return family;
	}
}
