/*
 * Compares strings as integers parsed from everything after the third character. For example,
 * "abc2" sorts before "abc10", although plain string order would put it after.
 */
package RalreVan;

import java.util.Comparator;

/**
 * Orders strings by the number that follows their first three characters.
 */
final class SuffixNumberComparator implements Comparator {
    SuffixNumberComparator(OnsetSystem onsetSystem) {
        //do nothing
    }
    
    @Override
    public final int compare(Object first, Object second) {
        try {
            int f = Integer.parseInt(((String) first).substring(3));
            int s = Integer.parseInt(((String) second).substring(3));
            
            if(f < s) {
                return -1;
            }
            
            if(f > s) {
                return 1;
            }   
        } catch(Exception e) {
            // A non-string argument, a string of fewer than three characters or a non-numeric
            // suffix all count as equal.
            return 0;
        }
        return 0;
    }
}
