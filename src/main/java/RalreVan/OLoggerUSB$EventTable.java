package RalreVan;

	/**
	 * Holds one event code with its description and a property string. The setters are protected,
	 * so only this package or subclasses can change an entry after construction.
	 */
	public class OLoggerUSB$EventTable
	{
		private byte eventCode;
		private String description;
		private String property;
		
		public OLoggerUSB$EventTable( byte code, String desc, String prop)
		{
			eventCode = code;
			description = desc;
			setProperty(prop);
		}

		public byte getEventCode() {
			return eventCode;
		}

		public String getDescription() {
			return description;
		}
		
		protected void setEventCode( byte code )
		{
			eventCode = code;
		}
		
		protected void setDescription( String desc )
		{
			description = desc;
		}

		public String getProperty() {
			return property;
		}

		protected void setProperty(String prop) {
			property = prop;
		}
		

	}
