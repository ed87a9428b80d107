/*
 * Merges contacts produced by a subclass's parseContacts into the shared ContactMgr store.
 * synchContacts and importContacts both add imported contacts that have no stored match and update
 * matched ones field by field, counting each change and saving once at the end if the count is
 * positive. synchContacts can also remove stored contacts that are absent from the import.
 * Contacts are paired by name first and by contact id second. The static helpers setContactId,
 * addPhoneNumber and isValid are for subclasses building contacts; they read Activator
 * preferences, so the plugin must be started.
 */
package com.ibm.collaboration.realtime.contact.notes;

import com.ibm.collaboration.realtime.contact.notes.strings.Messages;
import com.ibm.collaboration.realtime.contacts.storage.Contact;
import com.ibm.collaboration.realtime.contacts.storage.ContactMgr;
import com.ibm.collaboration.realtime.contacts.storage.PhoneNumber;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.internal.contacts.search.DirectoryInfoImpl;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base contact importer implementation that handles both updating and
 * setting the contact id of the Sametime Contact.
 */
public abstract class BaseContactsImporter implements ContactsImporter {

	private static final String sourceClass = BaseContactsImporter.class.getName();
	
	private static final Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Returns -1 when parsing throws IOException, 0 when the parser returns null, and otherwise
	 * adds plus updates plus deletes: 2 new, 1 changed and 3 removed give 6.
	 */
	public int synchContacts(InputStream inStream, boolean deleteOnSynch) {

		Contact[] importedContacts = null;

		try {
			importedContacts = parseContacts(inStream);

			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Parsed contacts:\n" + toString(importedContacts));
			}

		} catch (IOException ioEx) {
			logger.log(Level.SEVERE, "Error synching contacts", ioEx);
			return -1;
		}

		if (importedContacts == null) {
			return 0;
		} else {
			ContactMgr contactMgr = ContactMgr.getInstance();
			List existingContacts = contactMgr.getAllContacts();

			int numSaved = 0;

			// Add new contacts and update matching existing ones,
			// counting the modifications.
			for (Contact imported : importedContacts) {
				// Pairs by name, then contact id, using the stored contact's fields as the
				// reference side.
				Contact existing = findContact(existingContacts, imported);

				if (existing == null) {

					contactMgr.addContact(imported);
					numSaved++;

					if (logger.isLoggable(Level.FINE)) {
						logger.fine("Imported contact: " + toString(imported));
					}
				} else if (updateContact(existing, imported)) {

					numSaved++;

					if (logger.isLoggable(Level.FINE)) {
						logger.fine("Updated contact: " + toString(existing));
					}
				}
			}
			
			if (deleteOnSynch) {
				if (logger.isLoggable(Level.FINE)) {
					logger.fine("Search for contacts to delete");
				}
				
				boolean contactsDeleted = false;	
				// Re-read after the additions, so newly added contacts are in this list too; they
				// are the imported objects themselves and are kept as long as they have a
				// non-empty name or contact id to match on.
				List<Contact> contacts = contactMgr.getAllContacts();
				
				for (Contact contact : contacts) {
					// Arguments are reversed from the add pass, so here the imported contact's
					// name or id must be non-empty for a stored contact to survive.
					Contact imported = findContact(importedContacts, contact);
					
					if (imported == null) {
						contactMgr.removeContact(contact);		
						contactsDeleted = true;
						numSaved++;
		
						if (logger.isLoggable(Level.FINE)) {
							logger.fine("Deleted contact: " + toString(contact));	
							logger.fine("Contacts after deletions:\n" + toString(contactMgr.getAllContacts()));
						}
												
					}
				}
				if (contactsDeleted) {
					if (logger.isLoggable(Level.FINE)) {
						logger.fine("Contacts after deletions:\n" + toString(contactMgr.getAllContacts()));
					}					
				}
			}
		
			// One save covers all additions, updates and deletions.
			if (numSaved > 0) {
				if (logger.isLoggable(Level.FINE)) {
					logger.fine(MessageFormat.format("Saving contacts after {0} modifications", numSaved));
				}
				contactMgr.saveContacts();
			}
			
			return numSaved;		
		}
	}

	/**
	 * Same add and update pass as synchContacts, with the same -1, 0 and count results, but no
	 * deletion step.
	 */
	public int importContacts(InputStream inStream) {

		Contact[] importedContacts = null;

		try {
			importedContacts = parseContacts(inStream);

			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Parsed contacts:\n" + toString(importedContacts));
			}

		} catch (IOException ioEx) {
			logger.log(Level.SEVERE, "Error importing contacts", ioEx);
			return -1;
		}

		if (importedContacts == null) {
			return 0;
		}

		ContactMgr contactMgr = ContactMgr.getInstance();
		List existingContacts = contactMgr.getAllContacts();

		int numSaved = 0;

		for (Contact imported : importedContacts) {
			Contact existing = findContact(existingContacts, imported);

			if (existing == null) {

				contactMgr.addContact(imported);
				numSaved++;

				if (logger.isLoggable(Level.FINE)) {
					logger.fine("Imported contact: " + toString(imported));
				}
			} else if (updateContact(existing, imported)) {

				numSaved++;

				if (logger.isLoggable(Level.FINE)) {
					logger.fine("Updated contact: " + toString(existing));
				}
			}
		}

		if (numSaved > 0) {
			contactMgr.saveContacts();
		}

		return numSaved;
	}

	/**
	 * A contact is valid only when it is non-null, its name is non-null and it has at least one
	 * phone number; both checks run, so a contact missing both has both reasons logged. An
	 * empty-string name passes.
	 */
	public static boolean isValid(Contact contact) {

		if (logger.isLoggable(Level.FINEST)) {
			logger.entering(sourceClass, "isValid", toString(contact));
		}

		boolean isValid = true;

		if (contact == null) {
			isValid = false;
		} else {

			// Some mandatory fields

			if (contact.getName() == null) {
				if (logger.isLoggable(Level.FINE)) {
					logger.info("Invalid contact (no name): " + toString(contact));
				}

				isValid = false;
			}

			if (contact.getPhoneNumbers().isEmpty()) {
				if (logger.isLoggable(Level.FINE)) {
					logger.info("Invalid contact (no phone numbers): " + toString(contact));
				}

				isValid = false;
			}
		}

		if (logger.isLoggable(Level.FINEST)) {
			logger.exiting(sourceClass, "isValid", isValid);
		}

		return isValid;
	}

	/**
	 * Fills the contact id, external flag and community fields. A blank id gives an external
	 * contact with a generated telephony id. An id resolving to a known person copies that
	 * person's id, flag and community. An unknown id becomes an internal contact in the telephony
	 * community when new contacts are allowed, and an external generated one otherwise.
	 */
	public static void setContactId(Contact contact, String contactId, String fallbackEmail) {

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, "setContactId", new Object[] { toString(contact), contactId, fallbackEmail });
		}
		
		if (!Activator.isUseSametimeLogin()) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("Setting contactId to null as we're not using the Sametime login");
			}
			// Clearing the parameter sends every contact down the blank-id branch when the login
			// preference is off.
			contactId = null;	
		}

		if (contactId == null || contactId.length() == 0) {
			// Empty Contact Id
			contact.setIsExternal(true);
			contact.setContactId(PeopleUtil.createContactId("telephoneNumber").toLowerCase());

			CommunityInternal telephonyCommunity = CommunityAdapter.getTelephonyCommunity();
			contact.setCommunityId(telephonyCommunity.getId());
			contact.setCommunityAlias(telephonyCommunity.getAlias());

			
		} else {
			Person person = PeopleUtil.getPersonById(contactId);
			
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("Person object returned is: " + person);
			}
			
			if (person != null) {
				// this is a Sametime User
				contact.setIsExternal(person.isExternal());
				contact.setContactId(person.getContactId());

				// The community comes from the person's own community id, not the telephony
				// community.
				CommunityInternal community = CommunityUtil.getCommunity(person.getCommunityId());
				
				contact.setCommunityId(community.getId());
				contact.setCommunityAlias(community.getAlias());

			} else {
				
				if (Activator.isAllowNewContacts()) {
					
					contact.setIsExternal(false);
					contact.setContactId(contactId);
					
					if (fallbackEmail != null && fallbackEmail.length() > 0) {		
						// A Person record is stored under the new id in the telephony community
						// only when a fallback email is given, with the email under the
						// MailAddress directory key; a missing DirectoryInfo is created first.
						PersonInternal newPerson = (PersonInternal) PeopleUtil.getPerson(contactId, CommunityAdapter.getTelephonyCommunity().getId(), null, false);
	
						if (newPerson.getDirectoryInfo() == null) {
							newPerson.setDirectoryInfo(new DirectoryInfoImpl());
						}
						if (logger.isLoggable(Level.FINEST)) {
							logger.finest("Persisting a new Person object with the email address");
						}
						newPerson.getDirectoryInfo().put("MailAddress", fallbackEmail);
						PeopleUtil.getPeopleService().savePerson(newPerson);
					}
				} else {
					// Create a new ContactId in the telephony community
					contact.setIsExternal(true);
					contact.setContactId(PeopleUtil.createContactId("telephoneNumber").toLowerCase());
				}

				// Both unknown-person branches end up in the telephony community.
				CommunityInternal telephonyCommunity = CommunityAdapter.getTelephonyCommunity();

				contact.setCommunityId(telephonyCommunity.getId());
				contact.setCommunityAlias(telephonyCommunity.getAlias());

			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(sourceClass, "setContactId", toString(contact));
		}
	}

	/**
	 * Adds nothing for a null or blank number. A number that splits into exactly two parts becomes
	 * a conference entry with the untrimmed parts, so with delimiter "x", "555 x12" gives value
	 * "555 " and passcode "12". Any other split count keeps the number whole, with the label and
	 * number trimmed; the label must then be non-null.
	 */
	public static void addPhoneNumber(Contact contact, String label,
			String phoneNumber) {

		// No sense creating a PhoneNumber if we don't have value
		if (isValidNumber(phoneNumber)) {

			PhoneNumber phone = new PhoneNumber();

			// Split off a conference passcode, if any
			String[] values = splitConferenceNumber(phoneNumber);
			if (values.length == 2) {
				phone.setLabel(Messages.conference);
				phone.setValue(values[0]);
				phone.setPasscode(values[1]);
			} else {
				phone.setLabel(label.trim());
				phone.setValue(phoneNumber.trim());
			}

			contact.addPhoneNumber(phone);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Abstract Methods
	///////////////////////////////////////////////////////////////////////////

	abstract Contact[] parseContacts(InputStream inStream) throws IOException;

	///////////////////////////////////////////////////////////////////////////
	// Private Methods
	///////////////////////////////////////////////////////////////////////////

	private Contact findContact(List contactList, Contact contactToFind) {

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, "findContact", toString(contactToFind));
		}

		Contact foundContact = null;

		// Returns the first match in list order, or null when none matches or the list is empty.
		for (Object curr : contactList) {
			Contact contact = (Contact) curr;
			
			if (isMatch(contact, contactToFind)) {
				foundContact = contact;
				break;
			}

		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(sourceClass, "findContact", toString(foundContact));
		}

		return foundContact;
	}

	private Contact findContact(Contact[] contactList, Contact contactToFind) {

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, "findContact", toString(contactToFind));
		}

		Contact foundContact = null;

		// Array form of the lookup above, also first match or null.
		for (Contact contact : contactList) {
			if (isMatch(contact, contactToFind)) {
				foundContact = contact;
				break;
			}

		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(sourceClass, "findContact", toString(foundContact));
		}

		return foundContact;
	}	
	
	/**
	 * Asymmetric: only contacta's name and id are checked for emptiness. Equal names match
	 * whatever the ids; ids are compared only when the names differ. A contacta whose name and id
	 * are both empty or null never matches.
	 */
	private boolean isMatch(Contact contacta, Contact contactb) {
		boolean isMatch = false;
		String name = contacta.getName();
		String contactId = contacta.getContactId();
		
		if (name != null && name.length() > 0 && name.equals(contactb.getName())) {
			isMatch = true;
		} else if (contactId != null && contactId.length() > 0 && contactId.equals(contactb.getContactId())) {
			isMatch = true;			
		}
		
		return isMatch;
	}
	
	/**
	 * Copies name and company when they differ, null-aware, then the id and community fields, then
	 * the phone numbers. Returns true if any of these changed; the caller counts that as one
	 * modification.
	 */
	private boolean updateContact(Contact existingContact, Contact importedContact) {

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, "updateContact", new Object[] { toString(existingContact), toString(importedContact)});
		}

		boolean updated = false;

		if (!isMatch(existingContact.getName(), importedContact.getName())) {
			existingContact.setName(importedContact.getName());
			updated = true;

			if (logger.isLoggable(Level.FINER)) {
				logger.finer("Mismatch in the contact name");
			}
		}

		if (!isMatch(existingContact.getCompany(), importedContact
				.getCompany())) {
			existingContact.setCompany(importedContact.getCompany());
			updated = true;

			if (logger.isLoggable(Level.FINER)) {
				logger.finer("Mismatch in the contact company");
			}

		}

		// The contact id, external flag and community are reconciled only under the Sametime
		// login. They are also skipped for two external contacts, whose ids are generated and
		// differ between imports.
		if (Activator.isUseSametimeLogin()) {
			// The id, flag, community id and alias are copied together, so the stored contact
			// takes the imported set as a whole.
			if (existingContact.isExternal() != importedContact.isExternal()
					|| (!existingContact.isExternal() && !isMatch(existingContact
							.getContactId(), importedContact.getContactId()))) {

				existingContact.setContactId(importedContact.getContactId());
				existingContact.setIsExternal(importedContact.isExternal());
				existingContact.setCommunityId(importedContact.getCommunityId());
				existingContact.setCommunityAlias(importedContact.getCommunityAlias());
				updated = true;
				
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("Mismatch in the contact id");
				}				
	
			}
		}
		
		if (updatePhoneNumbers(existingContact, importedContact)) {
			updated = true;
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(sourceClass, "updateContact", updated);
		}

		return updated;
	}

	/**
	 * Treats the lists as equal when the sizes match and every imported number is found among the
	 * stored ones. Duplicates are not counted: stored [A, B] and imported [A, A] count as equal
	 * and nothing changes.
	 */
	private boolean updatePhoneNumbers(Contact existingContact,
			Contact importedContact) {

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, "updatePhoneNumbers", new Object[] {
					existingContact.getPhoneNumbers(),
					importedContact.getPhoneNumbers() });
		}

		boolean match = true;

		List existingPhones = existingContact.getPhoneNumbers();
		List importedPhones = importedContact.getPhoneNumbers();

		if (existingPhones.size() == importedPhones.size()) {
			for (int i = 0; i < importedPhones.size(); i++) {
				PhoneNumber curr = (PhoneNumber) importedPhones.get(i);
				PhoneNumber pn = findPhoneNumber(existingPhones, curr);
				if (pn == null) {
					match = false;
					if (logger.isLoggable(Level.FINER)) {
						logger
								.finer("Unable to find phone number: "
										+ curr);
					}

					break;
				}
			}
		} else {
			match = false;

			if (logger.isLoggable(Level.FINER)) {
				logger.finer("Mismatch in the phone numbers count");
			}
		}

		// Just blow away all the current numbers and add in the new
		// phone numbers.
		if (!match) {
			// The list is replaced wholesale rather than patched, so the stored numbers follow the
			// imported order and labels.
			existingContact.clearPhoneNumbers();

			for (Object curr : importedPhones) {
				existingContact.addPhoneNumber((PhoneNumber) curr);
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(sourceClass, "updatePhoneNumbers", !match);
		}

		// True means the numbers were replaced.
		return !match;
	}

	private PhoneNumber findPhoneNumber(List phoneNumberList,
			PhoneNumber phoneToFind) {

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, "findPhoneNumber", phoneToFind);
		}

		PhoneNumber foundPhoneNumber = null;

		for (Iterator iter = phoneNumberList.iterator(); iter.hasNext();) {
			PhoneNumber curr = (PhoneNumber) iter.next();
			if (isMatch(curr, phoneToFind)) {
				foundPhoneNumber = curr;
				break;
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(sourceClass, "findPhoneNumber", foundPhoneNumber);
		}

		return foundPhoneNumber;
	}

	/**
	 * Null fields in pna act as wildcards. findPhoneNumber passes the stored number as pna, so a
	 * stored number with a null passcode matches an imported one with any passcode.
	 */
	private boolean isMatch(PhoneNumber pna, PhoneNumber pnb) {
		boolean isMatch = false;

		String label = pna.getLabel();
		String value = pna.getValue();
		String passcode = pna.getPasscode();

		isMatch = true;

		// Only bother to check the non-null values in pna

		if (label != null && !label.equals(pnb.getLabel())) {
			isMatch = false;
		} else if (value != null && !value.equals(pnb.getValue())) {
			isMatch = false;
		} else if (passcode != null && !passcode.equals(pnb.getPasscode())) {
			isMatch = false;
		}

		return isMatch;
	}

	/**
	 * Null equals only null; a non-null a is compared with equals, so ("x", null) is false and
	 * (null, "x") is false.
	 */
	private boolean isMatch(String a, String b) {

		boolean isMatch = false;

		if (a == null && b == null) {
			isMatch = true;
		} else if (a == null && b != null) {
			isMatch = false;
		} else if (a.equals(b)) {
			isMatch = true;
		}

		return isMatch;
	}

	/**
	 * Delimiters are tried in preference order and the first one contained wins. contains is
	 * literal but split takes a regular expression, and trailing empty parts are dropped:
	 * "555;postd=" splits to ["555"], a single part, so it stays a plain number.
	 */
	private static String[] splitConferenceNumber(String phoneNumber) {

		String[] delimiters = Activator.getDefault().getPostDialDelimiters();
		
		for (String delimiter : delimiters) {
			if (phoneNumber.contains(delimiter)) {
				return phoneNumber.split(delimiter);
			}
		}
		return new String[] { phoneNumber };
	}
	
	/**
	 * Null and whitespace-only strings are both rejected.
	 */
	private static boolean isValidNumber(String phoneNumber) {

		if (phoneNumber == null) {
			return false;
		} else if (phoneNumber.trim().length() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Used only by toString to show the person key built from id, external flag and community.
	 */
	private static String getContactKey(Contact contact) {
		String key = null;

		String contactId = contact.getContactId();
		String communityId = contact.getCommunityId();

		key = PeopleUtil.getPersonKey(contactId, contact.isExternal(),
				communityId);

		return key;
	}

	/**
	 * One line per contact; a null array yields an empty string.
	 */
	public static String toString(Contact[] contactList) {

		StringBuilder builder = new StringBuilder();

		if (contactList != null) {
			for (Contact contact : contactList) {
				builder.append(toString(contact)).append("\n");
			}
		}

		return builder.toString();
	}

	/**
	 * List form of the array formatter, with the same output shape.
	 */
	public static String toString(List<Contact> contactList) {

		StringBuilder builder = new StringBuilder();

		if (contactList != null) {
			for (Contact contact : contactList) {
				builder.append(toString(contact)).append("\n");
			}
		}

		return builder.toString();
	}

	/**
	 * Also includes the computed person key and the contact's own toString; a null contact prints
	 * a placeholder.
	 */
	public static String toString(Contact contact) {

		StringBuilder builder = new StringBuilder();

		if (contact != null) {
			builder.append("name:").append(contact.getName());
			builder.append(",company:").append(contact.getCompany());
			builder.append(",contactId:").append(contact.getContactId());
			builder.append(",communityId:").append(contact.getCommunityId());
			builder.append(",communityAlias:").append(contact.getCommunityAlias());
			builder.append(",phoneNumbers:").append(contact.getPhoneNumbers());
			builder.append(",key:").append(getContactKey(contact));
			builder.append(",toString:").append(contact.toString());
		} else {
			builder.append("<Null Contact>");
		}

		return builder.toString();
	}
}
