// Stand-in for the Notes Java API; not the real one. See NotesFactory.
package lotus.domino;

import java.io.File;

public class Database extends Base {
	private final File dir;

	Database(File dir) {
		this.dir = dir;
	}

	public boolean isOpen() throws NotesException {
		return dir.isDirectory();
	}

	/** Null when the view does not exist. */
	public View getView(String name) throws NotesException {
		File viewDir = new File(dir, name);
		return viewDir.isDirectory() ? new View(viewDir) : null;
	}

	/** The newest change anywhere in the database's folder, so added and removed documents count. */
	public DateTime getLastModified() throws NotesException {
		return new DateTime(newest(dir));
	}

	private static long newest(File file) {
		long newest = file.lastModified();
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				newest = Math.max(newest, newest(child));
			}
		}
		return newest;
	}
}
