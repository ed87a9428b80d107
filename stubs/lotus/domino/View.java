// Stand-in for the Notes Java API; not the real one. See NotesFactory.
package lotus.domino;

import java.io.File;
import java.util.Arrays;

public class View extends Base {
	private final File dir;

	View(File dir) {
		this.dir = dir;
	}

	/** One entry for each document, in file-name order. */
	public ViewEntryCollection getAllEntries() throws NotesException {
		File[] files = dir.listFiles((d, name) -> name.endsWith(".properties"));
		if (files == null) {
			throw new NotesException("Unable to read view " + dir);
		}
		Arrays.sort(files);
		return new ViewEntryCollection(Arrays.asList(files));
	}
}
