package Graphing;

/**
 * Empty holder; the constant sets are declared in the LGTypes$ named interfaces.
 */
public class LGTypes {
}
