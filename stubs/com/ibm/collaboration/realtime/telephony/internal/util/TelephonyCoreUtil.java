// Stand-in for the collaboration client's telephony helper; not the real one.
package com.ibm.collaboration.realtime.telephony.internal.util;

public class TelephonyCoreUtil {
	public static volatile boolean sipUriAllowed = false;

	/** Digits, with + - . ( ) and spaces between them; at least one digit. */
	public static boolean isPhoneNumber(String s) {
		return s != null && s.matches("[0-9+\\-.() ]*[0-9][0-9+\\-.() ]*");
	}

	public static boolean isSipUriAllowed() {
		return sipUriAllowed;
	}
}
