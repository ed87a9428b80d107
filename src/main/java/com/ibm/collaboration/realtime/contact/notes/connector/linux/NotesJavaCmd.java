package com.ibm.collaboration.realtime.contact.notes.connector.linux;

import com.ibm.collaboration.realtime.notes.LotusNotesPlugin;
import com.ibm.collaboration.realtime.notes.exception.LotusNotesException;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;

public class NotesJavaCmd implements com.ibm.collaboration.realtime.notes.NotesJavaCmd {

    private static final Logger logger = Logger.getLogger(NotesJavaCmd.class.getPackage().getName());

    private String _notesPath = "";

    /**
     * Method to get the Class Paths required getting the notes object
     *
     * @return Returns the .jar file paths seperated by colon n linux
     */
    public String getClassPath() {
    	// _notesPath is expected to end with a separator, which init ensures, so plain
    	// concatenation builds valid paths.
    	String libDestDir = _notesPath+"jvm"+File.separator+"lib"+File.separator;
        String destDir = _notesPath+"jvm"+File.separator+"lib"+File.separator+"ext"+File.separator;
        String classpath = "";
        String NotesJar = destDir+"Notes.jar";
        String ibmorbapiJar = libDestDir+"ibmorbapi.jar";
        String ibmorbJar = libDestDir+"ibmorb.jar";

        // ':' is the Linux class path separator.
        classpath = classpath+ "-classpath "+NotesJar+":"+ibmorbapiJar+":"+ibmorbJar; // for Linux

        if (logger.isLoggable(Level.FINE))
        {
            logger.fine("Class Path is : " + classpath);
        }

        return classpath;
    }

    /**
     * This method returns the path of the Notes jvm used for launching the
     * new jvm instance.
     */
    public String getJvmPath() {
    	String jvmPath = _notesPath+"jvm"+File.separator+"bin"+File.separator+"java";
        if (logger.isLoggable(Level.FINE))
        {
            logger.fine("JVM Path is : " + jvmPath);
        }
        return jvmPath;
    }

    /**
     * Method which builds the java command line for running notesaccess.jar
     *
     * @param parameters
     *            the commands for the java file
     */
    private String getCommand(String parameters) {
        String javaCommand = "";
        String NotesAccessJarFile = OSUtils.getFilePath(Platform.getBundle("com.ibm.collaboration.realtime.calendar.notes"),
                "notesaccess.jar");
        javaCommand = javaCommand + getJvmPath() + " " + getClassPath() + " " + "-jar" + " ";
        javaCommand = javaCommand + NotesAccessJarFile + " " + parameters;
        if (logger.isLoggable(Level.FINE))
        {
            // parameters may carry the encoded password, so they are not logged
            logger.fine("getCommand() Java Command is : "
                    + javaCommand.substring(0, javaCommand.length() - parameters.length()));
        }
        return javaCommand;
    }

    /**
     * method which formats the command line parameters required for the command
     * line
     */

    public  String[] getCommands(String parameters) {
        // The quoted install path becomes the first argument after the jar, ahead of the caller's
        // parameters.
        String notesPath = "\"" + _notesPath + "\"";
        String lotusNotesPath = notesPath + " ";
        String actualCmd = "";
        String[] commands = new String[3];
        actualCmd = lotusNotesPath + parameters;
        String path="export PATH=$PATH:"+_notesPath+";";
        String ldpath="export LD_LIBRARY_PATH=$LD_LIBRARY_PATH:"+_notesPath+";";

        // Runs through /bin/sh -c so the export statements apply to the launched JVM. PATH and
        // LD_LIBRARY_PATH both gain the install directory so the Notes shared libraries can be
        // found.
        commands[0] = "/bin/sh";
        commands[1] = "-c";
        commands[2] = path+ldpath+getCommand(actualCmd);
        if (logger.isLoggable(Level.FINE))
        {
            // The log drops the trailing actualCmd, which carries the parameters.
            logger.fine("getCommands() Java Command are : " + commands[0] + ":" + commands[1] + ":"
                    + commands[2].substring(0, commands[2].length() - actualCmd.length()));
        }
        return commands;
    }

    /**
     * @return the Process instance
     */

    public  Process getProcess(String parameters)
        throws IOException {

        // init must run first, since every path in the command derives from _notesPath.
        init();
        Runtime runtime = Runtime.getRuntime();
        return runtime.exec(getCommands(parameters));
    }

    private void init(){
        // The lookup is retried on every call while no path is set. If it throws, a warning is
        // logged and the command is built with an empty prefix. If it returns "", the separator is
        // still appended, so the lookup is not repeated.
        if (_notesPath == "" || _notesPath == null) {
            try {
                _notesPath = LotusNotesPlugin.getDefault().getLotusNotesInstallDir();
                if (!_notesPath.endsWith(File.separator)) _notesPath += File.separator;

            } catch (LotusNotesException e) {
                if (logger.isLoggable(Level.WARNING))
                    logger.log(Level.WARNING, e.getMessage(), e);
            }
        }
    }
}
