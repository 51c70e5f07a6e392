/*
 * Checked exception that carries either a standard message or an integer status paired with its
 * own message text.
 */
package BrinoRia;

public class OCEException extends Exception {

	/**
	 * Stays 0 unless the status constructor or setStatus sets it.
	 */
	private int status;
	private String exceptionMessage;

	public OCEException() {
	}

	public OCEException(String exception) {
		super(exception);
	}

	/**
	 * Text goes only to exceptionMessage, not to super, so getMessage() returns null here; read it
	 * with getExceptionMessage().
	 */
	public OCEException(int status, String exception) {
		setStatus(status);
		setExceptionMessage(exception);

	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getExceptionMessage() {
		return exceptionMessage;
	}

	public void setExceptionMessage(String exceptionMessage) {
		this.exceptionMessage = exceptionMessage;
	}

}
