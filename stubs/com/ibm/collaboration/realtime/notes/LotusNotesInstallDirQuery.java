// Stand-in for the collaboration client's Notes connector interface; not the real one.
package com.ibm.collaboration.realtime.notes;

public interface LotusNotesInstallDirQuery {
	String getNotesInstallDir() throws Exception;

	String getNotesVersion() throws Exception;

	boolean canDiscoverInstallDir();
}
