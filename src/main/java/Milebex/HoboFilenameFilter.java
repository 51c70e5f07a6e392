package Milebex;

import java.io.File;
import java.io.FilenameFilter;

// filename filter: by extension or directory only
public class HoboFilenameFilter implements FilenameFilter {
	public static final int TYPE_FILES = 0;
	public static final int TYPE_DIR = 1;
	
	private int type = TYPE_FILES;
	private String[] extensions = null;
	
	public HoboFilenameFilter(String[] exts) {
		extensions = exts;
		// Only the first element is checked for "dir", and an empty array throws here.
		if(extensions != null)
			if(extensions[0].equals("dir"))
				type = TYPE_DIR;
	}
	
	// the directory filter passes only directories; every entry must also match an extension
	@Override
	public boolean accept(File dir, String name) {
		String extension;
		
		if(extensions == null)   // no extension match, return nothing
			return false;
		
		// The full path is only needed to test whether the entry is a directory.
		File f = new File(dir.getAbsolutePath() + System.getProperty("file.separator") + name);
			
		// Directories must still carry a matching extension to pass.
		if(type == TYPE_DIR && !f.isDirectory())  // directory filter, exclude files
			return false;
      
		if( (extension = getExtension(name)) != null )
			for(int i = 0; i < extensions.length; i++) {
				if( extension.equals(extensions[i]))
					return true;
				else if( (extension.length() == 3) && (extension.equals(extensions[i].substring(0, 3)) ))
					return true;
			}
		return false;
	}
	
	public static String getExtension( String name ) {
		String ext = null;
		int i = name.lastIndexOf('.');
		
		if( i > 0 && i < name.length() - 1 ) {
			ext = name.substring(i+1).toLowerCase();
		}
		return ext;
	}
}
