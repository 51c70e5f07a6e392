// Stands in for the persistence library's ScaledSeries pojo: the scaling of a sensor's raw range to its scaled range.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class ScaledSeries implements Serializable
{
	private Integer	id;

	private String	rawHi;

	private String	rawLo;

	private String	scaledHi;

	private String	scaledLo;

	private String	scaledMeasurementType;

	private String	scaledUnits;

	public Integer getId()
	{
		return id;
	}

	public String getRawHi()
	{
		return rawHi;
	}

	public void setRawHi(String rawHi)
	{
		this.rawHi = rawHi;
	}

	public String getRawLo()
	{
		return rawLo;
	}

	public void setRawLo(String rawLo)
	{
		this.rawLo = rawLo;
	}

	public String getScaledHi()
	{
		return scaledHi;
	}

	public void setScaledHi(String scaledHi)
	{
		this.scaledHi = scaledHi;
	}

	public String getScaledLo()
	{
		return scaledLo;
	}

	public void setScaledLo(String scaledLo)
	{
		this.scaledLo = scaledLo;
	}

	public String getScaledMeasurementType()
	{
		return scaledMeasurementType;
	}

	public void setScaledMeasurementType(String scaledMeasurementType)
	{
		this.scaledMeasurementType = scaledMeasurementType;
	}

	public String getScaledUnits()
	{
		return scaledUnits;
	}

	public void setScaledUnits(String scaledUnits)
	{
		this.scaledUnits = scaledUnits;
	}
}
