// Stand-in for the collaboration client's log texts; not the real one.
package com.ibm.collaboration.realtime.ui.strings;

public final class LogMessages {
	public static String getver_reg_npe = "No Notes version found in the registry";
	public static String getver_reg_accessdenied = "Access to the Notes registry key was denied";
	public static String getver_ini_openfailed = "Unable to read the Notes version from {0}";
	public static String getver_ini_closefile = "Closing notes.ini";

	private LogMessages() {
	}
}
