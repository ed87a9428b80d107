// Stand-in for the collaboration client's telephony community adapter; not the real one.
package com.ibm.collaboration.realtime.telephony.ui;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;

public class CommunityAdapter {
	public static volatile CommunityInternal telephonyCommunity = CommunityUtil.getCommunity("telephony");
	public static volatile boolean telephonyServiceAvailable = true;
	public static volatile boolean allowTelephony = true;

	public static CommunityInternal getTelephonyCommunity() {
		return telephonyCommunity;
	}

	public static boolean isTelephonyServiceAvailable() {
		return telephonyServiceAvailable;
	}

	public static boolean isAllowTelephony() {
		return allowTelephony;
	}
}
