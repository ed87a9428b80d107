// Stand-in for the collaboration client's service hub event; not the real one.
package com.ibm.collaboration.realtime.servicehub;

public class ServiceEvent {
	private final String serviceType;
	private final int type;

	public ServiceEvent(String serviceType, int type) {
		this.serviceType = serviceType;
		this.type = type;
	}

	public String getServiceType() {
		return serviceType;
	}

	public int getType() {
		return type;
	}
}
