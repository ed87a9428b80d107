// Stand-in for the collaboration client's phone book contact; not the real one.
package com.ibm.collaboration.realtime.contacts.storage;

import java.util.ArrayList;
import java.util.List;

public class Contact {
	private String name;
	private String company;
	private String contactId;
	private String communityId;
	private String communityAlias;
	private boolean external;
	private final List<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getCommunityAlias() {
		return communityAlias;
	}

	public void setCommunityAlias(String communityAlias) {
		this.communityAlias = communityAlias;
	}

	public boolean isExternal() {
		return external;
	}

	public void setIsExternal(boolean external) {
		this.external = external;
	}

	public List<PhoneNumber> getPhoneNumbers() {
		return phoneNumbers;
	}

	public void addPhoneNumber(PhoneNumber phoneNumber) {
		phoneNumbers.add(phoneNumber);
	}

	public void clearPhoneNumbers() {
		phoneNumbers.clear();
	}

	@Override
	public String toString() {
		return name + " (" + company + ") " + phoneNumbers + " id " + contactId + " in " + communityId
				+ (external ? ", external" : "");
	}
}
