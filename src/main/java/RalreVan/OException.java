/*
 * Carries an integer severity, an integer status and a message, and can be built from raw values,
 * by copying another OException, or by wrapping any other Exception.
 */
package RalreVan;

public class OException extends Exception 
	{
		/**
		 * The severity of the exception.
		 */
		private	int severity;
		/**
		 * Application-defined status code.
		 */
		private	int status;
		/**
		 * The base Throwable is never given this text; getMessage is overridden to return this
		 * field instead.
		 */
		private String message;

		public	OException(OException oException)
			{
				setSeverity(oException.getSeverity());
				setStatus(oException.getStatus());
				setMessage(oException.getMessage());
			}

		/**
		 * Wrapped exceptions always get severity 2 and status 1; only the localized message is
		 * kept, not the cause or stack trace.
		 */
		public	OException(Exception exException)
			{
				setSeverity(2);
				setStatus(1);
				setMessage(exException.getLocalizedMessage());
			}

		public	OException(int intSeverity,int intStatus, String strMessage)
			{
				setSeverity(intSeverity);
				setStatus(intStatus);
				setMessage(strMessage);
			}

		public	int getSeverity()
			{
				return this.severity;
			}

		public	void setSeverity(int Severity)
			{
				this.severity = Severity;
			}

		public	int getStatus()
			{
				return this.status;
			}

		public	void setStatus(int Status)
			{
				this.status = Status;
			}

		public	String getMessage()
			{
				return this.message;
			}

		public	void setMessage(String Message)
			{
				this.message = Message;
			}
	}
