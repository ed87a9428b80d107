// Stand-in for the collaboration client's main window helper; not the real one.
package com.ibm.collaboration.realtime.imhub;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ImHubUtil {
	public static Shell getShell() {
		// Builds a new, unopened shell on every call instead of returning the client's existing
		// main window.
		return new Shell(Display.getDefault());
	}
}
