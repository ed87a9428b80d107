// Stand-in for the collaboration client's community; not the real one.
package com.ibm.collaboration.realtime.im.community;

public class CommunityInternal {
	private final String id;
	private final String alias;

	public CommunityInternal(String id, String alias) {
		this.id = id;
		this.alias = alias;
	}

	public String getId() {
		return id;
	}

	public String getAlias() {
		return alias;
	}
}
