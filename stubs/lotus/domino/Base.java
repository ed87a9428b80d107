// Stand-in for the Notes Java API; not the real one. See NotesFactory.
package lotus.domino;

/**
 * Recycled objects stay usable here, whereas Domino throws on any later use of a recycled object.
 */
public class Base {
	/** Releases the Notes object; a folder holds nothing to release. */
	public void recycle() throws NotesException {
	}
}
