/*
 * Keeps one contact cache per database-and-view pair in a static map keyed by
 * "databaseName:viewName". getContacts rereads through NotesContactsEmbedded only when running
 * inside Notes. It passes the stored last-modified time so the reader can skip an unchanged
 * database. A non-empty result replaces both the stored array and the stored time; otherwise the
 * earlier array is returned unchanged. isModified asks the same reader whether the database
 * changed since that time, without reading any contacts.
 */
package com.ibm.collaboration.realtime.contact.notes.access;

import com.ibm.collaboration.realtime.contacts.storage.Contact;
import com.ibm.collaboration.realtime.util.PlatformUtil;
import com.ibm.icu.text.MessageFormat;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NotesContactsCache {
	private NotesDbDefinition _definition;
	private Date _lastModified;
	private Contact[] _contacts;
	
	/**
	 * Registry shared by all callers; entries are only ever added, so a given key returns the same
	 * instance for the life of the class.
	 */
	private static Map<String,NotesContactsCache> instances = new HashMap<String,NotesContactsCache>();

	private static final String sourceClass = NotesContactsCache.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);
	
	public static NotesContactsCache getInstance(NotesDbDefinition definition) {
		// Example: database "names.nsf" with view "People" gives the key "names.nsf:People";
		// String.valueOf turns a null database name into "null".
		String key = createKey(definition);
		if ( instances.containsKey(key) ) {
			if ( logger.isLoggable(Level.FINER) ) {
				logger.finer(MessageFormat.format("Return notes cache for {0} as {1}", new Object[] {key, instances.get(key)} ));
			}
			
			return instances.get(key);
		}
		
		NotesContactsCache cache = new NotesContactsCache(definition);
		if ( logger.isLoggable(Level.FINER) ) {
			logger.finer(MessageFormat.format("Created notes cache for {0} as {1}", new Object[] {key, cache} ));
		}
		
		instances.put(key, cache);

		return cache;
	}
	
	private static String createKey(NotesDbDefinition definition) {
		return new StringBuilder(String.valueOf(definition.getDatabaseName())).append(":").append(definition.getViewName()).toString();
	}
	
	private NotesContactsCache(NotesDbDefinition definition) {
		_definition = definition;
	}
	
	public Contact[] getContacts() {
		if ( logger.isLoggable(Level.FINER) ) {
			logger.entering(sourceClass, "getContacts", PlatformUtil.isNotes());
		}
		
		// Return the cache unless it can be updated by running in Notes
		if ( PlatformUtil.isNotes() ) {
			NotesContactsEmbedded ncap = new NotesContactsEmbedded(_definition);
			// _lastModified is null on the first call, which forces a full read; later calls let
			// the reader return an empty array when the database has not changed since the last
			// successful read.
			Contact[] contacts = ncap.readNotesContacts(_lastModified);
			// An empty result can mean unchanged, unreadable or no valid contacts, so the old
			// array and time are kept; the time only advances together with a new set of contacts.
			if ( contacts != null && contacts.length > 0 ) {
				_contacts = contacts;
				_lastModified = ncap.getLastModified();
				
				if ( logger.isLoggable(Level.FINER) ) {
					logger.finer(new StringBuilder("Read notes contacts: ").append(this).toString());
				}
			}
		}
		
		if ( logger.isLoggable(Level.FINER) ) {
			logger.exiting(sourceClass, "getContacts", toString());
		}

		// Outside Notes, or when nothing new was read, this is the last array stored, or null if
		// no read ever produced contacts.
		return _contacts;
	}
	
	public boolean isModified() {
		if ( logger.isLoggable(Level.FINER) ) {
			logger.entering(sourceClass, "isModified", _lastModified);
		}
		
		boolean modified = false;
		
		// If we can't read the db, then don't attempt it
		if ( PlatformUtil.isNotes() ) {
			NotesContactsEmbedded ncap = new NotesContactsEmbedded(this._definition);
			// True when the database time is later than _lastModified or nothing has been read
			// yet; stays false outside Notes.
			modified = ncap.isModified(this._lastModified);
		}
		
		if ( logger.isLoggable(Level.FINER) ) {
			logger.exiting(sourceClass, "isModified", modified);
		}
		
		return modified;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append(", definition.databaseName:").append(_definition.getDatabaseName());
		sb.append(", contacts.length:").append((_contacts == null ? 0 : _contacts.length) );
		sb.append(", lastModified:").append(_lastModified );
		sb.append(", ").append(super.toString());
		
		return sb.toString();
	}
}
