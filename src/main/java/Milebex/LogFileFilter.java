/*
 * Accepts directory entries whose names match a list of log file names chosen by the type given at
 * construction; the directory itself is never checked and any type other than 0, 1 or 2 accepts
 * nothing. Type 1 adds the two "log2" files to type 0's list, and type 2 swaps most exact names
 * for prefix matches. All comparisons are case-sensitive.
 */
package Milebex;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter
implements FilenameFilter
{
    private int logType;

    public LogFileFilter(int logTypeRef)
    {
        logType = logTypeRef;
    }

    public final boolean accept(File dir, String strName)
    {
        switch (logType)
        {
        // Five exact names only, so "ousb_log2.txt" is rejected here but accepted by types 1 and
        // 2.
        case 0:
            if ((strName.equals("hoboce_log.txt")) ||
                    (strName.equals("HOBOware30_log.txt")) ||
                    (strName.equals("derby_log.txt")) ||
                    (strName.equals("ousbce_log1.txt")) ||
                    (strName.equals("ousb_log1.txt"))) return true; break;
        case 1:
            if ((strName.equals("hoboce_log.txt")) ||
                    (strName.equals("HOBOware30_log.txt")) ||
                    (strName.equals("derby_log.txt")) ||
                    (strName.equals("ousbce_log1.txt")) ||
                    (strName.equals("ousb_log1.txt")) ||
                    (strName.equals("ousbce_log2.txt")) ||
                    (strName.equals("ousb_log2.txt"))) return true; break;
        // The prefix tests accept any ending, so "ousb_log7.txt" and "HOBOware30_log.txt.1" match,
        // while hoboce files match only the three exact names listed.
        case 2:
            if ((strName.equals("hoboce_log.txt")) ||
                    (strName.equals("hoboce_log.txt.1")) ||
                    (strName.equals("hoboce_log.txt.2")) ||
                    (strName.startsWith("HOBOware30_log")) ||
                    (strName.startsWith("ousbce_log")) ||
                    (strName.startsWith("ousb_log")) ||
                    (strName.equals("derby_log.txt"))) return true;
            break;
        }
        return false;
    }
}
