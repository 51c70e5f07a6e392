package Milebex;

/**
 * No pie, two-slice pie or four-slice pie
 */
public enum OPlotDialog$PieState {

  NO_PIE, TWO_SLICE_PIE, FOUR_SLICE_PIE
}
