/*
 * Reads contacts from the Notes database view described by a NotesDbDefinition, using the Domino
 * Java API. Each of readNotesContacts and isModified opens a thread-initialised session and the
 * database. It compares the database's last-modified time with the caller's last-read time, then
 * closes the database and session in a finally block. readNotesContacts walks every view entry,
 * turns each document into a Contact through readContact, drops invalid ones and merges entries
 * that share a name. The database time seen by the latest call is kept for getLastModified, which
 * is meant to be read right after one of those calls.
 */
package com.ibm.collaboration.realtime.contact.notes.access;

import com.ibm.collaboration.realtime.contact.notes.BaseContactsImporter;
import com.ibm.collaboration.realtime.contact.notes.strings.Messages;
import com.ibm.collaboration.realtime.contacts.storage.Contact;
import com.ibm.collaboration.realtime.contacts.storage.PhoneNumber;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

public class NotesContactsEmbedded {
	private NotesDbDefinition _definition;
	/**
	 * Database time captured by the most recent call that opened the database; null until then.
	 */
	private Date _lastModified;

	private static final String sourceClass = NotesContactsEmbedded.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);
	
	
	public NotesContactsEmbedded(NotesDbDefinition definition) {
		_definition = definition;
	}
	
	/**
	 * Returns an empty array, never null, when the database can't be opened, hasn't changed since
	 * lastRead, the view is missing, or a NotesException occurs.
	 */
	Contact[] readNotesContacts(Date lastRead) {
		if ( logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, "readNotesContacts", lastRead);
		}
		
		List<Contact> contacts = new ArrayList<Contact>();
		Session session = null;
		Database ndb = null;
		try {
			session = openNotesSession();
			ndb = session.getDbDirectory(null).openDatabase(_definition.getDatabaseName());
			if ( ndb == null || !ndb.isOpen() ) {
				logger.warning(new StringBuilder("Unable to open database: ").append(_definition.getDatabaseName()).toString());
			} else {
				// Recorded before the comparison so getLastModified reports the database time even
				// when nothing is reread.
				_lastModified = ndb.getLastModified().toJavaDate();
				// Reading is skipped when lastRead equals or follows the database time; for
				// example, lastRead 10:00 and modified 10:00 counts as not modified. A null
				// lastRead always rereads.
				if ( lastRead != null && !lastRead.before(_lastModified) ) {
					if ( logger.isLoggable(Level.FINE) ) {
						logger.fine(new StringBuilder("Datbase was not modified, last read: ")
							.append(lastRead)
							.append(", last modified:")
							.append(_lastModified).toString());
					}
				} else {
					if ( logger.isLoggable(Level.FINE) ) {
						logger.fine(new StringBuilder("Datbase was modified, last read: ")
						.append(lastRead)
						.append(", last modified:")
						.append(_lastModified).toString());
					}
					
					View view = ndb.getView(_definition.getViewName());
					if ( view != null ) {
						ViewEntryCollection col = view.getAllEntries();
						ViewEntry entry = col.getFirstEntry();
						// getNextEntry advances the collection's own cursor, so the loop ends on
						// the null that follows the last entry.
						while (entry != null) {
							// readContact recycles the document itself and returns null for
							// unreadable or invalid documents, which are left out.
							Contact contact = readContact(session, entry.getDocument());
							if ( contact != null ) {
								contacts.add(contact);
							}
							
							entry = col.getNextEntry();
						}

						// Merge contacts as necessary (i.e. with duplicate common names)
						mergeContacts(contacts);
					} else {
						logger.warning( new StringBuilder("Unable to open view: ").append(_definition.getViewName()).toString());
					}
				}
			}
		} catch (NotesException e) {
			logger.log(Level.WARNING, "Error reading Notes contacts", e);
		} finally {
			// Runs on every path, including exceptions, releasing the database, the session and
			// the Notes thread.
			closeNotesSession(session, ndb);
		}

		if ( logger.isLoggable(Level.FINER)) {
			logger.exiting(sourceClass, "readNotesContacts", contacts.size());
		}
		
		return contacts.toArray(new Contact[contacts.size()]);
	}
	
	
	/**
	 * Performs the same open-and-compare steps as readNotesContacts but never touches the view;
	 * returns false when the database can't be opened or an exception occurs.
	 */
	boolean isModified(Date lastRead) {
		if ( logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, "isModified", lastRead);
		}
		
		boolean modified = false;
		Session session = null;
		Database ndb = null;
		try {
			session = openNotesSession();
			ndb = session.getDbDirectory(null).openDatabase(_definition.getDatabaseName());
			if ( ndb == null || !ndb.isOpen() ) {
				logger.warning(new StringBuilder("Unable to open database: ").append(_definition.getDatabaseName()).toString());
			} else {
				_lastModified = ndb.getLastModified().toJavaDate();
				if ( lastRead != null && !lastRead.before(_lastModified) ) {
					if ( logger.isLoggable(Level.FINE) ) {
						logger.fine(new StringBuilder("Datbase was not modified, last read: ")
							.append(lastRead)
							.append(", last modified:")
							.append(_lastModified).toString());
					}
				} else {
					if ( logger.isLoggable(Level.FINE) ) {
						logger.fine(new StringBuilder("Datbase was modified, last read: ")
						.append(lastRead)
						.append(", last modified:")
						.append(_lastModified).toString());
					}
				
					modified = true;
				} 
			}
		} catch (NotesException e) {
			logger.log(Level.WARNING, "Error reading Notes contacts", e);
		} finally {
			closeNotesSession(session, ndb);
		}

		if ( logger.isLoggable(Level.FINER)) {
			logger.exiting(sourceClass, "isModified", modified);
		}
		
		return modified;
	}

	Date getLastModified() {
		return _lastModified;
	}
	
	/**
	 * Each field is looked up through getFirstItem using the definition's semicolon-separated item
	 * names, and each item is recycled after use. Any exception discards the whole contact.
	 */
	private Contact readContact(Session session, Document doc) {
		if ( logger.isLoggable(Level.FINER) ) {
			logger.entering(sourceClass, "readContact", doc);
		}
		
		Contact c = new Contact();
		try {			
			// Name
			Item item = getFirstItem(doc, _definition.getFullNameItem());
			if ( item != null ) {
				// For a multi-value item, the first value is reduced to its common name; otherwise
				// the item's text is used as it is.
				Vector<String> vec = item.getValues();
				if ( vec != null ) {
					c.setName(getName(session,vec.get(0)));
				} else {
					c.setName(item.getText());
				}
				
				recycleItem(item);
			}
			
			// Company
			item = getFirstItem(doc, _definition.getCompanyNameItem());
			if ( item != null ) {
				c.setCompany(item.getText());
				recycleItem(item);
			}
			
			// Email address
			String email = null;
			item = getFirstItem(doc, _definition.getEmailAddress());
			if ( item != null ) {
				email = item.getText();
				recycleItem(item);
			}
			
			// SametimeId
			item = getFirstItem(doc, _definition.getSametimeLogin());
			if ( item != null ) {
				// The email is read first so it can be passed along with the Sametime login, or on
				// its own when no login item is found.
				BaseContactsImporter.setContactId(c, item.getText(), email);
				recycleItem(item);
			} else {
				BaseContactsImporter.setContactId(c, null, email);
			}
			
			// Phone numbers
			for ( String itemName : _definition.getOfficeNumberItems() ) {
				if ( itemName != null && itemName.length() > 0 ) {
					item=getFirstItem(doc, itemName);
					if ( item != null ) {
						BaseContactsImporter.addPhoneNumber(c, Messages.office, item.getText());
						recycleItem(item);
					}
				}
			}
			
			for ( String itemName : _definition.getHomeNumberItems() ) {
				if ( itemName != null && itemName.length() > 0 ) {
					item=getFirstItem(doc, itemName);
					if ( item != null ) {
						BaseContactsImporter.addPhoneNumber(c, Messages.home, item.getText());
						recycleItem(item);
					}
				}
			}
			
			for ( String itemName : _definition.getMobileNumberItems() ) {
				if ( itemName != null && itemName.length() > 0 ) {
					item=getFirstItem(doc, itemName);
					if ( item != null ) {
						BaseContactsImporter.addPhoneNumber(c, Messages.mobile, item.getText());
						recycleItem(item);
					}
				}
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "Unable to read Notes contact document", e);
			c = null;
		} finally {
			try {
				// The document is recycled whether or not reading succeeded.
				doc.recycle();
			} catch (NotesException e) {
				logger.log(Level.WARNING, "Unable to recycle Notes document", e);
			}
		}
		
		// Both a failed read and a contact rejected by BaseContactsImporter end up returned as
		// null.
		if ( !BaseContactsImporter.isValid(c) ) {
			c = null;
		}
		
		if ( logger.isLoggable(Level.FINER) ) {
			logger.exiting(sourceClass, "readContact", BaseContactsImporter.toString(c));
		}

		return c;
	}
	
	/**
	 * Tries the names in order, so "FullNameInput;FullName" checks FullNameInput first. Returns
	 * the first present item with non-empty text and recycles any empty matches. Returns null when
	 * none qualifies or when itemNames is null or empty. The caller must recycle the returned
	 * item.
	 */
	private Item getFirstItem(Document doc, String itemNames) throws NotesException {
		if ( itemNames != null && itemNames.length() > 0 ) {
			String[] itemArr = itemNames.split(";");
			for ( String itemName : itemArr ) {
				if (doc.hasItem(itemName)) {
					Item itm = doc.getFirstItem(itemName);
					String value = itm.getText();
					if ( value != null && value.length() > 0 ) {
						return itm;
					}
					
					recycleItem(itm);
				}
			}
		}
		
		return null;
	}
	
	private String getName(Session session, String fullName) {
		if ( logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, "getName", fullName);
		}
		
		// Falls back to the full name itself when it is empty, has no common part, or cannot be
		// parsed.
		String name = fullName;
		if ( fullName != null && fullName.length() > 0 ) {
			try {
				Name notesName = session.createName(fullName);
				String commonName = notesName.getCommon();
				if ( commonName != null && commonName.length() > 0 ) {
					name = commonName;
				}
			} catch (Exception e) {
				logger.log(Level.FINE, new StringBuilder("Unable to get common name: ").append(fullName).toString(), e);
			}
		}
		
		if ( logger.isLoggable(Level.FINER)) {
			logger.exiting(sourceClass, "getName", name);
		}
		
		return name;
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
	 * Each sinitThread must be paired with stermThread: here it is undone at once if session
	 * creation fails, and otherwise closeNotesSession undoes it.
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
	
	/**
	 * Recycles the database before the session; stermThread runs only when a session exists,
	 * matching the pairing in openNotesSession.
	 */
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
	
	/**
	 * Merge any contacts that are duplicates, such as two users with the same common name
	 */
	private void mergeContacts(List<Contact> contacts) {
		// Iterate over the contacts and check for duplicates
		Contact[] contactArr = contacts.toArray(new Contact[contacts.size()]);
		// Iterating a snapshot array lets duplicates be removed from the list during the loop. The
		// contains check skips contacts already absorbed. Example: for A, B, A2 where A2 has A's
		// name, A absorbs A2 and A2 is removed; when the loop reaches A2 it is no longer in the
		// list and is skipped.
		for ( Contact c : contactArr ) {
			// If this one remains in the source list, then check it for duplicates
			if ( contacts.contains(c) ) {
				if ( logger.isLoggable(Level.FINER )) {
					logger.finer(new StringBuilder("Merge duplicates for: ").append(BaseContactsImporter.toString(c)).toString());
				}
				
				// Find the duplicates
				List<Contact> dups = findDuplicateContacts(c, contacts);
				if ( !dups.isEmpty() ) {
					if ( logger.isLoggable(Level.FINER) ) {
						logger.finer(new StringBuilder("Found duplicates: ").append(BaseContactsImporter.toString(dups)).toString());
					}

					// Merge the duplicates into the primary
					mergeDuplicates(c, dups);
					
					// Remove them from the list so they aren't considered
					removeDuplicates(dups, contacts);
				}
			}
		}
	}
	

	/**
	 * Find contacts that are duplicates
	 */
	private List<Contact> findDuplicateContacts(Contact primary, List<Contact> contactList) {
		List<Contact> dups = new ArrayList<Contact>();
		for ( Contact contact : contactList ) {
			if ( isDuplicate(primary, contact) ) {
				if ( logger.isLoggable(Level.FINER )) {
					logger.finer(new StringBuilder("Found duplicate: ").append(BaseContactsImporter.toString(contact)).toString());
				}
				
				dups.add(contact);
			}
		}
		
		return dups;
	}
	
	/**
	 * Check to see if a contact is a duplicate and needs merged
	 */
	private boolean isDuplicate(Contact primary, Contact dup) {
		// The identity check keeps the primary from matching itself; otherwise names are compared
		// with case-sensitive equals.
		if ( primary == dup ) {
			return false;
		} else {
			return primary.getName().equals(dup.getName());
		}
	}
	
	
	/**
	 * Duplicates are applied in list order. An empty primary company ends up holding the first
	 * non-empty company among them. An external primary takes its contact ID, community ID and
	 * alias from a non-external duplicate. Phone numbers are added unless their value is already
	 * present.
	 */
	private void mergeDuplicates(Contact primary, List<Contact> contactList) {
		if ( logger.isLoggable(Level.FINER) ) {
			logger.entering(sourceClass, "mergeDuplicates", new Object[] {BaseContactsImporter.toString(primary), BaseContactsImporter.toString(contactList)});
		}
		
		for ( Contact dup : contactList ) {
			// Merge company if necessary
			if ( primary.getCompany() == null || primary.getCompany().length() ==0 ) {
				primary.setCompany(dup.getCompany());
			}
			
			// Merge Sametime contact if necessary
			if ( primary.isExternal() && !dup.isExternal() ) {
				primary.setContactId(dup.getContactId());
				primary.setCommunityId(dup.getCommunityId());
				primary.setCommunityAlias(dup.getCommunityAlias());
			}
			
			// Merge phone numbers if necessary (avoid duplicates)
			for ( Object phone : dup.getPhoneNumbers() ) {
				if ( !hasPhoneNumber(primary, (PhoneNumber)phone) ) {
					primary.addPhoneNumber((PhoneNumber)phone);
				}
			}
		}
		
		if ( logger.isLoggable(Level.FINER) ) {
			logger.exiting(sourceClass, "mergeDuplicates", BaseContactsImporter.toString(primary));
		}
	}
	
	
	private void removeDuplicates(List<Contact> dups, List<Contact> contacts) {
		for ( Contact dup : dups ) {
			// The list holds the same objects that were found as duplicates, so each remove drops
			// one of them.
			contacts.remove(dup);
		}
	}
	
	
	/**
	 * Only the number values are compared, not their types; a number stored as office therefore
	 * blocks the same number arriving as mobile.
	 */
	private boolean hasPhoneNumber(Contact contact, PhoneNumber pn) {
		for ( Object cpo : contact.getPhoneNumbers() ) {
			if ( pn.getValue().equals(((PhoneNumber)cpo).getValue()) ) {
				return true;
			}
		}
		
		return false;
	}
}
