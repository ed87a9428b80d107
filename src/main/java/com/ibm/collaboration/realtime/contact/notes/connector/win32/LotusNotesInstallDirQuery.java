/*
 * Reads Notes installation details from the Windows registry. getNotesInstallDir takes the Path
 * value under the Notes machine key, strips a trailing separator and caches the result as the base
 * directory. getNotesVersion scans the key's children for the highest version code. Failing that,
 * it reads FaultRecovery_Build from notes.ini, which is found in the cached base directory for a
 * single-user install or under the user's Local AppData for a multi-user one. The ini fallback
 * therefore relies on getNotesInstallDir having run first to set the base directory.
 */
package com.ibm.collaboration.realtime.contact.notes.connector.win32;

import com.ibm.collaboration.realtime.ui.strings.LogMessages;
import com.ibm.tivoli.agentext.win32.registry.Registry;
import com.ibm.tivoli.agentext.win32.registry.RegistryException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

public class LotusNotesInstallDirQuery implements
		com.ibm.collaboration.realtime.notes.LotusNotesInstallDirQuery {

	/**
	 * Set only through setBaseDir, which getNotesInstallDir calls; it stays null until then.
	 */
	private String			basePath			= null;
	private static final	Logger	logger		= Logger.getLogger(LotusNotesInstallDirQuery.class.getPackage().getName());

	public String getNotesInstallDir( ) throws RegistryException {

		String lotusnotesPath = Registry.getString(
				"\\HKEY_LOCAL_MACHINE\\SOFTWARE\\Lotus\\Notes",  //$NON-NLS-1$
				"Path");  //$NON-NLS-1$
		
		if ( lotusnotesPath != null) {
			// Example: C:\Notes\ becomes C:\Notes, so later joins add exactly one separator.
			if ( lotusnotesPath.endsWith(File.separator))
				lotusnotesPath = lotusnotesPath.substring(0,lotusnotesPath.length()-File.separator.length());
		
			setBaseDir(lotusnotesPath);
		}

		return lotusnotesPath;
	}


	
	public boolean notesForMultiUser() throws RegistryException
	{
		String key = "\\HKEY_LOCAL_MACHINE\\SOFTWARE\\Lotus\\Notes";
		String valueName = "MultiUser";
		int multiuser = 0;
		
		multiuser = Registry.getInt(key, valueName);
		// Any positive MultiUser value counts as a multi-user install; zero or a negative value
		// means single-user.
		return multiuser>0;
	}
	
	
	public String getUserHomeLocalSettingAppDataPath() throws RegistryException {
		String dataPath;
		String relativePath = "lotus" + File.separator + "notes" + File.separator + "data" + File.separator;
		String commonDataPath = Registry.getString(
												"\\HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders",
												"Local AppData");
		// A separator is added only when it is missing, so Local AppData and lotus\notes\data\ are
		// joined by exactly one.
		if(commonDataPath != null && !commonDataPath.endsWith(File.separator))
			commonDataPath += File.separator;
		dataPath = commonDataPath + relativePath;
		return dataPath;
	}
	
	
	public String getNotesVersion() throws RegistryException {

		String 	regKey 	   = "\\HKEY_LOCAL_MACHINE\\SOFTWARE\\Lotus\\Notes";
		String  valueName  = "Version";
		String  version    = null;
		String  highestVersion = null;
		
		String[]  subKeys = null;
		try{
			subKeys = Registry.childrenOfKey(regKey, false);
			if(subKeys != null){
				for (int i = 0; i < subKeys.length; i++){
					// Each child name is mapped to a version code; for the child named Version,
					// the registry value of that name is used instead of the name itself.
					version = formatNotesVersion(subKeys[i]);
					if(subKeys[i].equals(valueName))
						version = formatNotesVersion(Registry.getString(regKey, valueName));
					// Codes are fixed six-digit strings, so string comparison orders them
					// numerically; for example, 080000 wins over 070000.
					if (version != null && (highestVersion == null || version.compareTo(highestVersion) > 0))
						highestVersion = version;
				}
			}
		}
		catch (NullPointerException e){
			if (logger.isLoggable(Level.FINE)){
				logger.log(Level.FINE, LogMessages.getver_reg_npe, e);
			}
		}
		catch (RegistryException e){
			if (logger.isLoggable(Level.FINE)){
				logger.log(Level.FINE, LogMessages.getver_reg_accessdenied, e);
			}
		}
		if(highestVersion == null){
			// fall back to the build recorded in notes.ini
			highestVersion = formatNotesVersion(getVersionFromNotesini());
			if (highestVersion == null) highestVersion = "000000"; // version unknown
		}
		return highestVersion;
		
	}
	
	public String getVersionFromNotesini(){
		String buildVersion = null;
		String fileName = "notes.ini";
		String property = "FaultRecovery_Build";
		Properties prop = new Properties();
		FileInputStream in = null;
		String path = null;
		try{
			// notesForMultiUser and the file open can both throw; any exception is caught below
			// and logged, leaving buildVersion null.
			if(!notesForMultiUser())
				path = getBaseDir() + File.separator + fileName;
			else
				path = getUserHomeLocalSettingAppDataPath() + File.separator + fileName;
			in = new FileInputStream(path);
			prop.load(in);
			buildVersion = prop.getProperty(property); 
		}catch(Exception e){
			if(logger.isLoggable(Level.FINE)){
	    		logger.log(Level.FINE, NLS.bind(LogMessages.getver_ini_openfailed, path), e);
			}
		} finally{
			try{
				if(logger.isLoggable(Level.FINE)){
		    		logger.log(Level.FINE, LogMessages.getver_ini_closefile);
				}
				if (in != null)
					in.close();
			}catch(IOException e){  }
		}
	    return buildVersion;
		
	}
	
	public String formatNotesVersion(String version){
		if (version == null)
			return null;
		String formattedVersion;
		// Matching is by substring and '6' is tested first, so a string containing both digits
		// maps to 060000. For example, 7.0.2 gives 070000, and 8.5 gives 080000.
		if(version.indexOf("6") != -1)
			formattedVersion = "060000";
		else if (version.indexOf("7") != -1)
			formattedVersion = "070000";
		else // assume notes 8
			formattedVersion = "080000";
		return formattedVersion;
	}
	
	
	public void setBaseDir(String dir) {
		basePath = dir;
	}

	public String getBaseDir() {
		return basePath;
	}

	public boolean canDiscoverInstallDir() {
		return false;
	}


}
