package RalreVan;

import java.util.Calendar;

/**
 *
 * The OSignParameters class represents the parameters for digital signatures, the system generates
 * its own signature(s). <br/>
 * It might also be used for parameters of signer/launcher application.
 * 
 * @see    RalreVan.OSign
 * @see	   RalreVan.OSignGenerate
 * @see	   RalreVan.OSignVerify
 */
public class OSignParameters implements Cloneable {
	
	/**
	 * Read from tag 0x8C02; verifyFile accepts only version 1.
	 */
	private int signatureVersion;
	private int encryptMethod;
	private byte[] signature;		// The signature bytes
	private byte[] digest;
	private String launchersName; 	// Launching user name
	private String signersName; 	// Signing user name
	private Calendar signTimestamp;	// Timestamp of signing
	/**
	 * Raw timezone offset in milliseconds taken from tag 0x8C08.
	 */
	private int timezoneOffset;

	/**
	 * Deep copy of the byte arrays so the clone can be changed without touching this instance. The
	 * timestamp Calendar stays shared between both objects.
	 */
	@Override
	public Object clone()
	{ 
		OSignParameters oRet;
		try 
		{
			oRet = (OSignParameters)super.clone();
			if(this.signature != null)
				oRet.setSignature(this.signature.clone());
				
			if(this.digest != null)
				oRet.setDigest(this.digest.clone());
					
			oRet.setSignTimestamp(this.getSignTimestamp());
			return oRet;
		}
		catch(Exception ex)
		{
			// Returns null instead of throwing if cloning fails.
			return null;
		}	
	}
		
	public int getSignatureVersion() {
		return signatureVersion;
	}

	public void setSignatureVersion(int signatureVersion) {
		this.signatureVersion = signatureVersion;
	}

	public int getEncryptMethod() {
		return encryptMethod;
	}

	public void setEncryptMethod(int encryptMethod) {
		this.encryptMethod = encryptMethod;
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public byte[] getDigest() {
		return digest;
	}

	public void setDigest(byte[] digest) {
		this.digest = digest;
	}

	public String getLaunchersName() {
		return launchersName;
	}

	public void setLaunchersName(String launchersName) {
		this.launchersName = launchersName;
	}

	public String getSignersName() {
		return signersName;
	}

	public void setSignersName(String signersName) {
		this.signersName = signersName;
	}

	public Calendar getSignTimestamp() {
		return signTimestamp;
	}

	public void setSignTimestamp(Calendar signTimestamp) {
		this.signTimestamp = signTimestamp;
	}

	public int getTimezoneOffset() {
		return timezoneOffset;
	}

	public void setTimezoneOffset(int timezoneOffset) {
		this.timezoneOffset = timezoneOffset;
	}
}
