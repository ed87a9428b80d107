/*
 * Runs Notes synch and quick find over a fake Notes data folder. The fixture writes each document
 * as a properties file that the plug-in reads. Before each test, names.nsf/People gets two
 * documents for Ann Lee in different name forms and one for Bob Roe with a conference number.
 * Tests then synch into the phone book, parse database definitions and search the quick-find
 * cache.
 */
package com.ibm.collaboration.realtime.contact.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.contact.notes.access.NotesDbDefinition;
import com.ibm.collaboration.realtime.contact.notes.quickfind.NotesContactsQuickFindCache;
import com.ibm.collaboration.realtime.contacts.storage.Contact;
import com.ibm.collaboration.realtime.contacts.storage.ContactMgr;
import com.ibm.collaboration.realtime.contacts.storage.PhoneNumber;
import com.ibm.collaboration.realtime.quickfind.QuickFindResult;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class NotesContactsTest extends PluginFixture {

	@Before
	public void writeNotesContacts() throws Exception {
		// "CN=Ann Lee/O=Acme" and "Ann Lee/Acme" reduce to the same common name "Ann Lee". Both
		// documents therefore merge into one contact that keeps both numbers.
		notesDocument("names.nsf", "People", "ann1", "FullName=CN=Ann Lee/O=Acme", "CompanyName=Acme",
				"OfficePhoneNumber=+1 555 0100");
		notesDocument("names.nsf", "People", "ann2", "FullName=Ann Lee/Acme", "CellPhoneNumber=+1 555 0101");
		// The empty FullNameInput is passed over. Of the FullName list "Bob Roe;Robert Roe", only
		// the first name is used.
		notesDocument("names.nsf", "People", "bob", "FullNameInput=", "FullName=Bob Roe;Robert Roe",
				"CompanyName=Initech", "OfficePhoneNumber=+1 555 0200;postd=4321");
	}

	@Test
	public void synchOnDemandMergesCommonNamesAndAppendsSecondDatabase() throws Exception {
		notesDocument("team.nsf", "Contacts", "carol", "Name=Carol Diaz", "Org=Globex", "Tel=555 0300", "Cell=555 0301");
		// The definition has nine fields: database, view, name item, company item, login item,
		// office items (comma list), home items, mobile items and mail item.
		prefs().setValue("dbDefinition", "team.nsf;Contacts;Name;Org;StLogin;Tel,Fax;Home;Cell;Mail");

		int count = new NotesContactsImporter().synchContacts(null, false);

		assertEquals(3, count);
		// Contacts from the second database come after those from names.nsf.
		assertEquals("Ann Lee (Acme) [Office:+1 555 0100, Mobile:+1 555 0101]; "
				+ "Bob Roe (Initech) [Conference:+1 555 0200 passcode 4321]; "
				+ "Carol Diaz (Globex) [Office:555 0300, Mobile:555 0301]; ", describe(phoneBook()));
	}

	@Test
	public void synchWithDeleteRemovesStaleContactsAndIsNotRequiredUntilNotesChanges() throws Exception {
		Contact stale = new Contact();
		stale.setName("Zed Old");
		ContactMgr.getInstance().addContact(stale);
		NotesContactsImporter importer = new NotesContactsImporter();

		assertEquals(3, importer.synchContacts(null, true));
		assertEquals("Ann Lee (Acme) [Office:+1 555 0100, Mobile:+1 555 0101]; "
				+ "Bob Roe (Initech) [Conference:+1 555 0200 passcode 4321]; ", describe(phoneBook()));
		assertFalse(importer.isSynchRequired());

		// The pause puts the new document's write clearly after the synch before isSynchRequired
		// is asked again.
		Thread.sleep(20);
		notesDocument("names.nsf", "People", "carol", "FullName=Carol Diaz", "OfficePhoneNumber=555 0300");
		assertTrue(importer.isSynchRequired());
	}

	@Test
	public void createDbDefinitionNeedsNineFieldsAndSplitsNumberLists() {
		NotesDbDefinition definition = NotesDbDefinition.createDbDefinition("team.nsf;Contacts;Name;Org;StLogin;Tel,Fax;Home;Cell;Mail");
		assertEquals("team.nsf Contacts Name Org StLogin Mail", String.join(" ", definition.getDatabaseName(),
				definition.getViewName(), definition.getFullNameItem(), definition.getCompanyNameItem(),
				definition.getSametimeLogin(), definition.getEmailAddress()));
		assertEquals("[Tel, Fax] [Home] [Cell]", Arrays.toString(definition.getOfficeNumberItems()) + " "
				+ Arrays.toString(definition.getHomeNumberItems()) + " " + Arrays.toString(definition.getMobileNumberItems()));

		// Eight fields instead of nine give null, not a partial definition.
		assertNull(NotesDbDefinition.createDbDefinition("team.nsf;Contacts;Name;Org;StLogin;Tel;Home;Cell"));
	}

	@Test
	public void quickFindSearchesNumbersAndNames() {
		NotesContactsQuickFindCache quickFind = new NotesContactsQuickFindCache();

		// The digits match "+1 555 0200" even though the stored number has a "+" and spaces. The
		// result text is the name, four spaces, "Call" and the number.
		assertEquals("[Bob Roe    Call +1 555 0200]", texts(quickFind.search("5550200")));
		// A name search ignores case and gives one result for each of the contact's numbers.
		assertEquals("[Ann Lee    Call +1 555 0100, Ann Lee    Call +1 555 0101]", texts(quickFind.search("lee")));

		// A number without a value is passed over, not fatal to the search
		Contact contact = new Contact();
		contact.setName("Dan Ng");
		PhoneNumber noValue = new PhoneNumber();
		noValue.setLabel("Office");
		contact.addPhoneNumber(noValue);
		BaseContactsImporter.addPhoneNumber(contact, "Home", "555 0400");
		// The Office number with no value is skipped, and the Home number still matches.
		assertTrue(quickFind.matches(contact, "0400", false));
	}

	@Test
	public void quickFindIsOffWhileAutoSynchIsOn() {
		prefs().setValue("enableAutoSynch", true);

		// While auto synch is enabled, search returns null instead of an empty array.
		assertNull(new NotesContactsQuickFindCache().search("lee"));
	}

	private static String texts(QuickFindResult[] results) {
		String[] texts = new String[results.length];
		for (int i = 0; i < results.length; i++) {
			texts[i] = results[i].getResults()[0];
		}
		return Arrays.toString(texts);
	}
}
