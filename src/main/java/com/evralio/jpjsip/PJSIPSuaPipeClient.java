package com.evralio.jpjsip;

import com.evralio.jpjsip.call.SIPCallInfo;
import com.evralio.jpjsip.exception.PJSIPException;

import java.util.Hashtable;
import java.util.Iterator;

public class PJSIPSuaPipeClient {

	static private PJSIPSuaPipeClient inst;
	private long uuid;

	/**
	 * Separate from PJSIPSua.callsList; only onCallStateChanged here fills it.
	 */
	protected static Hashtable<Integer, SIPCallInfo> callsList = new Hashtable<Integer, SIPCallInfo>();

	private PJSIPSuaPipeClient() {
	}

	public native boolean init(String strCfgFileName, String strLogFileName) throws PJSIPException;

	public native void initPJSIP(String sagent, String pCfgFileName) throws PJSIPException;

	public native int register(String sipId, String uri, String realm, String username, String password) throws PJSIPException;

	public native void unregister() throws PJSIPException;

	public native void makeCall(String uri, boolean withVideo) throws PJSIPException;

	public native void answerCall() throws PJSIPException;

	public native void enableVideoForActiveCall(boolean enable) throws PJSIPException;

	public native void holdCall() throws PJSIPException;

	public native void unholdCall() throws PJSIPException;

	public native void singleStepTransfer(String uri) throws PJSIPException;

	public native boolean isActiveCallMuted() throws PJSIPException;

	public native void muteActiveCall(boolean mute) throws PJSIPException;

	public native void hangupCall() throws PJSIPException;

	public native void playDTMF(int digit);

	public native void dispose() throws PJSIPException;

	/**
	 * Creates the single instance on first use; the constructor is private.
	 */
	public static PJSIPSuaPipeClient getInst() {
		if (inst == null)
			inst = new PJSIPSuaPipeClient();
		return inst;
	}

	public static void sendLog(String data) {
		System.out.println("Data From JNI:" + data);
	}

	/**
	 * Keeps callsList holding only calls not yet disconnected. A DISCONNECTED (6) update removes
	 * the entry by call id; any other state inserts or replaces it.
	 */
	public static void onCallStateChanged(int callID, SIPCallInfo call) {
		System.out.println("****************************************CALLSTATE CHANGED****************************************");
		System.out.println(call.toString());
		if (call.getStatus() == PJSIPSua.PJSIP_INV_STATE_DISCONNECTED)
			callsList.remove(Integer.valueOf(call.getId()));
		else
			callsList.put(call.getId(), call);
	}

	/**
	 * Returns the first match in Hashtable order, which is unspecified; null when none matches.
	 */
	public SIPCallInfo getFirstCallByStatus(int status) {

		synchronized (callsList) {
			Iterator<Integer> it = callsList.keySet().iterator();
			while (it.hasNext()) {
				int id = it.next();

				SIPCallInfo info = callsList.get(id);

				if (info.getStatus() == status)
					return info;
			}
		}
		return null;
	}
}
