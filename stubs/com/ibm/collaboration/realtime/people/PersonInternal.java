// Stand-in for the collaboration client's person implementation; not the real one.
package com.ibm.collaboration.realtime.people;

import com.ibm.collaboration.realtime.internal.contacts.search.DirectoryInfoImpl;

import java.util.HashMap;
import java.util.Map;

public class PersonInternal implements Person {
	private final String contactId;
	private final String communityId;
	private final boolean external;
	private String displayName;
	private boolean telephoneNumber;
	private DirectoryInfoImpl directoryInfo;
	private final Map<String, Object> data = new HashMap<String, Object>();

	PersonInternal(String contactId, String communityId, boolean external) {
		this.contactId = contactId;
		this.communityId = communityId;
		this.external = external;
		this.displayName = contactId;
	}

	public String getContactId() {
		return contactId;
	}

	public String getCommunityId() {
		return communityId;
	}

	public boolean isExternal() {
		return external;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setIsTelephoneNumber(boolean telephoneNumber) {
		this.telephoneNumber = telephoneNumber;
	}

	public void setData(String key, Object value) {
		data.put(key, value);
	}

	public DirectoryInfoImpl getDirectoryInfo() {
		return directoryInfo;
	}

	public void setDirectoryInfo(DirectoryInfoImpl directoryInfo) {
		this.directoryInfo = directoryInfo;
	}

	@Override
	public String toString() {
		return displayName + " <" + contactId + " in " + communityId + ">";
	}
}
