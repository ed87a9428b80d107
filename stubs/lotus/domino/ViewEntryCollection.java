// Stand-in for the Notes Java API; not the real one. See NotesFactory.
package lotus.domino;

import java.io.File;
import java.util.List;

public class ViewEntryCollection extends Base {
	private final List<File> files;
	private int next;

	ViewEntryCollection(List<File> files) {
		this.files = files;
	}

	public ViewEntry getFirstEntry() throws NotesException {
		next = 0;
		return getNextEntry();
	}

	/** Null after the last entry. */
	public ViewEntry getNextEntry() throws NotesException {
		return next < files.size() ? new ViewEntry(files.get(next++)) : null;
	}
}
