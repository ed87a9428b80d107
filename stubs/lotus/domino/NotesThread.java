// Stand-in for the Notes Java API; not the real one. See NotesFactory.
package lotus.domino;

public class NotesThread {
	/** Attaches the thread to Notes; reading a folder needs no attachment. */
	public static void sinitThread() {
	}

	/**
	 * This does nothing, while Domino needs one call for each sinitThread.
	 */
	public static void stermThread() {
	}
}
