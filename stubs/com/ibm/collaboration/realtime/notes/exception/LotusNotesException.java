// Stand-in for the collaboration client's Notes connector exception; not the real one.
package com.ibm.collaboration.realtime.notes.exception;

public class LotusNotesException extends Exception {
	private static final long serialVersionUID = 1L;

	public LotusNotesException(String message, Throwable cause) {
		super(message, cause);
	}
}
