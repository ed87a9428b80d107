// Stand-in for the Notes Java API; not the real one. See NotesFactory.
package lotus.domino;

/**
 * This has no numeric id field, unlike Domino's NotesException.
 */
public class NotesException extends Exception {
	private static final long serialVersionUID = 1L;

	public NotesException(String message) {
		super(message);
	}
}
