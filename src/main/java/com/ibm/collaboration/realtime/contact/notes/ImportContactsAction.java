/*
 * Lets the user pick a vCard or CSV file and imports its contacts with an importer chosen by file
 * extension. It then reports the imported count, or a warning or error, in a dialog. A cancelled
 * dialog ends the action with no message. An unknown extension shows an unsupported-format warning
 * without reading the file. Any exception during import is shown to the user and logged at SEVERE.
 */
package com.ibm.collaboration.realtime.contact.notes;

import com.ibm.collaboration.realtime.contact.notes.strings.Messages;
import com.ibm.collaboration.realtime.imhub.ImHubUtil;
import com.ibm.collaboration.realtime.telephony.ui.menu.extension.CallMenuActionRunnable;

import java.io.FileInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Import Contacts to PhoneBook.
 */
public class ImportContactsAction implements CallMenuActionRunnable {

	// Logger
	private static final String sourceClass = ImportContactsAction.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.ui.menu.extension.CallMenuActionRunnable#getLabel()
	 */
	public String getLabel() {
		return Messages.menu_import_contacts;
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.ui.menu.extension.CallMenuActionRunnable#setSelection(org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void setSelection(ISelection selection) {
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		if (logger.isLoggable(Level.FINE)) {
			logger.entering(sourceClass, "run");
		}
		// open() returns the chosen path, or null when the user cancels, which is checked below.
		FileDialog fd = new FileDialog(ImHubUtil.getShell(), SWT.OPEN);
		fd.setText(Messages.title_import_contacts);
		// The catch-all filter lets any file be chosen; files not ending in .vcf or .csv then get
		// the unsupported-format warning.
		String filterExtensions[] = new String[] { "*.vcf", "*.csv", "*.*" };
		fd.setFilterExtensions(filterExtensions);
		String fileName = fd.open();
		if (fileName == null) {
			return;
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("File selected for contacts import: " + fileName);
		}

		try {
			// For "c:\contacts.CSV" the extension is ".CSV", which matches case-insensitively and
			// yields a CSVContactsImporter.
			ContactsImporter importer = getContactsImporter(getExtension(fileName));
			if (importer != null) {
				int count = importer.importContacts(new FileInputStream(fileName));
				// Zero means the file parsed but held no valid contacts.
				if (count == 0) {
					MessageDialog.openWarning(null, Messages.title_import_contacts, Messages.warning_no_valid_contacts);
				} else {
					String message = NLS.bind(Messages.success_importing_contacts, count);
					MessageDialog.openInformation(null, Messages.title_import_contacts, message);
				}
			} else {
				MessageDialog.openWarning(null, Messages.title_import_contacts, Messages.warning_unsupported_file_format);
			}

		} catch (Exception e) {
			// Reached by any exception from building the importer, opening the file or importing;
			// the localized message goes into both the dialog and the log.
			String message = NLS.bind(Messages.error_importing_contacts, e.getLocalizedMessage());
			MessageDialog.openError(null, Messages.title_import_contacts, message);
			logger.log(Level.SEVERE, message, e);
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.exiting(sourceClass, "run");
		}

	}

	/**
	 * Only ".vcf" and ".csv" map to an importer; null tells run() to warn about the format.
	 */
	private ContactsImporter getContactsImporter(String extension) {
		if (".vcf".equalsIgnoreCase(extension)) {
			return new VCardContactsImporter();
		} else if (".csv".equalsIgnoreCase(extension)) {
			return new CSVContactsImporter();
		} else {
			return null; // No import for Notes contacts
		}
	}

	private String getExtension(String fileName) {
		// The extension includes the dot and starts at the last dot, so "a.b.vcf" gives ".vcf" and
		// a name without a dot gives "", which maps to no importer.
		int dot = fileName.lastIndexOf(".");
		return dot == -1 ? "" : fileName.substring(dot);
	}
}
