// Stand-in for the collaboration client's phone book; not the real one. It is kept in memory.
package com.ibm.collaboration.realtime.contacts.storage;

import java.util.ArrayList;
import java.util.List;

public class ContactMgr {
	private static final ContactMgr INSTANCE = new ContactMgr();

	private final List<Contact> contacts = new ArrayList<Contact>();

	public static ContactMgr getInstance() {
		return INSTANCE;
	}

	/** A copy, so that callers may remove contacts while they walk it. */
	public synchronized List<Contact> getAllContacts() {
		return new ArrayList<Contact>(contacts);
	}

	public synchronized void addContact(Contact contact) {
		contacts.add(contact);
	}

	public synchronized void removeContact(Contact contact) {
		contacts.remove(contact);
	}

	/** The phone book lives in memory only, so there is nothing to write. */
	public void saveContacts() {
	}
}
