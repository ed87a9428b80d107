// Stand-in for the Windows registry library; not the real one. The registry is a properties file
// named by the system property win32.registry: each property is a key path and a value name
// joined by a backslash, such as \\HKEY_LOCAL_MACHINE\\SOFTWARE\\Lotus\\Notes\\Path=C:\\Notes\\
// (each backslash doubled in the file, as properties files need).
package com.ibm.tivoli.agentext.win32.registry;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.TreeSet;

public class Registry {
	/** The value's text, or null when the key has no such value. */
	public static String getString(String key, String valueName) throws RegistryException {
		return load().getProperty(key + "\\" + valueName);
	}

	public static int getInt(String key, String valueName) throws RegistryException {
		String value = getString(key, valueName);
		if (value == null) {
			throw new RegistryException("No value " + valueName + " under " + key);
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new RegistryException("Value " + valueName + " under " + key + " is not a number");
		}
	}

	/** The names of the keys directly under the key, or their full paths. */
	public static String[] childrenOfKey(String key, boolean fullPaths) throws RegistryException {
		TreeSet<String> children = new TreeSet<String>();
		String prefix = key + "\\";
		for (String name : load().stringPropertyNames()) {
			int end = name.indexOf('\\', prefix.length());
			if (name.startsWith(prefix) && end != -1) {
				children.add(fullPaths ? name.substring(0, end) : name.substring(prefix.length(), end));
			}
		}
		return children.toArray(new String[children.size()]);
	}

	private static Properties load() throws RegistryException {
		String file = System.getProperty("win32.registry");
		if (file == null) {
			throw new RegistryException("The win32.registry system property names no registry file");
		}
		Properties registry = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			registry.load(in);
		} catch (IOException e) {
			throw new RegistryException("Unable to read the registry file " + file + ": " + e.getMessage());
		}
		return registry;
	}
}
