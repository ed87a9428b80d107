package com.ibm.collaboration.realtime.contact.notes;

import java.io.InputStream;

/**
 * Imports contacts from an external format such as vCard or CSV.
 */
public interface ContactsImporter {

	/**
	 * Import contacts from an input stream.
	 * 
	 * @param inputStream
	 *            InputStream containing the contacts in the ImporterContacts format
	 * @return Number of contacts imported.
	 */
	int importContacts(InputStream inputStream);

	/**
	 * Synch Contacts.
	 * 
	 * @param inputStream
	 *            InputStream containing the contacts to be synched. If null, the Default InputStream is used.
	 * @param contactRemoval
	 *            Whether stale contacts should be removed.
	 * @return Number of contacts imported.
	 */
	int synchContacts(InputStream inputStream, boolean contactRemoval);

	/**
	 * Return true if the current model requires synching changes to the input stream to the PhoneBook.
	 * 
	 * @return
	 */
	boolean isSynchRequired();
}
