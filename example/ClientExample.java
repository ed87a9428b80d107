/*
 * Starts the contacts plug-in, the telephony UI plug-in and the Notes plug-in, then registers a
 * Notes connector chosen by operating system. It then works through the arguments left to right,
 * calling the plug-in's actions, caches and connector directly. It finishes by printing every
 * contact in the phone book. The auto command replays the service and provider events that turn
 * automatic synch on and then off. It sleeps for the plug-in's own synch delays, so it can run for
 * a long time with the default preferences.
 */
import com.ibm.collaboration.realtime.contact.notes.Activator;
import com.ibm.collaboration.realtime.contact.notes.ImportContactsAction;
import com.ibm.collaboration.realtime.contact.notes.SynchContactsAction;
import com.ibm.collaboration.realtime.contact.notes.TelephonyServiceListener;
import com.ibm.collaboration.realtime.contact.notes.quickfind.NotesContactsQuickFindCache;
import com.ibm.collaboration.realtime.contacts.storage.Contact;
import com.ibm.collaboration.realtime.contacts.storage.ContactMgr;
import com.ibm.collaboration.realtime.notes.LotusNotesInstallDirQuery;
import com.ibm.collaboration.realtime.notes.LotusNotesPlugin;
import com.ibm.collaboration.realtime.notes.NotesJavaCmd;
import com.ibm.collaboration.realtime.quickfind.QuickFindResult;
import com.ibm.collaboration.realtime.servicehub.ServiceEvent;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;

import java.io.ByteArrayOutputStream;

import org.eclipse.swt.widgets.Display;

/**
 * Does the client's part: starts the plug-in and the stand-in plug-ins, registers the Notes
 * connector classes for this OS, then runs the commands given as arguments, in order:
 * import, synch, auto, find TEXT, notesdir, notescmd PARAMS. It ends by printing the phone book.
 */
public class ClientExample {
	public static void main(String[] args) throws Exception {
		// Each plug-in is started with a null context. The contacts plug-in starts first because
		// auto later reads its delays through Activator.getDefault().
		new Activator().start(null);
		new TelephonyUIPlugin().start(null);
		LotusNotesPlugin notesPlugin = new LotusNotesPlugin();
		notesPlugin.start(null);

		// Only the prefix of os.name is tested. Any name that starts with neither "Windows" nor
		// "Mac" gets the Linux connector.
		String os = System.getProperty("os.name");
		LotusNotesInstallDirQuery query;
		NotesJavaCmd javaCmd;
		if (os.startsWith("Windows")) {
			query = new com.ibm.collaboration.realtime.contact.notes.connector.win32.LotusNotesInstallDirQuery();
			javaCmd = new com.ibm.collaboration.realtime.contact.notes.connector.win32.NotesJavaCmd();
		} else if (os.startsWith("Mac")) {
			query = new com.ibm.collaboration.realtime.contact.notes.connector.mac.LotusNotesInstallDirQuery();
			javaCmd = new com.ibm.collaboration.realtime.contact.notes.connector.mac.NotesJavaCmd();
		} else {
			query = new com.ibm.collaboration.realtime.contact.notes.connector.linux.LotusNotesInstallDirQuery();
			javaCmd = new com.ibm.collaboration.realtime.contact.notes.connector.linux.NotesJavaCmd();
		}
		// After this call, the notesdir command reads through query, and notescmd starts processes
		// through notesPlugin.getProcess.
		notesPlugin.registerConnector(query, javaCmd);

		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
			case "import":
				// Menu actions run on the client's UI thread.
				Display.getDefault();
				new ImportContactsAction().run();
				break;
			case "synch":
				Display.getDefault();
				new SynchContactsAction().run();
				break;
			case "auto":
				auto();
				break;
			case "find":
				// The ++i takes the next argument as the search text, so that argument is not read
				// again as a command. A trailing "find" with no text throws
				// ArrayIndexOutOfBoundsException. The search returns null while auto synch is
				// enabled.
				QuickFindResult[] results = new NotesContactsQuickFindCache().search(args[++i]);
				System.out.println("find " + args[i] + ": " + (results == null ? "no results" : results.length + " results"));
				for (int r = 0; results != null && r < results.length; r++) {
					// Only the first text of each result is printed, for example "Bob Roe    Call
					// +1 555 0200".
					System.out.println("  " + results[r].getResults()[0]);
				}
				break;
			case "notesdir":
				System.out.println("Notes install directory: \"" + query.getNotesInstallDir() + "\", version: "
						+ query.getNotesVersion());
				break;
			case "notescmd":
				// The whole next argument is the parameter string, for example "getContacts".
				// Standard output is read to its end first, then the error stream is appended to
				// the same buffer. The exit code is printed last.
				Process process = notesPlugin.getProcess(args[++i]);
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				process.getInputStream().transferTo(output);
				process.getErrorStream().transferTo(output);
				System.out.print("notescmd output:\n" + output);
				System.out.println("notescmd exit code: " + process.waitFor());
				break;
			// An unknown word is reported and skipped, and the loop goes on with the next
			// argument.
			default:
				System.out.println("Unknown command: " + args[i]);
			}
		}

		System.out.println("Phone book:");
		// Each contact prints through its toString, so the output shows the name, company,
		// numbers, id and community.
		for (Contact contact : ContactMgr.getInstance().getAllContacts()) {
			System.out.println("  " + contact);
		}
		System.exit(0);
	}

	/**
	 * The telephony service registers, the telephony provider comes up, and later the STI
	 * provider goes down, as the client and its providers would do.
	 */
	private static void auto() throws Exception {
		// The listener sees the CallServiceProvider registration and schedules the job that adds
		// its call listener.
		new TelephonyServiceListener().handleServiceEvent(new ServiceEvent(
				"com.ibm.collaboration.realtime.telephony.service.CallServiceProvider", 1));
		// The plug-in adds its call listener in a job one second later.
		Thread.sleep(2000);
		// A serviceAvailable event from the telephony service provider schedules the initial synch
		// job. This only works once the call listener from the previous step is in place.
		CallFactory.getInstance().createCallManager().fireCallEvent(
				new com.ibm.collaboration.realtime.telephony.event.ServiceEvent("serviceAvailable",
						"com.ibm.collaboration.realtime.telephony.service"));
		// The delays are in milliseconds. With the preference at 0 the initial delay is 120000 ms,
		// so this sleeps 121000 ms. The extra second leaves time for the synch itself to finish.
		Thread.sleep(Activator.getDefault().getInitialSynchDelay() + 1000);
		System.out.println("After the initial synch: " + ContactMgr.getInstance().getAllContacts().size() + " contacts");
		// With the interval preference at 0 this waits 3600000 ms, one hour, for one recurring
		// synch.
		Thread.sleep(Activator.getDefault().getIntervalSynchDelay());
		System.out.println("After an interval synch: " + ContactMgr.getInstance().getAllContacts().size() + " contacts");
		// A serviceUnavailable event from the STI service provider is what removes the recurring
		// synch job.
		CallFactory.getInstance().createCallManager().fireCallEvent(
				new com.ibm.collaboration.realtime.telephony.event.ServiceEvent("serviceUnavailable",
						"com.ibm.collaboration.realtime.telephony.sti.service"));
	}
}
