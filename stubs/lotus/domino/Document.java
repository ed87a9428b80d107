// Stand-in for the Notes Java API; not the real one. See NotesFactory.
package lotus.domino;

import java.util.Properties;

public class Document extends Base {
	private final Properties items;

	Document(Properties items) {
		this.items = items;
	}

	public boolean hasItem(String name) throws NotesException {
		return items.containsKey(name);
	}

	/** Null when the document has no such item. */
	public Item getFirstItem(String name) throws NotesException {
		String text = items.getProperty(name);
		return text == null ? null : new Item(text);
	}
}
