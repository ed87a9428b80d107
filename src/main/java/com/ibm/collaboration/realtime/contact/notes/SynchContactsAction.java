/*
 * Menu action that syncs the configured contacts into the phone book on demand. It calls
 * NotesContactsImporter.synchContacts with no input stream and with stale-contact removal off. The
 * resulting update count is reported in a dialog. Any failure is shown and logged.
 */
package com.ibm.collaboration.realtime.contact.notes;

import com.ibm.collaboration.realtime.contact.notes.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.menu.extension.CallMenuActionRunnable;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.osgi.util.NLS;

/**
 * Synch Notes Contacts to PhoneBook.
 */
public class SynchContactsAction implements CallMenuActionRunnable {

	// Logger
	private static final String sourceClass = SynchContactsAction.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.ui.menu.extension.CallMenuActionRunnable#getLabel()
	 */
	public String getLabel() {
		return Messages.menu_synch_contacts;
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.ui.menu.extension.CallMenuActionRunnable#setSelection(org.eclipse.jface.viewers.ISelection)
	 */
	public void setSelection(ISelection selection) {
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, "run");
		}

		try {
			int count;
			ContactsImporter importer = new NotesContactsImporter();
			// Per the interface, a null stream means the default input stream is used. False keeps
			// existing phone-book contacts even if they no longer exist in the source.
			count = importer.synchContacts(null, false);

			// A count of zero is treated as nothing to update, not as a failure.
			if (count == 0) {
				MessageDialog.openWarning(null, Messages.title_import_contacts, Messages.info_no_updates_needed);
			} else {
				String message = NLS.bind(Messages.info_updates_completed, count);
				MessageDialog.openInformation(null, Messages.title_import_contacts, message);
			}

		} catch (Exception e) {
			// Any exception from creating the importer or syncing ends up here, with its localized
			// message in the error dialog and the log.
			String message = NLS.bind(Messages.error_importing_contacts, e.getLocalizedMessage());
			MessageDialog.openError(null, Messages.title_import_contacts, message);
			logger.log(Level.SEVERE, message, e);
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(sourceClass, "run");
		}

	}
}
