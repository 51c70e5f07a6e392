// Stands in for the persistence library's Taggings pojo: a named tag that groups sensors.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Taggings implements Serializable
{
	private Integer			id;

	private String			name;

	private List<GroupTags>	groupTags	= new ArrayList<GroupTags>();

	public Integer getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public List<GroupTags> getGroupTags()
	{
		return groupTags;
	}

	public void setGroupTags(List<GroupTags> groupTags)
	{
		this.groupTags = groupTags;
	}
}
