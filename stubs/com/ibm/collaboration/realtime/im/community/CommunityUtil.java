// Stand-in for the collaboration client's community helper; not the real one. By default a
// chat community and the telephony community are logged in.
package com.ibm.collaboration.realtime.im.community;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommunityUtil {
	public static volatile boolean anyCommunityLoggedIn = true;

	private static final Map<String, CommunityInternal> communities = new ConcurrentHashMap<String, CommunityInternal>();

	static {
		communities.put("im", new CommunityInternal("im", "Chat"));
		communities.put("telephony", new CommunityInternal("telephony", "Telephony"));
	}

	/** The community with this id, or null when there is none. */
	public static CommunityInternal getCommunity(String id) {
		return id == null ? null : communities.get(id);
	}

	public static boolean isAnyCommunityLoggedIn() {
		return anyCommunityLoggedIn;
	}
}
