package com.ibm.collaboration.realtime.contact.notes;

import com.ibm.collaboration.realtime.contact.notes.strings.Messages;
import com.ibm.collaboration.realtime.contacts.storage.Contact;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * CSV (Comma Separated Value) format Contacts importer.
 */
public class CSVContactsImporter extends BaseContactsImporter {

	/*
	 * Indices into CSV with default values
	 */
	private int _fnIndex = 1;
	private int _mnIndex = 2;
	private int _lnIndex = 3;
	private int _orgIndex = 5;
	private int _stidIndex = 7;
	private int[] _officeIndex = new int[] { 24, 26, 27 };
	private int[] _homeIndex = new int[] { 29, 30 };
	private int[] _mobileIndex = new int[] { 31, 32 };

	// Logger
	private static final String sourceClass = CSVContactsImporter.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Reads the optional index setting. It has eight entries separated by semicolons: five single
	 * indices (first, middle and last name, company, contact ID), then three comma-separated lists
	 * (office, home and mobile phones). For example, "1;2;3;5;7;24,26,27;29,30;31,32" matches the
	 * defaults above. A null or empty setting keeps the defaults.
	 */
	public CSVContactsImporter() {
		String setting = Activator.getDefault().getCsvIndices();
		if ((setting == null) || (setting.length() == 0)) {
			return;
		}
		boolean validSetting = true;
		String[] indices = setting.split(";");
		// A non-numeric entry throws NumberFormatException and fewer than eight entries throws
		// ArrayIndexOutOfBoundsException; both are caught below.
		try {
			_fnIndex = Integer.parseInt(indices[0]);
			_mnIndex = Integer.parseInt(indices[1]);
			_lnIndex = Integer.parseInt(indices[2]);
			_orgIndex = Integer.parseInt(indices[3]);
			_stidIndex = Integer.parseInt(indices[4]);
			_officeIndex = parseInts(indices[5]);
			_homeIndex = parseInts(indices[6]);
			_mobileIndex = parseInts(indices[7]);
		} catch (Exception e) {
			validSetting = false;
			logger.severe("Invalid CSV indices setting: " + setting);
		}
		if (!validSetting) {
			// Disable parsing if invalid setting
			_fnIndex = -1;
			_mnIndex = -1;
			_lnIndex = -1;
			_orgIndex = -1;
			_stidIndex = -1;
			_officeIndex = new int[0];
			_homeIndex = new int[0];
			_mobileIndex = new int[0];
		}
	}

	/**
	 * Parse input stream to create contacts.
	 * 
	 * @throws IOException
	 */
	@Override
	Contact[] parseContacts(InputStream inputStream) throws IOException {
		List<Contact> list = new ArrayList<Contact>();
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
		String line = br.readLine(); // Skip first line which is header fields

		// The first read discarded the header. On an empty stream both reads return null and an
		// empty array is returned.
		line = br.readLine();
		Contact contact = null;
		while (line != null) {
			contact = parseContact(line);
			// Rejected lines are skipped without being reported.
			if (isValid(contact)) {
				list.add(contact);
			}
			line = br.readLine();
		}
		Contact[] contacts = list.toArray(new Contact[list.size()]);
		return contacts;
	}

	@Override
	public boolean isSynchRequired() {
		// Contacts are always synched to the phone book
		return true;
	}

	private Contact parseContact(String line) {
		// Splits on every comma, including commas inside quotes. Only lines that yield exactly 51
		// fields are parsed.
		String[] fields = line.split(",");
		if (fields.length != 51) {
			// Invalid field count
			return null;
		}
		Contact contact = new Contact();
		contact.setName(createName(fields, _fnIndex, _mnIndex, _lnIndex));
		contact.setCompany(trim(fields, _orgIndex));
		setContactId(contact, trim(fields, _stidIndex), null);

		// Numbers are added in the order office, home, mobile, and within each group in the order
		// the indices are configured.
		for (int i = 0; i < _officeIndex.length; i++) {
			addPhoneNumber(contact, Messages.office, trim(fields, _officeIndex[i]));
		}
		for (int i = 0; i < _homeIndex.length; i++) {
			addPhoneNumber(contact, Messages.home, trim(fields, _homeIndex[i]));
		}
		for (int i = 0; i < _mobileIndex.length; i++) {
			addPhoneNumber(contact, Messages.mobile, trim(fields, _mobileIndex[i]));
		}
		if (isValid(contact)) {
			return contact;
		} else {
			return null;
		}
	}

	/**
	 * Joins the non-empty name parts with single spaces and skips any index of -1. For example,
	 * "Ann", "" and "Lee" give "Ann Lee". If every part is missing, the result is "".
	 */
	private String createName(String[] fields, int i1, int i2, int i3) {
		StringBuilder name = new StringBuilder();
		if (i1 != -1) {
			String n1 = trim(fields, i1);
			if (n1 != null) {
				name.append(n1);
			}
		}
		if (i2 != -1) {
			String n2 = trim(fields, i2);
			if ((n2 != null) && (n2.length() > 0)) {
				if (name.length() > 0) {
					name.append(" ");
				}
				name.append(n2);
			}
		}
		if (i3 != -1) {
			String n3 = trim(fields, i3);
			if ((n3 != null) && (n3.length() > 0)) {
				if (name.length() > 0) {
					name.append(" ");
				}
				name.append(n3);
			}
		}
		return name.toString();
	}

	/**
	 * Trim a field removing any leading or trailing quotes. Returns null if the trimmed value is a
	 * zero length string.
	 * 
	 * @param fields
	 * @param index
	 * @return
	 */
	private String trim(String[] fields, int index) {
		// An index of -1 (parsing disabled) or past the end returns "", not null.
		if (index < 0 || index >= fields.length) {
			return "";
		}
		String value = fields[index].trim();
		// Strips one pair of surrounding quotes and trims again, so ` "Lee " ` becomes "Lee".
		if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
			value = value.substring(1, value.length() - 1).trim();
		}
		if (value.length() == 0) {
			value = null;
		}
		return value;
	}

	/**
	 * Parse a comma delimited string into an array of ints.
	 * 
	 * @param commaDelimitedInts
	 * @return
	 */
	private int[] parseInts(String commaDelimitedInts) {
		// For example, "24,26,27" becomes {24, 26, 27}. Any non-number throws to the constructor.
		String[] intStrings = commaDelimitedInts.split(",");
		int[] ints = new int[intStrings.length];
		for (int i = 0; i < intStrings.length; i++) {
			ints[i] = Integer.parseInt(intStrings[i]);
		}
		return ints;
	}
}
