package Graphing;

import RalreVan.IChannelColumnView;

import java.util.Arrays;
import java.util.List;

/**
 * Synchronized iterator for several channels.
 */
final class MergeCursor {

    /* Channels being merged. */
    List channels;

    /* Snapshots recorded along the way. */
    private SnapshotList snapshots;

    /* A snapshot is saved every interval'th position. */
    private int interval;

    /* Want an element snapshot here? */
    private int nextSnapshotAt;

    /* Current merged position, -1 before the start, Integer.MAX_VALUE at the end. */
    private int position;

    /* Time at current position, 0 at the end. */
    double currentTime;

    /* Current index into each channel. */
    int[] channelIndices;

    /* Number of merged positions; set once the end is reached. */
    private int length;

    /**
     * Initialize for a new merge. A snapshot is recorded every
     * <i>interval</i> elements. 
     */
    MergeCursor (final List channels, final SnapshotList snapshots,
                 final int interval) {

        // The index -1 means a channel has not started and Integer.MAX_VALUE means it is
        // exhausted; advance relies on both.
        this.channels = channels;
        this.snapshots = snapshots;
        position = -1;
        currentTime = 0.0;
        channelIndices = new int[this.channels.size()];
        Arrays.fill(channelIndices, -1);
        nextSnapshotAt = 0;
        this.interval = interval;

    }

    /**
     * Moves the cursor forward or backward to the given position,
     * starting from the nearest snapshot when needed.
     * @param index index to seek for.
     */
    final void seekTo (final int index) {

        // Also returns early when index equals -1 or Integer.MAX_VALUE, before the range check
        // runs.
        if (index == position)
            return;

        // The length is 0 until buildSnapshots has reached the end, so every seek throws before
        // that.
        if (index < 0 || index >= length) {
            throw new IllegalArgumentException("Requested position: "+index);
        }
        
        // Behind us or too far ahead to step there?
        if (index < position || index > position + interval) {

            // Get the corresponding snapshot.
            final int idx = index / interval;
            // Snapshot k sits at position k*interval; for example, interval 100 and index 250
            // restart from snapshot 2 at position 200 and then advance 50 times.
            final PositionSnapshot snapshot =
                (PositionSnapshot)snapshots.snapshots.get(idx);

            // Set the major variables to that spot.
            currentTime = snapshot.time;
            // The position is set from the snapshot's slot instead of being stored, so the
            // snapshots must be recorded at exact multiples of interval.
            position = idx * interval;
            System.arraycopy(snapshot.values, 0, channelIndices, 0,
                             channels.size());

        }

        // Advance until we are there.
        while (position < index)
            advance();
    }
    
    /**
     * Build the snapshots. Grows the array as necessary.
     * @return number of elements counted.
     */
    final int buildSnapshots() {

        // This must start from a fresh cursor, with position -1 and nextSnapshotAt 0, so the first
        // snapshot lands at position 0.
        final int channelCount = channels.size();
    
        // Count it all up. 
        while (position != Integer.MAX_VALUE) {

            // Moves us forward one position always.
            advance();
        
            // Did we hit the end? Then quit before we save everything.
            if (position == Integer.MAX_VALUE)
                break;
        
            // Should I take a snapshot?            
            if (nextSnapshotAt == position) {

                // Create and save the position snapshot.
                final PositionSnapshot snapshot =
                    new PositionSnapshot (Arrays.copyOf(channelIndices, channelCount), currentTime);
                // Snapshots are appended in order, so list index k corresponds to position
                // k*interval.
                snapshots.snapshots.add(snapshot);
		
                // Schedule the next position snapshot.
                nextSnapshotAt += interval;

            }
        
        }

        // If every channel is empty, the length is set to 0.
        return length;
    }
    
    /**
     * Moves to the next distinct timestamp across all channels; channels that share that time
     * advance together as one merged position.
     */
    private void advance () {

        // Be on the lookout for the first event logged, which might be our base time.
        double lastTime = Double.MAX_VALUE;
        // Check each column to determine which one has the lowest time
        // value at the current index.
        int channelCount = channels.size();
        // First pass finds the smallest time among each channel's next unread sample.
        for (int i = 0; i < channelCount; ++i) {

            int index;
            if (channelIndices[i] == -1)
                index = 0;
            else if (channelIndices[i] == Integer.MAX_VALUE)
                continue; // this channel is already done
            else
                index = channelIndices[i] + 1;

            IChannelColumnView view;
            // A channel whose next index equals its length has no more samples to offer.
            if ((view = (IChannelColumnView)channels.get(i)).getSeriesLength() == index)
                continue;
            
            final double time = view.getGmtOffsetTimeAtIndex(index);
            
            if (time < lastTime)
                lastTime = time;
            
        }

        // Set globals.
        if (lastTime == Double.MAX_VALUE) {

            // ... Unless position is already MAX_INT. Also, indicate end of merge.
            if (position != Integer.MAX_VALUE) {
                // The end is recorded only once, so calling again at the end changes nothing.
                currentTime = 0.0;
                this.length = position + 1;
                position = Integer.MAX_VALUE;
            }

        } else {

            currentTime = lastTime;
            if (position == -1)
                position = 0;
            else
                position += 1;

        }
    
        // Now, spin through the channels and update every index at that time.
        channelCount = channels.size();
        // Second pass marks channels as exhausted and advances each channel whose next sample has
        // exactly the minimum time, which handles ties.
        for (int column = 0; column < channelCount; ++column) {
            
            int nextPositionForColumn;
            if (channelIndices[column] == -1)
                nextPositionForColumn = 0;
            else if (channelIndices[column] == Integer.MAX_VALUE)
                continue; // this channel is already done
            else
                nextPositionForColumn = channelIndices[column] + 1;
 
            IChannelColumnView view;
            if ((view = (IChannelColumnView)channels.get(column)).getSeriesLength() == nextPositionForColumn)
                channelIndices[column] = Integer.MAX_VALUE;
            else if (view.getGmtOffsetTimeAtIndex(nextPositionForColumn) == lastTime) {
                // This moves a channel from -1 to 0 on its first sample.
                ++channelIndices[column];
            }
            
        }
        
    }
    
}
