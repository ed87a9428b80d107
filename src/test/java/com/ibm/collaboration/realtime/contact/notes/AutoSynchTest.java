/*
 * Checks automatic synch end to end. Each test starts the telephony UI plug-in, enables auto synch
 * with a one-second initial delay, and writes one Notes People document. The tests then feed
 * service and provider events through TelephonyServiceListener and the call manager. They judge
 * the outcome by which named jobs the Eclipse job manager holds and by what the phone book
 * contains. hideTelephonyUI is a static flag, so it is reset after every test.
 */
package com.ibm.collaboration.realtime.contact.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.contacts.storage.Contact;
import com.ibm.collaboration.realtime.contacts.storage.ContactMgr;
import com.ibm.collaboration.realtime.servicehub.ServiceEvent;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;

import org.eclipse.core.runtime.jobs.Job;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AutoSynchTest extends PluginFixture {
	private static final ServiceEvent TELEPHONY_REGISTERED = new ServiceEvent(
			"com.ibm.collaboration.realtime.telephony.service.CallServiceProvider", 1);

	private TelephonyUIPlugin telephonyPlugin;

	@Before
	public void startTelephony() throws Exception {
		telephonyPlugin = new TelephonyUIPlugin();
		telephonyPlugin.start(null);
		prefs().setValue("enableAutoSynch", true);
		// The preference is in seconds, so 1 gives a 1000 ms initial delay.
		prefs().setValue("initialSynchDelay", 1);
		notesDocument("names.nsf", "People", "ann", "FullName=Ann Lee", "OfficePhoneNumber=555 0100");
	}

	@After
	public void stopTelephony() throws Exception {
		// The flag is static and outlives this test, so it is turned back off before the next test
		// starts.
		TelephonyUIPlugin.hideTelephonyUI = false;
		telephonyPlugin.stop(null);
	}

	private static boolean hasJob(String name) {
		// A null family makes find return every job. Jobs are then matched on their name alone.
		for (Job job : Job.getJobManager().find(null)) {
			if (job.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** Hands the listener the telephony service's registration and waits until it listens for calls. */
	private static void registerTelephonyService() throws InterruptedException {
		new TelephonyServiceListener().handleServiceEvent(TELEPHONY_REGISTERED);
		// The loop waits with no time limit until the listener-adding job has left the job
		// manager. Provider events sent before that point would not be heard.
		while (hasJob("AddClickToCallListener")) {
			Thread.sleep(50);
		}
	}

	private static void providerEvent(String type, String provider) throws Exception {
		CallFactory.getInstance().createCallManager().fireCallEvent(
				new com.ibm.collaboration.realtime.telephony.event.ServiceEvent(type, provider));
	}

	@Test
	public void synchsAfterInitialDelayRemovingStaleContactsThenRecursUntilStiServiceGoesDown() throws Exception {
		prefs().setValue("enableDeleteOnSynch", true);
		Contact stale = new Contact();
		stale.setName("Zed Old");
		ContactMgr.getInstance().addContact(stale);
		registerTelephonyService();
		providerEvent("serviceAvailable", "com.ibm.collaboration.realtime.telephony.service");
		// The initial synch job is scheduled as soon as serviceAvailable arrives; it does not wait
		// for its delay.
		assertTrue(hasJob("InitialNotesContactsSynch"));

		// The loop polls up to 100 times at 50 ms, about 5 s in all. The recurring job appears
		// only after the 1 s initial synch has run.
		for (int i = 0; i < 100 && !hasJob("NotesContactsSynch"); i++) {
			Thread.sleep(50);
		}
		// "Zed Old" is gone because delete-on-synch is on. The company is null because the Notes
		// document has no CompanyName item.
		assertEquals("Ann Lee (null) [Office:555 0100]; ", describe(phoneBook()));
		assertTrue(hasJob("NotesContactsSynch"));

		providerEvent("serviceUnavailable", "com.ibm.collaboration.realtime.telephony.sti.service");
		assertFalse(hasJob("NotesContactsSynch"));
	}

	@Test
	public void doesNothingWhileTelephonyUiIsHiddenOrAutoSynchIsOff() throws Exception {
		TelephonyUIPlugin.hideTelephonyUI = true;
		new TelephonyServiceListener().handleServiceEvent(TELEPHONY_REGISTERED);
		// While the telephony UI is hidden, the registration schedules nothing at all.
		assertFalse(hasJob("AddClickToCallListener"));

		TelephonyUIPlugin.hideTelephonyUI = false;
		prefs().setValue("enableAutoSynch", false);
		registerTelephonyService();
		providerEvent("serviceAvailable", "com.ibm.collaboration.realtime.telephony.service");
		// With auto synch off, the call listener is still added, but serviceAvailable schedules no
		// synch.
		assertFalse(hasJob("InitialNotesContactsSynch"));
	}

	@Test
	public void synchDelaysAreSecondsWithDefaultsForZero() {
		assertEquals(1000, activator.getInitialSynchDelay());
		prefs().setValue("intervalSynchDelay", 5);
		assertEquals(5000, activator.getIntervalSynchDelay());

		prefs().setValue("initialSynchDelay", 0);
		prefs().setValue("intervalSynchDelay", 0);
		// A preference of 0 falls back to the defaults: 2 minutes for the initial delay and 1 hour
		// for the interval.
		assertEquals(2 * 60 * 1000, activator.getInitialSynchDelay());
		assertEquals(60 * 60 * 1000, activator.getIntervalSynchDelay());
	}
}
