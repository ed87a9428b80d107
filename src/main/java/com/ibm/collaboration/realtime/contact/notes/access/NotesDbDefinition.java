package com.ibm.collaboration.realtime.contact.notes.access;

/**
 * Container for the definition of all configurable Notes data fields
 *
 *
 */
public class NotesDbDefinition
{
    private String _databaseName;

    private String _viewName;

    private String _fullNameItem;

    private String _companyNameItem;

    private String _sametimeLogin;

    private String[] _officeNumberItems;

    private String[] _homeNumberItems;

    private String[] _mobileNumberItems;

    private String _emailAddress;

    // Some constants
    final static String DATABASE_CONTACTS  = "names.nsf";
    final static String VIEW_MY_CONTACTS   = "People";

    /**
     * This value itself contains ';', so a definition built from these defaults cannot be written
     * out and parsed back by createDbDefinition without changing the token count.
     */
    final static String ITEM_FULL_NAME     = "FullNameInput;FullName";
    final static String ITEM_COMPANY_NAME  = "CompanyName";
    final static String ITEM_PHONE_NUMBER  = "PhoneNumber";
    final static String ITEM_OFFICE_PHONE_NUMBER = "OfficePhoneNumber";
    final static String ITEM_CELL_PHONE_NUMBER  = "CellPhoneNumber";
    final static String ITEM_SAMETIME_LOGIN     = "SametimeLogin";
    final static String ITEM_EMAIL_ADDRESS      = "email_1";

	/**
	 * @return the databaseName
	 */
	public String getDatabaseName() {
		return _databaseName;
	}

	/**
	 * @param databaseName the databaseName to set
	 */
	public void setDatabaseName(String databaseName) {
		_databaseName = databaseName;
	}

	/**
	 * @return the viewName
	 */
	public String getViewName() {
		return _viewName;
	}

	/**
	 * @param viewName the viewName to set
	 */
	public void setViewName(String viewName) {
		_viewName = viewName;
	}

	/**
	 * @return the fullNameItem
	 */
	public String getFullNameItem() {
		return _fullNameItem;
	}

	/**
	 * @param fullNameItem the fullNameItem to set
	 */
	public void setFullNameItem(String fullNameItem) {
		_fullNameItem = fullNameItem;
	}

	/**
	 * @return the companyNameItem
	 */
	public String getCompanyNameItem() {
		return _companyNameItem;
	}

	/**
	 * @param companyNameItem the companyNameItem to set
	 */
	public void setCompanyNameItem(String companyNameItem) {
		_companyNameItem = companyNameItem;
	}

	/**
	 * @return the sametimeLogin
	 */
	public String getSametimeLogin() {
		return _sametimeLogin;
	}

	/**
	 * @param sametimeLogin the sametimeLogin to set
	 */
	public void setSametimeLogin(String sametimeLogin) {
		_sametimeLogin = sametimeLogin;
	}

	/**
	 * @return the officeNumberItems
	 */
	public String[] getOfficeNumberItems() {
		return _officeNumberItems;
	}

	/**
	 * @param officeNumberItems the officeNumberItems to set
	 */
	public void setOfficeNumberItems(String[] officeNumberItems) {
		_officeNumberItems = officeNumberItems;
	}

	/**
	 * @return the homeNumberItems
	 */
	public String[] getHomeNumberItems() {
		return _homeNumberItems;
	}

	/**
	 * @param homeNumberItems the homeNumberItems to set
	 */
	public void setHomeNumberItems(String[] homeNumberItems) {
		_homeNumberItems = homeNumberItems;
	}

	/**
	 * @return the mobileNumberItems
	 */
	public String[] getMobileNumberItems() {
		return _mobileNumberItems;
	}

	/**
	 * @param mobileNumberItems the mobileNumberItems to set
	 */
	public void setMobileNumberItems(String[] mobileNumberItems) {
		_mobileNumberItems = mobileNumberItems;
	}

	/**
	 * @return the emailAddress
	 */
	public String getEmailAddress() {
		return _emailAddress;
	}

	/**
	 * @param emailAddress the emailAddress to set
	 */
	public void setEmailAddress(String emailAddress) {
		_emailAddress = emailAddress;
	}

    /**
     * Generate a string representation of this object.
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append(super.toString());
        sb.append(", databaseName:").append(_databaseName);
        sb.append(", viewName:").append(_viewName);
        sb.append(", fullNameItem:").append(_fullNameItem);
        sb.append(", companyNameItem:").append(_companyNameItem);
        sb.append(", sametimeLogin:").append(_sametimeLogin);
        sb.append(", officeNumberItems:").append(_officeNumberItems);
        sb.append(", homeNumberItems:").append(_homeNumberItems);
        sb.append(", mobileNumberItems:").append(_mobileNumberItems);
        sb.append(", emailAddress:").append(_emailAddress);

        return sb.toString();
    }

	/**
	 * Use the Notes Contact convenience constants to generate a default
	 * NotesDbDefinition object for all Notes contact fields
	 */
	public static NotesDbDefinition createNotesContactsDefinition()
	{
		// Each phone category gets a single-item array, and home numbers use the generic
		// PhoneNumber item.
		NotesDbDefinition definition = new NotesDbDefinition();

		definition.setDatabaseName(DATABASE_CONTACTS);
		definition.setViewName(VIEW_MY_CONTACTS);
		definition.setFullNameItem(ITEM_FULL_NAME);
		definition.setCompanyNameItem(ITEM_COMPANY_NAME);
		definition.setSametimeLogin(ITEM_SAMETIME_LOGIN);
		definition.setOfficeNumberItems(new String[]{ITEM_OFFICE_PHONE_NUMBER});
		definition.setHomeNumberItems(new String[]{ITEM_PHONE_NUMBER});
		definition.setMobileNumberItems(new String[]{ITEM_CELL_PHONE_NUMBER});
		definition.setEmailAddress(ITEM_EMAIL_ADDRESS);

		return definition;
	}

	/**
	 * Build a new Notes contact definition from a delimiter-separated string
	 * @param definitionString A ';'-separated string as follows:
	 *   database;view;fullName;company;sametime;officeNums;homeNumbs;mobileNumbs;email
	 * @return a NotesDbDefinition populated with the correct values otherwise null
	 */
	public static NotesDbDefinition createDbDefinition(String definitionString)
	{
		// Null and empty input both return null rather than throwing. A complete example:
		// names.nsf;People;FullName;CompanyName;SametimeLogin;OfficePhoneNumber;PhoneNumber;CellPhoneNumber;email_1
		if (definitionString == null)
			return null;

		if (definitionString.length() == 0)
			return null;

		// Exactly nine fields are required. split drops trailing empty strings, so a string ending
		// in an empty email field yields eight tokens and returns null. Empty fields in the middle
		// are kept as "".
		String[] tokens = definitionString.split(";");
		if (tokens.length != 9)
			return null;

		NotesDbDefinition definition = new NotesDbDefinition();
		definition.setDatabaseName(tokens[0]);
		definition.setViewName(tokens[1]);
		definition.setFullNameItem(tokens[2]);
		definition.setCompanyNameItem(tokens[3]);
		definition.setSametimeLogin(tokens[4]);
		// Phone fields may list several item names separated by ','. For example,
		// "OfficePhoneNumber,PhoneNumber" becomes two items, and an empty field becomes a
		// one-element array holding "".
		definition.setOfficeNumberItems(tokens[5].split(","));
		definition.setHomeNumberItems(tokens[6].split(","));
		definition.setMobileNumberItems(tokens[7].split(","));
		definition.setEmailAddress(tokens[8]);

		return definition;
	}
}
