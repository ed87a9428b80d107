package com.ibm.collaboration.realtime.contact.notes;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.servicehub.ServiceEvent;
import com.ibm.collaboration.realtime.servicehub.ServiceListener;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.util.PlatformUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Listen for the telephony service. We will add a call listener when one is available.
 * 
 */
public class TelephonyServiceListener implements ServiceListener {

	/**
	 * Set when a registration schedules the background job, and cleared again if the job cannot add
	 * it. While it is non-null, later registrations are ignored.
	 */
	private CallListener _callListener;
	/**
	 * Non-null while the initial synch job is pending, so repeated "serviceAvailable" events do
	 * not stack.
	 */
	private Job _initialSynchJob;
	/**
	 * Non-null while a recurring synch is queued. It is cleared when the job starts or when the
	 * STI service goes down.
	 */
	private Job _scheduledSynchJob;

	private static final String TELEPHONY_SERVICE = "com.ibm.collaboration.realtime.telephony.service.CallServiceProvider";
	private static final String INTERNAL_TELEPHONY_SERVICE = "com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider";

	// Logger
	private static final String sourceClass = TelephonyServiceListener.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Create ServiceListener. We must add a CallManagerListener when one becomes available.
	 * 
	 */
	public TelephonyServiceListener() {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Created TelephonyServiceListener");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.collaboration.realtime.servicehub.ServiceListener#handleServiceEvent(com.ibm.collaboration.realtime.servicehub.ServiceEvent
	 * )
	 */
	public void handleServiceEvent(ServiceEvent event) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, "handleServiceEvent", event.getServiceType());
		}
		// Nothing is done when the telephony UI is hidden or when not running in Notes.
		if (TelephonyUIPlugin.isHideTelephonyUI()) {
			logger.finer(sourceClass + ".handleServiceEvent()" + " hideTelephonyUI = true");
			return;
		}

		if (!PlatformUtil.isNotes()) {
			return;
		}

		// Listen for telephony service registrations
		if (TELEPHONY_SERVICE.equals(event.getServiceType())
				|| INTERNAL_TELEPHONY_SERVICE.equals(event.getServiceType())) {
			// Only events of type 1 for either service name register the call listener.
			if (event.getType() == 1) {
				// Ignore duplicates
				if (_callListener != null) {
					return;
				}
				_callListener = new CallListener() {
					public void processCallEvent(CallEvent event)
							throws TelephonyServiceException {
						// Other call events are ignored.
						if (event instanceof com.ibm.collaboration.realtime.telephony.event.ServiceEvent) {
							handleCallServiceEvent((com.ibm.collaboration.realtime.telephony.event.ServiceEvent) event);
						}
					}
				};
				// Registration runs in a job delayed by 1000 ms. Any Throwable is logged, the
				// listener is cleared so that a later registration tries again, and the job still
				// returns OK.
				new Job("AddClickToCallListener") {
					protected IStatus run(IProgressMonitor monitor) {
						try {
							CallFactory.getInstance().createCallManager().addListener(_callListener);
						} catch (Throwable e) {
							_callListener = null;
							logger.severe(e.getMessage());
						}
						return Status.OK_STATUS;
					}
				}.schedule(1000);
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(sourceClass, "handleServiceEvent");
		}
	}

	/**
	 * Handle Call provider ServiceEvents.
	 * 
	 * @param event
	 */
	private void handleCallServiceEvent(com.ibm.collaboration.realtime.telephony.event.ServiceEvent event) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, "handleCallServiceEvent", event);
		}

		// "serviceAvailable" from any provider starts the initial synch. Only "serviceUnavailable"
		// from the STI provider cancels the recurring synch.
		if ("serviceAvailable".equals(event.getEventType())) {
			performInitialSynch();
		} else if ("serviceUnavailable".equals(event.getEventType()) && 
					"com.ibm.collaboration.realtime.telephony.sti.service".equals(event.getProviderId()) && 
						_scheduledSynchJob != null) 
		{
			// If the STI service goes down cancel any scheduled Notes Contacts synchs
			try {
				// Exceptions from cancelling are ignored.
				_scheduledSynchJob.cancel();
				_scheduledSynchJob = null;
			} catch (Exception e) {
				// Ignore
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(sourceClass, "handleCallServiceEvent");
		}
	}

	/**
	 * If scheduled, launch the job that will perform the initial synch.
	 * 
	 */
	private synchronized void performInitialSynch() {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, "performInitialSynch", _initialSynchJob);
		}
		// This check runs on every "serviceAvailable" event.
		if (!Activator.isAutoSynchEnabled()) {
			logger.info("Automatic Notes Contact synchronization is disabled.");
			return;
		}
		long initialDelay = Activator.getDefault().getInitialSynchDelay();
		// An initial delay of zero or less disables the initial synch. It also disables the
		// interval synch, which is scheduled only from this job.
		if ((initialDelay > 0) && (_initialSynchJob == null)) {
			_initialSynchJob = new Job("InitialNotesContactsSynch") {
				protected IStatus run(IProgressMonitor monitor) {
					if (logger.isLoggable(Level.FINER)) {
						logger.finer("Performing initial synch");
					}
					// Schedule interval synch when initial synch is complete
					_initialSynchJob = null;
					synchNotesContacts();
					// The interval is read after the synch completes. A value of zero or less
					// means there is no recurring synch.
					long interval = Activator.getDefault().getIntervalSynchDelay();
					if (logger.isLoggable(Level.FINER)) {
						logger.finer("Schedule interval synch: " + interval);
					}
					if (interval > 0) {
						scheduleSynchNotesContacts(interval);
					}
					return Status.OK_STATUS;
				}
			};

			_initialSynchJob.schedule(initialDelay);
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(sourceClass, "performInitialSynch");
		}
	}

	/**
	 * Schedule a recurring, regular synch of Notes contacts to the Phone Book.
	 */
	private synchronized void scheduleSynchNotesContacts(final long delay) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, "scheduleSynchNotesContacts", delay);
		}
		// Returns without touching any recurring job that is already queued.
		if (delay <= 0) {
			logger.info("Cancelling scheduled Notes Contact synchronization: " + delay);
			return;
		}

		// Only one recurring synch job exists at a time.
		if (_scheduledSynchJob != null) {
			logger.info("Scheduled Notes Contact synchronization already running");
			return;
		}
		_scheduledSynchJob = new Job("NotesContactsSynch") {
			protected IStatus run(IProgressMonitor monitor) {
				// Cleared first so the reschedule below passes the check above. If no community is
				// logged in or telephony is unavailable, the chain stops until a new initial synch
				// runs.
				_scheduledSynchJob = null;
				if (CommunityUtil.isAnyCommunityLoggedIn()
						&& CommunityAdapter.isTelephonyServiceAvailable()) {
					synchNotesContacts();
					scheduleSynchNotesContacts(delay);
				}
				return Status.OK_STATUS;
			}
		};
		_scheduledSynchJob.schedule(delay);
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(sourceClass, "scheduleSynchNotesContacts");
		}
	}

	/**
	 * Conditionally synch Notes Contacts with the Phone Book. Only synch if there is a telephony community and a valid telephony
	 * service available.
	 */
	private synchronized void synchNotesContacts() {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, "synchNotesContacts");
		}
		try {
			// All four conditions must hold. Otherwise the synch is skipped and only logged at
			// FINE.
			if (CommunityUtil.isAnyCommunityLoggedIn()
					&& CommunityAdapter.isTelephonyServiceAvailable()
					&& CommunityAdapter.getTelephonyCommunity() != null
					&& Activator.getDefault() != null) {
				// Determine whether the phone book contacts should be hidden
				boolean hidePhoneBook = isHidePhoneBook();
				// Always hide phone book contacts if stale contact removal is enabled
				if (Activator.isDeleteOnSynchEnabled()) {
					hidePhoneBook = true;
				}

				NotesContactsImporter importer = new NotesContactsImporter();
				// Skipped when neither Notes cache is modified.
				if (importer.isSynchRequired()) {
					// The hide preference is passed as the contactRemoval argument of
					// synchContacts.
					int count = importer.synchContacts(null, hidePhoneBook);
					if (logger.isLoggable(Level.FINE)) {
						logger.fine("Synched with Notes Contacts: " + count);
					}
				}
			} else if (logger.isLoggable(Level.FINE)) {
				logger.fine("No Notes Contact synch because there is no telephony community available");
			}
		} catch (Exception e) {
			// Errors are logged at WARNING and not rethrown, so a recurring job still reschedules
			// itself.
			logger.log(Level.WARNING, "Error synching Notes Contacts", e);
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(sourceClass, "synchNotesContacts");
		}

	}

	/**
	 * This is use to retrieve the Prefernce for "Hide contacts from Phone Book"
	 * 
	 * @return - return true or false depend on preference "Hide contacts from Phone Book"
	 */
	private boolean isHidePhoneBook() {
		// Determine whether the phone book contacts should be hidden
		TelephonyUIPlugin plugin = TelephonyUIPlugin.getDefault();
		// Returns false when the telephony UI plugin is not available.
		if (plugin != null) {
			boolean hidePhoneBook = plugin.getPreferenceStore().getBoolean("hidePhoneBook");
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("isHidePhoneBook: " + hidePhoneBook);
			}
			return hidePhoneBook;
		}
		return false;
	}
}
