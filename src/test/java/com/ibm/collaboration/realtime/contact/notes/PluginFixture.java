/*
 * Base for the contacts plug-in tests. Before each test it empties the shared phone book, points
 * the notes.data property at a new temporary folder, starts a new Activator and sets the post-dial
 * delimiters. After each test it stops the Activator. notesDocument lays out Notes data as one
 * properties file per document, in a folder per database and view. The other helpers read and
 * print the phone book in the fixed form the assertions compare.
 */
package com.ibm.collaboration.realtime.contact.notes;

import com.ibm.collaboration.realtime.contacts.storage.Contact;
import com.ibm.collaboration.realtime.contacts.storage.ContactMgr;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.jface.preference.PreferenceStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the plug-in as the client does, on an empty phone book and an empty Notes data folder.
 */
public abstract class PluginFixture {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	protected Activator activator;
	protected File notesData;

	@Before
	public void startPlugin() throws Exception {
		// The phone book is a single shared instance that lives across tests, so it is emptied
		// first. The loop is safe because getAllContacts returns a copy.
		for (Contact c : ContactMgr.getInstance().getAllContacts()) {
			ContactMgr.getInstance().removeContact(c);
		}
		notesData = temp.newFolder("notes");
		// The property is set before the Activator starts, so the plug-in finds this test's
		// folder.
		System.setProperty("notes.data", notesData.getPath());
		activator = new Activator();
		activator.start(null);
		// These delimiters are what split "+1 555 0100;postd=4321" into a number and a passcode.
		prefs().setValue("postDialDelimiters", ";postd= x");
	}

	@After
	public void stopPlugin() throws Exception {
		activator.stop(null);
	}

	protected PreferenceStore prefs() {
		return activator.getPreferenceStore();
	}

	/** Writes a Notes document: items given as "name=value" lines. */
	protected void notesDocument(String database, String view, String name, String... items) throws IOException {
		// The layout is notes/<database>/<view>/<name>.properties. mkdirs creates the missing
		// folders, and an existing file is overwritten.
		File dir = new File(notesData, database + File.separator + view);
		dir.mkdirs();
		// Items are joined by newlines, so each "name=value" becomes one property line.
		Files.write(new File(dir, name + ".properties").toPath(), String.join("\n", items).getBytes(StandardCharsets.UTF_8));
	}

	protected static List<Contact> phoneBook() {
		return ContactMgr.getInstance().getAllContacts();
	}

	static InputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	/** Name, company and numbers of each contact. */
	static String describe(List<Contact> contacts) {
		StringBuilder sb = new StringBuilder();
		for (Contact c : contacts) {
			// Each contact becomes "Name (Company) [Label:value, ...]; ", which is the form the
			// tests compare against.
			sb.append(c.getName()).append(" (").append(c.getCompany()).append(") ").append(c.getPhoneNumbers()).append("; ");
		}
		return sb.toString();
	}
}
