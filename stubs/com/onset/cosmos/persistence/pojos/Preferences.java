// Stands in for the persistence library's Preferences pojo: a stored preference, code and value.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class Preferences implements Serializable
{
	private Integer	id;

	private String	code;

	private String	value;

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public Integer getId()
	{
		return id;
	}
}
