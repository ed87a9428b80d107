// Stand-in for the Windows registry library; not the real one. See Registry.
package com.ibm.tivoli.agentext.win32.registry;

public class RegistryException extends Exception {
	private static final long serialVersionUID = 1L;

	public RegistryException(String message) {
		super(message);
	}
}
