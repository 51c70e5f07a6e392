package Milebex;

/**
 * Code that stores or compares ordinal() depends on the order of these constants.
 */
public enum OSwingUtilities$ECONVERSION_RADIX
    {
        EDECIMAL
        ,EHEXADECIMAL
        ,EOCTAL
    };
