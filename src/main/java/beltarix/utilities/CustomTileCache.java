/*
 * Keeps map tiles on disk, writing each tile's bytes to a file named by the uppercase MD5 hex of
 * its URI string; reads decode that file with ImageIO. getInstance creates one shared instance.
 * The file age check and cleanCache both read maxAge from that shared instance. A file counts as
 * stale once its modification time is more than maxAge days old. Stale files are reported as not
 * cached, and cleanCache removes them.
 */
package beltarix.utilities;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.jdesktop.swingx.mapviewer.TileCache;

/**
 * Disk based tile cache.
 *
 * This implementation is thread safe
 */

public class CustomTileCache extends TileCache {
	private static Logger logger = Logger.getLogger(CustomTileCache.class.getName());
	private static CustomTileCache instance;
	
	private File cacheDir;
	/**
	 * In bytes: 100 * 1024 * 1024 = 104,857,600.
	 */
	private long maxCacheSize = 100 * 1024 * 1024;	// 100 MB
	/**
	 * Measured in days, and compared against file modification times by isTooOld.
	 */
	private int  maxAge = 30;						// 30 days


	/**
	 * Constructor
	 * @param cacheDir
	 */
	private CustomTileCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}
	
	
	/**
	 * The decoded image is not stored; only the raw bytes are written, under the hash of
	 * key.toString(). The lock on this instance keeps put and get from running at the same time.
	 */
	public void put(URI key, byte[] data, BufferedImage image) {
		synchronized (this) {			
			putImageData(key.toString(), data);
		}
	}
	
    public BufferedImage get(URI key) throws IOException {
		synchronized (this) {		
			// A missing or stale file gives null rather than an exception.
			if (!isCached(key)) {
				return null;
			}
			byte[] buffer = getImageData(key);
			return ImageIO.read(new ByteArrayInputStream(buffer));			
		}
    }
	
	private boolean isCached(URI name) {
		String hash = toMD5Hash(name.toString());
		File f = new File(cacheDir, hash);
		// The age limit comes from the shared instance, not from this object's own field.
		if (f.isFile() && !isTooOld(f, instance.getMaxAge())) {
			return true;
		}
		return false;
	}


	public byte[] getImageData(URI key) throws IOException {
		byte[] buffer = null;
		// Checks the cache again, so a missing or stale file returns null.
		if (isCached(key)) {
			String name = key.toString();
			String hash = CustomTileCache.toMD5Hash(name);
			File f = new File(cacheDir, hash);
			logger.info("Load cached file: " + f);
			buffer = CustomTileCache.copyFile(f);
		}
		return buffer;
	}

	public void putImageData(String name, byte[] buffer) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("Caching: " + name + ", size: " + buffer.length);
		}
		String hash = toMD5Hash(name);
		File f = new File(cacheDir, hash);
		try {
			// Write failures are logged here and not passed to the caller.
			CustomTileCache.copyFile(buffer, f);
		} catch (IOException e) {
			logger.log(Level.WARNING, "Error saving file " + f, e);
		}
	}

	public File getCacheDir() {
		return cacheDir;
	}

	
	public void setCacheDir(File cacheDir) {
		this.cacheDir = cacheDir;
	}


	public long getMaxCacheSize() {
		return maxCacheSize;
	}


	public void setMaxCacheSize(long maxSize) {
		this.maxCacheSize = maxSize;
	}


	public int getMaxAge() {
		return maxAge;
	}


	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}
	
	/**
	 * Get the singleton for this app
	 * @param cacheDir
	 * @return
	 */
	synchronized public static CustomTileCache getInstance(File cacheDir) {
		// Later calls return the first instance and ignore their cacheDir argument.
		if (instance != null) {
			return instance;
		}
		if (!cacheDir.isDirectory()) {
			cacheDir.mkdirs();
		}
		
		instance = new CustomTileCache(cacheDir);
		return instance;
	}
	

	/**
	 * Remove all files older than maxAge from cache dir, or every file
	 * and the directory itself when removeAll is set.
	 */
	public static void cleanCache(boolean removeAll) {
		if (instance == null) {
			return;
		}
		
		File f = instance.getCacheDir();
		if (!f.exists()) {
			logger.info("Cache dir does not exist, nothing to clean");
			return;
		}
		
		StringBuilder buf = new StringBuilder();
		for (File file : f.listFiles()) {
			// With removeAll set, each file is deleted whatever its age; only entries directly
			// inside the directory are visited.
			if (removeAll || isTooOld(file, instance.getMaxAge())) {
				file.delete();
				if (logger.isLoggable(Level.INFO)) {
					buf.append("  Deleted: " + file + "\n");
				}
			}
		}
		
		if (removeAll) {
			// File.delete removes a directory only when it is empty, so this succeeds only if
			// every entry above was deleted.
			f.delete();
		}
		
		if (logger.isLoggable(Level.INFO) && buf.length() > 0) {
			logger.info("Cache files removed: \n" + buf);
		}
	}

	
	
	public static void copyFile(byte[] buffer, File dest) throws IOException {
		FileOutputStream fos = null;
		try {
			
			fos = new FileOutputStream(dest);
			BufferedOutputStream dos = new BufferedOutputStream(fos);
			dos.write(buffer, 0, buffer.length);
			// Closing the buffered stream flushes its buffer into the file; the finally block
			// closes the underlying stream again and ignores any error.
			dos.close();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
		
	}

	
	public static byte[] copyFile(File source) throws IOException {
		FileInputStream fis = null;
		byte[] buffer;
		try {
			fis = new FileInputStream(source);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			BufferedInputStream is = new BufferedInputStream(fis);
			BufferedOutputStream os = new BufferedOutputStream(bos);
			byte[] buf = new byte[4096];
			int count = 0;
			// Reads in 4096-byte chunks until read returns -1 at end of file.
			while ((count = is.read(buf)) >= 0) {
				os.write(buf, 0, count);
			}

			is.close();
			// Closing the buffered output flushes its remaining bytes into bos. Calling
			// toByteArray before this would miss whatever was still buffered.
			os.close();

			buffer = bos.toByteArray();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {}
			}
		}
		return buffer;
	}

	
	/**
     * Checks whether a file was last modified more than maxAge days ago.
     * 
     * @param f
     *            file
     * @param maxAge
     *            maximum age in days
     * @return true if the file is older than maxAge days
     */
	public static boolean isTooOld(File f, int maxAge) {
		long now = System.currentTimeMillis();
		long lastModify = f.lastModified();		
		// The 1000L makes the product a long. For maxAge 30 it is 2,592,000,000 ms, which exceeds
		// the int maximum of 2,147,483,647. A file that doesn't exist has lastModified 0, so it
		// counts as too old.
		long limit = now - (1000L * 60 * 60 * 24 * maxAge);
		if (lastModify < limit) {
			return true;
		}
		return false;
	}

	
	/**
	 * Convert a string to a 32-character hexadecimal number
	 *
	 * @param input String to transform
	 * @return the 32-character hexadecimal number
	 */
	public static String toMD5Hash(String input) {
		String md5 = "";
		try {
		    MessageDigest md = MessageDigest.getInstance("MD5");
		    md.update(input.getBytes());
	        byte[] b = md.digest();
	        StringBuffer sb = new StringBuffer(b.length << 1);
	        for (byte temp : b) {
	        	// Pad single hex digits with a leading zero
	        	if ((0xFF & temp) < 0x10) {
                    sb.append("0");
	        	}
	            sb.append(Long.toString(temp & 0xFF, 16));
	        }
	        md5 = sb.toString().toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			logger.log(Level.SEVERE, "No such algorithm", e);
		}
		return md5;
	}
}
