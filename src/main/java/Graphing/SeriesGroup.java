/*
 * Merges several LGSeries, each a run of timed points, into one group index that walks their
 * distinct times in rising order when each series' times rise. An LSeriesMap acts as a cursor:
 * locA holds the next point of each series and groupLoc the group step reached. IncrementMap
 * advances one group step, and RelocateMap moves the map to any group index by resetting it and
 * stepping forward. Lookups by group index first relocate the map and then read the lowest pending
 * time, so passing the same map to calls with rising indices avoids walking from the start each
 * time.
 */
package Graphing;

import java.io.Serializable;
import java.util.ArrayList;

public class SeriesGroup implements Serializable {
    //////////
    //Data Members
    ///////////
    protected String mName;
    /**
     * Entries are cast back to LGSeries when read, so every element must be an LGSeries, including
     * any added through the list returned by getAllSeries.
     */
    protected ArrayList seriesLList = new ArrayList();
    /**
     * Cache of the group point count: GetTotalPoints reuses m_nPoints only while this flag is
     * true, and adding or removing series sets it false.
     */
    protected boolean mTotalCalculated = false;
    protected int m_nPoints = 0;

    //////////
    //Access Functions
    //////////
    public void DestroyAllSeries() {
        seriesLList.clear();
    }

    public String GetName()
    {
        return mName;
    }

    public String SetName(String s)
    {
        mName = s;
        return mName;
    }

    public int GetNumSeries() {
        return seriesLList.size();
    }

    public LGSeries GetSeriesAtIndex(int i) {
        return (LGSeries) seriesLList.get(i);
    }

    public ArrayList getAllSeries() {
        return seriesLList;
    }

    public void AddSeries(LGSeries newSeries) {
        seriesLList.add(newSeries);
        mTotalCalculated = false;
    }

    public void RemoveAll() {
        seriesLList.clear();
        mTotalCalculated = false;
    }

    //get total points with in the group
    public int GetTotalPoints() {
        if (!(mTotalCalculated)) {
            // Counts group points by stepping a fresh map until every series is exhausted;
            // groupLoc is then the number of distinct times. E.g. series with times {1,3} and
            // {1,2} step at 1, 2 and 3, giving 3.
            LSeriesMap map = new LSeriesMap(GetNumSeries());
            // step through the map until the end
            while (IncrementMap(map))
            {
            }

            m_nPoints = map.groupLoc;
        }
        return m_nPoints;
    }

    //returns the time at group index n, or -3 if n is past the end
    public double GetTimeAtIndex(int n, LSeriesMap map) {
        // If the series run out before step n, no time is pending, LowestTimeInMap gives -1 and -3
        // is returned.
        RelocateMap(n, map);
        double t;
        if ((t = LowestTimeInMap(map)) != -1) {
            return t;
        } else {
            return -3;
        }
    }

    //overload of GetTimeAtIndex using a fresh map
    public double GetTimeAtIndex(int n) {
        return GetTimeAtIndex(n, new LSeriesMap(GetNumSeries()));
    }

    //searches the group for the index whose time equals t, -1 if none
    public int GetIndexAtTime(double t) {
        // One map is reused for the whole scan, so as i rises RelocateMap needs only one
        // IncrementMap per iteration. Times are matched by exact double equality.
        LSeriesMap map = new LSeriesMap(GetNumSeries());
        int n = GetTotalPoints();
        int i;
        for (i = 0; i < n; i++) {
            if (GetTimeAtIndex(i, map) == t) {
                return i;
            }
        }
        return -1;
    }

    //gets the value at group index n for the series at seriesIndex
    //and column at colIndex; -1 if that series has no point at this time,
    //-2 if n is past the end
    public double GetValueAtIndex(int n, short seriesIndex, int colIndex, LSeriesMap map) {
        RelocateMap(n, map);
        double t;
        if ((t = LowestTimeInMap(map)) != -1) {
            // The series has a value at this step only if it still has points and its pending
            // point carries the group time; otherwise another series supplied this time. E.g. with
            // {1,3} and {1,2}, group index 1 is time 2, so the first series (pending time 3) gives
            // -1.
            if (map.locA[seriesIndex] < GetSeriesAtIndex(seriesIndex).GetNumPoints()
                    && t == GetSeriesAtIndex(seriesIndex).GetTimeAtIndex(map.locA[seriesIndex])) {
                return GetSeriesAtIndex(seriesIndex).GetValueAtIndex(map.locA[seriesIndex], colIndex);
            } else {
                return -1;
            }
        } else {
            return -2;
        }
    }

    //overload of GetValueAtIndex using a fresh map
    public double GetValueAtIndex(int n, short seriesIndex, int colIndex) {
        return GetValueAtIndex(n, seriesIndex, colIndex, new LSeriesMap(GetNumSeries()));
    }

    public boolean ValueExistsAtIndex(int n, short seriesIndex) {
        return ValueExistsAtIndex(n, seriesIndex, new LSeriesMap(GetNumSeries()));
    }

    public boolean ValueExistsAtIndex(int n, short seriesIndex, LSeriesMap map) {
        RelocateMap(n, map);
        double t;
        if ((t = LowestTimeInMap(map)) != -1) {
            // A series that is exhausted, or whose pending point lies later than the group time,
            // has no point at this step.
            if (map.locA[seriesIndex] >= GetSeriesAtIndex(seriesIndex).GetNumPoints()) {
                return false;
            } else if (t != GetSeriesAtIndex(seriesIndex).GetTimeAtIndex(map.locA[seriesIndex])) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Every series whose pending point holds the lowest time moves past it, so equal times in
     * several series collapse into one group point. Returns false and leaves the map unchanged
     * when all series are exhausted.
     */
    protected boolean IncrementMap(LSeriesMap map) {
        double t;
        if ((t = LowestTimeInMap(map)) != -1) {
            for (short i = 0; i < map.nSeries; i++) {
                if (map.locA[i] < GetSeriesAtIndex(i).GetNumPoints()) {
                    if (t == GetSeriesAtIndex(i).GetTimeAtIndex(map.locA[i])) {
                        map.locA[i]++;
                    }
                }
            }
            map.groupLoc++; //advance the group location
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only series with locA[i] inside their point count take part; hit records that at least one
     * did, and without one -1 marks the end.
     */
    protected double LowestTimeInMap(LSeriesMap map) {
        boolean hit = false;
        double t = 0;

        for (short i = 0; i < map.nSeries; i++) {
            if (map.locA[i] < GetSeriesAtIndex(i).GetNumPoints()) {
                if (hit) {
                    if (GetSeriesAtIndex(i).GetTimeAtIndex(map.locA[i]) < t) {
                        t = GetSeriesAtIndex(i).GetTimeAtIndex(map.locA[i]);
                    }
                } else {
                    t = GetSeriesAtIndex(i).GetTimeAtIndex(map.locA[i]);
                    hit = true;
                }
            }
        }
        if (hit) {
            return t;
        } else {
            return -1;
        }
    }

    /**
     * Steps backward: each series whose previous point holds the highest earlier time moves back
     * by one. Returns false when every locA is already 0.
     */
    protected boolean DecrementMap(LSeriesMap map) {
        double t;
        if ((t = HighestTimeInMap(map)) != -1) {
            for (int i = 0; i < map.nSeries; i++) {
                if (map.locA[i] > 0) {
                    if (t == GetSeriesAtIndex(i).GetTimeAtIndex(map.locA[i] - 1)) {
                        map.locA[i]--;
                    }
                }
            }
            map.groupLoc++;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mirror of LowestTimeInMap over the points just before each position; -1 when every series is
     * at its start.
     */
    protected double HighestTimeInMap(LSeriesMap map) {
        double t = 0;
        boolean hit = false;

        for (short i = 0; i < map.nSeries; i++) {
            if (map.locA[i] > 0) {
                if (hit) {
                    if (GetSeriesAtIndex(i).GetTimeAtIndex(map.locA[i] - 1) > t) {
                        t = GetSeriesAtIndex(i).GetTimeAtIndex(map.locA[i] - 1);
                    }
                } else {
                    t = GetSeriesAtIndex(i).GetTimeAtIndex(map.locA[i] - 1);
                    hit = true;
                }
            }
        }
        if (hit) {
            return t;
        } else {
            return -1;
        }
    }

    protected void RelocateMap(int n, LSeriesMap map) {
        //if the map is already past the target, reset it to the start
        if (map.groupLoc > n) {
            // Only forward steps exist, so reaching an earlier index means starting again from
            // group 0.
            map.groupLoc = 0;
            for (short i = 0; i < map.nSeries; i++) {
                map.locA[i] = 0;
            }
        }

        //advance the map to the target group location
        while (map.groupLoc < n) {
            // Stops when the series are exhausted, leaving groupLoc below n so that callers find
            // no pending time.
            if (!IncrementMap(map)) {
                break;
            }
        }
    }
}
