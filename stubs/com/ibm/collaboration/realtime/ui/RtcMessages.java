// Stand-in for the collaboration client's message base class; not the real one.
package com.ibm.collaboration.realtime.ui;

import org.eclipse.osgi.util.NLS;

public class RtcMessages extends NLS {
	protected RtcMessages() {
	}
}
