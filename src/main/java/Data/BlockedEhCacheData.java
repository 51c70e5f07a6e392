/*
 * Stores a series of doubles in an Ehcache cache as fixed-size blocks keyed "channel:blockIndex"
 * and reads them back one block at a time. The no-argument constructor reads system properties and
 * builds or fetches a cache manager from an ehcache.xml stream. Then, under a static lock, it
 * assigns the instance a cache and a channel number from static counters that every instance
 * shares. setDataArray splits an array into blocks and sets blockSize, which get, set and
 * getDataArray all depend on. Between begin and complete, set appends values to a buffered block
 * that is written to the cache each time it fills, and complete flushes the remainder.
 */
package Data;

import RalreVan.OnsetSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.apache.log4j.Logger;

final class BlockedEhCacheData implements IData {
    private Logger log = Logger.getLogger(BlockedEhCacheData.class);

    /**
     * Held while the constructor reads and updates the static counters and channelsInCache, so
     * concurrent constructions see consistent counts.
     */
    private static final Lock lock = new ReentrantLock();
    private static Integer cacheCounter = 0;
    private static Integer blockCounter = 0;
    /**
     * Defaults to 100 and is replaced by the hoboware.data.numblocks property when that parses;
     * setDataArray splits arrays at least this long into blocks of length / numBlocks values.
     */
    private int numBlocks = 100;
    /**
     * Zero makes every instance use the shared "datacache"; a positive value caps how many
     * instances are counted against each numbered cache.
     */
    private int channelsPerCache = 0;
    private String cacheManagerType = "SINGLETON";
    /**
     * Maps a numbered cache index to the number of instances assigned to it so far.
     */
    private static Map channelsInCache = Collections.synchronizedMap(new HashMap());

    private CacheManager cacheManager;
    private Cache cache;
    private int cacheIndex;
    private int channel;
    private int length;
    private boolean batching = false;
    private double[] pendingBlock;
    private int pendingCount;
    private int blockIndex;
    private int blockSize;
    private double[] currentBlock;
    private int currentOffset;
    private int stride;

    public BlockedEhCacheData(int length) {
        this(new double[length]);
    }

    public BlockedEhCacheData(double[] values) {
        this();
        setDataArray(values);
    }

    public BlockedEhCacheData() {
        // set values from system properties
        try {
            // When the property is absent, parseInt(null) throws NumberFormatException, which is
            // caught and logged so the default stays.
            this.numBlocks = Integer.parseInt(System.getProperty("hoboware.data.numblocks"));
        } catch (Exception e) {
            log.error("Error parsing hoboware.data.numblocks property as Integer");
        }

        try {
            this.channelsPerCache = Integer.parseInt(System.getProperty("hoboware.data.channelspercache"));
        } catch (Exception e) {
            log.error("Error parsing hoboware.data.channelspercache property");
        }

        try {
            String type = System.getProperty("hoboware.data.cachemanager");
            if (type != null)
                this.cacheManagerType = type;
        } catch (Exception e) {
            log.error("Error parsing hoboware.data.cachemanager property");
        }

        // A config stream, when found, configures the manager; otherwise Ehcache's default
        // configuration is used. "SINGLETON" takes the shared manager from CacheManager.create,
        // and any other value builds a separate one with newInstance.
        InputStream is = openConfigStream();
        if (is != null) {
            if (this.cacheManagerType.equals("SINGLETON")) {
                this.cacheManager = CacheManager.create(is);
            } else {
                this.cacheManager = CacheManager.newInstance(is);
            }
        } else {
            if (this.cacheManagerType.equals("SINGLETON")) {
                this.cacheManager = CacheManager.create();
            } else {
                this.cacheManager = CacheManager.newInstance();
            }
        }
        // The stream is closed only after the manager has been built from it.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                log.error(e);
            }
        }

        lock.lock();
        try {
            if (this.channelsPerCache > 0) {
                // On the first construction in numbered mode this creates cache "0", since
                // cacheCounter starts at 0, and records it with no channels.
                if (channelsInCache.size() == 0) {
                    this.cacheManager.addCache(cacheCounter.toString());
                    channelsInCache.put(cacheCounter, 0);
                }
            }

            // all channels share the single "datacache"
            if (this.channelsPerCache == 0) {
                this.cache = this.cacheManager.getCache("datacache");
                this.cacheIndex = cacheCounter;
                // Post-increment under the lock gives each instance built in this mode a distinct
                // key prefix within "datacache".
                this.channel = blockCounter++;
            } else {
                // channels are spread across numbered caches
                int channelCount = (Integer)channelsInCache.get(cacheCounter);
                // A full cache makes this instance the first in a newly created numbered cache;
                // e.g. with channelsPerCache 2, the third instance finds count 2 for cache "0" and
                // moves to cache "1" with count 1.
                if (channelCount == this.channelsPerCache) {
                    this.cacheCounter++;
                    this.cacheIndex = cacheCounter;
                    this.cacheManager.addCache(cacheIndex + "");
                    this.cache = this.cacheManager.getCache(cacheIndex + "");

                    channelsInCache.put(cacheCounter, 1);
                } else {
                    this.cacheIndex = cacheCounter;
                    if (!this.cacheManager.cacheExists(this.cacheIndex + ""))
                        this.cacheManager.addCache(this.cacheIndex + "");
                    this.cache = this.cacheManager.getCache(this.cacheIndex + "");

                    channelsInCache.put(cacheCounter, channelCount + 1);
                }
                // The channel is the running total modulo channelsPerCache; e.g. with
                // channelsPerCache 2, blockCounter going from 0 to 1 gives channel 1, and the next
                // instance gets channel 0.
                this.channel = ++blockCounter % this.channelsPerCache;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Looks for ehcache.xml on the classpath first, then at OnsetSystem.getEHCacheFullPathString
     * on Windows or in the working directory elsewhere; if the file is missing it prints the
     * exception and returns null.
     */
    private static InputStream openConfigStream() {
        InputStream is = DiskCacheDataFactory.class.getResourceAsStream("/ehcache.xml");
        if (is == null) {
            File f = null;
            if (OnsetSystem.isWindoze())  {
                f = new File(OnsetSystem.getEHCacheFullPathString());
            } else {
                f = new File(System.getProperty("user.dir") + System.getProperty("file.separator") + "ehcache.xml");
            }
            try {
                is = new FileInputStream(f);
            } catch (FileNotFoundException e) {
                System.out.println(e);
            }
        }

        return is;
    }

    @Override
    public final void begin() {
        // Starts a batch, so that set fills blocks in call order instead of loading and rewriting
        // one block per value.
        this.batching = true;
        this.pendingCount = 0;
        this.blockIndex = 0;
        this.pendingBlock = null;
    }

    @Override
    public final void complete() {
        // Flushes a partly filled last block. It is stored trimmed to the values that were set.
        if (this.pendingBlock != null)
            this.cache.put(new Element(this.channel + ":" + this.blockIndex, Arrays.copyOf(this.pendingBlock, this.pendingCount)));
        this.pendingBlock = null;
        // Clearing the flag sends later set calls back to read-modify-write.
        this.batching = false;
        this.pendingCount = 0;
        this.blockIndex = 0;
    }

    @Override
    public final double get(int index) {
        // Splits the index into a block number and a position; e.g. with blockSize 2, index 5
        // reads block 2, position 1.
        int offset = index / this.blockSize;
        int currentIndex = index % this.blockSize;

        // has the offset changed or is data not loaded?
        if (offset != this.currentOffset || this.currentBlock == null) {
            // load the block
            this.currentBlock = loadBlock(this.channel + ":" + offset);
            // Only the last loaded block is kept, so reads within one block fetch it from the
            // cache once.
            this.currentOffset = offset;
        }

        // When loadBlock found no entry, currentBlock is null and this throws
        // NullPointerException.
        return this.currentBlock[currentIndex];
    }

    @Override
    public final void set(int index, double value) {
        // In a batch, values go into the buffer in call order and the index only names the block
        // once it fills. Callers therefore set indices sequentially from the start of a block.
        if (this.batching) {
            if (pendingBlock == null)
                pendingBlock = new double[this.blockSize];
            pendingBlock[pendingCount++] = value;
            // A full buffer is stored under index / blockSize; e.g. with blockSize 4, the fourth
            // call, with index 3, stores block 0.
            if (pendingCount == pendingBlock.length) {
                int blockIndex = index / blockSize;
                this.cache.put(new Element(this.channel + ":" + blockIndex, pendingBlock));
                pendingCount = 0;
                pendingBlock = null;
                this.blockIndex++;
            }
        } else {
            // Outside a batch, each set loads the whole block, changes one entry and puts it back,
            // so the block must already have been written, as setDataArray does.
            int blockIndex = index / blockSize;

            double[] block = loadBlock(this.channel + ":" + blockIndex);
            // set the value
            block[index % blockSize] = value;

            this.cache.put(new Element(this.channel + ":" + blockIndex, block));
        }
    }

    /**
     * Returns the cached array for the key, or null when the key is absent.
     */
    private double[] loadBlock(String key) {
        double[] rVal = null;
        Element e = null;

        if ((e = this.cache.get(key)) != null) {
            rVal = (double[])e.getValue();
        }

        return rVal;
    }

    @Override
    public final int length() {
        return this.length;
    }

    @Override
    public final void setDataArray(double[] dataArray) {
        // This must run before get, set or getDataArray, because it is what sets blockSize.
        this.length = dataArray.length;

        if (this.length >= this.numBlocks) {
            // E.g. length 250 with numBlocks 100 gives blockSize 2 and 125 blocks; length 50 is
            // kept as one block of 50.
            this.blockSize = dataArray.length / this.numBlocks;
        } else {
            this.blockSize = this.length;
            this.stride = this.blockSize == 0 ? 0 : 1 / this.blockSize;
        }
        int pos = 0;
        int blockIndex = 0;
        while (pos < dataArray.length) {
            int size = this.blockSize;
            // The last block is trimmed to what remains; e.g. length 251 with blockSize 2 leaves a
            // final block of 1 value.
            if (pos + this.blockSize > dataArray.length) {
                size = dataArray.length - pos;
            }
            double[] array = new double[size];
            System.arraycopy(dataArray, pos, array, 0, array.length);
            // The channel prefix keeps this instance's blocks apart from those of other instances
            // that share the cache.
            this.cache.put(new Element(this.channel + ":" + blockIndex, array));
            pos += this.blockSize;
            blockIndex++;
        }
    }

    @Override
    public final double[] getDataArray() {
        // create the array
        double[] rVal = new double[length];

        int pos = 0;
        int numBlocks = 0;

        // A short array was stored as one block; otherwise the count is the ceiling of length /
        // blockSize, e.g. 251 / 2 rounds up to 126.
        if (this.length < this.numBlocks) {
            numBlocks = 1;
        } else {
            numBlocks = (this.length + this.blockSize - 1) / this.blockSize;
        }

        for (int i = 0; i < numBlocks; i++) {
            double[] array = loadBlock(this.channel + ":" + i);
            // Each block is copied at its own length, so a trimmed final block fills exactly the
            // tail.
            System.arraycopy(array, 0, rVal, pos, array.length);
            pos += array.length;
        }

        return rVal;
    }

    @Override
    public final void release() {
        return;
    }

    @Override
    public final IData deepClone() {
        // The copy goes through the constructor and so takes its cache and channel from the shared
        // counters.
        double[] data = getDataArray();
        BlockedEhCacheData ds = new BlockedEhCacheData(data);
        return ds;
    }
}
