package RalreVan;

import java.io.Serializable;

/**
 * 
 * A part number and its properties
 */

public class PartNumberValue implements Serializable
{
	public PartNumberValue(){
		
	}
	
	public PartNumberValue(String partNumber)
	{
		this.partNumber = partNumber;
	}
	
	/**
	 * Strings start empty rather than null, and toString returns partNumber.
	 */
	private String 	partNumber 	= "", 
					property	= "",
					measurementUnits = "";
	/**
	 * NEGATIVE_INFINITY and -1 mark values not set yet; partIndex defaults to 0.
	 */
	private float 	measurementLow	= Float.NEGATIVE_INFINITY, 
					measurementHigh	= Float.NEGATIVE_INFINITY, 
					nativeLow 		= Float.NEGATIVE_INFINITY, 
					nativeHigh 		= Float.NEGATIVE_INFINITY;
	private int		nativeUnits 	= -1, 
					warmUp 			= -1, 
				partIndex;


	/**
	 * @return the partNumber
	 */
	public String getPartNumber() {
		return partNumber;
	}

	/**
	 * @param partNumber the partNumber to set
	 */
	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	/**
	 * @return the property
	 */
	public String getProperty() {
		return property;
	}

	/**
	 * @param property the property to set
	 */
	public void setProperty(String property) {
		this.property = property;
	}

	/**
	 * @return the measurementUnits
	 */
	public String getMeasurementUnits() {
		return measurementUnits;
	}

	/**
	 * @param measurementUnits the measurementUnits to set
	 */
	public void setMeasurementUnits(String measurementUnits) {
		this.measurementUnits = measurementUnits;
	}

	/**
	 * @return the measurementLow
	 */
	public float getMeasurementLow() {
		return measurementLow;
	}

	/**
	 * @param measurementLow the measurementLow to set
	 */
	public void setMeasurementLow(float measurementLow) {
		this.measurementLow = measurementLow;
	}

	/**
	 * @return the measurementHigh
	 */
	public float getMeasurementHigh() {
		return measurementHigh;
	}

	/**
	 * @param measurementHigh the measurementHigh to set
	 */
	public void setMeasurementHigh(float measurementHigh) {
		this.measurementHigh = measurementHigh;
	}

	/**
	 * @return the nativeLow
	 */
	public float getNativeLow() {
		return nativeLow;
	}

	/**
	 * @param nativeLow the nativeLow to set
	 */
	public void setNativeLow(float nativeLow) {
		this.nativeLow = nativeLow;
	}

	/**
	 * @return the nativeHigh
	 */
	public float getNativeHigh() {
		return nativeHigh;
	}

	/**
	 * @param nativeHigh the nativeHigh to set
	 */
	public void setNativeHigh(float nativeHigh) {
		this.nativeHigh = nativeHigh;
	}
	
	/**
	 * @return the nativeUnits
	 */
	public int getNativeUnits() {
		return nativeUnits;
	}

	/**
	 * @param nativeUnits the nativeUnits to set
	 */
	public void setNativeUnits(int nativeUnits) {
		this.nativeUnits = nativeUnits;
	}

	/**
	 * @return the partIndex
	 */
	public int getPartIndex() {
		return partIndex;
	}

	/**
	 * @param partIndex the partIndex to set
	 */
	public void setPartIndex(int partIndex) {
		this.partIndex = partIndex;
	}

	/**
	 * @return the warmUp
	 */
	public int getWarmUp() {
		return warmUp;
	}

	/**
	 * @param warmUp the warmUp to set
	 */
	public void setWarmUp(int warmUp) {
		this.warmUp = warmUp;
	}
	
	@Override
	public  String toString(){
		return this.partNumber;
	}
}
