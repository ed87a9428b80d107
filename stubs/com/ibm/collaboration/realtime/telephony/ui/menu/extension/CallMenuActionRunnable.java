// Stand-in for the collaboration client's call menu extension type; not the real one.
package com.ibm.collaboration.realtime.telephony.ui.menu.extension;

import org.eclipse.jface.viewers.ISelection;

public interface CallMenuActionRunnable extends Runnable {
	String getLabel();

	void setSelection(ISelection selection);
}
