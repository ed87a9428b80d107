// Stand-in for the Notes Java API; not the real one. See NotesFactory.
package lotus.domino;

import java.io.File;

public class DbDirectory extends Base {
	private final File dataDir;

	DbDirectory(File dataDir) {
		this.dataDir = dataDir;
	}

	/** Null when there is no such database folder. */
	public Database openDatabase(String name) throws NotesException {
		File dir = new File(dataDir, name);
		return dir.isDirectory() ? new Database(dir) : null;
	}
}
