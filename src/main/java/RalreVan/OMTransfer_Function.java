package RalreVan;

/**
 * Transfer function taking two values and returning a result.
 */
public interface OMTransfer_Function {

	/**
	 * Implementations map a pair of input values to a single result.
	 */
	double transferFunction(double dbl, double dbl2);
}
