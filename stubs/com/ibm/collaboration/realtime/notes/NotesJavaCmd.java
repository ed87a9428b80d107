// Stand-in for the collaboration client's Notes connector interface; not the real one.
package com.ibm.collaboration.realtime.notes;

import java.io.IOException;

public interface NotesJavaCmd {
	Process getProcess(String parameters) throws IOException;
}
