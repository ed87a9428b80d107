// Stand-in for the collaboration client's phone book number; not the real one.
package com.ibm.collaboration.realtime.contacts.storage;

public class PhoneNumber {
	private String label;
	private String value;
	private String passcode;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getPasscode() {
		return passcode;
	}

	public void setPasscode(String passcode) {
		this.passcode = passcode;
	}

	@Override
	public String toString() {
		return label + ":" + value + (passcode == null ? "" : " passcode " + passcode);
	}
}
