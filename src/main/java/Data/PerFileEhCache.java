/*
 * Keeps one piece of a file's data as a single double array in Ehcache's "datacache", keyed
 * "fileId:pieceIndex", and holds the array in memory until release. The constructor builds or
 * fetches a cache manager from ehcache.xml and, under a static lock, takes a piece index from a
 * count shared per fileId. get and set load the array from the cache on demand. Outside a batch
 * each set writes the whole array back; between begin and complete writes stay in memory, and
 * complete stores them once and drops the local copy. As a property change listener, the instance
 * drops its array when the new value names a different file.
 */
package Data;

import RalreVan.OnsetSystem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.apache.log4j.Logger;

public class PerFileEhCache implements IData, PropertyChangeListener {

    private static Logger log = Logger.getLogger(PerFileEhCache.class);

    private String fileId;
    private int pieceIndex = 0;
    private CacheManager cacheManager;
    private Cache cache;
    /**
     * The get-then-put on pieceCounts spans two calls, so this lock, not the synchronized map
     * alone, keeps concurrent constructions for one file from getting the same index.
     */
    private static final Lock lock = new ReentrantLock();
    private String cacheManagerType = "SINGLETON";
    private boolean batching = false;
    private int length;
    private double[] dataArray;
    /**
     * Maps a fileId to the number of pieces handed out so far; e.g. the third instance for one
     * fileId gets pieceIndex 2.
     */
    private static Map pieceCounts = Collections.synchronizedMap(new HashMap());

    public PerFileEhCache(int length, String fileId) {
        this(new double[length], fileId);
    }

    public PerFileEhCache(double[] dataArray, String fileId) {
        this(fileId);
        this.setDataArray(dataArray);
    }

    public PerFileEhCache(String fileId) {
        this.fileId = fileId;

        // set values from system properties
        try {
            String type = System.getProperty("hoboware.data.cachemanager");
            if (type != null)
                this.cacheManagerType = type;
        } catch (Exception e) {
            log.error("Error parsing hoboware.data.cachemanager property");
        }

        InputStream is = openConfigStream();
        if (is != null) {
            // "SINGLETON" reuses the shared manager from CacheManager.create; any other value
            // builds a separate manager.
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
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                log.error(e);
            }
        }

        // each instance for the same file gets the next piece index
        lock.lock();
        try {
            this.cache = this.cacheManager.getCache("datacache");
            if (!pieceCounts.containsKey(this.fileId)) {
                this.pieceIndex = 0;
                pieceCounts.put(this.fileId, 1);
            } else {
                int count = (Integer)pieceCounts.get(this.fileId);
                this.pieceIndex = count;
                pieceCounts.put(this.fileId, count + 1);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Looks for ehcache.xml on the classpath, then at OnsetSystem.getEHCacheFullPathString on
     * Windows or in the working directory elsewhere; when the file is missing it logs the
     * exception and returns null.
     */
    private static InputStream openConfigStream() {
        InputStream is = DiskCacheDataFactory.class.getResourceAsStream("/ehcache.xml");
        if (is == null) {
            File f = null;
            if (OnsetSystem.isWindoze()) {
                f = new File(OnsetSystem.getEHCacheFullPathString());
            }
            else {
                f = new File(System.getProperty("user.dir") + System.getProperty("file.separator") + "ehcache.xml");
            }
            try {
                is = new FileInputStream(f);
            } catch (FileNotFoundException e) {
                log.error(e);
            }
        }

        return is;
    }

    @Override
    public double get(int index) {
        if (this.dataArray != null) {
            return this.dataArray[index];
        } else {
            // After release the array is reloaded from the cache before it is indexed.
            getDataArray();
            return this.dataArray[index];
        }
    }

    @Override
    public void set(int index, double value) {
        // Outside a batch the array is loaded first and then written back whole after the one
        // change, so each single set stores the full piece.
        if (!this.batching) {
            getDataArray();
        }

        this.dataArray[index] = value;

        // In a batch the put is left to complete.
        if (!this.batching)
            this.cache.put(new Element(this.fileId + ":" + this.pieceIndex, this.dataArray));
    }

    @Override
    public void setDataArray(double[] dataArray) {
        this.dataArray = dataArray;
        this.length = dataArray.length;
        // The given array replaces whatever the cache held for this piece, and length follows it.
        this.cache.put(new Element(this.fileId + ":" + this.pieceIndex, dataArray));
    }

    @Override
    public double[] getDataArray() {
        // A held array is returned as is; otherwise it comes from the cache, or stays null when
        // the key is absent.
        if (this.dataArray != null)
            return this.dataArray;

        String key = this.fileId + ":" + this.pieceIndex;
        Element e = null;
        double[] rVal = null;

        if ((e = this.cache.get(key)) != null) {
            rVal = (double[])e.getValue();
        }
        this.dataArray = rVal;
        log.debug("loaded file piece: " + this.fileId + ":" + this.pieceIndex);
        return this.dataArray;
    }

    @Override
    public int length() {
        // Only setDataArray sets length, so an instance built from a fileId alone reports 0 until
        // then.
        return this.length;
    }

    @Override
    public void begin() {
        this.batching = true;
        // Loading here lets batched set calls write into memory without touching the cache.
        getDataArray();
    }

    @Override
    public void complete() {
        // All batched changes are stored in one put, then the local copy is dropped so the next
        // access reloads from the cache.
        this.cache.put(new Element(this.fileId + ":" + this.pieceIndex, this.dataArray));
        this.batching = false;
        this.dataArray = null;
    }

    @Override
    public IData deepClone() {
        // The clone is built with the same fileId and so receives the next piece index, and the
        // values are stored under that new key.
        PerFileEhCache clone = new PerFileEhCache(getFileId());
        clone.setDataArray(getDataArray());

        return clone;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileId() {
        return this.fileId;
    }

    @Override
    public String toString() {
        // The text matches this piece's cache key.
        if (this.fileId != null)
            return this.fileId + ":" + this.pieceIndex;
        else
            return super.toString();
    }

    /*================== EVENT HANDLERS =========================*/
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // release the memory
        String newValue = (String)evt.getNewValue();

        // The array is dropped only when the new value names another file and an array is
        // currently loaded.
        if (!newValue.equals(this.fileId) && this.dataArray != null) {
            release();
        }
    }

    @Override
    public void release() {
        // Only the in-memory copy is dropped; the cached piece stays, so the next get or
        // getDataArray reloads it.
        this.dataArray = null;
        log.debug("unloaded file piece: " + this.fileId + ":" + this.pieceIndex);
    }

}
