/*
 * Produces contacts from a default contacts cache plus, when a definition is configured, a second
 * cache. The two arrays are joined into one. The input stream is not read. A sync is reported as
 * needed when either cache says it was modified.
 */
package com.ibm.collaboration.realtime.contact.notes;

import com.ibm.collaboration.realtime.contact.notes.access.NotesContactsCache;
import com.ibm.collaboration.realtime.contact.notes.access.NotesDbDefinition;
import com.ibm.collaboration.realtime.contacts.storage.Contact;

import java.io.IOException;
import java.io.InputStream;

/**
 * Imports contacts from Notes.
 */
public class NotesContactsImporter extends BaseContactsImporter {

	private NotesDbDefinition _definition;

	public NotesContactsImporter() {
		// The configured definition is read once here; a later configuration change needs a new
		// importer.
		_definition = Activator.getDefault().getConfiguredDefinition();
	}

	/**
	 * Return Contacts from Notes.
	 * 
	 * @throws IOException
	 */
	@Override
	Contact[] parseContacts(InputStream inputStream) throws IOException {
		NotesContactsCache cache = NotesContactsCache.getInstance(NotesDbDefinition
				.createNotesContactsDefinition());
		Contact[] retVal = cache.getContacts();
		if (_definition != null) {
			NotesContactsCache c2 = NotesContactsCache.getInstance(_definition);
			Contact[] c2Contacts = c2.getContacts();
			if ((c2Contacts != null) && (c2Contacts.length > 0)) {
				// The default cache's contacts come first, e.g. 3 and 2 contacts give 5, with
				// indices 0–2 from the default cache. An empty or null second array leaves the
				// default array unchanged.
				Contact[] allContacts = new Contact[retVal.length + c2Contacts.length];
				System.arraycopy(retVal, 0, allContacts, 0, retVal.length);
				System.arraycopy(c2Contacts, 0, allContacts, retVal.length, c2Contacts.length);
				retVal = allContacts;
			}
		}
		return retVal;
	}

	@Override
	public boolean isSynchRequired() {
		NotesContactsCache cache = NotesContactsCache.getInstance(NotesDbDefinition
				.createNotesContactsDefinition());
		if (cache.isModified()) {
			return true;
		}
		// The second cache is consulted only when a definition exists and the default cache
		// reported no change.
		if ((_definition != null) && (NotesContactsCache.getInstance(_definition).isModified())) {
			return true;
		}
		return false;
	}
}
