/*
 * Exercises the Windows, Mac and Linux Notes connectors directly, with no Notes installed. The
 * Windows query reads a registry image from a properties file, whose path the test places in the
 * win32.registry system property. The Linux and Mac connectors are registered on a freshly started
 * Notes plug-in. Each test then checks the command lines they build and the exit code of the
 * process they launch. The Mac test also captures the package logger to see what gets logged.
 */
package com.ibm.collaboration.realtime.contact.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.notes.LotusNotesPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectorTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private LotusNotesPlugin notesPlugin;

	@Before
	public void startNotesPlugin() throws Exception {
		notesPlugin = new LotusNotesPlugin();
		notesPlugin.start(null);
	}

	@After
	public void stopNotesPlugin() throws Exception {
		notesPlugin.stop(null);
	}

	@Test
	public void installDirOnLinuxAndMacIsEmptyWithoutNotes() throws Exception {
		// Without Notes, both queries return an empty install directory rather than null.
		assertEquals("", new com.ibm.collaboration.realtime.contact.notes.connector.linux.LotusNotesInstallDirQuery().getNotesInstallDir());
		assertEquals("", new com.ibm.collaboration.realtime.contact.notes.connector.mac.LotusNotesInstallDirQuery().getNotesInstallDir());
	}

	@Test
	public void installDirAndVersionOnWindowsComeFromTheRegistry() throws Exception {
		// Each property key is a registry path, with a value name or a subkey path appended to
		// this key.
		String notesKey = "\\HKEY_LOCAL_MACHINE\\SOFTWARE\\Lotus\\Notes";
		Properties registry = new Properties();
		registry.setProperty(notesKey + "\\Path", "/opt/notes" + File.separator);
		registry.setProperty(notesKey + "\\7.0\\Build", "7.0.2");
		registry.setProperty(notesKey + "\\8.5.3\\Build", "8.5.3");
		useRegistry(registry);

		com.ibm.collaboration.realtime.contact.notes.connector.win32.LotusNotesInstallDirQuery query = new com.ibm.collaboration.realtime.contact.notes.connector.win32.LotusNotesInstallDirQuery();
		// The stored path ends in a file separator, and the query drops it.
		assertEquals("/opt/notes", query.getNotesInstallDir());
		// Of the two Build subkeys, 7.0.2 and 8.5.3, the 8.5.3 one decides the result. It keeps
		// only the major number, padded to two digits and followed by "0000".
		assertEquals("080000", query.getNotesVersion());

		// A Version subkey stands for the Version value, which gives the version
		registry.clear();
		registry.setProperty(notesKey + "\\Version", "6.5.4");
		registry.setProperty(notesKey + "\\Version\\Build", "6.5.4");
		useRegistry(registry);
		// The same query object returns the new answer, so the registry file is read on each call,
		// not when the query is built.
		assertEquals("060000", query.getNotesVersion());
	}

	private void useRegistry(Properties registry) throws Exception {
		// Each call writes a new temporary file and points the system property at it. The property
		// stays set for the rest of the JVM run.
		File file = temp.newFile();
		try (OutputStream out = new FileOutputStream(file)) {
			registry.store(out, null);
		}
		System.setProperty("win32.registry", file.getPath());
	}

	@Test
	public void linuxCommandRunsNotesJavaThroughShellWithInstallDirOnPaths() throws Exception {
		com.ibm.collaboration.realtime.contact.notes.connector.linux.NotesJavaCmd cmd = new com.ibm.collaboration.realtime.contact.notes.connector.linux.NotesJavaCmd();
		notesPlugin.registerConnector(new com.ibm.collaboration.realtime.contact.notes.connector.linux.LotusNotesInstallDirQuery(), cmd);

		// The launched command is expected to exit with 127 in this environment.
		assertEquals(127, notesPlugin.getProcess("getContacts").waitFor());
		String[] commands = cmd.getCommands("getContacts");
		// The command is split as shell, "-c" and one script string, so the exports and the java
		// call run in the same shell.
		assertEquals("/bin/sh -c", commands[0] + " " + commands[1]);
		// With an empty install directory every derived path starts at "/". The install directory
		// is passed quoted, ahead of the parameters.
		assertEquals("export PATH=$PATH:/;export LD_LIBRARY_PATH=$LD_LIBRARY_PATH:/;/jvm/bin/java -classpath "
				+ "/jvm/lib/ext/Notes.jar:/jvm/lib/ibmorbapi.jar:/jvm/lib/ibmorb.jar -jar notesaccess.jar \"/\" getContacts",
				commands[2]);
	}

	@Test
	public void macCommandRunsStandaloneReaderWithNotesJars() throws Exception {
		com.ibm.collaboration.realtime.contact.notes.connector.mac.NotesJavaCmd cmd = new com.ibm.collaboration.realtime.contact.notes.connector.mac.NotesJavaCmd();
		notesPlugin.registerConnector(new com.ibm.collaboration.realtime.contact.notes.connector.mac.LotusNotesInstallDirQuery(), cmd);

		// The encoded password in the parameters stays out of the log
		final List<String> logged = new ArrayList<String>();
		// The handler keeps only the raw message of each log record, in the order published.
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// The logger is looked up by the connector's package name, so records from that package's
		// logger reach the handler.
		Logger logger = Logger.getLogger(cmd.getClass().getPackage().getName());
		logger.setLevel(Level.FINE);
		logger.addHandler(handler);
		try {
			assertEquals(127, notesPlugin.getProcess("getContacts ~36062216").waitFor());
		} finally {
			logger.removeHandler(handler);
			// Removing the handler and setting the level back to null make the logger inherit its
			// parent's level again, so later tests are unaffected.
			logger.setLevel(null);
		}
		assertTrue(logged.toString().contains("notesaccess.jar"));
		// The parameter string contains this number, and it must appear in no logged message.
		assertFalse(logged.toString().contains("36062216"));
		// getCommand receives the quoted directory and the parameters already joined. The Mac form
		// runs the system Java with -d32 and quotes every classpath entry. It starts the
		// standalone class by name instead of using -jar.
		assertEquals("/System/Library/Frameworks/JavaVM.framework/Versions/CurrentJDK/home/bin/java -d32 -classpath "
				+ "\"/Contents/MacOS/jvm/lib/ext/Notes.jar\":\"/Contents/MacOS/jvm/lib/ibmorbapi.jar\":"
				+ "\"/Contents/MacOS/jvm/lib/ibmorb.jar\":\"notesaccess.jar\" "
				+ "com.ibm.collaboration.realtime.contact.notes.access.NotesContactsStandalone \"/\" getContacts",
				cmd.getCommand("\"/\" getContacts"));
	}
}
