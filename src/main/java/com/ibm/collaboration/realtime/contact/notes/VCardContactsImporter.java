/*
 * Parses vCard text line by line into contacts. A BEGIN line starts a new external contact with a
 * generated default ID. Until the matching END line, lines are matched by prefix to fill in name,
 * company, phone numbers and the contact ID. At END the contact is kept only if it passes isValid.
 * Lines outside a card are skipped, and a card with no END line is never added.
 */
package com.ibm.collaboration.realtime.contact.notes;

import com.ibm.collaboration.realtime.contact.notes.strings.Messages;
import com.ibm.collaboration.realtime.contacts.storage.Contact;
import com.ibm.collaboration.realtime.contacts.storage.PhoneNumber;
import com.ibm.collaboration.realtime.people.PeopleUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * vCard format Contacts importer.
 *
 */
public class VCardContactsImporter extends BaseContactsImporter {

	/*
	 * vCard fields we support
	 */
	static final String BEGIN_VCARD = "BEGIN:VCARD";
	/**
	 * Prefixes are compared case-sensitively, and the colon in FN and ORG means a property with
	 * parameters, such as "FN;CHARSET=...", is not matched.
	 */
	static final String FN = "FN:";
	static final String TEL = "TEL";
	static final String ORG = "ORG:";
	static final String SAMETIME = "URL;TYPE=X-LOTUS-SAMETIME:";
	static final String END_VCARD = "END:VCARD";

	// Logger
	private static final String sourceClass = VCardContactsImporter.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Parse input stream to create contacts.
	 * 
	 * @throws IOException
	 */
	@Override
	Contact[] parseContacts(InputStream inputStream) throws IOException {
		List<Contact> list = new ArrayList<Contact>();
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
		String line = br.readLine();
		Contact contact = null;
		while (line != null) {
			// A second BEGIN before END replaces the half-built contact, which is then lost.
			if (line.startsWith(BEGIN_VCARD)) {
				contact = new Contact();
				contact.setIsExternal(true); // Always external contacts
				// Default contact ID, replaced if a Sametime ID is present
				String contactId = PeopleUtil.createContactId("telephoneNumber");
				contactId = contactId.toLowerCase(); // Be consistent
				contact.setContactId(contactId);
			} else if (contact == null) {
				// Lines outside a card are ignored.
			} else if (line.startsWith(TEL)) {
				// Only "TEL" is stripped, so "TEL;TYPE=WORK:555" passes ";TYPE=WORK:555" on, and
				// addPhoneNumber splits it into label and number.
				addPhoneNumber(contact, line.substring(TEL.length()));
			} else if (line.startsWith(FN)) {
				contact.setName(line.substring(FN.length()));
			} else if (line.startsWith(ORG)) {
				contact.setCompany(line.substring(ORG.length()));
			} else if (line.startsWith(SAMETIME)) {
				// Replaces the generated default ID with the value on the SAMETIME URL line.
				setContactId(contact, line.substring(SAMETIME.length()), null);
			} else if (line.startsWith(END_VCARD)) {
				// An invalid card is dropped silently. Clearing contact makes the lines after END
				// be ignored until the next BEGIN.
				if (isValid(contact)) {
					list.add(contact);
				}
				contact = null;
			}
			line = br.readLine();
		}
		Contact[] contacts = list.toArray(new Contact[list.size()]);
		return contacts;
	}

	@Override
	public boolean isSynchRequired() {
		// Contacts are always synched to the phone book
		return true;
	}

	private void addPhoneNumber(Contact contact, String number) {
		// The split is at the first colon, so for ";TYPE=HOME:555" the label is ";TYPE=HOME" and
		// the value is "555". A line with no colon is logged and skipped.
		int i = number.indexOf(':');
		if (i == -1) {
			logger.warning("Invalid tel line: " + number);
			return;
		}
		String label = number.substring(0, i);
		String value = number.substring(i + 1);
		PhoneNumber pn = new PhoneNumber();
		pn.setLabel(getLabel(label));
		pn.setValue(value);
		contact.addPhoneNumber(pn);
	}

	/**
	 * Translate vCard label as best as possible to "Office", "Home" or "Mobile".
	 * 
	 * @param vCardLabel
	 * @return
	 */
	private String getLabel(String vCardLabel) {
		// Checks run in order, so "TYPE=WORK,HOME" gives office. Labels matching none of the
		// words, such as "fax", also default to office.
		String l = vCardLabel.toLowerCase();
		if (l.indexOf("work") != -1) {
			return Messages.office;
		} else if (l.indexOf("home") != -1) {
			return Messages.home;
		} else if (l.indexOf("mobile") != -1 || l.indexOf("cell") != -1) {
			return Messages.mobile;
		} else {
			return Messages.office;
		}
	}
}
