/*
 * Declares localized strings for the Notes Contacts plugin as public static fields, registering
 * this class and its bundle name with initializeMessages once when the class loads.
 */
package com.ibm.collaboration.realtime.contact.notes.strings;

import com.ibm.collaboration.realtime.ui.RtcMessages;

/**
 * Messages specific to Note Contacts plugin
 *
 */
public final class Messages extends RtcMessages {

    /**
     * Bundle base name, passed with this class to initializeMessages in the static block below.
     */
    private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.contact.notes.strings.messages"; //$NON-NLS-1$

    static {
        // initialize resource bundle
        initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private, so no instance can be made; callers read the static fields directly.
     */
    private Messages()
    {
    }

    /**
     * These fields are non-final and unassigned in this class, so their text depends on the static
     * initialization above.
     */
    public static String title_import_contacts;
    public static String info_updates_completed;
    public static String info_no_updates_needed;
    public static String success_importing_contacts;
    public static String warning_no_valid_contacts;
    public static String warning_unsupported_file_format;
    public static String error_importing_contacts;
    public static String office;
    public static String home;
    public static String mobile;
    public static String conference;
    /**
     * The quick find cache uses this as an NLS.bind pattern, with the phone number as its single
     * argument.
     */
    public static String text_call;
    public static String menu_import_contacts;
    public static String menu_synch_contacts;
}
