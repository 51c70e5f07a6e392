/*
 * Presents a set of channel column views as one time line holding the union of their timestamps,
 * indexed from 0 to GetTotalPoints() - 1. Each change to the set rebuilds a MergeCursor over fresh
 * snapshots, and the count returned by buildSnapshots becomes the point total. Time and value
 * lookups seek that one shared cursor and then read its current time and per-channel record
 * positions, which is why those methods are synchronized. GetIndexAtTime binary-searches the
 * merged times through GetTimeAtIndex.
 */
package Graphing;

import RalreVan.IChannelColumnView;

import java.util.ArrayList;
import java.util.List;

public class TimeUnionSeriesGroup
{
    private ArrayList series = new ArrayList();
    private MergeCursor cursor;
    private int blockSize;
    private int totalPoints;

    /**
     * Markers a channel's record position can take: before its first record, past its last, or not
     * matching the cursor time.
     */
    public final static int POS_UNDEFINED = -2;
    public final static int POS_BOF = -1;
    public final static int POS_EOF = Integer.MAX_VALUE;

    /**
     * Value reported for time-only channels at an index where they have a record.
     */
    public final static double EVENT_VALUE = 1;


    public TimeUnionSeriesGroup(int blockSize)
    {
        this.blockSize = blockSize;
        totalPoints = 0;
    }

    public synchronized void AddAllSeries(List listWithSeries)
    {
        series.addAll(listWithSeries);
        rebuild();
    }

    public synchronized void AddSeries(IChannelColumnView theSeries)
    {
        series.add(theSeries);
        rebuild();
    }

    public synchronized int GetNumSeries()
    {
        return series.size();
    }

    public List getSeriesList()
    {
        return series;
    }

    public synchronized int GetTotalPoints()
    {
        return totalPoints;
    }

    public boolean isTimeOnly(int theIndex)
    {
        IChannelColumnView theChannel = (IChannelColumnView) series.get(theIndex);
        return theChannel.isTimeOnly();
    }

    public int GetIndexAtTime( double time )
    {
        // The target is rounded first; during the search the cursor times are compared unrounded,
        // and only the final checks round them.
        double jTime = Math.round( time );
        int nMin  = 0;
        int nMax  = totalPoints - 1;
        int nTest = 0;
        double jTestTime = 0;
        while ( nMax >= nMin )
        {
            nTest     = ( nMin + nMax ) / 2;
            jTestTime = GetTimeAtIndex( nTest );

            if ( jTestTime == jTime )
            {
                break;
            }
            if ( jTestTime < jTime )
            {
                nMin = nTest + 1;
            }
            else
            {
                nMax = nTest - 1;
            }
        }
        
        // After the search, the candidate is moved one back unless its time lies below the target,
        // and both it and the next index are checked. This covers a break on either neighbour.
        // With no points, -1 is returned.
        if (totalPoints == 0)
        {
            return -1;
        }
        else if (nTest > 0 && jTestTime >= jTime)
        {
            // E.g. times 10, 20, 30 and target 25: the search ends on index 2 (30), which moves
            // back to 1; 20 and then 30 both miss, giving -1. For target 20 the search breaks on
            // 1, moves to 0, misses 10, then matches 20 at 1.
            nTest--;
        }

        jTestTime = GetTimeAtIndex(nTest);
        jTestTime = Math.round(jTestTime);

        if (jTestTime == Math.round(jTime))
        {
            return nTest;
        }
        else
        {
            nTest++;
            // Past the last point there is no next neighbour to check.
            if (nTest == totalPoints)
            {
                return -1;
            }
            
            jTestTime = GetTimeAtIndex(nTest);
            jTestTime = Math.round(jTestTime);
            if (jTestTime == Math.round(jTime))
            {
                return nTest;
            }
            else
            {
                return -1;
            }
        }
    }

    public synchronized double GetTimeAtIndex( int index )
    {
        if(index < 0 || index >= totalPoints)
        {
            throw new IllegalArgumentException( "Requested index: " + index );
        }
        // The seek and the read must not interleave with another caller's seek on the shared
        // cursor; synchronization keeps them together.
        cursor.seekTo(index);
        return cursor.currentTime;
    }

    public synchronized double GetValueAtIndex( int index, short seriesID )
    {
        if(index < 0 || index >= totalPoints)
        {
            throw new IllegalArgumentException( "Requested index: " + index );
        }
        cursor.seekTo(index);

        // Record number of this series at the cursor position, or one of the POS_ markers.
        int recordNum = cursor.channelIndices[seriesID];

        // a record only counts when its time matches the cursor's current time
        if (recordNum != TimeUnionSeriesGroup.POS_BOF && recordNum != TimeUnionSeriesGroup.POS_EOF)
        {
            IChannelColumnView view = (IChannelColumnView) cursor.channels.get(seriesID);
            if (view.getGmtOffsetTimeAtIndex(recordNum) != cursor.currentTime)
            {
                recordNum = TimeUnionSeriesGroup.POS_UNDEFINED;
            }
        }

        switch(recordNum)
        {
        case TimeUnionSeriesGroup.POS_BOF:
        case TimeUnionSeriesGroup.POS_EOF:
        case TimeUnionSeriesGroup.POS_UNDEFINED:
            // Double.MIN_VALUE is the smallest positive double, not a negative number; it marks
            // that this series has no value here.
            return Double.MIN_VALUE;
        default:
             // is this a time-only record
            if( isTimeOnly( seriesID ) )
            {
                return TimeUnionSeriesGroup.EVENT_VALUE;
            }
            else
            {
                IChannelColumnView theChannel = (IChannelColumnView) series.get( seriesID );

                return theChannel.getDataAtIndex(recordNum);
            }
        }
    }

    private void rebuild()
    {
        // A new cursor and snapshots are built each time, so no positions from the earlier series
        // set are kept.
        SnapshotList snapshots = new SnapshotList(100, series.size());
        cursor = new MergeCursor(series, snapshots, blockSize);
        totalPoints = cursor.buildSnapshots();
    }
}
