package Milebex.launch;

enum LaunchPanelSensors$DYNAMIC_BUTTONS {
    SCALING, KWH, FILTERS, ALARMS;

    public static LaunchPanelSensors$DYNAMIC_BUTTONS[] copyValues() {
        // Returns a fresh array each call, so callers may modify it without touching the enum's
        // shared values.
        return values().clone();
    }
}
