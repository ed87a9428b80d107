/*
 * Starts a separate Java process on Windows using the JVM inside the Notes install directory. When
 * a Notes.jar sits directly in the install directory, getProcess runs the calendar class on a
 * classpath of that jar plus notesaccess.jar. Otherwise it runs notesaccess.jar with -jar. It then
 * appends the quoted install path and the caller's parameters. The install path is fetched from
 * the plug-in and cached in _notesPath, and isOldNotes records the jar location in oldNotesJarDir
 * for getCommand to use.
 */
package com.ibm.collaboration.realtime.contact.notes.connector.win32;

import com.ibm.collaboration.realtime.notes.LotusNotesPlugin;
import com.ibm.collaboration.realtime.notes.exception.LotusNotesException;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class NotesJavaCmd implements com.ibm.collaboration.realtime.notes.NotesJavaCmd {
	private static final Logger logger = Logger.getLogger(NotesJavaCmd.class.getPackage().getName());
	/**
	 * Cached install directory with a trailing separator; empty until getNotesPath succeeds.
	 */
	private String _notesPath = "";
	private String oldNotesJarDir = "";
	public NotesJavaCmd() {
	}
	public String getJarPath() {
		Bundle notesBundle = Platform.getBundle("com.ibm.collaboration.realtime.calendar.notes");
		return OSUtils.getFilePath(notesBundle, "notesaccess.jar");
	}	
	private boolean isOldNotes(){
		boolean oldNotes = false;
		// Assigned on every check, so oldNotesJarDir is current whenever getCommand uses it right
		// after this call.
		oldNotesJarDir = getNotesPath() + "Notes.jar";
		File jarFile = new File(oldNotesJarDir);
		if(jarFile.exists())
			oldNotes = true;
		if (oldNotes){
			if (logger.isLoggable(Level.FINE)){
				logger.fine("Notes is older than 7.0. It's Notes.jar is located at : " + oldNotesJarDir); 
			}
		}
		return oldNotes;
	}
	
	private String getNotesPath() {
		if (_notesPath == "" || _notesPath == null){
			try { 
				_notesPath = LotusNotesPlugin.getDefault().getLotusNotesInstallDir();
				if (!_notesPath.endsWith(File.separator))
					_notesPath = _notesPath + File.separator;
			} catch (LotusNotesException e) {
				if (logger.isLoggable(Level.WARNING)){
					logger.log(Level.WARNING, e.getMessage(), e);
				}
			}
		}
		return _notesPath;
	}
	public String getJvmPath() {
		return getNotesPath() + "jvm\\bin\\java.exe";
	}
	private String getCommand() {
		//
		// Build Java command
		//
		String command = "";
		// an installation with its own Notes.jar runs the calendar class directly on that classpath
		if(isOldNotes()){
			// Uses ';' as the Windows classpath separator and quotes the whole classpath as one
			// argument.
			command = "\"" + getJvmPath() + "\"" + " " + "-cp" + " " + "\"" + oldNotesJarDir + ";"+ getJarPath() + "\""
										    	+ " " + "\"" +"com.ibm.collaboration.realtime.calendar.notes.access.GetCalendar" + "\""
												+ " ";
		}
		else{
			command = "\"" + getJvmPath() + "\"" + " " + " -jar "+ " " + "\"" + getJarPath() + "\"";
		}
		if (logger.isLoggable(Level.FINE)){
			logger.fine("Java command is : " + command);
		}
		return command;
	}
	
	public Process getProcess(String params) throws IOException {
		// getCommand must run first: through getNotesPath it fills _notesPath, which the
		// parameters below read directly.
		String command = getCommand();
		//
		// Execute java command
		//		
		params = "\"" + _notesPath + ";"+ "\"" + " " + params;

		if (logger.isLoggable(Level.FINE)){
			// the caller's params may carry the encoded password, so only the install path is logged
			logger.fine("Windows executing Java command Parameters : " + command + " \"" + _notesPath + ";\""); 		
		}

		// Example: with _notesPath C:\Notes\ and params x, the executed line ends with
		// "C:\Notes\;" x.
		return Runtime.getRuntime().exec(command+ " " + params);
	}
}
