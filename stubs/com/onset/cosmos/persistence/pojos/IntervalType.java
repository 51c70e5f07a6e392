// Stands in for the persistence library's IntervalType pojo: the kind of an interval (Connection, Logging), a reference row found by its description.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class IntervalType implements Serializable
{
	private Integer	id;

	private String	description;

	public void setDescription(String description)
	{
		this.description = description;
	}
}
