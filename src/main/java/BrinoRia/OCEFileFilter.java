package BrinoRia;

import java.io.File;
import java.io.FileFilter;

/*
 * A convenience implementation of FileFilter that filters out all files except
 * for those type extensions that it knows about.
 *
 * Extensions are given without the dot, e.g. "hex".
 *
 * The extension of a file is compared in lower case.
 */
public class OCEFileFilter implements FileFilter {

    private String[] extensions = null;
	private String description = null;

    public OCEFileFilter(String[] extensions, String description){
        this.extensions = extensions;
		this.description = description;
    }

    //Accept only files with one of the known extensions.
    public boolean accept(File f) {

        String extension = getExtension(f);
        
		if (extension != null) {
            for (int i=0; i < extensions.length; i++) {
                if (extension.equals(extensions[i]))
                    return true;
            }
        }
        
		return false;
        
    }
    
	//The description of this filter
    public String getDescription(){
        return description;
    }
    
	//Get the extension of a file.
    public String getExtension(File f) {
        
		String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');
        // No extension when the dot is first (hidden files such as ".hex") or last ("name.").
        if (i > 0 &&  i < s.length() - 1) {
            // Lowercased before comparison, so the configured extensions must be given in lower
            // case.
            ext = s.substring(i+1).toLowerCase();
        }
        
		return ext;
    }
}
