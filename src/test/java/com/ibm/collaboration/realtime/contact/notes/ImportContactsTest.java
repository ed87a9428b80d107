package com.ibm.collaboration.realtime.contact.notes;

import static org.junit.Assert.assertEquals;

import com.ibm.collaboration.realtime.contacts.storage.Contact;
import com.ibm.collaboration.realtime.contacts.storage.ContactMgr;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ImportContactsTest {
	private Activator activator;

	@Before
	public void startPlugin() throws Exception {
		for (Contact c : ContactMgr.getInstance().getAllContacts()) {
			ContactMgr.getInstance().removeContact(c);
		}
		activator = new Activator();
		activator.start(null);
	}

	@After
	public void stopPlugin() throws Exception {
		activator.stop(null);
	}

	static InputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	/** Name, company and numbers of each contact. */
	static String describe(List<Contact> contacts) {
		StringBuilder sb = new StringBuilder();
		for (Contact c : contacts) {
			sb.append(c.getName()).append(" (").append(c.getCompany()).append(") ").append(c.getPhoneNumbers()).append("; ");
		}
		return sb.toString();
	}

	@Test
	public void importsVCards() {
		int count = new VCardContactsImporter().importContacts(stream("BEGIN:VCARD\nFN:Ann Lee\nORG:Acme\n"
				+ "TEL;TYPE=WORK:555 0100\nTEL;TYPE=CELL,MOBILE:555 0101\nEND:VCARD\n"
				+ "BEGIN:VCARD\nFN:Bob Roe\nORG:Initech\nTEL;TYPE=HOME:555 0200\nEND:VCARD\n"));

		assertEquals(2, count);
		List<Contact> book = ContactMgr.getInstance().getAllContacts();
		assertEquals("Ann Lee (Acme) [Office:555 0100, Mobile:555 0101]; Bob Roe (Initech) [Home:555 0200]; ",
				describe(book));
	}
}
