// Stands in for com.catnapgames.winfolders.WinFoldersJava (a Windows shell binding served by no
// registry): off Windows it answers the special folders from the user's home, as the callers' other
// platforms do.
package com.catnapgames.winfolders;

import java.io.File;

public class WinFoldersJava
{
	/** Shell folder ids (CSIDL) of the user's and the public documents folders. */
	private static final int CSIDL_PERSONAL = 5;
	private static final int CSIDL_COMMON_DOCUMENTS = 46;

	public static String getSpecialFolderPath(int iCsidl)
	{
		String strHome = System.getProperty("user.home");
		if (iCsidl == CSIDL_PERSONAL || iCsidl == CSIDL_COMMON_DOCUMENTS)
		{
			return strHome + File.separator + "Documents";
		}
		return strHome;
	}
}
