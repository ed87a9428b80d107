// Stand-in for the collaboration client's credential store; not the real one. There is no
// password store here.
package com.ibm.collaboration.realtime.im.community.credentialstore;

public class CredentialStoreUtil {
	public static CredentialStoreMgr getCredentialStoreMgr() {
		return new CredentialStoreMgr();
	}

	public static class CredentialStoreMgr {
		/** No password is stored here, so this is always null. */
		public String retrievePassword(String key) {
			return null;
		}
	}
}
