// Stand-in for the collaboration client's file helper; not the real one.
package com.ibm.collaboration.realtime.util;

import org.osgi.framework.Bundle;

public class OSUtils {
	/** The file's path inside the bundle; the name as given when there is no bundle (outside OSGi). */
	public static String getFilePath(Bundle bundle, String name) {
		return bundle == null ? name : bundle.getLocation() + "/" + name;
	}
}
