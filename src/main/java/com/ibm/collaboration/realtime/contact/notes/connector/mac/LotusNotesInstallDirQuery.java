/*
 * Reports the Notes location on the Mac by checking candidate paths on disk and returning the
 * first that exists, or an empty string if none does. It also reports that the directory cannot be
 * discovered, and gives no version.
 */
package com.ibm.collaboration.realtime.contact.notes.connector.mac;

import java.io.File;

public class LotusNotesInstallDirQuery implements com.ibm.collaboration.realtime.notes.LotusNotesInstallDirQuery
{
	
	public String getNotesInstallDir( )
	{
		String notesBaseDir = "";
		String[] possibleNotesPath = new String[1];
		String separator = File.separator;
		possibleNotesPath[0] = separator 
							 + "Applications"
							 + separator 
							 + "Notes.app";
		// With the single candidate, the result is /Applications/Notes.app when it exists and the
		// initial empty string otherwise.
		for(int i = 0; i < possibleNotesPath.length; i++)
		{
			File notesBaseFile = new File(possibleNotesPath[i]);
			if(notesBaseFile.exists())
			{
				notesBaseDir = possibleNotesPath[i];
				break;
			}
		}
		return notesBaseDir;
	}

	public boolean canDiscoverInstallDir()
	{
		return false;
	}

	public String getNotesVersion() throws Exception {
		return null;
	}

}
