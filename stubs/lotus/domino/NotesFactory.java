// Stand-in for the Notes Java API; not the real one. Notes data is a folder named by the system
// property notes.data: a database is a sub-folder named as the database (names.nsf), a view a
// sub-folder of it (People), a document one .properties file (UTF-8) in the view's folder, each
// key an item whose several values are separated by ';'. The folder is read anew on each session.
package lotus.domino;

import java.io.File;

public class NotesFactory {
	public static Session createSession() throws NotesException {
		String dir = System.getProperty("notes.data");
		if (dir == null) {
			throw new NotesException("The notes.data system property names no Notes data folder");
		}
		return new Session(new File(dir));
	}
}
