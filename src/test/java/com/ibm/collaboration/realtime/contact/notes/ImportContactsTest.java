/*
 * Tests the vCard and CSV importers and the shared rules of BaseContactsImporter. These cover how
 * numbers are labelled, how CSV column indices come from a preference, and when a repeated import
 * counts a contact. They also cover how a contact's identity is chosen from the Sametime login and
 * the people service, and how conference numbers are split. Every test starts from the fixture's
 * empty phone book. Results are compared as describe strings or through the contact getters.
 */
package com.ibm.collaboration.realtime.contact.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.contacts.storage.Contact;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.PersonInternal;

import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

public class ImportContactsTest extends PluginFixture {

	/**
	 * The first line of a CSV stream is a header and yields no contact.
	 */
	private static final String HEADER = "Title,First Name,Middle Name,Last Name\n";

	/** A CSV line of 51 fields, with the given values at the given indices. */
	private static String csvLine(Object... indexValuePairs) {
		// Every generated line has 51 fields, all empty except the last, which is always "Normal".
		String[] fields = new String[51];
		Arrays.fill(fields, "");
		fields[50] = "Normal";
		for (int i = 0; i < indexValuePairs.length; i += 2) {
			// Arguments alternate between a 0-based column and its value. An odd count of
			// arguments throws ArrayIndexOutOfBoundsException.
			fields[(Integer) indexValuePairs[i]] = (String) indexValuePairs[i + 1];
		}
		// Values are joined as given, with no quoting. A value containing a comma would shift the
		// columns after it.
		return String.join(",", fields) + "\n";
	}

	@Test
	public void importsVCardsMappingLabelsAndSkippingCardsWithoutNumbers() {
		int count = new VCardContactsImporter().importContacts(stream("BEGIN:VCARD\nFN:Ann Lee\nORG:Acme\n"
				+ "TEL;TYPE=WORK:555 0100\nTEL;TYPE=CELL,MOBILE:555 0101\nTEL;TYPE=CELL:555 0102\nEND:VCARD\n"
				+ "BEGIN:VCARD\nFN:Bob Roe\nORG:Initech\nTEL;TYPE=HOME:555 0200\nTEL;TYPE=FAX:555 0201\nEND:VCARD\n"
				+ "BEGIN:VCARD\nFN:No Number\nORG:Acme\nEND:VCARD\n"));

		assertEquals(2, count);
		// WORK and FAX both become Office, any CELL type becomes Mobile, and HOME becomes Home.
		// The card with no TEL line is neither added nor counted.
		assertEquals("Ann Lee (Acme) [Office:555 0100, Mobile:555 0101, Mobile:555 0102]; Bob Roe (Initech) [Home:555 0200, Office:555 0201]; ",
				describe(phoneBook()));
	}

	@Test
	public void importsCsvWithDefaultAndConfiguredIndices() {
		// With the default indices, columns 1, 3 and 5 give the first name, last name and company.
		// Columns 24 and 27 give office numbers, 29 a home number and 31 a mobile number. The
		// quotes around "Ng" are removed.
		int count = new CSVContactsImporter().importContacts(stream(HEADER + csvLine(1, "Dan", 3, "\"Ng\"", 5, "Umbrella",
				24, "555 0400", 27, "555 0402", 29, "555 0403", 31, "555 0401")));
		assertEquals(1, count);

		// The preference holds eight semicolon-separated groups, and a comma lists several columns
		// in one group. Here columns 0, 2 and 3 give the name and company, and 5 and 8 give an
		// office and a mobile number.
		prefs().setValue("csvIndices", "0;1;2;3;4;5,6;7;8");
		count = new CSVContactsImporter().importContacts(stream(HEADER + csvLine(0, "Eve", 2, "Park", 3, "Hooli",
				5, "555 0500", 8, "555 0501")));
		assertEquals(1, count);

		// Numbers come out grouped as office, home, mobile, not in column order: 24 and 27 come
		// before 29, and 29 before 31.
		assertEquals("Dan Ng (Umbrella) [Office:555 0400, Office:555 0402, Home:555 0403, Mobile:555 0401]; "
				+ "Eve Park (Hooli) [Office:555 0500, Mobile:555 0501]; ", describe(phoneBook()));
	}

	@Test
	public void importCountsNothingWhenNothingIsParsedOrCsvIndicesAreInvalid() {
		// parseContacts has package access, so this subclass can override it from the same
		// package. A null result makes importContacts count 0.
		BaseContactsImporter nothingParsed = new BaseContactsImporter() {
			Contact[] parseContacts(InputStream inStream) {
				return null;
			}

			public boolean isSynchRequired() {
				return true;
			}
		};
		assertEquals(0, nothingParsed.importContacts(stream("")));

		// Only three groups are given, so the CSV importer imports and counts nothing and leaves
		// the phone book empty.
		prefs().setValue("csvIndices", "1;2;3");
		assertEquals(0, new CSVContactsImporter().importContacts(stream(HEADER + csvLine(1, "Dan", 5, "Umbrella", 24, "555 0400"))));
		assertEquals("", describe(phoneBook()));
	}

	@Test
	public void secondImportUpdatesChangedContactAndSkipsUnchangedOne() {
		String card = "BEGIN:VCARD\nFN:Ann Lee\nORG:Acme\nTEL;TYPE=WORK:555 0100\nEND:VCARD\n";
		assertEquals(1, new VCardContactsImporter().importContacts(stream(card)));
		// An identical card is not counted again and adds no second contact.
		assertEquals(0, new VCardContactsImporter().importContacts(stream(card)));

		// A changed card counts 1 and replaces the old numbers; it does not add to them.
		assertEquals(1, new VCardContactsImporter().importContacts(stream(card.replace("WORK:555 0100", "HOME:555 0199"))));
		assertEquals("Ann Lee (Acme) [Home:555 0199]; ", describe(phoneBook()));
	}

	@Test
	public void reimportTakesTheIdentityOfANowKnownPersonOnce() {
		prefs().setValue("useSametimeLogin", true);
		String card = "BEGIN:VCARD\nFN:Eve Park\nTEL;TYPE=WORK:555 0500\nURL;TYPE=X-LOTUS-SAMETIME:eve@acme\nEND:VCARD\n";
		assertEquals(1, new VCardContactsImporter().importContacts(stream(card)));
		// The login names no known person yet, so the first import makes an external contact.
		assertTrue(phoneBook().get(0).isExternal());

		PeopleUtil.getPeopleService().savePerson(PeopleUtil.getPerson("eve@acme", "im", false));
		// Once the person is known, the same card counts as a change and takes the person's id and
		// community. The import after that counts 0.
		assertEquals(1, new VCardContactsImporter().importContacts(stream(card)));
		assertEquals(0, new VCardContactsImporter().importContacts(stream(card)));
		Contact eve = phoneBook().get(0);
		assertEquals("eve@acme im false", eve.getContactId() + " " + eve.getCommunityId() + " " + eve.isExternal());
	}

	@Test
	public void setContactIdResolvesIdentity() {
		Contact withoutLogin = new Contact();
		BaseContactsImporter.setContactId(withoutLogin, "ann@acme", null);
		assertTrue(withoutLogin.isExternal());
		// Without useSametimeLogin, the login is ignored. The id is generated with a
		// "telephonenumber:" prefix in the telephony community.
		assertTrue(withoutLogin.getContactId().startsWith("telephonenumber:"));
		assertEquals("telephony", withoutLogin.getCommunityId());

		prefs().setValue("useSametimeLogin", true);
		PeopleUtil.getPeopleService().savePerson(PeopleUtil.getPerson("bob@acme", "im", false));
		Contact known = new Contact();
		BaseContactsImporter.setContactId(known, "bob@acme", null);
		assertFalse(known.isExternal());
		// A known person gives the person's id, that person's community "im" and that community's
		// alias.
		assertEquals("bob@acme im Chat", known.getContactId() + " " + known.getCommunityId() + " "
				+ known.getCommunityAlias());

		Contact unknownNotAllowed = new Contact();
		BaseContactsImporter.setContactId(unknownNotAllowed, "carol@acme", "carol@mail.acme");
		assertTrue(unknownNotAllowed.isExternal());
		// An unknown login is not used while allowNewContacts is off.
		assertTrue(unknownNotAllowed.getContactId().startsWith("telephonenumber:"));

		prefs().setValue("allowNewContacts", true);
		Contact unknownAllowed = new Contact();
		BaseContactsImporter.setContactId(unknownAllowed, "dan@acme", "dan@mail.acme");
		assertFalse(unknownAllowed.isExternal());
		// With allowNewContacts on, a new person is saved under the login with the given mail
		// address, and the contact joins the telephony community.
		assertEquals("dan@acme telephony", unknownAllowed.getContactId() + " " + unknownAllowed.getCommunityId());
		PersonInternal saved = (PersonInternal) PeopleUtil.getPersonById("dan@acme");
		assertEquals("dan@mail.acme", saved.getDirectoryInfo().get("MailAddress"));
	}

	@Test
	public void addPhoneNumberSplitsConferenceNumbersAndSkipsBlankOnes() {
		Contact contact = new Contact();
		// The fixture's delimiters include ";postd=". The number splits there into value and
		// passcode, and the label becomes Conference.
		BaseContactsImporter.addPhoneNumber(contact, "Office", "+1 555 0100;postd=4321");
		BaseContactsImporter.addPhoneNumber(contact, "Home", "   ");
		// The label and the value are both trimmed. The blank number before this one adds nothing.
		BaseContactsImporter.addPhoneNumber(contact, " Home ", " 555 0200 ");

		assertEquals("[Conference:+1 555 0100 passcode 4321, Home:555 0200]", contact.getPhoneNumbers().toString());
	}
}
