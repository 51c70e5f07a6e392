package RalreVan;

public enum OSensorChoices$SENSOR_CHOICE_OPTIONS {
		SENSOR_POSSIBILITIES,
		SENSOR_ASSIGNED,
		SENSOR_ALL;

		@Override
		public final String toString() {
			// Keeps only the text before the first underscore, then lowercases all but its first
			// letter, for example SENSOR_ALL gives "Sensor".
			String prepend = super.toString().split("_")[0];
			return prepend.substring(0, 1) + prepend.substring(1, prepend.length()).toLowerCase();
		}
	}
