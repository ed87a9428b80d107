/*
 * Reads contacts from a fixed layout: database "names.nsf", view "People" and hard-coded item
 * names. It uses no definition and does not merge duplicates. Session setup and teardown mirror
 * NotesContactsEmbedded: the thread is initialised before the session, the database is recycled
 * before the session, and the thread is terminated in a finally block. readNotesContacts rereads
 * only when lastRead is null or earlier than the database's last-modified time, which it records
 * for getLastModified.
 */
package com.ibm.collaboration.realtime.contact.notes.access;

import com.ibm.collaboration.realtime.contact.notes.BaseContactsImporter;
import com.ibm.collaboration.realtime.contact.notes.strings.Messages;
import com.ibm.collaboration.realtime.contacts.storage.Contact;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

public class NotesContactsEmbeddedEx {
	/**
	 * Database time from the last readNotesContacts call that opened the database; null before
	 * that.
	 */
	private Date _lastModified;

	private static final String sourceClass = NotesContactsEmbeddedEx.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);
		
	/**
	 * Returns an empty array when the database can't be opened, is unchanged, or a NotesException
	 * occurs.
	 */
	Contact[] readNotesContacts(Date lastRead) {
		List<Contact> contacts = new ArrayList<Contact>();
		Session session = null;
		Database ndb = null;
		try {
			session = openNotesSession();
			ndb = session.getDbDirectory(null).openDatabase("names.nsf");
			if ( ndb != null && ndb.isOpen() ) {
				_lastModified = ndb.getLastModified().toJavaDate();
				// Equal times count as unchanged, for example lastRead 10:00 against a database
				// modified at 10:00.
				if ( lastRead == null || lastRead.before(_lastModified) ) {
					ViewEntryCollection col = ndb.getView("People").getAllEntries();
					ViewEntry entry = col.getFirstEntry();
					while (entry != null) {
						Contact contact = readContact(entry.getDocument());
						if ( contact != null ) {
							contacts.add(contact);
						}
						
						entry = col.getNextEntry();
					}
				}
			}
		} catch (NotesException e) {
			logger.log(Level.WARNING, "Error reading Notes contacts", e);
		} finally {
			closeNotesSession(session, ndb);
		}

		return contacts.toArray(new Contact[contacts.size()]);
	}
	
	Date getLastModified() {
		return _lastModified;
	}
	
	/**
	 * All items are fetched before anything is built so the finally block can recycle every item,
	 * and the document, on any path.
	 */
	private Contact readContact(Document doc) {
		Item nameItem = null;
		Item companyItem = null;
		Item officePhoneItem = null;
		Item phoneItem = null;
		Item cellPhoneItem = null;
		Item sametimeItem = null;
		Item emailItem = null;
		
		try {
			nameItem = doc.getFirstItem("FullNameInput;FullName");
			companyItem = doc.getFirstItem("CompanyName");
			officePhoneItem = doc.getFirstItem("OfficePhoneNumber");
			phoneItem = doc.getFirstItem("PhoneNumber");
			cellPhoneItem = doc.getFirstItem("CellPhoneNumber");
			sametimeItem = doc.getFirstItem("SametimeLogin");
			emailItem = doc.getFirstItem("email_1");
		
			Contact c = new Contact();
			if ( nameItem != null ) {
				// The first value is stored as it is, with no reduction to a common name.
				c.setName((String)nameItem.getValues().get(0));
			}
			
			if ( companyItem != null ) {
				c.setCompany(companyItem.getText());
			}
			
			if ( sametimeItem != null ) {
				// The email is only used together with a Sametime login; when the login item is
				// absent, no contact ID is set.
				BaseContactsImporter.setContactId(c, sametimeItem.getText(), emailItem != null ? emailItem.getText() : null);
			}
			
			if ( officePhoneItem != null ) {
				BaseContactsImporter.addPhoneNumber(c, Messages.office, officePhoneItem.getText());
			}
			
			if ( phoneItem != null ) {
				BaseContactsImporter.addPhoneNumber(c, Messages.home, phoneItem.getText());
			}
			
			if ( cellPhoneItem != null ) {
				BaseContactsImporter.addPhoneNumber(c, Messages.mobile, cellPhoneItem.getText());
			}
			
			// Invalid contacts give null here; after a NotesException, control falls through to
			// the null return that follows the finally block.
			return BaseContactsImporter.isValid(c) ? c : null;
		} catch (NotesException e) {
			logger.log(Level.WARNING, "Unable to read Notes contact document", e);
		}  finally {
			recycleItem(nameItem);
			recycleItem(companyItem);
			recycleItem(officePhoneItem);
			recycleItem(phoneItem);
			recycleItem(cellPhoneItem);
			recycleItem(sametimeItem);
			recycleItem(emailItem);
			try {
				doc.recycle();
			} catch (NotesException e) {
				logger.log(Level.WARNING, "Unable to recycle Notes document", e);
			}
		}
		
		return null;
	}
	
	private void recycleItem(Item i) {
		if ( i == null ) {
			return;
		}
		
		try {
			i.recycle();
		} catch (NotesException e) {
			logger.log(Level.WARNING, "Unable to recycle Notes item", e);
		}
	}
	
	/**
	 * Same pairing as in NotesContactsEmbedded: the thread is terminated at once if no session is
	 * created, and otherwise in closeNotesSession.
	 */
	private Session openNotesSession() throws NotesException {
		NotesThread.sinitThread();
		
		Session session = null;
		try {
			session = NotesFactory.createSession();
		} finally {
			if ( session == null ) {
				NotesThread.stermThread();
			}
		}
		
		return session;
	}
	
	private void closeNotesSession(Session session, Database db) {
		if ( db != null ) {
			try {
				db.recycle();
			} catch (NotesException e) {
				logger.log(Level.WARNING, "Error closing Notes database", e);
			}
		}
		
		if ( session != null ) {
			try {
				session.recycle();
			} catch (NotesException e) {
				logger.log(Level.WARNING, "Error closing Notes session", e);
			} finally {
				NotesThread.stermThread();
			}
		}
	}
}
