// Stand-in for the collaboration client's plug-in base class; not the real one.
package com.ibm.collaboration.realtime.ui;

import java.io.IOException;

import org.eclipse.jface.preference.PreferenceStore;
import org.osgi.framework.BundleContext;

public class RtcUIPlugin {
	private PreferenceStore store;

	public void start(BundleContext context) throws Exception {
	}

	public void stop(BundleContext context) throws Exception {
	}

	/** Loaded from the properties file named by the system property rtc.preferences, if set. */
	public PreferenceStore getPreferenceStore() {
		if (store == null) {
			String file = System.getProperty("rtc.preferences");
			if (file == null) {
				store = new PreferenceStore();
			} else {
				store = new PreferenceStore(file);
				try {
					store.load();
				} catch (IOException e) {
					throw new IllegalStateException("Unable to read preferences " + file, e);
				}
			}
		}
		return store;
	}

	/** The value of the preference, or null when it is unset. */
	public String getPref(String key) {
		return getPreferenceStore().contains(key) ? getPreferenceStore().getString(key) : null;
	}
}
