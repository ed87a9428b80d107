// Stand-in for the collaboration client's telephone number quick find result; not the real one.
package com.ibm.collaboration.realtime.telephony.ui.quickfind;

import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.quickfind.QuickFindResult;

public class NumbersQuickFindResult extends QuickFindResult {
	public NumbersQuickFindResult(PersonInternal person) {
		setData(person);
	}
}
