// Stand-in for the collaboration client's platform helper; not the real one.
package com.ibm.collaboration.realtime.util;

public class PlatformUtil {
	/** The client runs inside Notes unless this is set to false. */
	public static volatile boolean notes = true;

	public static boolean isNotes() {
		return notes;
	}
}
