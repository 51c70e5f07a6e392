/*
 * Adds nothing to LGValueAxis; it only gives that axis a separate type.
 */
package Graphing;

public class LGLogValueAxis extends LGValueAxis {
    
}
