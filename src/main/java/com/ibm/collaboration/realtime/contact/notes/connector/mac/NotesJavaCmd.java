/*
 * Builds and starts a separate 32-bit Java process on the Mac that runs the standalone contacts
 * class against the Notes libraries. getProcess first resolves the Notes install directory through
 * the plug-in, then puts the quoted install path in front of the caller's parameters. getCommands
 * joins an export of DYLD_LIBRARY_PATH and the java command line into one /bin/sh -c string, so
 * both run in the same shell. The classpath and the library path are both built from the shared
 * notesInstallPath field, so init has to run before they are built.
 */
package com.ibm.collaboration.realtime.contact.notes.connector.mac;

import com.ibm.collaboration.realtime.notes.LotusNotesPlugin;
import com.ibm.collaboration.realtime.notes.exception.LotusNotesException;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Execute java command to get contacts for mac platform.
 * 
 */
public class NotesJavaCmd implements com.ibm.collaboration.realtime.notes.NotesJavaCmd {
	private static final Logger logger = Logger.getLogger(NotesJavaCmd.class.getPackage().getName());

	private static String MAIN_CLASS = "com.ibm.collaboration.realtime.contact.notes.access.NotesContactsStandalone";

	/**
	 * Empty until init fills it; it then holds the install directory with a trailing separator, so
	 * relative pieces such as Contents/MacOS/ can be appended directly.
	 */
	String notesInstallPath = "";

	public String getClassPath() {
		String classPath = "";
		String jvmDir = notesInstallPath + "Contents/MacOS/";
		String libDir = jvmDir + "jvm" + File.separator + "lib" + File.separator;
		String libExt = jvmDir + "jvm" + File.separator + "lib" + File.separator + "ext"
				+ File.separator;

		// Each entry is wrapped in quotes so paths with spaces survive the shell, and the entries
		// are joined with ':' as the Unix classpath separator.
		String notesJarURL = "\"" + libExt + "Notes.jar" + "\"";
		String javaOrbURL = "\"" + libDir + "ibmorbapi.jar" + "\"";
		String javaOrbUtilsURL = "\"" + libDir + "ibmorb.jar" + "\"";
		Bundle notesBundle = Platform.getBundle("com.ibm.collaboration.realtime.calendar.notes");

		String notesAccessURL = "\"" + OSUtils.getFilePath(notesBundle, "notesaccess.jar")
				+ "\"";

		classPath = classPath + "-classpath " + notesJarURL + ":" + javaOrbURL + ":"
				+ javaOrbUtilsURL + ":" + notesAccessURL;

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Class Path is : " + classPath);
		}
		return classPath;
	}

	public String getJvmPath() {

		String jvmPath = "/System/Library/Frameworks/JavaVM.framework/Versions/CurrentJDK/home/bin/java";
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Java VM Path is : " + jvmPath);
		}
		return jvmPath;
	}

	public String getCommand(String params) {
		String command = "";
		command = command + getJvmPath() + " " + "-d32" + " " + getClassPath() + " " + MAIN_CLASS
				+ " " + params;
		if (logger.isLoggable(Level.FINE)) {
			// params may carry the encoded password, so they are not logged
			logger.fine("Java command is : " + command.substring(0, command.length() - params.length()));
		}
		return command;
	}

	
	/**
	 * Returned as a shell statement rather than an environment array; it only takes effect because
	 * getCommands joins it to the command with ';' inside the same sh -c string.
	 */
	public String getEnv() {
		String env = 
			"export DYLD_LIBRARY_PATH=$DYLD_LIBRARY_PATH:.:/Library/Java/Extensions"
			+":/System/Library/Java/Extensions"
			+":/usr/lib/java"
			+":/usr/lib"
			+":" + notesInstallPath + "Contents/MacOS";

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Java envs is : " + env);
		}
		return env;
	}

	private String[] getCommands(String params) {
		String[] commands = new String[3];
		commands[0] = "/bin/sh";
		commands[1] = "-c";
		commands[2] = getEnv() + ";" + getCommand(params);

		if (logger.isLoggable(Level.FINE)) {
			for (int i = 0; i < commands.length; i++) {
				// The third element ends with the caller's params, so that tail is cut off before
				// logging, while the shell and flag elements are logged whole.
				logger.fine("mac commands[" + i + "] is: "
						+ (i < 2 ? commands[i] : commands[i].substring(0, commands[i].length() - params.length())));
			}
		}

		return commands;
	}

	public Process getProcess(String params) throws IOException {
		// Execute java command
        init();
		// Example: with install dir /Applications/Notes.app/ and params a b, the result is
		// "/Applications/Notes.app/" a b.
		params = "\"" + notesInstallPath + "\"" + " " + params;
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Java command Parameters are : " + "\"" + notesInstallPath + "\"");
		}
		return Runtime.getRuntime().exec(getCommands(params));
	}
	
	private void init(){
        // The lookup runs only while the path is empty. If the plug-in throws, the warning is
        // logged and the path stays empty, so the classpath and library path become relative to
        // the working directory.
        if(notesInstallPath == "" || notesInstallPath == null){
            try {
                notesInstallPath = LotusNotesPlugin.getDefault().getLotusNotesInstallDir();
                if (!notesInstallPath.endsWith(File.separator))
                    notesInstallPath= notesInstallPath+File.separator;
            } catch (LotusNotesException e) {
                if (logger.isLoggable(Level.WARNING)) {
                    logger.log(Level.WARNING, e.getMessage(),e);
                }
            }

        }
    }
}
