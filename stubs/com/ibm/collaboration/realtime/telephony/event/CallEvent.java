// Stand-in for the collaboration client's call event; not the real one.
package com.ibm.collaboration.realtime.telephony.event;

public class CallEvent {
}
