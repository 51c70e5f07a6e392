package beltarix.hobonodemanager;

/**
 * Functions the manager can show; fnc is a fixed integer code for each.
 */
public enum FUNCTIONS {

    NONE(0),
    PLOT(1),
    MAP(2),
    ALARMS(3);

    public int fnc;

    FUNCTIONS(int fnc) { this.fnc = fnc; }

    public final int getInt() {
        return this.fnc;
    }
}
