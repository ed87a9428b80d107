package com.ibm.collaboration.realtime.contact.notes.quickfind;

import com.ibm.collaboration.realtime.contact.notes.Activator;
import com.ibm.collaboration.realtime.contact.notes.access.NotesContactsCache;
import com.ibm.collaboration.realtime.contact.notes.access.NotesDbDefinition;
import com.ibm.collaboration.realtime.contact.notes.strings.Messages;
import com.ibm.collaboration.realtime.contacts.storage.Contact;
import com.ibm.collaboration.realtime.contacts.storage.PhoneNumber;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.quickfind.QuickFindCache;
import com.ibm.collaboration.realtime.quickfind.QuickFindResult;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.quickfind.NumbersQuickFindResult;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.text.Normalizer;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * Implementation of QuickFindCache which searches cached Notes Contacts
 */
@SuppressWarnings("rawtypes")
public class NotesContactsQuickFindCache implements QuickFindCache {

    private static final String sourceClass = NotesContactsQuickFindCache.class.getName();
    private static final Logger logger = Logger.getLogger(sourceClass);

    public NotesContactsQuickFindCache() {
        logger.info("NotesContactsQuickFindCache");
    }

    public String getName() {
        return NotesContactsQuickFindCache.class.getName();
    }

    /**
     * Each result stands for one phone number, so a contact with three numbers yields three
     * entries. Returns null when auto synch is on, when telephony is unavailable, when there is no
     * contact list, when nothing was added, or on any exception.
     */
    public QuickFindResult[] search(String searchString) {

        try {
            // Notes Contacts are not searched at all while automatic synchronization is enabled.
            if (Activator.isAutoSynchEnabled()) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("Automatic synchronization of Notes Contacts is enabled so not searching Notes Contacts");
                } //$NON-NLS-1$
                return null;
            }
            // The search runs if either telephony or SIP URIs are allowed; only both being off
            // skips it.
            if ((!CommunityAdapter.isAllowTelephony() && !TelephonyCoreUtil.isSipUriAllowed())) {

                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("Telephony service unavaialble so not searching Notes Contacts");
                }
                return null;
            }
            // This picks the path: a number-like string is matched against phone number values
            // only, and any other string is matched against contact fields.
            boolean isNumber = TelephonyCoreUtil.isPhoneNumber(searchString);

            // Search Notes Contacts cache
            NotesDbDefinition def = NotesDbDefinition.createNotesContactsDefinition();
            Contact[] contacts = NotesContactsCache.getInstance(def).getContacts();

            if (logger.isLoggable(Level.FINE)) {
                Object[] parms = { searchString, contacts.length, def };
                String msg = MessageFormat
                        .format("Notes contacts search for {0} from {1} contacts using {2}.", parms); //$NON-NLS-1$
                logger.fine(msg);
            }
            List<Contact> entitiesMatching;
            if (contacts == null) {
                return null;
            }

            List<QuickFindResult> numberResults = null;
            if (isNumber) {
                List<PhoneNumber> matchingNumbers = getMatchingNumbers(contacts, searchString);
                for (PhoneNumber pn : matchingNumbers) {
                    // Each matching number is mapped back to the contact that holds it, so the
                    // result can carry the person.
                    Contact c = getContactForNumber(contacts, pn);
                    numberResults = addNumberResult(numberResults, c, pn, searchString);
                }
            } else {

                // Use people contact.
                // Which means we have many matching entries but have to make the telephone number
                // the key search result
                entitiesMatching = getMatchingEntries(contacts, searchString);
                for (Contact c : entitiesMatching) {
                    List<PhoneNumber> phoneNumbers = c.getPhoneNumbers();
                    for (PhoneNumber pn : phoneNumbers) {
                        numberResults = addNumberResult(numberResults, c, pn, searchString);
                    }
                }
            }
            // Still null when no number was passed to addNumberResult. Once it has been called,
            // even with an empty number value, an empty array is returned instead.
            if (numberResults == null) {
                return null;
            }

            return numberResults.toArray(new QuickFindResult[numberResults.size()]);

        } catch (Exception e) {
            logger.log(Level.WARNING, "Error searching Notes Contacts", e);
            return null;
        }
    }

    /**
     * Add a quick find results entry for the specific phone number
     * 
     * @param numberResults
     *            existing entries to add the quick findresults to
     * @param c
     *            contact
     * @param pn
     *            phone number
     * @param searchString
     *            search string
     * @return quick find results updated with an entry for this contac tand phone number
     */
    private List<QuickFindResult> addNumberResult(List<QuickFindResult> numberResults, Contact c,
            PhoneNumber pn, String searchString) {
        // The list is created on first use, so callers start with null.
        if (numberResults == null) {
            numberResults = new ArrayList<QuickFindResult>();
        }
        String number = pn.getValue();
        // Blank numbers add no entry, but the returned list is no longer null.
        if (number == null || number.length() == 0) {
            return numberResults;
        }
        String contactID = c.getContactId();
        // The contact from the DB may be anonymous if the Notes Contact doesn't have a telephony
        // community resource
        if (contactID == null) {
            // A contact without an id uses its name as the person id.
            contactID = c.getName();
        }
        String contactCommunity = c.getCommunityId();

        // External contacts are shown by their contact name as telephone number persons
        boolean isExternal = c.isExternal();
        PersonInternal pers = PeopleUtil.getPerson(contactID, contactCommunity,
                isExternal);

        // External contacts show the contact name and are marked as telephone number persons.
        if (isExternal) {
            pers.setDisplayName(c.getName());
            pers.setIsTelephoneNumber(true);
        }

        // Format the call text for the phone number
        String contactString = NLS.bind(Messages.text_call, number);

        String primaryResult;
        // Prefix the person's display name when a person is available
        if (pers != null)
            primaryResult = pers.getDisplayName() + "    " + contactString;
        else
            primaryResult = contactString;
        if (pers != null) {
            // This stores which number produced this result on the person.
            pers.setData("matchingPhoneNumber", number);
        }

        QuickFindResult result = new NumbersQuickFindResult(pers);
        result.setData(pers);
        // The first text carries the name prefix and the second is the call text alone.
        result.setResults(new String[] { primaryResult, contactString });
        result.setSearchString(searchString);
        numberResults.add(result);
        return numberResults;
    }

    /**
     * Find phone numbers in the Notes Contacts cache which match the supplied search string
     * 
     * @param contacts
     *            array of Notes Contacts
     * @param searchString
     *            search string
     * @return list of phone numbers matching the search string
     */
    private List<PhoneNumber> getMatchingNumbers(Contact[] contacts, String searchString) {
        List<PhoneNumber> matchingNumbers = new ArrayList<PhoneNumber>();
        // The search string is lowercased here. The raw value at the first check is not, so
        // letters in a value match case-insensitively only through the stripped form.
        searchString = searchString.toLowerCase();

        // Look for matching phone numbers in all contacts.
        for (Contact c : contacts) {
            for (Object obj : c.getPhoneNumbers()) {
                PhoneNumber pn = (PhoneNumber) obj;
                if (matches(pn, searchString)) {
                    matchingNumbers.add(pn);
                }
            }
        }

        return matchingNumbers;
    }

    /**
     * Check whether the phone number search text matches the supplied phone number
     * 
     * @param pn
     *            phone number
     * @param searchText
     *            search text
     * @return <code>true</code> if the search text matches, <code>false</code> otherwise
     */
    private boolean matches(PhoneNumber pn, String searchText) {
        String value = pn.getValue();
        if (value != null) {
            if (value.contains(searchText)) {
                return true;
            }

            // Search with the punctuation stripped out
            if (stripFormatChars(value).contains(searchText)) {
                return true;
            }
        }

        return false;
    }

    private List<Contact> getMatchingEntries(Contact[] contacts, String searchString) {

        List<Contact> matchingContacts = new ArrayList<Contact>();
        searchString = searchString.toLowerCase();
        for (Contact contact : contacts) {
            if (matches(contact, searchString, false)) {
                matchingContacts.add(contact);
            }
        }

        return matchingContacts;
    }

    /**
     * With nameOnly, only a name prefix counts. Otherwise a substring match on name, company, any
     * number's label or value, or the first number's passcode counts. Both sides are lowercased
     * and NFKC-normalized, so full-width digits match ASCII ones.
     */
    public boolean matches(Contact contact, String searchString, boolean nameOnly) {
        String pnlower = null;
        String cplower = null;
        String nmlower = Normalizer.normalize(contact.getName().toLowerCase(), Normalizer.NFKC);
        searchString = Normalizer.normalize(searchString.toLowerCase(), Normalizer.NFKC);

        if (nmlower != null) {
            if (nameOnly) {
                return nmlower.toLowerCase().startsWith(searchString);
            } else {
                List phoneNumbers = contact.getPhoneNumbers();

                if (nmlower.contains(searchString)) {
                    return true;
                }

                // Try against Company name
                if (contact.getCompany() != null) {
                    cplower = contact.getCompany().toLowerCase();
                    cplower = Normalizer.normalize(cplower, Normalizer.NFKC);
                    if (cplower.contains(searchString)) {
                        return true;
                    }
                }

                // Check whether any of the phones numbers contains the search string
                if (!phoneNumbers.isEmpty()) {
                    for (int i = 0; i < phoneNumbers.size(); i++) {
                        String pn = ((PhoneNumber) phoneNumbers.get(i)).getValue();
                        pnlower = pn == null ? "" : Normalizer.normalize(pn, Normalizer.NFKC);
                        if (((PhoneNumber) phoneNumbers.get(i)).getLabel().toLowerCase()
                                .contains(searchString) || pnlower.toLowerCase().contains(searchString)) {
                            return true;
                        }
                    }

                    // Check the passcode
                    String passcode = ((PhoneNumber) phoneNumbers.get(0)).getPasscode();
                    if (passcode != null && passcode.toLowerCase().contains(searchString)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private Contact getContactForNumber(Contact[] contacts, PhoneNumber p) {
        // Numbers are compared by reference (==), which relies on the PhoneNumber coming from this
        // same contacts array. Returns null if no contact holds it.
        for (Contact contact : contacts) {
            List<PhoneNumber> contactPhoneNumbers = contact.getPhoneNumbers();
            for (PhoneNumber contactPhoneNumber : contactPhoneNumbers) {
                if (contactPhoneNumber == p) {
                    return contact;
                }
            }
        }
        return null;
    }

    /**
     * This drops formatting characters and lowercases what remains, e.g. "1-800.ABC" becomes
     * "1800abc".
     */
    private String stripFormatChars(String s) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (isFormatChar(c)) {
                continue;
            }
            buff.append(Character.toLowerCase(c));
        }
        return buff.toString();
    }

    /**
     * Check whether a character is a phone number formatting character
     * 
     * @param c
     *            character
     * @return <code>true</code> if the character is a phone number formatting character,
     *         <code>false</code> otherwise
     */
    private boolean isFormatChar(char c) {
        // Only these five characters are stripped; '+' and '/' are kept.
        if ((c == '-') || (c == '.') || (c == ' ') || (c == '(') || (c == ')')) {
            return true;
        }
        return false;
    }
}
