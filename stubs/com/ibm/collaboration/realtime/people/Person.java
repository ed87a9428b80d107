// Stand-in for the collaboration client's person; not the real one.
package com.ibm.collaboration.realtime.people;

public interface Person {
	String getContactId();

	String getCommunityId();

	boolean isExternal();
}
