package RalreVan;

import java.io.DataOutputStream;
import java.util.Calendar;

/**
 * this defines the interface that an EEPROM object must provide
 */

public interface OEEPROM
{
   // tells the object to serialize it's data and write it to the stream
	public void serialize(DataOutputStream dos, boolean isNTagEEDataValue);

	// tells the object to return the date it was calibrated
	public Calendar getCalibrationDate();

	// tells the object to set the calibration date
	public void setCalibrationDate(Calendar date);

	// returns the number of decimal places for the requested coefficient
	public int getCoefficientCount(int index);

	// returns the raw coefficient for the requested coefficient
	public byte[] getCoefficientBytes(int index);

	// returns the decoded coefficient value for the requested coefficient
	public float[] getCoefficientData(int index);

	// if the data from the eeprom from the logger could be read in we
	// return true, any error in reading the data from the logger causes
	// this to return false
	public boolean isValid();

	// set the state of isValid
	public void setIsValid(boolean state);

}
