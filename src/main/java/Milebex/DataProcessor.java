package Milebex;

import RalreVan.ODataSet;

/**
 * This class should be subclassed to allow users to process data in a
 * particular way.
 */
public abstract class DataProcessor {
	/**
	 * The dialog to display to configure the processor.
	 */
	public ODialog m_ProcessorDialog;
	
	/**
	 * Process the data in the <code>ODataSet</code>. The modified data set should be
	 * returned. The original one can be destroyed.
	 * 
	 * @param dataSetToProcess The data set to process.
	 * @return The data set that was created by processing the original data set. If
	 * 		   this routine does not want to create a new data set it should simply
	 * 		   return the original data set passed in.
	 */
	public abstract ODataSet processDataSet(ODataSet dataSetToProcess);
}
