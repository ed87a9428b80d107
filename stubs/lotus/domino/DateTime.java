// Stand-in for the Notes Java API; not the real one. See NotesFactory.
package lotus.domino;

import java.util.Date;

public class DateTime extends Base {
	/**
	 * This keeps milliseconds, while Notes times hold only hundredths of a second.
	 */
	private final long millis;

	DateTime(long millis) {
		this.millis = millis;
	}

	public Date toJavaDate() throws NotesException {
		return new Date(millis);
	}
}
