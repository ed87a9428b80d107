// Stand-in for the collaboration client's Notes connector plug-in; not the real one. The
// connector classes for the running OS are registered with it, as the client's extensions do.
package com.ibm.collaboration.realtime.notes;

import com.ibm.collaboration.realtime.notes.exception.LotusNotesException;
import com.ibm.collaboration.realtime.ui.RtcUIPlugin;

import java.io.IOException;

import org.osgi.framework.BundleContext;

public class LotusNotesPlugin extends RtcUIPlugin {
	private static LotusNotesPlugin plugin;
	private LotusNotesInstallDirQuery installDirQuery;
	private NotesJavaCmd javaCmd;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static LotusNotesPlugin getDefault() {
		return plugin;
	}

	public void registerConnector(LotusNotesInstallDirQuery query, NotesJavaCmd cmd) {
		installDirQuery = query;
		javaCmd = cmd;
	}

	public String getLotusNotesInstallDir() throws LotusNotesException {
		if (installDirQuery == null) {
			throw new LotusNotesException("No Notes install directory query is registered", null);
		}
		try {
			return installDirQuery.getNotesInstallDir();
		} catch (Exception e) {
			throw new LotusNotesException("Unable to find the Notes install directory", e);
		}
	}

	public Process getProcess(String parameters) throws IOException {
		if (javaCmd == null) {
			throw new IOException("No Notes Java command is registered");
		}
		return javaCmd.getProcess(parameters);
	}
}
