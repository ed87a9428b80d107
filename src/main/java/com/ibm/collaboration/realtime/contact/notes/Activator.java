/*
 * OSGi bundle activator that keeps a static reference to the running instance between start and
 * stop, and reads the integration's settings from the plugin preference store. The readers cover
 * the contact database definition, CSV indices, synch delays converted from seconds to
 * milliseconds, post-dial delimiters and several boolean switches. The static flag readers go
 * through getDefault(), so they only work after start has run and before stop.
 */
package com.ibm.collaboration.realtime.contact.notes;

import com.ibm.collaboration.realtime.contact.notes.access.NotesDbDefinition;
import com.ibm.collaboration.realtime.ui.RtcUIPlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.BundleContext;

public class Activator extends RtcUIPlugin {
	public static final String PLUGIN_ID = "com.ibm.collaboration.realtime.contacts.notes"; //$NON-NLS-1$
	
	 private static final Logger logger = Logger.getLogger(Activator.class.getName());
	
	/**
	 * Filled on the first call to getPostDialDelimiters and never reset, so the same array is
	 * returned for the life of this instance.
	 */
	private String[] _delimiters;
	/**
	 * Set in start and cleared in stop; getDefault returns null outside that window.
	 */
	private static Activator plugin;

	/**
	 * 2 * 60 * 1000 = 120000 ms, two minutes, used when the initialSynchDelay preference reads 0.
	 */
	private static final long DEFAULT_INITIAL_SYNCH_DELAY = 2 * 60 * 1000;
	/**
	 * 60 * 60 * 1000 = 3600000 ms, one hour, used when the intervalSynchDelay preference reads 0.
	 */
	private static final long DEFAULT_INTERVAL_SYNCH_DELAY = 60 * 60 * 1000;

	public void start(BundleContext context) throws Exception {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Starting Sametime Notes Contacts Integration plugin");
		}
		// The instance is published only after the superclass start completes.
		super.start(context);

		plugin = this;

	}

	public void stop(BundleContext context) throws Exception {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Stopping Sametime Notes Contacts integration plugin");
		}

		// Cleared before the superclass stop runs, so getDefault already returns null while the
		// bundle shuts down.
		plugin = null;

		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	public NotesDbDefinition getConfiguredDefinition() {
		String dbDef = getPref("dbDefinition");

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Database definition: " + dbDef);
		}

		return NotesDbDefinition.createDbDefinition(dbDef);
	}

	public String getCsvIndices() {
		String csvIndices = getPref("csvIndices");

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("CSV indices: " + csvIndices);
		}
		return csvIndices;
	}

	/**
	 * The preference is in seconds and 0 selects the default: 30 gives 30000 ms, 0 gives 120000
	 * ms.
	 */
	public long getInitialSynchDelay() {
		long initialSync = getPreferenceStore().getLong("initialSynchDelay");
		if (initialSync == 0) {
			initialSync = DEFAULT_INITIAL_SYNCH_DELAY;
		} else {
			initialSync = initialSync * 1000;
		}

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("initialSynchDelay: " + initialSync);
		}
		return initialSync;
	}

	/**
	 * Same conversion as the initial delay: 900 gives 900000 ms, 0 gives the one-hour default.
	 */
	public long getIntervalSynchDelay() {
		long intervalSync = getPreferenceStore().getLong("intervalSynchDelay");
		if (intervalSync == 0) {
			intervalSync = DEFAULT_INTERVAL_SYNCH_DELAY;
		} else {
			intervalSync = intervalSync * 1000;
		}

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("intervalSynchDelay: " + intervalSync);
		}
		return intervalSync;
	}

	/**
	 * Static, but reads through getDefault(), so calling it while the plugin is not started throws
	 * NullPointerException.
	 */
	public static boolean isAutoSynchEnabled() {
		boolean autoSynchEnabled = getDefault().getPreferenceStore().getBoolean("enableAutoSynch");

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("autoSynchEnabled: " + autoSynchEnabled);
		}

		return autoSynchEnabled;
	}

	public static boolean isDeleteOnSynchEnabled() {
		boolean deleteEnabled = getDefault().getPreferenceStore().getBoolean(
				"enableDeleteOnSynch");

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("enableDeleteOnSynch: " + deleteEnabled);
		}

		return deleteEnabled;
	}
	
	/**
	 * Splits the preference on single spaces, so ";postd= x" yields [";postd=", "x"]; the built-in
	 * pair is used only when the store returns null.
	 */
	public String[] getPostDialDelimiters() {
		if (_delimiters == null) {
			String s = getDefault().getPreferenceStore().getString("postDialDelimiters");
			
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("postDialDelimiters: " + s);
			}
			
			if (s != null) {
				_delimiters = s.split(" ");
			}
			else {
				_delimiters = new String[] {";postd=", "x"};
			}
		}
		return _delimiters;		
	}	
	
	public static boolean isUseSametimeLogin() {
		boolean useSametimeLogin = getDefault().getPreferenceStore().getBoolean("useSametimeLogin");
		
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("useSametimeLogin: " + useSametimeLogin);
		}
		
		return useSametimeLogin;	
	}	
	
	public static boolean isAllowNewContacts() {
		boolean allowNewContacts = getDefault().getPreferenceStore().getBoolean("allowNewContacts");
		
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("allowNewContacts: " + allowNewContacts);
		}
		
		return allowNewContacts;	
	}	
}
