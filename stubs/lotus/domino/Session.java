// Stand-in for the Notes Java API; not the real one. See NotesFactory.
package lotus.domino;

import java.io.File;

public class Session extends Base {
	private final File dataDir;

	Session(File dataDir) {
		this.dataDir = dataDir;
	}

	/** The local data folder; a server name is not used here. */
	public DbDirectory getDbDirectory(String server) throws NotesException {
		return new DbDirectory(dataDir);
	}

	public Name createName(String name) throws NotesException {
		return new Name(name);
	}
}
