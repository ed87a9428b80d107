// Stand-in for the Notes Java API; not the real one. See NotesFactory.
package lotus.domino;

import java.util.Arrays;
import java.util.Vector;

public class Item extends Base {
	private final String text;

	Item(String text) {
		this.text = text;
	}

	/** All values, separated by ';'. */
	public String getText() throws NotesException {
		return text;
	}

	/**
	 * Values are always strings here, while Domino gives Double for number items.
	 */
	public Vector getValues() throws NotesException {
		return new Vector<String>(Arrays.asList(text.split(";")));
	}
}
