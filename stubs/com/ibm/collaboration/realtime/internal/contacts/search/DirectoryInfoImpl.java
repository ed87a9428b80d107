// Stand-in for the collaboration client's directory entry of a person; not the real one.
package com.ibm.collaboration.realtime.internal.contacts.search;

import java.util.HashMap;

public class DirectoryInfoImpl extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
