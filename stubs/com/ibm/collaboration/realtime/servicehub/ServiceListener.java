// Stand-in for the collaboration client's service hub listener; not the real one.
package com.ibm.collaboration.realtime.servicehub;

public interface ServiceListener {
	void handleServiceEvent(ServiceEvent event);
}
