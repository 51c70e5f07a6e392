// Stands in for the persistence library's Firmware pojo: a firmware file known for a product.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class Firmware implements Serializable
{
	private Integer		id;

	private String		firmwareVersion;

	private String		filePath;

	private String		commentary;

	private String		signature;

	private Products	productId;

	public String getFirmwareVersion()
	{
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion)
	{
		this.firmwareVersion = firmwareVersion;
	}

	public String getFilePath()
	{
		return filePath;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	public void setCommentary(String commentary)
	{
		this.commentary = commentary;
	}

	public void setSignature(String signature)
	{
		this.signature = signature;
	}

	public void setProductId(Products productId)
	{
		this.productId = productId;
	}
}
