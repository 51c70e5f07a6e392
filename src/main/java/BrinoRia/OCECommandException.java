/*
 * Carries a numeric status, a message and a client response code from a failed command; the full
 * constructor sets all three, and the no-argument constructor leaves the response code null.
 */
package BrinoRia;

public class OCECommandException extends OCEException
{
	private OnsetCEMBServerMBean.CMD_RESPONSE_CODE responseCode = null;
	
	public OCECommandException()
	{
		super();
	}
	
	public OCECommandException(int status, String exceptionMessage, OnsetCEMBServerMBean.CMD_RESPONSE_CODE clientResponseCode)
	{
		super(exceptionMessage);
		setStatus(status);
		setExceptionMessage(exceptionMessage);
		setResponseCode(clientResponseCode);
	}

	public OnsetCEMBServerMBean.CMD_RESPONSE_CODE getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(OnsetCEMBServerMBean.CMD_RESPONSE_CODE responseCode) {
		this.responseCode = responseCode;
	}
}
