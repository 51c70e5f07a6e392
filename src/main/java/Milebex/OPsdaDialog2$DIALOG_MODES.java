package Milebex;

/**
 * The two modes of the PSDA dialog: scaling, or kWh.
 */
public enum OPsdaDialog2$DIALOG_MODES {SCALING, KWH};
