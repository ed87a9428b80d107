// Stand-in for the collaboration client's call manager; not the real one.
package com.ibm.collaboration.realtime.telephony;

import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallManager {
	private final List<CallListener> listeners = new CopyOnWriteArrayList<CallListener>();

	public void addListener(CallListener listener) {
		listeners.add(listener);
	}

	/** Host side: hands the event to every listener, as the telephony provider does. */
	public void fireCallEvent(CallEvent event) throws TelephonyServiceException {
		for (CallListener listener : listeners) {
			listener.processCallEvent(event);
		}
	}
}
