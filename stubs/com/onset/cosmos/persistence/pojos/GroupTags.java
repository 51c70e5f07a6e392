// Stands in for the persistence library's GroupTags pojo: the tagging of one deployed sensor.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class GroupTags implements Serializable
{
	private Integer					id;

	private Integer					isActive;

	private Taggings				taggingId;

	/** The tagged sensor, the owner of the row */
	private DeploymentDeviceSensors	deploymentDeviceSensorId;

	public Integer getIsActive()
	{
		return isActive;
	}

	public void setIsActive(Integer isActive)
	{
		this.isActive = isActive;
	}

	public Taggings getTaggingId()
	{
		return taggingId;
	}

	public void setTaggingId(Taggings taggingId)
	{
		this.taggingId = taggingId;
	}
}
