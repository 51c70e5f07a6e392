// Stands in for the persistence library's MeasurementTypes pojo: a measurement type with its units, a seeded reference row.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class MeasurementTypes implements Serializable
{
	private Integer	id;

	private String	measurementType;

	private String	measurementTypeShort;

	private String	siUnits;

	public String getTranslatedMeasurementType()
	{
		return measurementType;
	}

	public String getTranslatedMeasurementTypeShort()
	{
		return measurementTypeShort;
	}

	public String getMeasurementType()
	{
		return measurementType;
	}

	public String getSiUnits()
	{
		return siUnits;
	}
}
