package RalreVan;

import java.util.ArrayList;

/**
 * Definition of a flex module sensor: gain tables, unit names, parts and header bytes.
 */
public class FlexModuleDef {
	//flex module type definitions
	public static int FLEX_MODULE_TYPE_CVIA = 1;
	public static int FLEX_MODULE_TYPE_TRMSA = 2;
	public static int U30_MODULE_TYPE_CVIA = 3;
	public static int U30_MODULE_TYPE_TRMSA = 4;
	
    private int   			sensorID;
    private String			sensorName;
    /**
     * The gain lists are package-visible, so package code can bypass the setters.
     */
    ArrayList 		gainCurLowValues;
    ArrayList		gainCurHighValues;
    ArrayList		gainVolLowValues;
    ArrayList		gainVolHighValues;
    private String			currentUnits;
    private String			voltageUnits;
    private ArrayList		partsList;
    private String[]		propertyList;
    private String[]		unitList;
    private byte[]			sensorHeader;
    
	public void setSensorID(int sid){
		this.sensorID = sid;
	}
	public int getSensorID(){
		return this.sensorID;
	}
	
	public void setSensorName(String name){
		this.sensorName = name;
	}
	public String getSensorName(){
		return this.sensorName;
	}
	
	//values used for low gain current conversions
	public void setGainCurLowValues(ArrayList gLow){
		// All setters keep the given reference without copying it, and getters hand back the same
		// object.
		this.gainCurLowValues = gLow;
	}
	public ArrayList getGainCurLowValues(){
		return this.gainCurLowValues;
	}
	
	//values used for high gain current conversions
	public void setGainCurHighValues(ArrayList gHigh){
		this.gainCurHighValues = gHigh;
	}
	public ArrayList getGainCurHighValues(){
		return this.gainCurHighValues;
	}
	
	//values used for low gain voltage conversions
	public void setGainVolLowValues(ArrayList gLow){
		this.gainVolLowValues = gLow;
	}
	public ArrayList getGainVolLowValues(){
		return this.gainVolLowValues;
	}
	
	//values used for high gain voltage conversions
	public void setGainVolHighValues(ArrayList gHigh){
		this.gainVolHighValues = gHigh;
	}
	public ArrayList getGainVolHighValues(){
		return this.gainVolHighValues;
	}
	
	//units for the current channels
	public void setCurrentUnits(String curUntNames){
		this.currentUnits = curUntNames;
	}
	public String getCurrentUnits(){
		return this.currentUnits;
	}

	
	//units for the voltage channels
	public void setVoltageUnits(String volUntNames){
		this.voltageUnits = volUntNames;
	}
	public String getVoltageUnits(){
		return this.voltageUnits;
	}
	
	//list of part numbers
	public void setPartsList(ArrayList pl){
		this.partsList = pl;
	}
	public ArrayList getPartsList(){
		return this.partsList;
	}
	
	//list of properties
	public String[] getPropertyList() {
		return propertyList;
	}
	public void setPropertyList(String[] propertyList) {
		this.propertyList = propertyList;
	}
	
	//list of all unit related items
	public String[] getUnitList() {
		return unitList;
	}
	public void setUnitList(String[] unitList) {
		this.unitList = unitList;
	}
	
	/**
	 * Returns the stored array itself, so changes made by callers alter this definition.
	 */
	public byte[] getSensorHeader() {
	
		return sensorHeader;
	}
	public void setSensorHeader(byte[] sensorHeader) {
		this.sensorHeader = sensorHeader;
	}

	
	

	
	
}
