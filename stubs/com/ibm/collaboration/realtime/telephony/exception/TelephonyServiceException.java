// Stand-in for the collaboration client's telephony exception; not the real one.
package com.ibm.collaboration.realtime.telephony.exception;

public class TelephonyServiceException extends Exception {
	private static final long serialVersionUID = 1L;
}
