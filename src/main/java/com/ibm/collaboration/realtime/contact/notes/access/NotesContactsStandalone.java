/*
 * Launches an external Notes access process through LotusNotesPlugin with a getContacts command
 * that carries the stored Notes password in encoded form. It then reads the process's UTF-8 output
 * line by line until the output ends. Lines that mention a return file are collected apart from
 * the other lines. getNotesPassword fetches the password from the credential store, and encrypt
 * scrambles it before it goes on the command line.
 */
package com.ibm.collaboration.realtime.contact.notes.access;

import com.ibm.collaboration.realtime.contacts.storage.Contact;
import com.ibm.collaboration.realtime.im.community.credentialstore.CredentialStoreUtil;
import com.ibm.collaboration.realtime.notes.LotusNotesPlugin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NotesContactsStandalone
{
    private NotesDbDefinition _definition;

    private Date _lastModified;

    private static final String SPACE = " ";

    private static final String QUOTE = "\"";

    private static final String COMMAND_GET_CONTACTS = "getContacts";

    private static final String NORETURNFILE = "<nofile>";

    private static final CharSequence XMLFILE = ".xml";

    private static final String sourceClass = NotesContactsStandalone.class.getName();

    private static final Logger logger = Logger.getLogger(sourceClass);

    public NotesContactsStandalone(NotesDbDefinition definition)
    {
        _definition = definition;
    }

    Contact[] readNotesContacts(Date date)
    {
        List<Contact> contactList = new ArrayList<Contact>();
        try
        {
            // The command reads "getContacts ~" followed by the encoded password; encrypt emits
            // only hex digits, so the argument holds no spaces.
            String command = new StringBuilder().append(COMMAND_GET_CONTACTS).append(SPACE).append("~")
                    .append(encrypt(getNotesPassword())).toString();
            Process notesProcess = LotusNotesPlugin.getDefault().getProcess(command);
            BufferedReader processReader = new BufferedReader(new InputStreamReader(notesProcess.getInputStream(), "UTF8"));
            StringBuffer returnFileLines = new StringBuffer();
            StringBuffer lineBuffer = new StringBuffer();
            String line;

            while ((line = processReader.readLine()) != null)
            {
                // Lines carrying the no-file marker or an .xml name are joined without separators,
                // while every other line keeps its newline in lineBuffer.
                if (line.contains(NORETURNFILE) || line.contains(XMLFILE))
                {
                    returnFileLines.append(line);
                }
                else
                {
                    lineBuffer.append(line);
                    lineBuffer.append("\n");
                }
            }
            // Waiting only after the output reaches its end keeps the child from stalling on a
            // full pipe.
            notesProcess.waitFor();
        }
        catch (Exception e)
        {
            // Failures are logged as warnings and not rethrown, so the caller still gets an array.
            logger.log(Level.WARNING, "Error reading Notes contacts", e);
        }

        return contactList.toArray(new Contact[contactList.size()]);
    }

    Date getLastModified()
    {
        return _lastModified;
    }

    /**
     * Pads the password to a multiple of four characters, hex-encodes it and
     * shuffles the digits within each group of eight.
     */
    private String encrypt(String pw)
    {
        String returnString = "";
        int[] pwPos = { 5, 2, 7, 0, 3, 6, 1, 4 };
        // This always appends one to four spaces: a 5-character password gets 3 (5 % 4 = 1), and a
        // 4-character one gets 4.
        pw += "    ".substring(0, 4 - pw.length() % 4);

        String pw1 = "";
        for (int i = 0; i < pw.length(); i++)
        {
            pw1 += Integer.toHexString(pw.charAt(i));
        }

        for (int i = 0; i < pw1.length(); i++)
        {
            // Each digit is taken from a shuffled position inside its own group of eight, so
            // digits never move between groups.
            returnString += pw1.charAt(i / 8 * 8 + pwPos[i % 8]);
        }

        return returnString;
    }

    public String getNotesPassword()
    {
        LotusNotesPlugin.getDefault().getPreferenceStore();
        String notesPassword = CredentialStoreUtil.getCredentialStoreMgr().retrievePassword("notes_password");

        if (notesPassword == null)
        {
            notesPassword = "";
        }

        return notesPassword;
    }
}
