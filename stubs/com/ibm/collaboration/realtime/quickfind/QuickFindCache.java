// Stand-in for the collaboration client's quick find source; not the real one.
package com.ibm.collaboration.realtime.quickfind;

public interface QuickFindCache {
	String getName();

	QuickFindResult[] search(String searchString);
}
