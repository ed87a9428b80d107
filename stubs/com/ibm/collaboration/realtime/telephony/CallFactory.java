// Stand-in for the collaboration client's call factory; not the real one.
package com.ibm.collaboration.realtime.telephony;

public class CallFactory {
	private static final CallFactory INSTANCE = new CallFactory();
	private final CallManager callManager = new CallManager();

	public static CallFactory getInstance() {
		return INSTANCE;
	}

	/** The client's one call manager. */
	public CallManager createCallManager() {
		return callManager;
	}
}
