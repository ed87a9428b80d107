// Stand-in for the collaboration client's telephony provider event; not the real one.
package com.ibm.collaboration.realtime.telephony.event;

public class ServiceEvent extends CallEvent {
	private final String eventType;
	private final String providerId;

	public ServiceEvent(String eventType, String providerId) {
		this.eventType = eventType;
		this.providerId = providerId;
	}

	public String getEventType() {
		return eventType;
	}

	public String getProviderId() {
		return providerId;
	}

	@Override
	public String toString() {
		return eventType + " from " + providerId;
	}
}
