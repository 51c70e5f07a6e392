package RalreVan;

import java.util.ResourceBundle;

/**
 * The SF03 model reuses SF05 behavior and changes only its ID and product name strings.
 */
public class OLoggerSF03 extends OLoggerSF05 {
	
	protected static ResourceBundle oLoggerSFBundle = ResourceBundle.getBundle("RalreVan/OLoggerSF");
	
	@Override
	public String getProductIDString() {
	
		// The key must exist in the RalreVan/OLoggerSF bundle, or getString throws
		// MissingResourceException.
		return oLoggerSFBundle.getString("ProductID.SF03");
	}

	@Override
	public void setLoggerProductName() {
		this.setProductName( oLoggerSFBundle.getString("ProductName.SF03") );
	}

}
