// Stand-in for the collaboration client's telephony UI plug-in; not the real one.
package com.ibm.collaboration.realtime.telephony.ui;

import com.ibm.collaboration.realtime.ui.RtcUIPlugin;

import org.osgi.framework.BundleContext;

public class TelephonyUIPlugin extends RtcUIPlugin {
	public static volatile boolean hideTelephonyUI = false;
	private static TelephonyUIPlugin plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static TelephonyUIPlugin getDefault() {
		return plugin;
	}

	public static boolean isHideTelephonyUI() {
		return hideTelephonyUI;
	}
}
