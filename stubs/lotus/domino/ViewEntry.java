// Stand-in for the Notes Java API; not the real one. See NotesFactory.
package lotus.domino;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public class ViewEntry extends Base {
	private final File file;

	ViewEntry(File file) {
		this.file = file;
	}

	/**
	 * Never null here, unlike Notes, where a category entry gives null.
	 */
	public Document getDocument() throws NotesException {
		Properties items = new Properties();
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			items.load(reader);
		} catch (IOException e) {
			throw new NotesException("Unable to read document " + file + ": " + e.getMessage());
		}
		return new Document(items);
	}
}
