// Stand-in for the Notes Java API; not the real one. See NotesFactory.
package lotus.domino;

public class Name extends Base {
	private final String name;

	Name(String name) {
		this.name = name;
	}

	/** The first part of a hierarchical name: "CN=Ann Lee/O=Acme" and "Ann Lee/Acme" give "Ann Lee". */
	public String getCommon() throws NotesException {
		String common = name.split("/")[0];
		return common.substring(common.indexOf('=') + 1).trim();
	}
}
