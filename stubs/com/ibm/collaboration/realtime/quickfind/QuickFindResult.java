// Stand-in for the collaboration client's quick find result; not the real one.
package com.ibm.collaboration.realtime.quickfind;

public class QuickFindResult {
	private Object data;
	private String[] results;
	private String searchString;

	public void setData(Object data) {
		this.data = data;
	}

	public String[] getResults() {
		return results;
	}

	public void setResults(String[] results) {
		this.results = results;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}
}
