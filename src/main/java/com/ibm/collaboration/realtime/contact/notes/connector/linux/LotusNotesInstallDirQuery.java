/*
 * Finds the Notes install directory on Linux by checking a fixed candidate path. It reports no
 * version and no discovery support.
 */
package com.ibm.collaboration.realtime.contact.notes.connector.linux;

import java.io.File;

public class LotusNotesInstallDirQuery implements
		com.ibm.collaboration.realtime.notes.LotusNotesInstallDirQuery {

	public String getNotesInstallDir() {

		String notesInstallDir = "";
		String[] possiblePaths = new String[]{File.separator+"opt"+File.separator+"ibm"+File.separator+"lotus"+File.separator+"notes"};

		for(int i=0; i< possiblePaths.length; i++){
			// The first candidate that exists wins; if none exists, the empty string is returned,
			// not null.
			if (new File(possiblePaths[i]).exists()){
				notesInstallDir = possiblePaths[i];
				break;
			}
		}

		return notesInstallDir;
	}

	public String getNotesVersion() throws Exception {
		return null;
	}

	public boolean canDiscoverInstallDir() {
		return false;
	}

}
